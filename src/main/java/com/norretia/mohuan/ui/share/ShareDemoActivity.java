/*
 * Activity that, while it is constructed, wraps the launcher icon in a Umeng share image, using
 * itself as the context.
 */
package com.norretia.mohuan.ui.share;

import android.app.Activity;
import android.content.Context;

import com.norretia.mohuan.R;
import com.umeng.socialize.media.UMImage;

public class ShareDemoActivity extends Activity {
    private Context context = this;
    //分享图片
    UMImage image = new UMImage(context, R.mipmap.ic_launcher);
    public void share(){

    }
}

/*
 * Shows a splash ad image from a cached PNG file, then routes to the main screen. onCreate reads
 * the ad URL stored in AppConfig and, when it equals "error", routes at once. Otherwise a posted
 * task looks for that URL plus ".png" in the "Boohee" folder of external storage and shows the
 * image if it decodes. A tap, the timer, an "error" URL or a missing file each lead into
 * tellIsBeautySalonUsers, which sets the main screen's H5 flag, opens it and finishes this
 * activity.
 */
package com.norretia.mohuan.ui.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selderex.library.common.AppConfig;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.ui.base.BaseAppCompatActivity;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.UIHelper;

import java.io.File;

public class AdActivity extends BaseAppCompatActivity {
    /**
     * Kept so the anonymous listeners and tellIsBeautySalonUsers can pass this activity as a
     * Context.
     */
    private AdActivity context = this;
    private RelativeLayout adLayout;
    private ImageView adImg;
    /**
     * Only this handler's callbacks are cleared in onDestroy; the handler created in the else
     * branch is separate.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        adImg = (ImageView) findViewById(R.id.adImg);
        if (AppConfig.getADurl(this).equals("error")) {
            //跳转主界面
            tellIsBeautySalonUsers();
        } else {
            Handler mHandler1 = new Handler();
            mHandler1.post(new Runnable() {
                @Override
                public void run() {
                    // 检查缓存图片
                    File cacheDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
                    // The stored ad URL itself is the file name, so a stored value "abc" looks for
                    // Boohee/abc.png.
                    String imgName = AppConfig.getADurl(AdActivity.this) + ".png";
                    File file = new File(cacheDir, imgName);
                    if (!file.exists()) {
                        tellIsBeautySalonUsers();
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    // decodeFile returns null when the file cannot be decoded, and the image view
                    // then keeps whatever the layout gives it.
                    if (null != bitmap) {
                        adImg.setImageBitmap(bitmap);
                    }
                }
            });
        }

        // Leaves after 3000 ms. A tap or a missing ad leaves sooner, and onDestroy then drops this
        // task, so the main screen opens once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tellIsBeautySalonUsers();
            }
        }, 3000);

        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转主界面
                tellIsBeautySalonUsers();
            }
        });
    }

    /**
     * The H5 flag is true only when the user is logged in and a nonzero parlor id is stored; both
     * other cases set it false before the same main-screen call.
     */
    private void tellIsBeautySalonUsers() {
        if (TDDSApplication.getInstance().isLogin()) {
            // 是否关注了某个美容院
            if (AppFacialConfig.getParlorId(context) != 0) {
                TDDSApplication.getInstance().setShowH5(true);
                UIHelper.showTDDSMainActivityFromBacking(context);
            } else {
                TDDSApplication.getInstance().setShowH5(false);
                UIHelper.showTDDSMainActivityFromBacking(context);
            }
        } else {
            TDDSApplication.getInstance().setShowH5(false);
            UIHelper.showTDDSMainActivityFromBacking(context);
        }

        // Finishing removes the ad screen from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message posted to mHandler, including the 3000
        // ms timer.
        mHandler.removeCallbacksAndMessages(null);
    }
}

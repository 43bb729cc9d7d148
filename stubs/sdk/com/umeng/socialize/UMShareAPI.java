// Stand-in for Umeng share (com.umeng.socialize): the SDK's entry that takes back the QQ/QZone apps'
// activity results. ShareAction answers without starting another app, so no result is for it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

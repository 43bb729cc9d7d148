/*
 * An UploadTask that adds the signed-in user's id and token, plus the device id, as headers when
 * it is built. Just before it runs, it adds a timestamp and a signature to the parameter body.
 */
package com.selderex.library.task;

import android.content.Context;

import com.sellevan.library.util.AppUtil;
import com.selderex.library.entity.AppUser;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.upload.UploadTask;
import com.selderex.library.util.SignUtil;

public class UploadImageTask extends UploadTask {

    private Context context;

    public UploadImageTask(String url, Context context) {
        super(url);
        this.context = context;
        // Headers are added only after context is assigned, because initHttp reads the user
        // through it.
        initHttp();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // randomTime goes in before the body is signed, so the signature covers it along with any
        // parameters added earlier.
        addParamBody("randomTime", System.currentTimeMillis() + "");
        SignUtil.sign(getParamBody());
        addParamBody("sign", SignUtil.sign(getParamBody()));
    }

    private void initHttp(){
        AppUser appUser = ((XDMApplication)context.getApplicationContext()).getAppUser();
        if(appUser != null) {
            addHeader("userId", appUser.getUserId() + "");
            addHeader("token", appUser.getToken() + "");
        }
        addHeader("deviceId", AppUtil.getDeviceId(context) + "");
    }
}

/*
 * Syncs the Xiaomi push alias and user account with the login state, then passes the same context
 * and user to JPush.initJPushs so both push channels are updated in one call.
 */
package com.selderex.library.mipush;

import android.content.Context;

import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.AppUser;
import com.xiaomi.mipush.sdk.MiPushClient;

public class Mipush {

    private static Context mContext;
    private static AppUser mAppUser;


    public static void initMipush(Context context, AppUser appUser){
        mContext = context;
        mAppUser = appUser;
        if(mAppUser == null){
            // With no user, the id saved by an earlier signed-in call is read back and
            // unregistered.
            MiPushClient.unsetAlias(mContext, AppConfig.getCurrentUserId(context) + "", null);
            MiPushClient.unsetUserAccount(mContext, AppConfig.getCurrentUserId(context) + "", null);
        }else{
            // The id is saved before registering so that a later call with a null user can unset
            // this same alias.
            AppConfig.setCurrentUserId(context, mAppUser.getUserId());
            MiPushClient.setAlias(mContext, mAppUser.getUserId() + "", null);
            MiPushClient.setUserAccount(mContext, appUser.getUserId() + "", null);
        }
        JPush.initJPushs(context, appUser);
    }

}

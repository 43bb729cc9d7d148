/*
 * Registers the device's push alias with JPush, using the given user's id or a fixed alias when no
 * user is given. The context and user are kept in static fields so the shared callback can send
 * the same alias again when JPush answers with code 6002.
 */
package com.selderex.library.mipush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selderex.library.entity.AppUser;

import java.util.Set;

public class JPush {

    /**
     * Written on each initJPushs call and read by the callback, so a retry uses the user from the
     * latest call.
     */
    private static Context mContext;
    private static AppUser mAppUser;


    public static void initJPushs(Context context, AppUser appUser){
        mContext = context;
        mAppUser = appUser;
        if(mAppUser == null){
            JPushInterface.setAlias(mContext, "aa0000000", mAliasCallback);
        }else{
            JPushInterface.setAlias(mContext, mAppUser.getUserId() + "", mAliasCallback);
        }
    }

    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // Code 6002 sends the same alias again with this same callback, so retries repeat
                // with no limit until JPush returns another code; every other code is ignored.
                case 6002:
                    // 超时，重新设置别名
                    if(mAppUser == null){
                        JPushInterface.setAlias(mContext, "aa0000000", mAliasCallback);
                    }else{
                        JPushInterface.setAlias(mContext, mAppUser.getUserId() + "", mAliasCallback);
                    }

                    return;
                default:
                    break;
            }

        }
    };


}

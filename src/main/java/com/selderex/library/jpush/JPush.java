/*
 * Registers the JPush alias for the current device: the user's id as a string when an AppUser is
 * given, otherwise a fixed fallback alias. initJPushs stores the context and user in static
 * fields, which the shared callback reads to repeat the same setAlias call whenever the result
 * code is 6002.
 */
package com.selderex.library.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selderex.library.entity.AppUser;

import java.util.Set;

public class JPush {
    static private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // Any other code, including success, is ignored.
                case 6002:
                    if (mAppUser == null) {
                        JPushInterface.setAlias(mContext, "aa" + "0000000", mAliasCallback);
                    } else {
                        JPushInterface.setAlias(mContext, mAppUser.getUserId() + "",
                                mAliasCallback);
                    }
                    break;
            }
        }
    };

    static private Context mContext;
    static private AppUser mAppUser;
    static public void initJPushs(Context context, AppUser appUser) {
        mContext = context;
        mAppUser = appUser;
        if(mAppUser == null){
            JPushInterface.setAlias(mContext, "aa"+"0000000", mAliasCallback);
        }else {
            JPushInterface.setAlias(mContext, mAppUser.getUserId()+ "", mAliasCallback);
        }
    }
}

// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.MiPushClient). There is no push server
// here: registration and alias/account commands are kept in the app's own preferences, and each
// command result is delivered to the app's PushMessageReceiver as the SDK would (RECEIVE_MESSAGE).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";

    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = prefs(context);
        String regId = sp.getString("regId", null);
        if (regId == null || !appId.equals(sp.getString("appId", null))) {
            // The regId is made on the device from a random UUID and kept until the app id
            // changes, unlike the real SDK, which gets it from Xiaomi's push server.
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("appId", appId).putString("appKey", appKey).putString("regId", regId).apply();
        }
        sendCommandResult(context, COMMAND_REGISTER, regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).apply();
        sendCommandResult(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        prefs(context).edit().remove("alias").apply();
        sendCommandResult(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        prefs(context).edit().putString("account", userAccount).apply();
        sendCommandResult(context, COMMAND_SET_ACCOUNT, userAccount);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        prefs(context).edit().remove("account").apply();
        sendCommandResult(context, COMMAND_UNSET_ACCOUNT, userAccount);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        // Every result is reported as a success (code 0, no reason), unlike the real SDK, which
        // can report failed commands.
        intent.putExtra(MiPushCommandMessage.KEY_COMMAND,
                new MiPushCommandMessage(command, Arrays.asList(argument), 0L, null));
        context.sendBroadcast(intent);
    }
}

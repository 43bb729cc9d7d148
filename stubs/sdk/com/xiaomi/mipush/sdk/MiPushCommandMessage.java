// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.MiPushCommandMessage): the result of a
// command (register, set-alias, set-account, ...) as the SDK reports it to the app's receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    /** Intent extra under which PushMessageReceiver finds a command result. */
    public static final String KEY_COMMAND = "key_command";

    private String command;
    private ArrayList<String> commandArguments = new ArrayList<>();
    private long resultCode;
    private String reason;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
        this.command = command;
        if (commandArguments != null) {
            this.commandArguments.addAll(commandArguments);
        }
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    /** 0 means success. */
    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}

// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Command type of the request; its response carries the same type. */
    public abstract int getType();
}

// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the content of a share.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    /** Content kinds a message can carry (web page, app data). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    byte[] thumbData;
    public IMediaObject mediaObject;

    /** Stores the thumbnail as JPEG bytes, as the message carries it to WeChat. */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}

// Stand-in for Tencent MTA statistics (com.tencent.stat): crash reporting to Tencent's service,
// which cannot be had here, so the setting changes nothing.
package com.tencent.stat;

public class StatConfig {
    public static void setAutoExceptionCaught(boolean caught) {
    }
}

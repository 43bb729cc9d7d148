package com.norretia.mohuan;

/**
 * Custom permission names, each prefixed by the com.norretia.mohuan package.
 */
public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.norretia.mohuan.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE = "com.norretia.mohuan.permission.JPUSH_MESSAGE";
    }
}

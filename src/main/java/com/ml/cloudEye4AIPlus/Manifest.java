/*
 * Holds this package's custom permission names as string constants in the nested permission class,
 * so other code can use them by name. Nothing here requests or checks these permissions.
 */
package com.ml.cloudEye4AIPlus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ml.cloudEye4AIPlus.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.ml.cloudEye4AIPlus.permission.JPUSH_MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.ml.cloudEye4AIPlus.permission.PROCESS_PUSH_MSG";
        public static final String MESSAGE = "com.ml.cloudEye4AIPlus.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.ml.cloudEye4AIPlus.permission.MIPUSH_RECEIVE";
        public static final String PUSH_PROVIDER = "com.ml.cloudEye4AIPlus.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.ml.cloudEye4AIPlus.permission.PUSH_WRITE_PROVIDER";
    }
}

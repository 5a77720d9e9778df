/*
 * Exposes the app's permission names as constants, so code can refer to them without retyping the
 * strings.
 */
package com.priratra.xiangmei.eat;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.priratra.xiangmei.eat.permission.JPUSH_MESSAGE";
        public static final String push = "cn.bmob.permission.push";
    }
}

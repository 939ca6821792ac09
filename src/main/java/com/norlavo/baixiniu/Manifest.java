/*
 * Holds a custom push-message permission name as a constant.
 */
package com.norlavo.baixiniu;

public final class Manifest {
    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.norlavo.baixiniu.permission.JPUSH_MESSAGE";
    }
}

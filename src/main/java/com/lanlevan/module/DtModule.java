/*
 * Holds module-wide static state: the application context set by init and a debug flag. getContext
 * returns null until init runs.
 */
package com.lanlevan.module;

import android.content.Context;

/**
 * 模块的全局信息: 程序上下文, 是否调试模式
 */
public class DtModule {

    private static Context context;
    private static boolean debugMode;

    public static void init(Context ctx) {
        // Storing the application context rather than ctx keeps a passed Activity from being held
        // by this static field.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}

/*
 * Returns the app context cast to Application; null passes through, while any other
 * non-Application context would throw ClassCastException.
 */
package com.lanlevan.module.app;

import android.app.Application;

/**
 * 提供全局的 Application
 */
public class ApplicationLoader {

    public static Application getApplication() {
        return (Application) DTBaseApplication.getAppContext();
    }
}

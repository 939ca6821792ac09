package com.tencent.tinker.entry;

import android.app.Application;

/**
 * Stand-in for Tinker (the hot-patch loader that Bugly's upgrade package installs; not served by
 * any registry): the application delegate type that Bugly's Beta.installTinker() looks for. The
 * app has no patch loader, so none is ever created and Bugly logs that and goes on.
 */
public abstract class ApplicationLike {

    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}

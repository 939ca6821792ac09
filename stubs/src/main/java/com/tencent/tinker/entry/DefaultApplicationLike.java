package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Intent;

/** Stand-in for Tinker's default application delegate, the base of Bugly's TinkerApplicationLike. */
public class DefaultApplicationLike extends ApplicationLike {

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application);
    }
}

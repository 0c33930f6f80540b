package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for Tinker's DefaultApplicationLike (tinker-android-loader 1.9.x, not served): the
 * plain ApplicationLike that Bugly's TinkerApplicationLike extends.
 */
public class DefaultApplicationLike extends ApplicationLike {

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }
}

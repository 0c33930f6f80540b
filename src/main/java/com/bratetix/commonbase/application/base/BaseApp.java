/*
 * Gives AbsApp's singleton a BaseApp-typed accessor; the constructors only forward Tinker
 * arguments. getBaseInstance returns null before onCreate and throws ClassCastException if the
 * running application is not a BaseApp.
 */
package com.bratetix.commonbase.application.base;

import com.bratetix.commonbase.application.abs.AbsApp;

public abstract class BaseApp extends AbsApp {

    public BaseApp(int tinkerFlags) {
        super(tinkerFlags);
    }

    public BaseApp(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        super(tinkerFlags, delegateClassName, loaderClassName, tinkerLoadVerifyFlag);
    }

    public BaseApp(int tinkerFlags, String delegateClassName) {
        super(tinkerFlags, delegateClassName);
    }

    public static BaseApp getBaseInstance() {
        return (BaseApp) getInstance();
    }

}

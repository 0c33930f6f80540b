/*
 * Tinker's TinkerApplication also overrides getResources, getClassLoader, getAssets,
 * getSystemService and getBaseContext to let the delegate answer; this stub forwards only the
 * lifecycle calls below.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;

import java.io.File;

/**
 * Stand-in for Tinker's TinkerApplication (com.tencent.tinker:tinker-android-loader 1.9.x, a
 * hot-patch loader; Maven Central serves Tinker only at 1.7.7, whose ApplicationLike is not the
 * com.tencent.tinker.entry one that Bugly 1.5.23 is built on). Like the real one it looks for an
 * installed patch while the base context is attached, then constructs the ApplicationLike named
 * by delegateClassName by reflection and forwards the application lifecycle to it. Nothing here
 * installs patches, so the lookup finds none and the app runs its own code.
 */
public abstract class TinkerApplication extends Application {
    private static final int TINKER_DISABLE = 0;
    private static final String INTENT_RETURN_CODE = "intent_return_code";
    private static final int ERROR_LOAD_DISABLE = -1;
    private static final int ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST = -2;
    private static final int ERROR_LOAD_PATCH_INFO_NOT_EXIST = -3;

    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private ApplicationLike applicationLike;

    protected TinkerApplication(int tinkerFlags) {
        this(tinkerFlags, "com.tencent.tinker.entry.DefaultApplicationLike");
    }

    protected TinkerApplication(int tinkerFlags, String delegateClassName) {
        this(tinkerFlags, delegateClassName, "com.tencent.tinker.loader.TinkerLoader", false);
    }

    /**
     * loaderClassName names the real patch loader; this stand-in does the lookup itself.
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    /**
     * Unlike Tinker's own, no uncaught-exception handler is set and no loader class is run; the
     * result intent carries only the return code from findPatch.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long elapsedTime = SystemClock.elapsedRealtime();
        long millisTime = System.currentTimeMillis();
        Intent resultIntent = new Intent().putExtra(INTENT_RETURN_CODE, findPatch(base));
        try {
            applicationLike = (ApplicationLike) Class.forName(delegateClassName, false, getClassLoader())
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, tinkerFlags, tinkerLoadVerifyFlag, elapsedTime, millisTime, resultIntent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("createDelegate failed: " + delegateClassName, e);
        }
        applicationLike.onBaseContextAttached(base);
    }

    /**
     * Returns the loader's result code: patching disabled, or which part of an installed patch is
     * missing.
     */
    private int findPatch(Context base) {
        if (tinkerFlags == TINKER_DISABLE) {
            return ERROR_LOAD_DISABLE;
        }
        File patchDirectory = new File(base.getApplicationInfo().dataDir, "tinker");
        if (!patchDirectory.isDirectory()) {
            return ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST;
        }
        if (!new File(patchDirectory, "patch.info").isFile()) {
            return ERROR_LOAD_PATCH_INFO_NOT_EXIST;
        }
        // An installed patch that this stand-in cannot load: the app runs unpatched.
        return ERROR_LOAD_DISABLE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}

package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;

/**
 * Stand-in for Tinker's TinkerInstaller (tinker-android-lib 1.9.x, not served): installs Tinker
 * for the application, which reports the loader's result to the load reporter. The patch
 * reporter, listener, result service and processor serve patch applying, which nothing does here.
 */
public class TinkerInstaller {

    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter,
                                 PatchReporter patchReporter, PatchListener listener,
                                 Class<?> resultServiceClass, AbstractPatch upgradePatchProcessor) {
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.install(applicationLike.getTinkerResultIntent(), loadReporter);
        return tinker;
    }
}

/*
 * Application base on Tinker's TinkerApplication that stores itself as a static singleton and
 * keeps a static stack of open activities. onCreate must run before any stack method, because the
 * stack is only created there; until then getInstance returns null. Activities are added with
 * pushActivity and dropped with removeActivity, and exitApp or finishTopActivity finish them
 * starting from the most recently pushed.
 */
package com.bratetix.commonbase.application.abs;

import android.app.Activity;

import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.Stack;

public abstract class AbsApp extends TinkerApplication {
    public static final String TINKER_LOADER_CLASS_NAME = "com.tencent.tinker.loader.TinkerLoader";
    private static AbsApp instance;
    private static Stack<Activity> activityStack;

    public AbsApp(int tinkerFlags) {
        super(tinkerFlags);
    }

    public AbsApp(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        super(tinkerFlags, delegateClassName, loaderClassName, tinkerLoadVerifyFlag);
    }

    public AbsApp(int tinkerFlags, String delegateClassName) {
        super(tinkerFlags, delegateClassName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initStack();
    }

    public static AbsApp getInstance() {
        return instance;
    }

    private void initStack() {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
    }

    /**
     * pop takes the last added activity, so activities finish newest first; the loop empties the
     * stack, which leaves nothing for a later removeActivity to find.
     */
    private void finishAllActivities() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    public void pushActivity(Activity activity) {
        // Duplicates are ignored, so each activity sits in the stack once and is finished once.
        if (activityStack.contains(activity)) {
            return;
        }
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void exitAppKeepProcess() {
        exitApp(true);
    }

    public void exitApp(boolean keepProcess) {
        finishAllActivities();
        if (!keepProcess) {
            System.exit(0);
        }
    }

    public void finishTopActivity() {
        if (activityStack.isEmpty()) {
            return;
        }
        activityStack.pop().finish();
    }

}

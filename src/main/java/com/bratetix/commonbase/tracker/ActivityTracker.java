package com.bratetix.commonbase.tracker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录仍在使用中的页面类；页面销毁时移除。
 */
public class ActivityTracker {

    private static final Set<Class<?>> tracked = Collections.synchronizedSet(new HashSet<Class<?>>());

    public static void untrack(Class<?> cls) {
        tracked.remove(cls);
    }

    public static void remove(Class<?> cls) {
        untrack(cls);
    }
}

/*
 * Holds one static, synchronized set of classes shared across the whole process; untrack and
 * remove both drop a class from it, and dropping a class that is not in the set does nothing.
 */
package com.bratetix.commonbase.tracker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the screen classes still in use; a screen is removed when destroyed.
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

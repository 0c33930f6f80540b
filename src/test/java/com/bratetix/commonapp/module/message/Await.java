package com.bratetix.commonapp.module.message;

import com.bratetix.commonapp.start.AppRunner;

import java.util.function.BooleanSupplier;

/** Lets the app run until a condition holds, for results that come back from prosody or a background thread. */
public class Await {

    public static void until(AppRunner runner, BooleanSupplier condition, long timeoutMs, String what) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            runner.settle(100);
        }
    }
}

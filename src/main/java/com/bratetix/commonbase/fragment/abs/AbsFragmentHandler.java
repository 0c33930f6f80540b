/*
 * Main-thread handler that calls onAbsMainThread on its fragment when a message arrives. The
 * fragment is held weakly, so a queued message does not keep a destroyed fragment in memory.
 */
package com.bratetix.commonbase.fragment.abs;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AbsFragmentHandler extends Handler {
    private WeakReference<AbsFragment> fragmentRef;

    public AbsFragmentHandler(AbsFragment fragment) {
        if (fragmentRef == null) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragmentRef != null) {
            AbsFragment absFragment = fragmentRef.get();
            // The fragment may already have been collected; the message is then ignored.
            if (absFragment != null) {
                absFragment.onAbsMainThread();
            }
        }
    }
}

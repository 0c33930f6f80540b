/*
 * Keeps one visible fragment per container by adding, hiding and showing fragments in a single
 * transaction and remembering the last one shown. show, showWithAnimation, hide and remove use the
 * activity's support fragment manager and need the Context constructor, whose context must be a
 * FragmentActivity. showInChild and hideInChild use the parent fragment's child manager and need
 * the Fragment constructor. Hidden fragments stay added, so switching back keeps their views and
 * state.
 */
package com.bratetix.commonbase.fragmentswitch;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {
    private Context context;
    private Fragment parentFragment;

    private int containerId;
    /**
     * The fragment last shown by this switcher, or null after it was hidden or removed; it is the
     * one hidden on the next switch.
     */
    private Fragment currentFragment = null;

    public FragmentSwitcher(Context context, int containerId) {
        this.context = context;
        this.containerId = containerId;
    }

    public FragmentSwitcher(Fragment parentFragment, int containerId) {
        this.parentFragment = parentFragment;
        this.containerId = containerId;
    }

    public void show(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Showing the current fragment again is a no-op, so repeated taps do not start empty
        // transactions.
        if (currentFragment == fragment) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // A fragment is added only once; after that it is only hidden and shown, which keeps its
        // view.
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragment);
        // Allows a commit after the activity saved its state, at the cost that the change may be
        // lost if the state is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void showWithAnimation(Fragment fragment, int inAnim, int outAnim) {
        if (fragment == null) {
            return;
        }
        if (currentFragment == fragment) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // inAnim applies to the fragment being shown, outAnim to the one being hidden.
        transaction.setCustomAnimations(inAnim, outAnim);

        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void showInChild(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (currentFragment == fragment) {
            return;
        }
        FragmentManager fm = parentFragment.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void hide(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment that was never added is skipped and the empty transaction is never committed.
        if (!fragment.isAdded()) {
            return;
        }
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
        // Clearing the reference keeps the next show from hiding this fragment again and lets
        // show(fragment) bring it back.
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    public void hideInChild(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = parentFragment.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (!fragment.isAdded()) {
            return;
        }
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    public void remove(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) {
            return;
        }
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    /**
     * Does nothing when no fragment is current, since remove ignores null.
     */
    public void removeCurrent() {
        remove(currentFragment);
    }

    public boolean hasCurrent() {
        return currentFragment != null;
    }

}

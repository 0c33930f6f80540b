/*
 * Single-method callback that returns a BaseFragment on each call.
 */
package com.bratetix.commonapp.launch;

import com.bratetix.commonbase.fragment.base.BaseFragment;

public interface FragmentProvider {
    BaseFragment createFragment();
}

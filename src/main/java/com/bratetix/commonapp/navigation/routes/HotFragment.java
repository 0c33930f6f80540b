/*
 * Supplies the hot-tab fragment whenever a FragmentProvider is asked for one, so callers never
 * build it directly.
 */
package com.bratetix.commonapp.navigation.routes;

import com.bratetix.commonapp.launch.FragmentProvider;
import com.bratetix.commonbase.fragment.base.BaseFragment;

/**
 * Creates the home hot-tab HotFragment; every call returns a new instance.
 */
public class HotFragment implements FragmentProvider {

    @Override
    public BaseFragment createFragment() {
        // The fully qualified name is needed because the simple name HotFragment resolves to this
        // provider class.
        return new com.bratetix.commonapp.module.hot.HotFragment();
    }
}

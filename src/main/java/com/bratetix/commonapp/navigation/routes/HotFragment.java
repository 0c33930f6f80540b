package com.bratetix.commonapp.navigation.routes;

import com.bratetix.commonapp.launch.FragmentProvider;
import com.bratetix.commonbase.fragment.base.BaseFragment;

/**
 * Creates the home hot-tab HotFragment; every call returns a new instance.
 */
public class HotFragment implements FragmentProvider {

    @Override
    public BaseFragment createFragment() {
        // HotFragment is not in the build yet, so it is created by class name; once it enters the
        // build this becomes `return new com.bratetix.commonapp.module.hot.HotFragment();`.
        try {
            return (BaseFragment) Class.forName("com.bratetix.commonapp.module.hot.HotFragment")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

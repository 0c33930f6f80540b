/*
 * Base fragment for pages under a user profile; every hook has a no-op body, so subclasses
 * override only what they use.
 */
package com.bratetix.commonapp.module.dynamic.user;

import android.view.View;

import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import lib.pulllayout.PullLayout;

public abstract class UserBottomFragment extends BaseFragment {
    protected boolean isDefaultSelected = false;//是否默认选中了

    public void setSelected() {
    }

    public void setUserId(String mUserId) {
    }

    public void setPullView(PullLayout pullView) {
    }

    public void setListTopView(View topView) {
    }

    public void refreshData() {
    }

    public void setUserInfo(User data) {
    }

    /**
     * Subclasses read this in afterOnCreate, so it must be set before creation to take effect.
     */
    public void setDefaultSelected(boolean isDefaultSelected) {
        this.isDefaultSelected = isDefaultSelected;
    }
}

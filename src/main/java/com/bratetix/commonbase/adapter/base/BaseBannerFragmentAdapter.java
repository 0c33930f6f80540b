/*
 * getItem returns the caller's own fragment instance, so the object in the list is the one that
 * gets shown; a null list gives no pages.
 */
package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments (the tabs of a screen); the fragment manager keeps each
 * page's fragment once it is added.
 */
public class BaseBannerFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {
    private ArrayList<F> mFragments;

    /**
     * context is not used; it keeps the constructor in step with the other base adapters
     */
    public BaseBannerFragmentAdapter(Context context, FragmentManager fm, ArrayList<F> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public F getItem(int position) {
        // position must be below getCount; the list is read live, not copied.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}

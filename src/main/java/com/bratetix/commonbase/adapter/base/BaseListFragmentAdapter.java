/*
 * Adds and removes page fragments through one FragmentTransaction per ViewPager update:
 * instantiateItem and destroyItem queue into mCurTransaction, and finishUpdate commits everything
 * together. Nothing is looked up by tag, so a page that comes back always gets a fresh fragment
 * from createFragment.
 */
package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over a data list, one fragment per page made by createFragment. A page gets a new
 * fragment each time it is shown and loses it when it leaves, so long lists keep few fragments
 * and one item can stand on two pages at once when a banner loops.
 */
public abstract class BaseListFragmentAdapter<T> extends PagerAdapter {
    private FragmentManager mFragmentManager;
    private ArrayList<T> mDatas;
    /**
     * Open only between the first add or remove of an update and finishUpdate; null at all other
     * times.
     */
    private FragmentTransaction mCurTransaction;

    /**
     * context is not used; it keeps the constructor in step with the other base adapters
     */
    public BaseListFragmentAdapter(Context context, FragmentManager fm, ArrayList<T> datas) {
        this.mFragmentManager = fm;
        this.mDatas = datas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = createFragment(position);
        // The fragment is added into the pager itself, found by its id, so the pager must have an
        // id for this add to work.
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitNow creates the fragments' views before ViewPager next calls isViewFromObject,
            // which needs those views; allowing state loss lets paging commit even after state is
            // saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment whose view is not created yet returns null here, so it matches no pager
        // child.
        return ((Fragment) object).getView() == view;
    }
}

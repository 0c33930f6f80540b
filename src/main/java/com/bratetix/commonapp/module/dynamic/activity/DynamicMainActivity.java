/*
 * Posts tab screen. afterOnCreate starts a DynamicTopListHelper load, and the DynamicTopData event
 * that follows builds both the top tab strip and one fragment per tab inside a ConvenientBanner
 * pager. Tab clicks arrive as ItemSelectData events and move the pager, while swipes reach
 * onPageSelected and highlight the matching tab, so strip and pager stay in step. The publish
 * button creates a single PublishTypeDialog on first use and routes each choice to its screen.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.dynamic.dialog.PublishTypeDialog;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicPicFragment;
import com.bratetix.commonapp.module.dynamic.fragment.VideoNearFragment;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopData;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopListHelper;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopView;
import com.bratetix.commonapp.module.dynamic.topview.ItemSelectData;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.record.RecordVideoPreActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The posts tab of the main screen (MAINC): the tabs at the top come from DynamicTopListHelper, one page a tab; the publish button at the top right offers pictures, a video from the gallery or recording one.
 */
public class DynamicMainActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {
    private DynamicTopView dynamicTopView;
    private ConvenientBanner cb_dynamic;
    private View iv_publish;
    private MainBottomView mainBottomView;
    /**
     * Rebuilt on every top-list result; each fragment's index equals its tab's index, which both
     * select and setCurrentItem rely on.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private PublishTypeDialog mPublishTypeDialog;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_main);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = findViewById(R.id.mainBottom);
        dynamicTopView = findViewById(R.id.dynamicTopView);
        cb_dynamic = findViewById(R.id.cb_dynamic);
        iv_publish = findViewById(R.id.iv_publish);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.loadIcons(getApplication(), this);
        // Marks bottom tab 2 as current for this screen.
        mainBottomView.selectTab(2);
        cb_dynamic.setOnPageChangeListener(this);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.setClickListeners();
        iv_publish.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        new DynamicTopListHelper(getApplication(), this).loadTopList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(DynamicTopData data) {
        dynamicTopView.setData(this, data.items);
        // Cleared first, so a repeated result replaces the pages instead of adding a second set.
        mFragments.clear();
        int selected = 0;
        for (DynamicTopItem item : data.items) {
            // selected is read before the add, so it equals the item's index; for example, with
            // items A, B (selected), C it becomes 1. If several items are selected the last wins,
            // and with none, page 0 opens.
            if (item.selected) {
                selected = mFragments.size();
            }
            // Any type other than TYPE_VIDEO_NEAR gets a DynamicPicFragment.
            if (DynamicTopItem.TYPE_VIDEO_NEAR.equals(item.type)) {
                mFragments.add(new VideoNearFragment());
            } else {
                mFragments.add(new DynamicPicFragment());
            }
        }
        // A new adapter is set on each result, replacing the earlier pages; setCurrentItem comes
        // after it because the pager needs its pages first.
        cb_dynamic.setAdapter(new DynamicMainFragmentAdapter(this, getSupportFragmentManager(), mFragments));
        cb_dynamic.setCurrentItem(selected);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Tab positions map one-to-one onto pages, as onGetTopList builds them.
        cb_dynamic.setCurrentItem(data.position);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step when the user swipes between pages.
        dynamicTopView.select(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the publish button is handled here; every other click is left to super.
        if (v.getId() == R.id.iv_publish) {
            showPublishTypeDialog();
        }
    }

    private void showPublishTypeDialog() {
        // Created once and then reused, so the listener is attached only a single time.
        if (mPublishTypeDialog == null) {
            mPublishTypeDialog = new PublishTypeDialog(this);
            mPublishTypeDialog.setListener(new PublishTypeDialog.PublishTypeListener() {
                @Override
                public void onPic() {
                    // null passes no extras to the picture publisher.
                    ActivityRouter.getActivity(ActivityRouter.PUBLISHPIC_ACTIVITY).launch(DynamicMainActivity.this, null);
                }

                @Override
                public void onVideo() {
                    // with no VIDEOPATH the publisher opens the video picker
                    ActivityRouter.getActivity(ActivityRouter.PUBLISHVIDEO_ACTIVITY).launch(DynamicMainActivity.this, null);
                }

                @Override
                public void onRecord() {
                    RecordVideoPreActivity.startFrom(DynamicMainActivity.this, null);
                }
            });
        }
        mPublishTypeDialog.show();
    }

    /**
     * Only binds BaseBannerFragmentAdapter's type parameter to BaseFragment; all behaviour comes
     * from the base class.
     */
    private class DynamicMainFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {
        public DynamicMainFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }
}

/*
 * Shows a two-page swipeable screen in a ConvenientBanner. Page 0 is XingTanUserListFragment,
 * labelled by tv_fan, and page 1 is XingTanShouyiRecordFragment, labelled by tv_fav. Tapping a
 * label and swiping both go through the banner, and its page-change listener keeps the label
 * colours and the sliding underline in step. afterOnCreate uses views assigned in onFindView, so
 * those must already be found when it runs.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.util.ScreenUtil;
import lib.viewpager.banner.ConvenientBanner;

public class XingTanShouyiRecordActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private View underline;
    private TextView tv_fav;
    private TextView tv_fan;
    private ConvenientBanner cb_banner;
    /**
     * Text colours for the highlighted label and the other label, read once in afterOnCreate.
     */
    private int tColorOn;
    private int tColorNo;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xingtanshouyirecord);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        tColorOn = getResources().getColor(R.color.xingtan_subtitle_txt_on);
        tColorNo = getResources().getColor(R.color.xingtan_subtitle_txt_no);
        ArrayList<BaseFragment> list = new ArrayList<>();
        list.add(new XingTanUserListFragment());
        list.add(new XingTanShouyiRecordFragment());
        // The list order fixes the page index that onClick and onPageSelected use: the user list
        // is 0 and the record list is 1.
        BannerPagerAdapter adapter = new BannerPagerAdapter(this, getSupportFragmentManager(), list);
        cb_banner.setAdapter(adapter);
        // Keeps both pages alive while the other is shown, so switching tabs does not rebuild a
        // fragment and rerun its first query.
        cb_banner.getViewPager().setOffscreenPageLimit(2);
        cb_banner.setCurrentItem(0);
        // The colours are set directly instead of waiting for the page-change listener, so the
        // first label is highlighted when the screen opens.
        onFanSelected();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        underline = findViewById(R.id.underline);
        cb_banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        tv_fav = (TextView) findViewById(R.id.tv_fav);
        tv_fan = (TextView) findViewById(R.id.tv_fan);

    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_fan.setOnClickListener(this);
        tv_fav.setOnClickListener(this);
        cb_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline moves by the scrolled fraction times the distance between the two
                // labels. Halfway from page 0 to page 1 (position 0, offset 0.5), it sits halfway
                // across. At position 1 with offset 0 it is a full label distance over, under
                // tv_fav.
                underline.setTranslationX((position + positionOffset) * ScreenUtil.getViewDistance(tv_fav, tv_fan));
            }

            @Override
            public void onPageSelected(int position) {
                // Only the two known pages change the colours; any other position leaves them as
                // they are.
                switch (position) {
                    case 0:
                        onFanSelected();
                        break;
                    case 1:
                        onFavSelected();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The labels only move the banner, and the page-change listener then updates the colours
        // and underline, so clicks and swipes share one path.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_fan:
                cb_banner.setCurrentItem(0);
                break;
            case R.id.tv_fav:
                cb_banner.setCurrentItem(1);
                break;
        }
    }

    private void onFanSelected() {
        tv_fan.setTextColor(tColorOn);
        tv_fav.setTextColor(tColorNo);
    }

    private void onFavSelected() {
        tv_fan.setTextColor(tColorNo);
        tv_fav.setTextColor(tColorOn);
    }

    /**
     * Adds nothing to BaseBannerFragmentAdapter beyond fixing the item type to BaseFragment.
     */
    private class BannerPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public BannerPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> list) {
            super(context, fm, list);
        }
    }
}

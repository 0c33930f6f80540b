/*
 * Shows one or more pictures full screen in a swipeable banner, starting at a given index. The
 * intent supplies a list of PicItem, or a single item that is used when the list is missing or
 * empty. Null entries are dropped before the adapter is built. Each page is a LargePicFragment
 * made from the item at its position. With exactly one picture, paging and looping are off; with
 * more, indicators show and the banner loops. The back area closes the screen.
 */
package com.bratetix.commonapp.widget.activity.largepic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonbase.adapter.base.BaseListFragmentAdapter;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

public class LargePicActivity extends BaseRouterActivity {
    private RelativeLayout backRL;

    private ConvenientBanner cb_photo;
    private ArrayList<PicItem> mImages;
    private int currentPosition;
    private PicItem mPhoto;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_largepic);
    }

    @Override
    protected void onGetIntent(Intent it) {
        currentPosition = it.getIntExtra("POSITION", 0);
        // Raw cast: the list's element type is not checked here.
        mImages = (ArrayList) it.getSerializableExtra("LIST");
        mPhoto = (PicItem) it.getSerializableExtra("PICPATH");
        // The single PICPATH item becomes a one-element list only when no usable list came in.
        if (mImages == null || mImages.size() == 0) {
            if (mPhoto != null) {
                mImages = new ArrayList<>();
                mImages.add(mPhoto);
            }
        }
        // Nulls are gathered first and removed afterwards, because removing them inside the
        // for-each loop would throw ConcurrentModificationException.
        ArrayList<PicItem> emptyPics = new ArrayList<>();
        for (PicItem pi : mImages) {
            if (pi == null) {
                emptyPics.add(pi);
            }
        }
        // removeAll drops every null entry, not just the first one.
        mImages.removeAll(emptyPics);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        LargePicAdapter adapter = new LargePicAdapter(LargePicActivity.this, getSupportFragmentManager(), mImages);
        cb_photo.setAdapter(adapter);
        // The size is taken after null removal. A single picture gets no swiping, no looping and
        // no indicator.
        if (mImages.size() == 1) {
            cb_photo.setManualPageable(false);
            cb_photo.setCanLoop(false);
        } else {
            cb_photo.setManualPageable(true);//设置可以手动滚动
            // The indicator gets one dot per picture.
            cb_photo.setPageIndicator(new int[]{R.drawable.shape_indicator_no, R.drawable.shape_indicator_on}, mImages.size());
            cb_photo.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            cb_photo.setIndicatorBackground(R.drawable.shape_largepic_indecator_bg);
            cb_photo.setCanLoop(true);
        }
        // currentPosition is 0 when the POSITION extra is absent.
        cb_photo.setCurrentItem(currentPosition);

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        backRL = (RelativeLayout) findViewById(R.id.backRL);
        cb_photo = (ConvenientBanner) findViewById(R.id.cb_photo);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRL:
                finish();
                break;
        }

    }

    /**
     * Turns each list item into a page fragment; the base adapter holds the list and serves
     * getItem.
     */
    private class LargePicAdapter extends BaseListFragmentAdapter {


        @Override
        public Fragment createFragment(int position) {
            return getFragment(position);
        }

        public LargePicAdapter(Context context, FragmentManager fm, ArrayList<PicItem> list) {
            super(context, fm, list);
        }

        public LargePicFragment getFragment(int position) {
            LargePicFragment fragment = new LargePicFragment((PicItem) getItem(position));
            return fragment;
        }

    }
}

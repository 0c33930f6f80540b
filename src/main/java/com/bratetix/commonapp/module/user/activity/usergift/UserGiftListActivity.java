/*
 * Lists one user's gifts in a four-column grid. The user id comes from the USERID intent extra,
 * and without it the activity finishes at once. Otherwise it sets up an empty list shared with the
 * adapter and asks GiftDataLoader to load that user's gifts. The result arrives as a
 * UserGiftPhotoData event on the main thread, is filtered by user id and replaces the list
 * contents.
 */
package com.bratetix.commonapp.module.user.activity.usergift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGiftListActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private MyRecyclerView rv_list;
    private UserGiftGridAdapter mAdapter;

    private String mUserId;
    private GiftDataLoader giftListHelper;
    private ArrayList<Gift> mGifts;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_usergiftlist);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subscription lasts for the activity's lifetime and is removed in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserId = intent.getStringExtra("USERID");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (StringUtil.isEmpty(mUserId)) {
            finish();
            // Returning here skips initList and queryUserGift, so no adapter is set and no load
            // starts.
            return;
        }
        initList();
        queryUserGift();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initList() {
        // mGifts is the same list the adapter reads, so results update it in place rather than
        // replacing it.
        mGifts = new ArrayList<>();
        mAdapter = new UserGiftGridAdapter(this, mGifts);
        // four columns, vertical orientation
        rv_list.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_list.setAdapter(mAdapter);
    }

    private void queryUserGift() {
        // The loader is created on the first query and reused by later ones.
        if (giftListHelper == null) {
            giftListHelper = new GiftDataLoader(getApplication());
        }
        giftListHelper.loadUserGifts(mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData data) {
        // Events of this type may carry another user's gifts; only those for this activity's user
        // are shown.
        if (mUserId.equals(data.userid)) {
            // Clearing first makes each result replace the shown gifts rather than add to them; an
            // empty or null gift list leaves the grid empty.
            mGifts.clear();
            if (!CollectionUtil.isEmpty(data.gifts)) {
                mGifts.addAll(data.gifts);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}

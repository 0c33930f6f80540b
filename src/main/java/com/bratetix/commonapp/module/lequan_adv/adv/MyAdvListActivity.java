/*
 * Screen that lists the signed-in user's ads. It registers with EventBus, builds an AdvListLoader
 * in module 31 over its own mList, and asks AdvUserLoader for the user's ad list. When a
 * UserLQAdvListData event arrives, it refills mList through replaceList, and the loader redraws
 * the list or shows the empty state.
 */
package com.bratetix.commonapp.module.lequan_adv.adv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAdvListActivity extends BaseTitleActivity {

    private ArrayList<LQAdvItem> mList;
    private AdvUserLoader lqAdvListHelper;
    private ImageView iv_back;
    private MyRecyclerView rv_list;
    private AdvListLoader lqAdvListViewHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_adlist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so the subscription is already in place for
        // any hook the base class runs from there.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryMyLqAdv();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            MyAdvListActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Safe to call again: mList and the loader are each created only once. It needs rv_list from
     * onFindView, because initAdapters installs an adapter on it straight away.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        if (lqAdvListViewHelper == null) {
            lqAdvListViewHelper = new AdvListLoader(this);
            // With module 31, list rows open the manage screen when tapped, and the grid uses the
            // item_my_lqadv layout.
            lqAdvListViewHelper.setModule(31);

            // The loader and its adapters share this exact list instance, which lets replaceList
            // refresh them in place.
            lqAdvListViewHelper.setAdvList(mList);

            lqAdvListViewHelper.setRecyclerView(rv_list);

            lqAdvListViewHelper.initAdapters();
        }
    }

    private void queryMyLqAdv() {
        initList();

        if (lqAdvListHelper == null) {
            lqAdvListHelper = new AdvUserLoader(getApplication());
        }

        UserCache cache = UserCache.getInstance().getCache();
        lqAdvListHelper.loadUserAdvList(cache.userid);
    }

    /**
     * Delivered on the main thread, so views can be updated directly. A failed request arrives
     * with a null list, and replaceList then clears mList and shows the empty state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvListResult(UserLQAdvListData event) {
        lqAdvListViewHelper.replaceList(mList, event.list);
    }

}

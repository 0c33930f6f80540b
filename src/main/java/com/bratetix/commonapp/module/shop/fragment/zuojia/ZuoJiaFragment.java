/*
 * Shows the grouped item list inside a fragment and refreshes it whenever a ZuoJiaNotifyData event
 * arrives. On create, the fragment registers with EventBus, builds the list helper over its own
 * mList and the recycler view, and posts a query through ZuoJiaHorseManager. When the notify event
 * comes in, the main thread reads the groups from ZuoJiaCache and hands them to the helper. The
 * helper refills mList in place. The fragment unregisters from EventBus in onDestroy.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.zuojia.ZuoJiaCache;
import com.bratetix.commonapp.module.zuojia.ZuoJiaHorseManager;
import com.bratetix.commonapp.module.zuojia.ZuoJiaNotifyData;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZuoJiaFragment extends BaseFragment {


    /**
     * Created once by initList and dropped in onDestroyView. While it is null, incoming notifies
     * are ignored.
     */
    private ZuoJiaListViewHelper zuoJiaListViewHelper;

    private MyRecyclerView rv_zuojia;
    ;
    /**
     * One list object is shared with the helper, which clears and refills it on each refresh. It
     * is never reassigned after its creation.
     */
    private ArrayList<HorseItem> mList;
    private ZuoJiaHorseManager listHelper;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_zuojialist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is paired with unregister in onDestroy. EventBus throws if the same instance
        // registers twice without unregistering in between.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_zuojia = (MyRecyclerView) findViewById(R.id.rv_zuojia);

    }

    @Override
    public void onDestroyView() {
        if (zuoJiaListViewHelper != null) {
            // Clearing the helper lets a later initList build a fresh helper bound to the new
            // view.
            zuoJiaListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        // The order matters: items and listView must be set before initAdapters. initAdapters
        // hands items to the adapters and immediately attaches one to rv_zuojia, so rv_zuojia must
        // already be found. setNowModule(11) also switches the helper to a 3-column grid.
        if (zuoJiaListViewHelper == null) {
            zuoJiaListViewHelper = new ZuoJiaListViewHelper(getActivity());
            zuoJiaListViewHelper.setNowModule(11);
            zuoJiaListViewHelper.setItems(mList);
            zuoJiaListViewHelper.setListView(rv_zuojia);
            zuoJiaListViewHelper.initAdapters();
        }
    }


    private void refreshData() {
        // The helper and its adapters must exist before the query is posted, because
        // onZuoJiaNotify skips the refresh while zuoJiaListViewHelper is null.
        initList();//先生成列表框架
        ZuoJiaHorseManager.postQuery();
    }

    private void queryZuoJia() {
        if (listHelper == null) {
            listHelper = new ZuoJiaHorseManager(getActivity().getApplication());
        }
        listHelper.loadHorseList((BaseActivity) getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaNotify(ZuoJiaNotifyData data) {
        // A notify can arrive after onDestroyView has nulled the helper,
        // because the subscription lives until onDestroy.
        if (zuoJiaListViewHelper == null) {
            return;
        }
        // The event payload itself is not read. The groups always come from the application-wide
        // cache.
        ArrayList<HorseGroup> groups = ZuoJiaCache.getCache(getActivity().getApplication());
        zuoJiaListViewHelper.refreshWithGroups(mList, groups);
    }


}

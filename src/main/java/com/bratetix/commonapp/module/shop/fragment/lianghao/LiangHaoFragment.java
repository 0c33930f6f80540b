/*
 * Lists LianghaoItem entries page by page and narrows them by size, price, sort order or a typed
 * search condition. Each filter change resets to the first page and sends a request through
 * LiangHaoRequest; results return as LiangHaoListData events on the main thread and are handed to
 * LiangHaoListController with the list the fragment shares with it. Search and filters cancel each
 * other: searching clears size, price and sort, and using any filter clears the condition.
 * Pull-to-refresh and the list's load-more callback both end in the same request path.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.shop.fragment.lianghao.popup.LiangHaoPricePopup;
import com.bratetix.commonapp.module.shop.fragment.lianghao.popup.LiangHaoSizePopup;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiangHaoFragment extends BaseFragment implements TextView.OnEditorActionListener {
    private final int STARTPAGE = 0;
    private String sort;// asc, desc or null
    private String size;
    private String price;
    private String condition;// 靓号条件
    private LiangHaoSizePopup mSizePop;
    private LiangHaoPricePopup mPricePop;

    private LiangHaoRequest listHelper;
    private PullLayout pullView;
    private EditText et_search;
    private MyRecyclerView rv_haoma;
    private ImageView iv_asc;
    private ImageView iv_des;

    private int pageNo = 0;

    private ArrayList<LianghaoItem> mHotList;
    private LiangHaoListController liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    private LinearLayout sizeLL;
    private LinearLayout priceLL;
    private LinearLayout sortLL;
    /**
     * Fixed value sent with every request and also given to pageCount and the controller when
     * working out paging.
     */
    private final int pageNum = 102;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_lianghaolist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so events can still
        // arrive after onDestroyView; onHotLiveResult drops those through its null check.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Loads the first page as soon as the fragment is created, with size, price, sort and
        // condition all still null.
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        sizeLL = (LinearLayout) findViewById(R.id.sizeLL);
        priceLL = (LinearLayout) findViewById(R.id.priceLL);
        sortLL = (LinearLayout) findViewById(R.id.sortLL);
        iv_asc = (ImageView) findViewById(R.id.iv_asc);
        iv_des = (ImageView) findViewById(R.id.iv_des);
        pullView = (PullLayout) findViewById(R.id.pullView);
        et_search = (EditText) findViewById(R.id.et_search);
        rv_haoma = (MyRecyclerView) findViewById(R.id.rv_haoma);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_haoma);
        // Only pull-down refresh is enabled; further pages come through the list's
        // LoadMoreListener.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        sizeLL.setOnClickListener(this);
        sortLL.setOnClickListener(this);
        priceLL.setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout who) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout who) {
                loadmoreData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sizeLL:
                sizeClick();
                break;
            case R.id.sortLL:
                sortClick();
                break;
            case R.id.priceLL:
                priceClick();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any editor action; an empty condition shows a tip and leaves the current
        // filters and list untouched.
        condition = et_search.getText().toString();
        if (StringUtil.isEmpty(condition)) {
            showToastShort(getResources().getString(R.string.shop_lianghao_nohaoma_tip));
            return false;
        }
        // A search replaces every other filter: header highlights, sort icons, size and price are
        // reset before the first page is requested.
        sizeLL.setSelected(false);
        priceLL.setSelected(false);
        sort = null;
        iv_asc.setImageResource(R.drawable.up_no);
        iv_des.setImageResource(R.drawable.down_no);
        size = null;
        price = null;
        refreshData();
        return false;
    }

    @Override
    public void onDestroyView() {
        // Dropping both helpers means the next query builds a fresh request helper and a
        // controller bound to the current views.
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void sizeClick() {
        // Opening the size picker drops any typed condition; the size itself applies only when the
        // popup reports a choice.
        condition = null;
        sizeLL.setSelected(true);
        // The popup and its listener are created once and reused on later clicks.
        if (mSizePop == null) {
            mSizePop = new LiangHaoSizePopup(getActivity());
            mSizePop.setListener(new LiangHaoSizePopup.OnSizeSelectedListener() {
                @Override
                public void onSizeSelected(String size) {
                    LiangHaoFragment.this.size = size;
                    refreshData();
                }

                @Override
                public void onDismissed() {
                    // Dismissal clears the highlight set above, whether or not a size was chosen.
                    sizeLL.setSelected(false);
                }
            });
        }
        mSizePop.showAsDropDown(sizeLL);
    }

    private void priceClick() {
        condition = null;
        priceLL.setSelected(true);
        if (mPricePop == null) {
            mPricePop = new LiangHaoPricePopup(getActivity());
            mPricePop.setListener(new LiangHaoPricePopup.OnPriceSelectedListener() {
                @Override
                public void onPriceSelected(String price) {
                    LiangHaoFragment.this.price = price;
                    refreshData();
                }

                @Override
                public void onDismissed() {
                    priceLL.setSelected(false);
                }
            });
        }
        mPricePop.showAsDropDown(priceLL);
    }

    /**
     * Cycles null → asc → desc → asc, so once sorted the list only becomes unsorted again through
     * a search.
     */
    private void sortClick() {
        condition = null;
        if (sort == null) {
            sort = "asc";
            iv_asc.setImageResource(R.drawable.up_on);
            iv_des.setImageResource(R.drawable.down_no);
        } else if (sort.equals("asc")) {
            sort = "desc";
            iv_asc.setImageResource(R.drawable.up_no);
            iv_des.setImageResource(R.drawable.down_on);
        } else {
            sort = "asc";
            iv_asc.setImageResource(R.drawable.up_on);
            iv_des.setImageResource(R.drawable.down_no);
        }
        // Empties the search box; the condition was already cleared above.
        et_search.setText("");
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryHotList();
    }

    /**
     * Load-more does nothing until a query has created the request helper.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        // The next page number comes from LiangHaoRequest.pageCount, given the items already held
        // and pageNum.
        pageNo = LiangHaoRequest.pageCount(mHotList, pageNum);
        queryHotList();
    }

    private void queryHotList() {
        // The list and controller must exist before the request goes out, so its result event has
        // somewhere to land.
        initHotList();
        if (listHelper == null) {
            listHelper = new LiangHaoRequest(getActivity().getApplication());
        }
        listHelper.loadList(pageNo, pageNum, size, price, sort, condition);
    }

    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiangHaoListController(getActivity());
            // The controller is wired to the same mHotList the fragment passes back in
            // onHotLiveResult, so both work on one list.
            liveListViewHelper.setModuleId(0);
            liveListViewHelper.setItems(mHotList);
            liveListViewHelper.setRecyclerView(rv_haoma);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initAdapters();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        // Cached so the controller always receives the same listener instance.
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(LiangHaoListData event) {
        // Results that arrive before any query or after onDestroyView are dropped here.
        if (liveListViewHelper == null) {
            return;
        }
        // pageNo is the page of the last request sent, since it only changes right before a query.
        liveListViewHelper.onPullResult(pullView, mHotList, pageNo, pageNum, 0, event.list);
        liveListViewHelper.setPayType(event.androidalitype, event.androidwxtype);
    }

}

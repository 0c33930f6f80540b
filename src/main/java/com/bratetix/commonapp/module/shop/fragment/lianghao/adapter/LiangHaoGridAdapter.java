/*
 * Binds a grid of numbers for sale, showing each number with its price, and turns null entries
 * into a loading footer. Each cell's column comes from position modulo spanSize, which hides the
 * right separator on the last cell of a row. The footer is stretched to full width and calls the
 * load-more listener once, until the owner resets the flag with setIsLoadMore(false). Clicking a
 * cell checks PriceCache. It then either opens the buy screen with the item and the two pay-type
 * strings, or shows the cache's tip in a reused dialog.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonapp.widget.dialog.TipDialog;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class LiangHaoGridAdapter extends BaseAdapter<HaoMaHolder, LianghaoItem> {
    /**
     * View types from getItemViewType: 0 marks a null entry drawn as the loading footer, 1 a real
     * item.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private View mainView;
    private Activity mActivity;
    private TipDialog mPayTip;
    private int nowModule = 12;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private int spanSize;//每行个数
    private int itemSpace;//每个item的间距
    private int mItemWidth;
    private String wxpaytype;
    private String alipaytype;

    public LiangHaoGridAdapter(Context context, ArrayList<LianghaoItem> arrayList) {
        super(context, arrayList);
    }


    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }


    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setPayType(String alipaytype, String wxpaytype) {
        this.alipaytype = alipaytype;
        this.wxpaytype = wxpaytype;
    }

    @Override
    public int getItemViewType(int position) {
        LianghaoItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int type) {
        View view;
        if (type == LAYOUT_TYPE_LOADMORE) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, viewGroup, false);
        } else if (type == LAYOUT_TYPE_NORMAL) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_lianghao, viewGroup, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_lianghao, viewGroup, false);
        }
        return view;
    }

    @Override
    protected HaoMaHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        HaoMaHolder viewHolder = new HaoMaHolder(view);
        return viewHolder;
    }


    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(HaoMaHolder holder, int position) {
        LianghaoItem item = getItem(position);
        if (item != null) {
            BuyClickListener listener = new BuyClickListener(item);
            // The cell width is computed on the first item bind and then kept. It uses mainView's
            // width, or the screen width when mainView is unset. spanSize must be set first, since
            // a zero spanSize makes this division throw ArithmeticException; e.g. 1080 pixels with
            // spanSize 3 gives 360.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }

            // Column index within the row: with spanSize 3, position 5 gives 2, which equals
            // spanSize - 1, so that cell's right separator is hidden while still taking space
            // (INVISIBLE, not GONE).
            int mode = position % spanSize;
            //每行最后一个不显示右侧分隔
            if (mode == 0) {
                holder.right.setVisibility(View.VISIBLE);
            } else if (mode == spanSize - 1) {
                holder.right.setVisibility(View.INVISIBLE);
            } else {
                holder.right.setVisibility(View.VISIBLE);
            }
            if (holder.tv_haoma != null) {
                holder.tv_haoma.setText(item.haoma);
            }

            if (holder.tv_price != null) {
                holder.tv_price.setText(item.getPriceInfo());
            }

            // A new listener is made on each bind to capture this item, so a recycled holder never
            // buys the item it showed before.
            holder.itemView.setOnClickListener(listener);

        } else {
            // A null entry is the footer: it is stretched to the full width of mainView, or of the
            // screen if mainView was never set.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The flag stops repeat load requests while the footer is bound again. It stays true
            // until the owner calls setIsLoadMore(false), so the owner must reset it after each
            // page or no further loads fire.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * The dialog is created on first use and reused after that, so setActivity must be called
     * before any click reaches here.
     */
    private void showPayTip(String tip) {
        if (mPayTip == null) {
            mPayTip = new TipDialog(mActivity);
        }
        mPayTip.setTip(tip);
        mPayTip.show();
    }

    private class BuyClickListener implements View.OnClickListener {
        private LianghaoItem item;

        public BuyClickListener(LianghaoItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Navigation happens only when the price cache allows paying; otherwise the cache's
            // tip text is shown instead.
            PriceCache priceCache = PriceCache.getCache(App.initStack());
            if (priceCache.canPay()) {
                Intent intent = new Intent();
                // These extra keys are the ones BuyLiangHaoActivity.onGetIntent reads back, so
                // both sides must change together.
                intent.putExtra("LIANGHAO", item);
                intent.putExtra("ALIPAYTYPE", alipaytype);
                intent.putExtra("WXPAYTYPE", wxpaytype);
                ActivityRouter.getActivity("BUYLIANGHAOACTIVITY").launch(mActivity, intent);
            } else {
                showPayTip(priceCache.getPayTip());
            }
        }
    }
}

/*
 * Binds the flattened HorseItem list as a grid of square cells with group headers. Header items
 * from the helper are bound at zero height, so they only reserve a row. The visible header comes
 * from the base adapter's header callbacks, keyed by typeid and shown for items flagged
 * isfirstcolumn. Tapping a cell checks PriceCache at that moment. If paying is allowed, it
 * launches the buy activity with the item; otherwise it shows a reusable TipDialog.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.dialog.TipDialog;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class ZuoJiaGridAdapter extends BaseGroupAdapter<HorseGroupHeadHolder, HorseHolder, HorseItem> {

    private int spanSize;
    private View mainView;
    private LoadMoreListener listLoadMoreListener;
    private int nowModule = 11;
    private boolean isLoadMore = false;
    /**
     * Computed at the first bind and then kept, so later width changes are not picked up.
     */
    private int mItemWidth;
    private Activity mActivity;
    private TipDialog mPayTip;

    public ZuoJiaGridAdapter(Context context, ArrayList<HorseItem> items) {
        super(context, items);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_horse_list, parent, false);
    }

    @Override
    public View createGroupItemView(ViewGroup viewGroup, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_horse_group, viewGroup, false);
    }

    @Override
    protected HorseGroupHeadHolder createGroupHolder(ViewGroup viewGroup, View groupItemView, int viewType) {
        return new HorseGroupHeadHolder(groupItemView);
    }

    @Override
    protected HorseHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new HorseHolder(convertView);
    }


    @Override
    protected void afterBindViewHolder(HorseHolder holder, int position) {
        // With mainView 1080 px wide and spanSize 3, each cell is 360 px square. If the view is
        // not laid out yet, getWidth gives 0, so mItemWidth stays 0 and is recomputed on the next
        // bind. spanSize must be set to a nonzero value before the first bind.
        if (mItemWidth == 0) {
            if (mainView == null) {
                mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
            } else {
                mItemWidth = mainView.getWidth() / spanSize;
            }
        }

        HorseItem mHorseItem = getItem(position);
        // A new listener is made on each bind and holds the item currently at this position.
        ItemClickListener itemClickListener = new ItemClickListener(mHorseItem);
        // Group header items collapse to zero height. The click listener is still attached below.
        if (mHorseItem.isInVisible) {
            holder.itemView.getLayoutParams().height = 0;
        } else {
            holder.itemView.getLayoutParams().width = mItemWidth;
            holder.itemView.getLayoutParams().height = mItemWidth;

            ImageLoader.loadWithPlaceholder(getContext(), holder.iv_car, ApiUrls.getImageUrl(mHorseItem.images));
            holder.tv_name.setText(mHorseItem.name);
            holder.tv_price.setText(mHorseItem.getPriceInfo());
        }

        holder.itemView.setOnClickListener(itemClickListener);
    }


    @Override
    public void onBindHeaderViewHolder(HorseGroupHeadHolder holder, int position) {
        HorseItem mHorseItem = getItem(position);
        holder.tv_type.setText(mHorseItem.typename);
        // Colours cycle every four groups. For example, p_position 5 gives 5 % 4 = 1, which is
        // red.
        if (mHorseItem.p_position % 4 == 0) {
            holder.tv_type.setBackgroundResource(R.drawable.horselist_bg_green);
        } else if (mHorseItem.p_position % 4 == 1) {
            holder.tv_type.setBackgroundResource(R.drawable.horselist_bg_red);
        } else if (mHorseItem.p_position % 4 == 2) {
            holder.tv_type.setBackgroundResource(R.drawable.horselist_bg_ora);
        } else if (mHorseItem.p_position % 4 == 3) {
            holder.tv_type.setBackgroundResource(R.drawable.horselist_bg_blue);
        }
    }

    @Override
    public long getHeaderId(int position) {
        return super.getHeaderId(position);
    }

    @Override
    public boolean showHeader(int position) {
        // True for a group's header item and for every third child, as flagged by the helper.
        HorseItem mHorseItem = getItem(position);
        if (mHorseItem.isfirstcolumn) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getHeaderString(int index) {
        HorseItem mHorseItem = getItem(index);
        // Every item in one group returns the same group index string.
        return mHorseItem.typeid;
    }


    private class ItemClickListener implements View.OnClickListener {
        private HorseItem horseItem;

        public ItemClickListener(HorseItem horseItem) {
            this.horseItem = horseItem;
        }

        @Override
        public void onClick(View v) {
            // The cache is read on each click, so the latest pay state decides.
            PriceCache priceCache = PriceCache.getCache(App.getInstance());
            boolean canPay = priceCache.canPay();
            if (canPay) {
                Intent intent = new Intent();
                intent.putExtra("ZUOJIA", horseItem);
                // The item travels under the key "ZUOJIA". putExtra accepts it only as a
                // Serializable or Parcelable.
                ActivityRouter.getActivity("BUYZUOJIAACTIVITY").launch(mActivity, intent);
            } else {
                showPayTip(priceCache.getPayTip());
            }
        }
    }

    private void showPayTip(String info) {
        // Created once and reused, with new text on each show. mActivity must have been set
        // through setActivity.
        if (mPayTip == null) {
            mPayTip = new TipDialog(mActivity);
        }
        mPayTip.setTip(info);
        mPayTip.show();
    }

}

/*
 * Groups DynamicItem rows by whether their video-top slot is in use, with separate header and row
 * layouts for each state. The same isVideoTopUsing test drives the group type, the row view type
 * and the header string, so an item's header and row come from the matching layout pair. Binding
 * fills in the cover, title and view/like counts. A per-row click listener opens the buy screen,
 * or the detail screen for in-use items only. setActivity must be called before any click, because
 * every launch goes through mActivity.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

public class VideoTopListAdapter extends BaseGroupAdapter<HeadHolder, Holder, DynamicItem> {
    /**
     * Type 0 selects the in-use layouts and type 1 the not-in-use ones, in both
     * createGroupItemView and createItemView.
     */
    public static final int ITEM_TYPE_USING = 0;
    public static final int ITEM_TYPE_NOUSING = 1;
    private int nowModule = 8;
    private Activity mActivity;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private DynamicRepository dynamicListHelper;
    private View mainView;


    public VideoTopListAdapter(Context context, ArrayList<DynamicItem> data) {
        super(context, data);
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

    public void setDynamicListHelper(DynamicRepository dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public int getGroupItemType(int position) {
        return getItem(position).isVideoTopUsing() ? ITEM_TYPE_USING : ITEM_TYPE_NOUSING;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isVideoTopUsing() ? ITEM_TYPE_USING : ITEM_TYPE_NOUSING;
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        // Any type other than ITEM_TYPE_NOUSING falls through to the in-use layout.
        if (viewType == ITEM_TYPE_NOUSING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_head_nousing, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_head_using, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_NOUSING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_nousing, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_using, parent, false);
    }

    @Override
    protected HeadHolder createGroupHolder(ViewGroup parent, View groupview, int viewType) {
        return new HeadHolder(groupview);
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new Holder(itemView);
    }

    @Override
    protected void afterBindViewHolder(Holder holder, int position) {
        DynamicItem item = getItem(position);
        // When there is no item at this position, binding stops and the row is left untouched.
        if (item == null) {
            return;
        }
        ItemClickListener listener = new ItemClickListener(item);
        // Each view is null-checked because the in-use and not-in-use row layouts need not contain
        // the same views, and a missing view is simply skipped.
        if (holder.iv_cover != null) {
            ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, ApiUrls.getImageUrl(item.getVideoCover()));
        }
        if (holder.tv_title != null) {
            holder.tv_title.setText(item.content);
        }
        if (holder.tv_des != null) {
            // The format receives view_num, a two-space separator and like_num in that order, so
            // the resource string must take three arguments.
            holder.tv_des.setText(String.format(getContext().getResources().getString(R.string.videotop_item_desformat), item.view_num, "  ", item.like_num));
        }
        if (holder.tv_buy != null) {
            holder.tv_buy.setOnClickListener(listener);
        }
        // The same listener serves tv_buy and the whole row, and its onClick tells them apart by
        // view id.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public String getHeaderString(int position) {
        // Yields "true" or "false", so every item in the same state gets the same header key.
        return getItem(position).isVideoTopUsing() + "";
    }

    @Override
    public void onBindHeaderViewHolder(HeadHolder holder, int position) {

    }

    private class ItemClickListener implements View.OnClickListener {
        private DynamicItem item;

        public ItemClickListener(DynamicItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Buying is offered in either state, while tapping the row opens the detail screen
            // only for in-use items. A tap on a not-in-use row does nothing.
            if (i == R.id.tv_buy) {
                Intent intent = new Intent();
                // Both routes pass the item under "DYNAMIC", the key VideoTopBuyActivity reads
                // back in onGetIntent.
                intent.putExtra("DYNAMIC", item);
                ActivityRouter.getActivity("VIDEOTOPBUYACTIVITY").launch(mActivity, intent);
            } else {
                if (item.isVideoTopUsing()) {
                    Intent intent = new Intent();
                    intent.putExtra("DYNAMIC", item);
                    ActivityRouter.getActivity("VIDEOTOPDETAILACTIVITY").launch(mActivity, intent);
                }
            }
        }
    }


}

/*
 * Binds each AdvItem to an item_jingangqu view. It applies the sizes from setSize, sets the title,
 * and loads the banner icon from the URL ApiUrls.getImageUrl builds. A tap hands the item to
 * AdvHelper.openAdvItem together with the stored activity.
 */
package com.bratetix.commonapp.widget.view.jingangqu.tagview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter<TagHolder, AdvItem> {


    private Activity mActivity;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public TagAdapter(Context context, ArrayList<AdvItem> datas) {
        super(context, datas);
    }

    private int itemW;
    private int itemH;
    private int itemIconSize;

    public void setSize(int itemWidth, int itemHeight, int iconSize) {
        this.itemW = itemWidth;
        this.itemH = itemHeight;
        this.itemIconSize = iconSize;
    }

    private AdvHelper mAdvHelper;

    public void setAdvHelper(AdvHelper advHelper) {
        mAdvHelper = advHelper;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_jingangqu, parent, false);
    }


    @Override
    protected TagHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new TagHolder(view);
    }

    @Override
    protected void afterBindViewHolder(TagHolder holder, int position) {
        // Sizes are applied on every bind, so recycled views pick up the values from the latest
        // setSize call.
        holder.itemView.getLayoutParams().width = itemW;
        holder.itemView.getLayoutParams().height = itemH;
        holder.iv_icon.getLayoutParams().width = itemIconSize;
        holder.iv_icon.getLayoutParams().height = itemIconSize;
        AdvItem item = getItem(position);
        holder.tv_name.setText(item.title);
        ImageLoader.loadWithPlaceholder(getContext(), holder.iv_icon, ApiUrls.getImageUrl(item.banner));
        // A new listener on each bind captures the current item, so a recycled view opens the item
        // it now shows.
        holder.itemView.setOnClickListener(new AdvClickListener(item));
    }

    private class AdvClickListener implements View.OnClickListener {
        private AdvItem item;

        public AdvClickListener(AdvItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The helper and activity are read at tap time. Values set after binding still take
            // effect, and taps do nothing while no helper is set.
            if (mAdvHelper != null) {
                mAdvHelper.openAdvItem(mActivity, item);
            }
        }
    }
}

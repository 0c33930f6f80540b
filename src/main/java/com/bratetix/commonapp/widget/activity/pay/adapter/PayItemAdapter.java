/*
 * Shows VideoTopPayItem entries as a single-choice list of labels. Each bind shows the item's
 * giftname and selected state, and a click moves the isSelected flag to the clicked item and
 * redraws every row. The rebind of the selected item then records it as lastSelected and reports
 * it to the PayItemClickListener. The selection itself lives in the items' own isSelected flags.
 */
package com.bratetix.commonapp.widget.activity.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class PayItemAdapter extends BaseAdapter<Holder, VideoTopPayItem> {
    private View mainView;
    private int spanSize;
    private int mItemWidth; //每个item的宽度
    private VideoTopPayItem lastSelected;//最后选择的item
    private PayItemClickListener itemClickListener;

    public PayItemAdapter(Context context, ArrayList<VideoTopPayItem> babyinfos) {
        super(context, babyinfos);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_pay, parent, false);
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, View convertView, int itemType) {
        return new Holder(convertView);
    }

    @Override
    protected void afterBindViewHolder(Holder h, int position) {
        VideoTopPayItem item = getItem(position);
        if (item == null) {
            return;
        }
        // Computed once and then cached: the width of mainView if it was set, else the screen
        // width, divided by spanSize. For example, 1080 px over 3 columns gives 360. spanSize must
        // be non-zero by the first bind.
        if (mItemWidth == 0) {
            if (mainView == null) {
                mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
            } else {
                mItemWidth = mainView.getWidth() / spanSize;
            }
        }
        if (h.tv_name != null) {
            h.tv_name.setText(item.giftname);
            h.tv_name.setSelected(item.isSelected);
            h.tv_name.setOnClickListener(new SelectClickListener(item));
        }
        // This runs on every bind of a selected item, so the listener can hear about the same item
        // more than once, such as after each notifyDataSetChanged.
        if (item.isSelected) {
            lastSelected = item;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(lastSelected);
            }
        }
    }

    private class SelectClickListener implements View.OnClickListener {

        private VideoTopPayItem item;

        public SelectClickListener(VideoTopPayItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Only the item recorded by the last bind is cleared, so single choice holds when at
            // most one item starts out selected.
            if (lastSelected != null) {
                lastSelected.isSelected = false;
            }
            item.isSelected = true;
            // A full refresh redraws both the old and new rows, and rebinding the new one updates
            // lastSelected and fires the listener.
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(PayItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VideoTopPayItem getSelected() {
        return lastSelected;
    }
}

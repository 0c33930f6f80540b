/*
 * Reuses all of CommentsListAdapter's binding, footer and long-press behaviour, and changes only
 * the cell layout and its width. Normal cells inflate the grid layout, while the footer keeps the
 * parent's footer layout. After binding, each real cell is sized to getMainWidth() / spanSize, so
 * with the default 2 columns and a 1080-pixel width each cell is 540 pixels wide.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;

import java.util.ArrayList;

/**
 * Comment grid: bound as the list is, each cell the list's width divided by the columns.
 */
public class CommentsGridAdapter extends CommentsListAdapter {

    private int spanSize = 2;

    public CommentsGridAdapter(Context context, ArrayList<CommentItem> list) {
        super(context, list);
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return super.createItemView(parent, viewType);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_comment_grid, parent, false);
    }

    @Override
    protected void afterBindViewHolder(CommentHolder holder, int position) {
        if (getItem(position) != null) {
            // Integer division drops the remainder: a 1081-pixel width over 2 columns also gives
            // 540.
            holder.itemView.getLayoutParams().width = getMainWidth() / spanSize;
        }
        super.afterBindViewHolder(holder, position);
    }
}

/*
 * Binds TagItem entries into fixed-width tag cells for a RecyclerView and keeps them in
 * single-selection mode. Each click marks only the clicked tag as selected, redraws the list when
 * the selection changed, and then passes the tag to the optional TagItemClickListener.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter<TagHolder, TagItem> {
    private int itemW;
    private TagItemClickListener itemClickListener;

    public TagAdapter(Context context, ArrayList<TagItem> datas) {
        super(context, datas);

    }

    public void setItemClickListener(TagItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSize(int size) {
        this.itemW = size;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_tag, parent, false);
    }

    @Override
    protected TagHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new TagHolder(view);
    }

    @Override
    protected void afterBindViewHolder(TagHolder holder, int position) {
        // Every cell gets the width passed to setSize, and itemW is 0 until setSize is called.
        holder.itemView.getLayoutParams().width = itemW;
        final TagItem item = getItem(position);
        holder.tv_name.setText(item.name);
        // Both the color and the background are set on every bind, because recycled holders keep
        // the look of the tag they showed before.
        if (item.selected) {
            holder.tv_name.setTextColor(getContext().getResources().getColor(R.color.dynamic_tag_txtcoloron));
            holder.tv_name.setBackgroundResource(R.drawable.shape_dynamic_tag_bg_on);
        } else {
            holder.tv_name.setTextColor(getContext().getResources().getColor(R.color.dynamic_tag_txtcolorno));
            holder.tv_name.setBackgroundResource(R.drawable.shape_dynamic_tag_bg_no);
        }

        holder.itemView.setOnClickListener(new ItemClickListener(item));
    }

    private class ItemClickListener implements View.OnClickListener {

        private TagItem tagItem;

        public ItemClickListener(TagItem tagItem) {
            this.tagItem = tagItem;
        }

        @Override
        public void onClick(View v) {
            if (!tagItem.selected) {
                // The loop variable shadows the field, so the loop clears every item and the next
                // line marks the clicked tag held in the field.
                for (TagItem tagItem : getDatas()) {
                    tagItem.selected = false;
                }
                tagItem.selected = true;
                TagAdapter.this.notifyDataSetChanged();
            }
            // The listener fires on every click, including a click on the tag that is already
            // selected, where no redraw happens.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(tagItem);
            }
        }
    }
}

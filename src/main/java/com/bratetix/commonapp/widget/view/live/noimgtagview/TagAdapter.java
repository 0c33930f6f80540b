/*
 * Binds tag items into equal-width text cells, each with an underline shown only on the selected
 * tag. Clicking a cell makes its tag the single selected one in the shared data list, redraws
 * every cell, and then reports the tag to the registered listener. The owning view calls setSize
 * to set the cell width before it refreshes the list.
 */
package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagItemClickListener;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter<TagHolder, TagItem> {

    /**
     * Width in pixels applied to every cell on bind. It stays 0 until setSize is called.
     */
    private int itemW;
    private TagItemClickListener itemClickListener;

    public TagAdapter(Context context, ArrayList<TagItem> datas) {
        super(context, datas);
    }

    public void setItemClickListener(TagItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSize(int itemW) {
        this.itemW = itemW;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_hot_tag_noimg, parent, false);

        return convertView;
    }

    @Override
    protected TagHolder createViewHolder(ViewGroup parent, View inflate, int viewType) {
        return new TagHolder(inflate);
    }

    @Override
    protected void afterBindViewHolder(final TagHolder holder, int position) {
        // Overrides the width from the inflated layout, so every cell takes the width computed by
        // the owning view.
        holder.itemView.getLayoutParams().width = itemW;
        final TagItem tagItem = getItem(position);
        holder.tv_name.setText(tagItem.name);
        if (tagItem.selected) {
            holder.underline.setVisibility(View.VISIBLE);
        } else {
            holder.underline.setVisibility(View.INVISIBLE);
        }


        holder.itemView.setOnClickListener(new TagClickListener(tagItem));
    }

    /**
     * Holds the bound item rather than its position, so a click acts on the item the cell showed
     * when it was bound.
     */
    private class TagClickListener implements View.OnClickListener {

        private TagItem tagItem;

        public TagClickListener(TagItem tagItem) {
            this.tagItem = tagItem;
        }

        @Override
        public void onClick(View v) {
            // only one tag can be selected at a time
            if (!tagItem.selected) {
                // Clearing every flag first leaves exactly one item selected. notifyDataSetChanged
                // then rebinds all cells so the underlines match the flags.
                for (TagItem item : getDatas()) {
                    item.selected = false;
                }
                tagItem.selected = true;
                notifyDataSetChanged();
            }
            // The listener fires on every click, including a click on the tag that is already
            // selected.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(tagItem);
            }
        }
    }
}

/*
 * Shows text tags side by side in a horizontal list, splitting a given width evenly among at most
 * five of them and keeping one tag selected. setData fills the list shared with the adapter and
 * picks the selected tag. The adapter handles clicks and forwards them to the listener set through
 * setTagClickListener. When new data arrives, the remembered selected tag is matched against it by
 * id.
 */
package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagItemClickListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class TagView extends MyRecyclerView {

    /**
     * Caps only the divisor for the cell width. Every item is still added, so with more than five
     * tags the extra cells extend past the given width.
     */
    private final int MAXSIZE = 5;//最多显示5个


    private TagAdapter mAdapter;
    private ArrayList<TagItem> mTags;
    private int itemW;
    private TagItemClickListener tagItemClickListener;
    /**
     * Tag picked by setData or given through setSelectedTag. The next setData uses it to restore
     * the selection by id.
     */
    private TagItem mSelectedTag;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTags = new ArrayList<>();
        // 0: horizontal orientation
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(manager);
        mAdapter = new TagAdapter(getContext(), mTags);
        if (tagItemClickListener != null) {
            mAdapter.setItemClickListener(tagItemClickListener);
        }
        setAdapter(mAdapter);
    }

    public void setSelectedTag(TagItem selectedTag) {
        mSelectedTag = selectedTag;
    }

    public TagItem getSelectedTag() {
        return mSelectedTag;
    }

    public void setData(int width,ArrayList<TagItem> tagItems) {
        if(CollectionUtil.isEmpty(tagItems)){
            setVisibility(GONE);
        }else{
            int size = tagItems.size();
            if(size>MAXSIZE){
                size=MAXSIZE;
            }
            // Example: width 1000 with 3 tags gives 333 per cell; with 8 tags the count is capped
            // at 5, giving 200.
            itemW = width / size;
            setVisibility(VISIBLE);
            mAdapter.setSize(itemW);
            mTags.clear();
            mTags.addAll(tagItems);
            if(mSelectedTag!=null){
                for(TagItem item:mTags){
                    // Marks the first item whose id equals the remembered one. Ids must be
                    // non-null, and if none matches, no item is marked here.
                    if(item.id.equals(mSelectedTag.id)){
                        item.selected = true;
                        break;
                    }
                }

            }else{
                // With no remembered tag, the first item is selected and remembered. The list is
                // non-empty in this branch, so index 0 exists.
                mSelectedTag = mTags.get(0);
                mSelectedTag.selected = true;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setTagClickListener(TagItemClickListener listener) {
        // The listener is stored and also handed straight to the adapter, which invokes it on each
        // tag click.
        tagItemClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setItemClickListener(tagItemClickListener);
        }
    }

}

/*
 * Lays out tags in one horizontal row through TagAdapter and sizes each cell to a quarter of a
 * given width. setData refills the list the adapter was built with, hides the view when there are
 * no tags, and preselects the first tag if no selection was set beforehand.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class TagView extends MyRecyclerView {
    private TagAdapter mAdapter;
    private ArrayList<TagItem> mTags;
    private int itemW;
    private TagItem mSelectedTag;
    private TagItemClickListener tagItemClickListener;
    private final int MAXSIZE = 4;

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
        mTags = new ArrayList<TagItem>();
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new TagAdapter(getContext(), mTags);
        if (tagItemClickListener != null) {
            mAdapter.setItemClickListener(tagItemClickListener);
        }
        setAdapter(mAdapter);
    }

    public void setSelectedTag(TagItem tag) {
        this.mSelectedTag = tag;
    }

    public TagItem getSelectedTag() {
        return mSelectedTag;
    }

    public void setData(int totalw, ArrayList<TagItem> data) {
        if (CollectionUtil.isEmpty(data)) {
            setVisibility(GONE);
            return;
        }

        // With MAXSIZE 4 and a total width of 1080, each cell is 270 wide, so four tags fill the
        // row and any further tags scroll.
        itemW = totalw / MAXSIZE;
        setVisibility(VISIBLE);
        mAdapter.setSize(itemW);
        mTags.clear();
        mTags.addAll(data);
        // A tag is marked here only when no selected tag is stored yet, and a tag set through
        // setSelectedTag is kept. Clicks in the adapter change the selected flags but do not
        // update mSelectedTag.
        if (mSelectedTag == null) {
            mSelectedTag = mTags.get(0);
            mSelectedTag.selected = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setTagClickListener(TagItemClickListener itemClickListener) {
        this.tagItemClickListener = itemClickListener;
        if (mAdapter != null) {
            mAdapter.setItemClickListener(tagItemClickListener);
        }
    }

}

/*
 * Lays out image tags across a given width in a horizontal list and sizes both the list and its
 * cells from that width. setData resizes the view and hides it when there are no tags. Otherwise
 * it passes sizes and the launching activity to the adapter before replacing the shared list.
 */
package com.bratetix.commonapp.widget.view.live.tagview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class TagView extends MyRecyclerView {

    /**
     * Caps the divisor for cell width and always sets the icon and height divisor. Items beyond
     * five are still added and scroll past the given width.
     */
    private final int MAXSIZE = 5;//最多显示5个

    private Activity mActivity;

    private TagAdapter mAdapter;
    private ArrayList<TagItem> mTags;
    private int itemW;
    private int itemIconSize;
    private int itemH;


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
        setAdapter(mAdapter);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setData(int w, ArrayList<TagItem> tagItems) {
        // Requires the view to already have layout params. The width is applied even when the list
        // is empty and the view is hidden.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = w;
        if (CollectionUtil.isEmpty(tagItems)) {
            setVisibility(GONE);
        } else {
            int size = tagItems.size();
            if (size > MAXSIZE) {
                size = MAXSIZE;
            }
            // Cell width divides by the capped count, but icon size and height always divide by
            // MAXSIZE. With w 1000, the icon is 200*0.55 = 110 and the height 200*1.25 = 250
            // whatever the count. Integer division runs first, so w 1003 gives the same values.
            itemW = w / size;
            itemIconSize = (int) ((w / MAXSIZE) * 0.55f);
            itemH = (int) ((w / MAXSIZE) * 1.25f);
            layoutParams.height = itemH;
            setVisibility(VISIBLE);
            mAdapter.setSize(itemW, itemH, itemIconSize);
            // setActivity must be called before this, since this is the only place the adapter
            // receives the activity.
            mAdapter.setActivity(mActivity);
            mTags.clear();
            mTags.addAll(tagItems);
            mAdapter.notifyDataSetChanged();
        }
    }

}

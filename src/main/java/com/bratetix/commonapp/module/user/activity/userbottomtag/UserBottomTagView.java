/*
 * Shows the bottom tabs as a horizontal RecyclerView that fills this layout. Both setData and
 * onLayout call setupAdapter. It waits until a nonzero width is known, then builds the adapter
 * once per setData call, with the cell width set to the view width divided by the item count
 * capped at four. A click posts an ItemSelectData on EventBus and then calls selectItem. That
 * marks only the clicked item selected, rebinds all cells with the selected or normal color, size
 * and icon, and scrolls when there are more than four items.
 */
package com.bratetix.commonapp.module.user.activity.userbottomtag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class UserBottomTagView extends RelativeLayout {

    /**
     * Number of cells that fit across the view at once; any further items are reached by
     * scrolling.
     */
    private static final int MAX_VISIBLE_COUNT = 4;

    private Activity activity;
    private TagAdapter adapter;
    private MyRecyclerView recyclerView;
    private ArrayList<UserBottomItem> items;
    private ItemSelectData selectData;
    /**
     * Stays zero until the first layout that reports a nonzero width; after that it is not
     * updated, so later size changes do not alter itemWidth.
     */
    private int width = 0;
    /**
     * Set by setupAdapter and cleared by setData, so each new list builds one adapter even though
     * onLayout calls setupAdapter on every layout pass.
     */
    private boolean initialized = false;
    private int itemWidth;
    private int selectedTextColor;
    private int normalTextColor;
    private float normalTextSize;
    private float selectedTextSize;

    public UserBottomTagView(Context context) {
        super(context);
        initRecyclerView();
    }

    public UserBottomTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public UserBottomTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserBottomTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (width == 0) {
            width = getWidth();
        }
        // Covers setData arriving before the view had a width: the adapter is then built on the
        // first layout where both width and items are known.
        if (!CollectionUtil.isEmpty(items)) {
            setupAdapter();
        }
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            // -1 is MATCH_PARENT for both dimensions, so the list fills this view.
            RelativeLayout.LayoutParams params = new LayoutParams(-1, -1);
            this.addView(recyclerView, params);
        }
    }

    public void setData(Activity activity, ArrayList<UserBottomItem> items) {
        initialized = false;
        this.activity = activity;
        this.items = items;


        // Colors and sizes are read before setupAdapter, so they are in place before any cell
        // binds.
        normalTextColor = getResources().getColor(R.color.userbottom_txt_no);
        selectedTextColor = getResources().getColor(R.color.userbottom_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.userbottom_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.userbottom_txt_on);

        setupAdapter();
    }

    private void setupAdapter() {
        if (width == 0) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;

        int size = items.size();
        // Example: a width of 1080 with 6 items caps size at 4, giving itemWidth 270, so four
        // cells fill the view and two scroll in; with 3 items each cell is 360.
        if (size > MAX_VISIBLE_COUNT) {
            size = MAX_VISIBLE_COUNT;
        }
        itemWidth = width / size;

        adapter = new TagAdapter(activity, items);
        // horizontal list
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }


    public void selectItem(int position) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            // With four or fewer items every cell is already visible, so only the restyle is
            // needed.
            if (size <= MAX_VISIBLE_COUNT) {
                return;
            }
            // Scrolling to the item before the selected one keeps a neighbour visible on its left;
            // position 0 clamps to 0.
            int index = position - 1;
            if (index < 0) {
                index = 0;
            }
            recyclerView.smoothScrollToPosition(index, 150.0F);
        } catch (Exception e) {
        }
    }

    private class TagAdapter extends BaseAdapter<TagViewHolder, UserBottomItem> {

        public TagAdapter(Context context, ArrayList<UserBottomItem> items) {
            super(context, items);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_userbottom_func, parent, false);
            return view;
        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return createHolder(parent, itemView, viewType);
        }

        @Override
        protected void afterBindViewHolder(TagViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        protected TagViewHolder createHolder(ViewGroup parent, View itemView, int viewType) {
            TagViewHolder holder = new TagViewHolder(itemView);
            return holder;
        }

        protected void bindHolder(TagViewHolder holder, int position) {
            // Overwrites the inflated layout width on each bind so every cell is exactly
            // itemWidth.
            holder.itemView.getLayoutParams().width = itemWidth;

            UserBottomItem item = getItem(position);
            // A new listener on each bind captures the item and position currently shown in this
            // recycled cell.
            ItemClickListener listener = new ItemClickListener(item, position);


            if (holder.nameView != null) {
                holder.nameView.setText(item.name);

            }

            if (item.selected) {
                if (holder.nameView != null) {
                    holder.nameView.setTextColor(selectedTextColor);
                    // The sizes came from getDimension, which returns pixels, so the unit must be
                    // pixels to avoid scaling them a second time.
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                }
                if (holder.iconView != null) {
                    holder.iconView.setImageResource(item.resIdOn);
                }
            } else {
                if (holder.nameView != null) {
                    holder.nameView.setTextColor(normalTextColor);
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                }
                if (holder.iconView != null) {
                    holder.iconView.setImageResource(item.resIdNo);
                }
            }


            holder.itemView.setOnClickListener(listener);

        }
    }


    private class ItemClickListener implements OnClickListener {
        private UserBottomItem item;
        private int position;

        public ItemClickListener(UserBottomItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData is created lazily and reused; its fields are overwritten before
            // every post.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            // The event is posted before the view updates its own selection.
            selectItem(position);
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public TagViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
        }

    }

}

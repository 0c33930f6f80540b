/*
 * Shows a horizontal strip of tabs, one per GuiZuBuyItem, inside a RecyclerView this layout
 * creates for itself. setData stores the list and colours, but the adapter is only built once the
 * view has a measured width, so onLayout retries the setup and the loaded flag keeps it to one run
 * per setData call. Tapping a tab posts an ItemSelectData event on the default EventBus, then
 * marks that tab selected, recolours the strip and scrolls it when there are more than six tabs.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class GuiZuTopView extends RelativeLayout {

    private MyRecyclerView recyclerView;
    private TopAdapter adapter;
    private Activity activity;
    private ArrayList<GuiZuBuyItem> items;
    private int itemWidth;
    private int normalColor;
    private int selectedColor;
    /**
     * Set from the first layout pass that reports a width; tab widths are divided from it, so
     * later size changes don't resize the tabs.
     */
    private int viewWidth = 0;
    private ItemSelectData selectData;
    private boolean loaded = false;
    private static final int MAX_VISIBLE_ITEMS = 6;

    public GuiZuTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public GuiZuTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public GuiZuTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuiZuTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        // setData can run before the first layout, while the width is still zero, so setup is
        // retried here; once loaded, further layouts return at the guard.
        if (!CollectionUtil.isEmpty(items)) {
            setupAdapter();
        }
    }

    private void initRecyclerView() {
        // Every constructor calls this, and the null check keeps it to a single RecyclerView
        // filling the whole layout.
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);
        }
    }

    public void setData(Activity activity, ArrayList<GuiZuBuyItem> items) {

        // Clearing the flag lets setupAdapter build a new adapter for the new list, either right
        // away or at the next layout.
        this.loaded = false;
        this.activity = activity;
        this.items = items;

        normalColor = getResources().getColor(R.color.guizu_top_txt_no);
        selectedColor = getResources().getColor(R.color.guizu_top_txt_on);

        setupAdapter();
    }

    private void setupAdapter() {
        // Setup needs a width to divide and must not have run yet for the current data.
        if (viewWidth == 0) return;
        if (loaded) return;
        loaded = true;
        int size = items.size();
        if (size > MAX_VISIBLE_ITEMS) {
            size = MAX_VISIBLE_ITEMS;
        }
        // For example a 1080 px width with 8 items caps at 6 tabs, giving 180 px each; an empty
        // list gets an empty adapter and no tab width.
        itemWidth = size == 0 ? 0 : viewWidth / size;

        // The adapter gets the same items list that selectItem later edits in place before
        // notifying it.
        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Marks only the tab at index as selected and clears every other, then redraws all tabs; an
     * index outside the list leaves none selected.
     */
    public void selectItem(int index) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == index) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();


            // Scrolling applies only when tabs overflow; the target is the tab before the selected
            // one, clamped to 0, so index 4 scrolls to 3 and index 0 or 1 to 0.
            if (size > MAX_VISIBLE_ITEMS) {
                int position = index - 1;
                if (position < 0) {
                    position = 0;
                }
                recyclerView.smoothScrollToPosition(position, 150f);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Declared with the raw BaseAdapter type, so items come back as Object and holders as
     * RecyclerView.ViewHolder and are cast here.
     */
    private class TopAdapter extends BaseAdapter {

        public TopAdapter(Context context, ArrayList<GuiZuBuyItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_guizu_top, parent, false);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        private void bindHolder(ItemHolder holder, final int position) {

            holder.itemView.getLayoutParams().width = itemWidth;

            final GuiZuBuyItem item = (GuiZuBuyItem) getItem(position);

            ItemClickListener itemClick = new ItemClickListener(item, position);

            holder.nameView.setText(item.getGuiZuName(getContext().getResources()));

            // Colour alone marks the selected tab, following the selected flag set by selectItem.
            if (item.selected) {
                holder.nameView.setTextColor(selectedColor);
            } else {
                holder.nameView.setTextColor(normalColor);
            }

            holder.itemView.setOnClickListener(itemClick);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    private class ItemClickListener implements OnClickListener {
        private GuiZuBuyItem item;
        private int position;

        public ItemClickListener(GuiZuBuyItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // One ItemSelectData is created lazily and reused, so every post carries the same
            // object with its fields overwritten by the latest tap.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            // The event goes out before the strip updates its own selection.
            EventBus.getDefault().post(selectData);

            selectItem(position);
        }
    }


}

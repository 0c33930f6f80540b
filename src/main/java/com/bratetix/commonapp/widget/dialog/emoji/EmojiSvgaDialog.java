/*
 * Shows emojis in pages of two rows by four columns, with one dot per page, and reports the tapped
 * emoji to a listener before dismissing. onInitViews sizes each cell from the screen width and
 * sizes the window to fit two rows. afterOnCreate creates the adapter, then loads the emojis, pads
 * them and reorders them into items. refreshIndicators then redraws the list, attaches the paging
 * helper once and rebuilds one dot per page; selectIndicator highlights the dot as pages change.
 * Item clicks go through listeners cached per tag to onItemSelected.
 */
package com.bratetix.commonapp.widget.dialog.emoji;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.flavors.EmojiSvgaProvider;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.dialog.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.helper.PagingScrollHelper;
import lib.util.ScreenUtil;

public class EmojiSvgaDialog extends BaseDialog {

    private com.bratetix.commonbase.widget.view.MyRecyclerView recyclerView;
    private LinearLayout indicatorLayout;

    private ArrayList<EmojiSvgaItem> items;
    private EmojiAdapter adapter;
    private int itemWidth;
    private int itemHeight;

    private EmojiSvgaListener listener;

    /**
     * One dot view per page, rebuilt on every refreshIndicators call.
     */
    private View[] indicators;
    /**
     * Index of the highlighted dot, with -1 meaning none has been highlighted yet.
     */
    private int currentPage = -1;

    /**
     * Keyed by item tag, so each tag gets one listener that is reused across rebinds. The map is
     * created lazily in getClickListener.
     */
    private HashMap<String, ItemClickListener> clickListeners;
    private PagingScrollHelper pagingHelper;

    public EmojiSvgaDialog(@NonNull Context context) {
        super(context);
    }

    public EmojiSvgaDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected EmojiSvgaDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_emoji_svga_list);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initList must run first, because loadEmojis calls items.clear() and refreshIndicators
        // uses adapter, and both are null until initList creates them.
        initList();
        loadEmojis();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {


        recyclerView = (com.bratetix.commonbase.widget.view.MyRecyclerView) findViewById(R.id.rv_gamelist);
        indicatorLayout = (LinearLayout) findViewById(R.id.indeLL);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Four cells span the screen width, and each cell is 1.2 times as tall as it is wide. On a
        // 1080-pixel-wide screen that gives 270 by 324 pixels, so two rows need 648 pixels.
        itemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / 4;
        itemHeight = (int) (itemWidth * 1.2f);

        int recyclerViewHeight = itemHeight * 2;//两行的高度
        int totalHeight = recyclerViewHeight + ScreenUtil.dpToPx(20f, getContext());// 高度需要额外加上指示器的高度和上下边距
        // The fraction of screen height the window needs for both rows plus 20 dp, passed to
        // initWindow as its second argument.
        float heightPer = totalHeight / (float) ScreenUtil.getScreenHeight(getContext());

        initWindow(1, heightPer, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
    }

    private void initList() {
        items = new ArrayList<>();
        adapter = new EmojiAdapter(getContext(), items);
        // Two spans in horizontal orientation, so the list scrolls sideways; the reordering in
        // loadEmojis assumes items are placed two per column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void loadEmojis() {
        ArrayList<EmojiSvgaItem> emojis = EmojiSvgaProvider.getEmojiSvgaItems(getActivity().getResources());
        items.clear();
        // With a null or empty result, items stays empty and refreshIndicators builds no dots.
        if (emojis != null && emojis.size() != 0) {
            int itemSize = emojis.size();

            //第一步补充，让数量是8的倍数，2行4列
            int more = itemSize % 8;
            // For example, 11 emojis give more = 3 and need = 5, making 16 slots for two full
            // pages. bindItem draws the null slots invisible and without a click listener.
            if (more != 0) {
                int need = 8 - more;
                for (int i = 0; i < need; i++) {
                    emojis.add(null);// 补充null数据
                }
                itemSize = emojis.size();
            }

            //第二步排序，1，5，2，6，3，7，4，8
            for (int i = 0; i < itemSize; i++) {

                // Within each block of 8, the source offsets come out as 0, 4, 1, 5, 2, 6, 3, 7,
                // so each consecutive pair joins one of the first four with its partner from the
                // last four. Every offset stays inside its own block, so the padded list is never
                // indexed out of range.
                int number = i % 8;
                if (number == 0) {
                    items.add(emojis.get(i));// 本身
                } else if (number == 1) {
                    items.add(emojis.get(i + 3));// 轮到5本身+3
                } else if (number == 2) {
                    items.add(emojis.get(i - 1));// 轮到2本身-1
                } else if (number == 3) {
                    items.add(emojis.get(i + 2));// 轮到6本身+2
                } else if (number == 4) {
                    items.add(emojis.get(i - 2));// 轮到3本身-2
                } else if (number == 5) {
                    items.add(emojis.get(i + 1));// 轮到7本身+1
                } else if (number == 6) {
                    items.add(emojis.get(i - 3));// 轮到4本身-3
                } else if (number == 7) {
                    items.add(emojis.get(i));// 本身
                }
            }
            // The provider's list was padded above and is emptied here, leaving the emojis only in
            // items.
            emojis.clear();
        }
        refreshIndicators();
    }

    /**
     * The dialog closes after a tap whether or not a listener is set.
     */
    private void onItemSelected(EmojiSvgaItem item) {
        if (listener != null) {
            listener.onSelect(item);
        }
        dismiss();
    }


    public void setListener(EmojiSvgaListener listener) {
        this.listener = listener;
    }

    /**
     * The page count relies on loadEmojis having padded items to a multiple of 8, so 16 items give
     * 2 pages. Returns early if initList has not created items yet.
     */
    public void refreshIndicators() {
        if (items == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        int columns = 4;
        int rows = 2;
        int countperpage = columns * rows;
        int count = items.size() / countperpage;

        // The paging helper is created and attached to the list only once, while its page listener
        // is replaced on every call.
        if (pagingHelper == null) {
            pagingHelper = new PagingScrollHelper();
            pagingHelper.setUpRecyclerView(recyclerView);
        }

        indicators = new View[count];
        indicatorLayout.removeAllViews();

        // Each dot is an 8 dp square. The margins of 5 are raw pixels, not dp.
        int dx = ScreenUtil.dpToPx(8f, getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dx,
                dx);
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        for (int i = 0; i < count; i++) {
            // 循环加入说明的点点
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.shape_indicator_no_roomgift);
            indicatorLayout.addView(v, layoutParams);
            indicators[i] = v;
        }
        pagingHelper.setOnPageChangeListener(new PagingScrollHelper.OnPageChangeListener() {
            @Override
            public void onPageChange(int page) {
                selectIndicator(page);
            }
        });
        // When there are no pages, the array is empty and selectIndicator(0) returns at its length
        // check.
        selectIndicator(0);
    }

    /**
     * Ignores positions past the last dot. Otherwise it resets the previous dot to the unselected
     * drawable, marks the new dot and stores its index.
     */
    private void selectIndicator(int position) {
        if (this.indicators == null) {
            return;
        }
        if (this.indicators.length <= position) {
            return;
        }
        if (currentPage != -1) {
            indicators[currentPage].setBackgroundResource(R.drawable.shape_indicator_no_roomgift);
        }
        if (indicators.length != 0) {
            indicators[position].setBackgroundResource(R.drawable.shape_indicator_on);
        }
        currentPage = position;
    }


    /**
     * Binds items into fixed-size cells. The base adapter's hooks cast to EmojiViewHolder and
     * delegate to createHolder and bindItem.
     */
    private class EmojiAdapter extends BaseAdapter {

        public EmojiAdapter(Context context, ArrayList<EmojiSvgaItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_emoji_svga_list, parent, false);
        }

        protected EmojiViewHolder createHolder(ViewGroup parent, View itemView, int viewType) {
            return new EmojiViewHolder(itemView);
        }

        /**
         * Sizes are set again on every bind because holders are recycled. A 270-pixel cell gets a
         * 189-pixel icon (0.65 × 270, truncated).
         */
        protected void bindItem(EmojiViewHolder viewHolder, int position) {
            EmojiSvgaItem item = (EmojiSvgaItem) getItem(position);

            viewHolder.itemView.getLayoutParams().width = itemWidth;
            viewHolder.itemView.getLayoutParams().height = itemHeight;
            // Padding slots use INVISIBLE so they keep their grid space. The click listener is
            // cleared because a recycled holder may still carry one from a real item.
            if (item == null) {
                viewHolder.iconView.setVisibility(View.INVISIBLE);
                viewHolder.nameView.setVisibility(View.INVISIBLE);
                viewHolder.itemView.setOnClickListener(null);
            } else {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.iconView.getLayoutParams().width = (int) (itemWidth * 0.65f);
                viewHolder.iconView.getLayoutParams().height = (int) (itemWidth * 0.65f);

                viewHolder.nameView.setText(item.name);
                ImageLoader.loadAsset(getContext(), viewHolder.iconView, item.pngassetspath);

                // Because listeners are cached by tag, items that share a tag, including several
                // with a null tag, all report whichever item was bound first for that tag.
                viewHolder.itemView.setOnClickListener(getClickListener(item.tag, item));
            }
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((EmojiViewHolder) holder, position);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return createHolder(parent, itemView, viewType);
        }
    }

    private class EmojiViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_ico);

        }
    }

    /**
     * Keeps the item it was created with, so a cached instance always reports that item.
     */
    private class ItemClickListener implements View.OnClickListener {

        private EmojiSvgaItem item;

        public ItemClickListener(EmojiSvgaItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            onItemSelected(item);
        }
    }

    /**
     * Returns the cached listener for a tag, creating and storing one on first use. Later calls
     * for the same tag ignore the item argument.
     */
    private ItemClickListener getClickListener(String hashcode, EmojiSvgaItem item) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        ItemClickListener listener = clickListeners.get(hashcode);
        if (listener == null) {
            listener = new ItemClickListener(item);
            clickListeners.put(hashcode, listener);
        }
        return listener;
    }

    /**
     * Empties the cache so later binds create fresh listeners from the current items.
     */
    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }
}

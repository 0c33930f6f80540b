/*
 * Shows TagItem gift names as a list in a half-height popup, reports the tapped row's index to an
 * OnGiftSelectedListener, and then closes. initView looks up the container and the list,
 * bindEvents lets a tap on the container close the popup, and onContentReady builds a GiftAdapter
 * over the gifts list. Later setGifts calls refill that same list and notify the adapter, so the
 * adapter keeps working on the object it was given.
 */
package com.bratetix.commonapp.widget.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.popup.BasePopupWindow;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;

public class GiftPopup extends BasePopupWindow {
    private LinearLayout parentLayout;
    private MyRecyclerView giftsView;

    /**
     * Stays null until setGifts or onContentReady assigns it; the adapter holds this exact list.
     */
    private ArrayList<TagItem> gifts;
    private GiftAdapter adapter;
    private OnGiftSelectedListener listener;

    public GiftPopup(Context context) {
        super(context);
    }

    @Override
    public void onPreInit() {
        setWidthRatio(1.0f);
        setHeightRatio(0.5f);
    }

    @Override
    protected void onPreCreateView() {
        setLayoutId(R.layout.pop_rank_giftlist);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvents() {
        // Depends on initView having assigned parentLayout. Any tap that reaches the container
        // dismisses without a selection.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onContentReady() {
        // Without a prior setGifts call, the adapter starts on a new empty list, which later
        // setGifts calls fill.
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        giftsView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GiftAdapter(getContext(), gifts);
        giftsView.setAdapter(adapter);
    }

    @Override
    protected void initView(View parent) {
        parentLayout = parent.findViewById(R.id.parentLL);
        giftsView = parent.findViewById(R.id.rv_gifts);
    }

    public void setGifts(ArrayList<TagItem> gifts) {
        // Before the adapter exists, the caller's list is stored directly and is handed to the
        // adapter when the content is ready.
        if (this.gifts == null) {
            this.gifts = gifts;
        } else {
            // Refills the held list in place, so the adapter built on it shows the new items once
            // notified.
            this.gifts.clear();
            this.gifts.addAll(gifts);
            // Needs the adapter that onContentReady creates.
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnGiftSelectedListener(OnGiftSelectedListener listener) {
        this.listener = listener;
    }

    private class GiftAdapter extends BaseAdapter {

        public GiftAdapter(Context context, ArrayList<TagItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_giftlist, parent, false);
            return itemView;
        }

        @Override
        protected GiftViewHolder createViewHolder(ViewGroup parent, View itemVoew, int viewType) {
            // Goes through createHolder so afterBindViewHolder receives a GiftViewHolder it can
            // cast.
            return createHolder(parent, itemVoew, viewType);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftViewHolder gameViewHolder = (GiftViewHolder) holder;
            bindItem(gameViewHolder, position);
        }

        protected GiftViewHolder createHolder(ViewGroup parent, View itemVoew, int viewType) {
            return new GiftViewHolder(itemVoew);
        }

        protected void bindItem(final GiftViewHolder holder, int position) {
            // The element at this position comes back as an Object and is cast to TagItem; its
            // gift_name is the row text.
            TagItem item = (TagItem) getItem(position);
            holder.tagView.setText(item.gift_name);
            // Each bind attaches a fresh listener holding this position, so a recycled row reports
            // the index it was last bound to.
            GiftItemClickListener listener = new GiftItemClickListener(position);
            holder.itemView.setOnClickListener(listener);
        }
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
        }
    }

    private class GiftItemClickListener implements View.OnClickListener {
        private int position;

        public GiftItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener receives the row index into gifts, and the popup closes whether or not
            // a listener is set.
            if (listener != null) {
                listener.onGiftSelected(position);
            }
            dismiss();
        }
    }

    public interface OnGiftSelectedListener {
        void onGiftSelected(int giftIndex);
    }


}

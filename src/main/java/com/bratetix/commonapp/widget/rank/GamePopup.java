/*
 * Shows GameItem names as a list in a popup, reports the tapped row's index to an
 * OnGameSelectedListener, and then closes. initView finds the container and the list, bindEvents
 * makes a tap on the container close the popup, and onContentReady attaches a GameAdapter over the
 * games list. setGames either stores the list before the adapter exists or refills that same list
 * in place and notifies the adapter. Either way, later updates change the list the adapter was
 * built with.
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
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.popup.BasePopupWindow;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;

public class GamePopup extends BasePopupWindow {
    private LinearLayout parentLayout;
    private MyRecyclerView gamesView;

    /**
     * Null until setGames or onContentReady assigns it; the adapter is constructed over this very
     * object.
     */
    private ArrayList<GameItem> games;
    private GamePopup.GameAdapter adapter;
    private OnGameSelectedListener listener;

    public GamePopup(Context context) {
        super(context);
    }

    @Override
    public void onPreInit() {
        // Ratios handed to the base window: 1.0 for width and 0.5 for height.
        setWidthRatio(1.0f);
        setHeightRatio(0.5f);
    }

    @Override
    protected void onPreCreateView() {
        setLayoutId(R.layout.pop_rank_gamelist);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvents() {
        // parentLayout is assigned in initView, which must have run first. A tap that reaches the
        // container closes the popup without selecting anything.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onContentReady() {
        // If setGames was never called, an empty list is created so the adapter has a list to hold
        // and later setGames calls can refill it.
        if (games == null) {
            games = new ArrayList<>();
        }
        gamesView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GamePopup.GameAdapter(getContext(), games);
        gamesView.setAdapter(adapter);
    }

    @Override
    protected void initView(View parent) {
        parentLayout = parent.findViewById(R.id.parentLL);
        gamesView = parent.findViewById(R.id.rv_games);
    }

    public void setGames(ArrayList<GameItem> games) {
        if (this.games == null) {
            // Before the adapter exists, the caller's list is kept by reference and is later
            // handed to the adapter in onContentReady.
            this.games = games;
        } else {
            // Copying first matters when the caller passes the very list this popup holds: without
            // the copy, clear would empty the source and addAll would add nothing.
            ArrayList<GameItem> copy = new ArrayList<>(games);
            this.games.clear();
            this.games.addAll(copy);
            // Relies on onContentReady having already created the adapter.
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnGameSelectedListener(OnGameSelectedListener listener) {
        this.listener = listener;
    }

    private class GameAdapter extends BaseAdapter {

        public GameAdapter(Context context, ArrayList<GameItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_gamelist, parent, false);
            return itemView;
        }

        @Override
        protected GamePopup.GameViewHolder createViewHolder(ViewGroup parent, View itemVoew, int viewType) {
            // Builds the typed holder through createHolder, so afterBindViewHolder can cast the
            // holder it receives to GameViewHolder.
            return createHolder(parent, itemVoew, viewType);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GamePopup.GameViewHolder gameViewHolder = (GamePopup.GameViewHolder) holder;
            bindItem(gameViewHolder, position);
        }

        protected GamePopup.GameViewHolder createHolder(ViewGroup parent, View itemVoew, int viewType) {
            return new GamePopup.GameViewHolder(itemVoew);
        }

        protected void bindItem(final GamePopup.GameViewHolder holder, int position) {
            // getItem returns the element at this position as an Object, which is cast back to
            // GameItem.
            GameItem item = (GameItem) getItem(position);
            holder.tagView.setText(item.name);
            // A new listener on each bind captures the current position and replaces the one from
            // the view's earlier binding, e.g. a recycled row rebound at position 3 reports 3.
            GamePopup.GameItemClickListener listener = new GamePopup.GameItemClickListener(position);
            holder.itemView.setOnClickListener(listener);
        }
    }

    private class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public GameViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
        }
    }

    private class GameItemClickListener implements View.OnClickListener {
        /**
         * The index in the games list at bind time; it is the value passed to onGameSelected.
         */
        private int position;

        public GameItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The popup is dismissed even when no listener is set.
                listener.onGameSelected(position);
            }
            dismiss();
        }
    }

    public interface OnGameSelectedListener {
        void onGameSelected(int gameIndex);
    }


}

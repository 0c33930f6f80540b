/*
 * Bottom-anchored dialog that fetches a room's game list over HTTP and shows it as a horizontally
 * paged grid, two rows by four columns per page, with a row of page dots below. Showing the dialog
 * registers it on the default EventBus and starts the request. On a 200 reply, the callback pads
 * and reorders the games into the shared games list and then posts a GameListEvent. The
 * main-thread handler for that event refreshes the adapter, sets up paging and rebuilds the dots.
 * Tapping a game hands it to the GameSelectListener and dismisses the dialog, which unregisters it
 * from the bus.
 */
package com.bratetix.commonapp.module.room.dialog.game;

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

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.game.GameListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.helper.PagingScrollHelper;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own show and dismiss listener, so the EventBus subscription lasts from one show to
 * the matching dismiss.
 */
public class GameListDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private MyRecyclerView gameList;

    /**
     * Backing list shared with gameAdapter and refilled in place by loadGames, so the adapter
     * keeps the same reference. After a load its size is a multiple of eight, with nulls as
     * padding.
     */
    private ArrayList<GameItem> games;
    private GameAdapter gameAdapter;

    /**
     * Created on the first load and posted again after every successful load; it carries no data,
     * because the handler reads games directly.
     */
    private GameListEvent gameListEvent;
    private GameSelectListener gameSelectListener;
    /**
     * Cell size in pixels: a quarter of the screen width, so four columns fill one screen width,
     * and 1.2 times that for height.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Created on the first list event and attached to gameList once; later loads only replace its
     * page listener.
     */
    private PagingScrollHelper pagingHelper;
    private LinearLayout indicatorLayout;
    /**
     * One dot per page, rebuilt on each list event; currentPage indexes the highlighted dot and is
     * -1 when none is lit.
     */
    private View[] indicatorViews;
    private int currentPage = -1;
    /**
     * Click listeners cached by game id, filled lazily by getItemClickListener.
     */
    private HashMap<String, GameClickListener> itemClickListeners;
    /**
     * Sent as the roomnumber2 query parameter; set it before the dialog shows, since onShow starts
     * the request.
     */
    private String roomNumber;

    public GameListDialog(@NonNull Context context) {
        super(context);
    }

    public GameListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected GameListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_startshow_gamelist);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initList uses gameList, so onFindView must already have set it.
        initList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        gameList = (MyRecyclerView) findViewById(R.id.rv_gamelist);
        indicatorLayout = (LinearLayout) findViewById(R.id.indeLL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        itemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / 4;
        itemHeight = (int) (itemWidth * 1.2f);
        // Example on a 1080x1920 screen at three pixels per dp: itemWidth is 270 and itemHeight is
        // 324, and the height ratio is (648 + 60) / 1920, about 0.37. This sizes the window for
        // exactly two rows plus 20dp.
        initWindow(1.0f, (itemHeight * 2 + ScreenUtil.dpToPx(20.0f, getContext())) / (float) ScreenUtil.getScreenHeight(getContext()), Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        this.setOnShowListener(this);
        this.setOnDismissListener(this);
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Registered before the request starts so the event posted from the callback has a
        // subscriber; onDismiss undoes it, so each show needs a matching dismiss.
        EventBus.getDefault().register(this);
        loadGames();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
    }

    private void initList() {
        games = new ArrayList<>();
        gameAdapter = new GameAdapter(getContext(), games);
        // two rows, scrolling horizontally
        gameList.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        gameList.setAdapter(gameAdapter);
    }

    private void loadGames() {
        // The event object is made once and reused for every post.
        if (gameListEvent == null) {
            gameListEvent = new GameListEvent();
        }
        HttpManager.ActionParam actionParam = new HttpManager.ActionParam();
        actionParam.addParam("roomnumber2", roomNumber);

        HttpManager.getInstance(getActivity().getApplication()).getAsync(ApiUrls.mainHost + "v2/game?", actionParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String response) {
                try {
                    GameListResponse r = new Gson().fromJson(response, GameListResponse.class);
                    // A non-200 api_code skips the update entirely: games is not cleared and no
                    // event is posted. Any exception from parsing or reordering is caught below
                    // and dropped.
                    if (r.getApi_code().equals("200")) {
                        ArrayList<GameItem> items = r.data;
                        // Cleared before the null check, so an empty or missing data list still
                        // empties the grid and posts an event with zero pages.
                        games.clear();
                        if (items != null && items.size() != 0) {
                            //四个一组
                            int size = items.size();
                            // Pads to whole 8-item pages with nulls, which bindGame draws as blank
                            // cells. Example: 10 items gives yy 2, so 6 nulls are added and size
                            // becomes 16, two pages.
                            int yy = size % 8;
                            if (yy != 0) {
                                int ss = 8 - yy;
                                for (int i = 0; i < ss; i++) {
                                    items.add(null);
                                }
                                size = items.size();
                            }
                            // Within each block of eight at base b, the picks are b+0, b+4, b+1,
                            // b+5, b+2, b+6, b+3, b+7, so consecutive positions alternate between
                            // the first and second four. In a two-row grid that fills each column
                            // before the next, this puts items 0 to 3 on one row and 4 to 7 on the
                            // other.
                            for (int i = 0; i < size; i++) {
                                int q = i % 8;
                                if (q == 0) {
                                    games.add(items.get(i));
                                } else if (q == 1) {
                                    games.add(items.get(i + 3));
                                } else if (q == 2) {
                                    games.add(items.get(i - 1));
                                } else if (q == 3) {
                                    games.add(items.get(i + 2));
                                } else if (q == 4) {
                                    games.add(items.get(i - 2));
                                } else if (q == 5) {
                                    games.add(items.get(i + 1));
                                } else if (q == 6) {
                                    games.add(items.get(i - 3));
                                } else if (q == 7) {
                                    games.add(items.get(i));
                                }
                            }

                            // The response list is emptied once its entries have been copied into
                            // games.
                            items.clear();
                        }

                        // Posted from the HTTP callback; the subscriber is marked ThreadMode.MAIN,
                        // so the adapter and view work runs on the main thread.
                        EventBus.getDefault().post(gameListEvent);
                    }

                } catch (Exception e) {

                }
            }

            // Nothing is done on failure, so the grid keeps its previous contents and no event is
            // posted.
            @Override
            public void onFailure(CallMessage call, Throwable e) {

            }
        });
    }

    /**
     * Adapter over the shared games list; each cell takes its size from itemWidth and itemHeight
     * at bind time rather than from the layout.
     */
    private class GameAdapter extends BaseAdapter {

        public GameAdapter(Context context, ArrayList<GameItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_startshow_gamelist, parent, false);

        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            // Delegates to newViewHolder so every holder is a GameViewHolder, which
            // afterBindViewHolder casts to.
            return newViewHolder(parent, view, viewType);
        }

        protected GameViewHolder newViewHolder(ViewGroup parent, View view, int viewType) {
            return new GameViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGame((GameViewHolder) holder, position);
        }

        protected void bindGame(GameViewHolder holder, int position) {
            // Null entries are the padding added in loadGames.
            GameItem item = (GameItem) getItem(position);

            // Size is set on every bind, so recycled views match the current cell size.
            holder.itemView.getLayoutParams().width = itemWidth;
            holder.itemView.getLayoutParams().height = itemHeight;

            if (item == null) {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
                // Removes any listener that a recycled holder kept from a real game, so blank
                // cells ignore taps.
                holder.itemView.setOnClickListener(null);
                return;
            }
            // Restores visibility that a recycled blank cell may have hidden.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);

            // The icon is a square 65% of the cell width, for example 175 px for a 270 px cell.
            holder.iconView.getLayoutParams().width = (int) (itemWidth * 0.65f);
            holder.iconView.getLayoutParams().height = (int) (itemWidth * 0.65f);

            holder.nameView.setText(item.name);
            ImageLoader.loadWithPlaceholder(getContext(), holder.iconView, item.icon);

            // The listener is cached by gameid, so rebinding the same game reuses one instance.
            holder.itemView.setOnClickListener(getItemClickListener(item.gameid, item));
        }
    }

    /**
     * Looks up the name and icon views once per holder.
     */
    private class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public GameViewHolder(View itemView) {

            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_ico);
        }
    }


    private void onGameClicked(GameItem item) {
        if (gameSelectListener != null) {
            gameSelectListener.onGameSelected(item);
        }
        // Runs after the listener call; dismissing also triggers onDismiss, which unregisters from
        // the bus.
        dismiss();
    }

    public void setGameSelectListener(GameSelectListener gameSelectListener) {
        this.gameSelectListener = gameSelectListener;
    }

    /**
     * Page count is games.size() / 8, which is exact because loadGames pads to multiples of eight.
     * An empty list gives zero dots, and updateIndicator then returns at its range check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameListChanged(GameListEvent event) {
        if (games != null) {
            gameAdapter.notifyDataSetChanged();

            int count = games.size() / 8;

            if (pagingHelper == null) {
                pagingHelper = new PagingScrollHelper();
                pagingHelper.setUpRecyclerView(gameList);
            }
            indicatorViews = new View[count];
            // Reset before rebuilding because the old index may not exist in the new array: going
            // from three pages to one, index 2 would be out of range when updateIndicator clears
            // the old dot.
            currentPage = -1;
            indicatorLayout.removeAllViews();
            // Dots are 8dp square, while the side margins are 5 raw pixels, not dp.
            int i_wh = ScreenUtil.dpToPx(8.0f, getContext());
            LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(i_wh, i_wh);
            indicatorLayoutParams.leftMargin = 5;
            indicatorLayoutParams.rightMargin = 5;
            for (int i = 0; i < count; i++) {
                View indicator = new View(getContext());
                indicator.setBackgroundResource(R.drawable.shape_indicator_no);
                indicatorLayout.addView(indicator, indicatorLayoutParams);
                indicatorViews[i] = indicator;
            }
            // Replaces any listener from an earlier load, so page changes update the current dot
            // array.
            pagingHelper.setOnPageChangeListener(new PagingScrollHelper.OnPageChangeListener() {
                @Override
                public void onPageChange(int page) {
                    updateIndicator(page);
                }
            });
            // Marks page 0 as the current page. The first line after a load is 0 because the old
            // views are replaced; currentPage was reset with the dots, so no stale index is used.
            updateIndicator(0);

        }
    }

    /**
     * Returns early before any list event, when there is no array, and for pages past the last
     * dot. It turns off the previous dot only when one is lit. Example: with three dots and
     * currentPage 0, page 2 turns dot 0 off and dot 2 on, then stores 2.
     */
    private void updateIndicator(int page) {
        if (indicatorViews == null) {
            return;
        }
        if (indicatorViews.length <= page) {
            return;
        }
        if (currentPage != -1) {
            indicatorViews[currentPage].setBackgroundResource(R.drawable.shape_indicator_no);
        }
        if (indicatorViews.length != 0) {

            indicatorViews[page].setBackgroundResource(R.drawable.shape_indicator_on);
        }
        currentPage = page;
    }

    /**
     * 获得点击按钮的监听器
     */
    private GameClickListener getItemClickListener(String tag, GameItem item) {
        // The map is created on first use. The first item seen for a tag is kept: later calls with
        // the same tag return that listener, whatever item they pass.
        if (itemClickListeners == null) {
            itemClickListeners = new HashMap<>();
        }
        GameClickListener listener = itemClickListeners.get(tag);
        if (listener == null) {
            listener = new GameClickListener(item);
            itemClickListeners.put(tag, listener);
        }
        return listener;
    }

    /**
     * Empties the cache, so the next bind for each game id creates a new listener.
     */
    private void clearItemListeners() {
        if (itemClickListeners != null) {
            itemClickListeners.clear();
        }
    }

    /**
     * Holds the game to report, so one instance serves every view bound to that id.
     */
    private class GameClickListener implements View.OnClickListener {
        private GameItem item;

        public GameClickListener(GameItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            onGameClicked(item);
        }
    }
}

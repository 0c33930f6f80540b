/*
 * Bottom sheet that lists followed live rooms as PK candidates. afterOnCreate builds a
 * FriendAdapter over the dialog's own items list, and each time the dialog is shown it asks a
 * LiveListLoader for the followed-live list. setItems refills that same list and notifies the
 * adapter. Each row shows the anchor's name, number, avatar, gender, level and, when live, the
 * audience count. A tap on the row or its PK button reports the anchor's id and number to the
 * Listener and dismisses the dialog; the back icon cancels it.
 */
package com.bratetix.commonapp.module.room.dialog.pk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class PkFriendListDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private MyRecyclerView listView;
    private ImageView backIcon;


    private FriendAdapter adapter;

    /**
     * Shared with FriendAdapter. After it is first created it is only cleared and refilled, never
     * reassigned, so the adapter keeps reading the current rows.
     */
    private ArrayList<LiveItem> items;
    /**
     * Created lazily on the first show and reused on later shows.
     */
    private LiveListLoader liveListController;
    private Listener listener;
    /**
     * Looked up the first time a row shows its number prefix, then kept for every later row.
     */
    private TxtCache txtCache;

    public PkFriendListDialog(@NonNull Context context) {
        super(context);
    }

    public PkFriendListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PkFriendListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_friendlist);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initAdapter();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        requestLiveList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1, 0.4f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backIcon.setOnClickListener(this);
        listView.setOnClickListener(this);
        // Registers the dialog as its own show listener; without this, onShow never fires and
        // requestLiveList is never called.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                cancel();
                break;
        }
    }

    private void initAdapter() {
        // Keeps a list that setItems may have filled before creation, so rows set early appear
        // once the adapter exists.
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new FriendAdapter(getActivity(), items);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private void requestLiveList() {
        if (liveListController == null) {
            liveListController = new LiveListLoader(App.initStack());
        }
        liveListController.loadFollowLive(0, 1000);
    }

    /**
     * Copies the given rows into the owned list; a null or empty argument leaves it empty. If this
     * is called before creation, adapter is still null, so the rows are only stored and show when
     * initAdapter builds the adapter.
     */
    public void setItems(ArrayList<LiveItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Cleared rather than replaced, to keep the reference the adapter holds. Duplicates in the
        // input are kept as they are.
        this.items.clear();
        if (!CollectionUtil.isEmpty(items)) {
            this.items.addAll(items);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private class FriendAdapter extends BaseAdapter {

        public FriendAdapter(Context context, ArrayList<LiveItem> items) {
            super(context, items);
        }


        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pk_friendlist, parent, false);
            return view;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return createHolder(parent, itemView, viewType);
        }

        protected ItemViewHolder createHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        /**
         * Fills one row. A null item returns early and leaves the recycled row as it was. Most
         * views are null-checked so the row layout may leave them out, but the layout must provide
         * tv_pk.
         */
        protected void bindItem(ItemViewHolder holder, int position) {

            LiveItem item = (LiveItem) getItem(position);
            if (item == null) {
                return;
            }
            // A new listener for each bind, holding this row's item, so a recycled view reports
            // the item currently bound to it.
            ItemClickListener clickListener = new ItemClickListener(item);

            User user = item.anchor;
            if (holder.nameText != null) {
                holder.nameText.setText(user.nickname);
            }

            if (holder.userNumberText != null) {
                holder.userNumberText.setText(user.haoma);
            }


            if (holder.haoMaPreText != null) {
                if (txtCache == null) {
                    txtCache = TxtCache.getCache(App.initStack());
                }
                // The prefix text comes from a format resource, filled with the number label held
                // by TxtCache.
                holder.haoMaPreText.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), txtCache.usernumber_name));
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setLevels(user.vip_util, user.viplevel);
            }

            if (holder.genderView != null) {
                holder.genderView.setGender(user.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }
            if (holder.numLayout != null) {
                // INVISIBLE rather than GONE keeps the count area's space, so rows for live and
                // offline anchors keep the same layout.
                if (item.isLiving()) {
                    holder.numLayout.setVisibility(View.VISIBLE);
                    holder.numText.setText(item.people_num);
                } else {
                    holder.numLayout.setVisibility(View.INVISIBLE);
                }
            }

            holder.pkText.setOnClickListener(clickListener);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    private class ItemViewHolder extends ViewHolder {
        public AvatarView avatarView;
        public TextView nameText;
        public TextView userNumberText;
        public TextView haoMaPreText;
        public LevelView levelView;
        public GenderView genderView;
        public LinearLayout numLayout;
        public TextView numText;
        public TextView pkText;

        public ItemViewHolder(View v) {
            super(v);
            avatarView = (AvatarView) v.findViewById(R.id.avatarView);
            levelView = (LevelView) v.findViewById(R.id.levelView);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            genderView = (GenderView) v.findViewById(R.id.iv_gender);
            numLayout = (LinearLayout) v.findViewById(R.id.numLL);
            numText = (TextView) v.findViewById(R.id.tv_num);
            userNumberText = (TextView) v.findViewById(R.id.tv_usernumber);
            haoMaPreText = (TextView) v.findViewById(R.id.tv_haomapre);
            pkText = (TextView) v.findViewById(R.id.tv_pk);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Routes a tap by view id. The PK button calls onPk, and any other view, such as the row
     * itself, calls onSelect. Both pass the anchor's id and number, and both then dismiss the
     * dialog, even when no listener is set.
     */
    private class ItemClickListener implements View.OnClickListener {
        private LiveItem item;

        public ItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.tv_pk:
                    if (listener != null) {
                        listener.onPk(item.anchor.id, item.anchor.haoma);
                    }
                    dismiss();
                    break;
                default:
                    if (listener != null) {
                        listener.onSelect(item.anchor.id, item.anchor.haoma);
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Both methods have empty bodies, so a caller overrides only the event it handles.
     */
    public static class Listener {
        public void onSelect(String id, String haoma) {
        }

        public void onPk(String id, String haoma) {
        }
    }

}

/*
 * Overlay panel that shows a room's admin list in a vertical RecyclerView and hides itself when
 * the panel is tapped. show(editable) registers the panel on EventBus and makes it visible.
 * AdminListData events then replace the list contents on the main thread, and hide() unregisters
 * the panel, clears the list and hides it. In editable mode each row shows a remove button.
 * Pressing it reports the admin's user id to AdminRemoveListener and drops that row from the list
 * at once.
 */
package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.room.Admin;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminUserRL extends RelativeLayout implements View.OnClickListener {

    private LinearLayout listLayout;
    private MyRecyclerView recyclerView;
    private AdminAdapter adapter;
    private ArrayList<Admin> admins;
    /**
     * Read each time a row is bound, so it must be set, as show does, before the list data
     * arrives.
     */
    private boolean editable;//控制删除是否显示
    private AdminRemoveListener listener;

    public AdminUserRL(Context context) {
        super(context);
        init();
    }

    public AdminUserRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdminUserRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public AdminUserRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The null check keeps the layout from being inflated and added twice.
        if (listLayout == null) {
            listLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_admin_list, this, false);
            addView(listLayout);
            recyclerView = (MyRecyclerView) listLayout.findViewById(R.id.rv_list);
        }

        // The panel starts hidden; it only appears through show.
        setVisibility(View.GONE);
        setupRecyclerView();
        // A tap on the panel itself, outside any child that handles the click, closes it.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        hide();
    }

    private void setupRecyclerView() {
        // The adapter wraps this same list, so later clear and addAll calls on admins change what
        // the adapter shows.
        if (admins == null) {
            admins = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new AdminAdapter(getContext(), admins);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Returns false when the panel was visible and has now been hidden, and true when it was
     * already hidden.
     */
    public boolean dismissIfShowing() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    /**
     * EventBus does not allow the same subscriber to be registered twice, so a second show needs a
     * hide in between.
     */
    public void show(boolean editable) {
        this.editable = editable;
        EventBus.getDefault().register(this);

        setVisibility(View.VISIBLE);
    }

    private void hide() {
        EventBus.getDefault().unregister(this);
        // The list is cleared on hide so that reopening the panel does not show stale admins
        // before new data arrives.
        admins.clear();
        adapter.notifyDataSetChanged();
        setVisibility(View.GONE);
    }

    public void unregisterEventBus() {
        try {
            // Exceptions from unregistering are swallowed, so this can be called whatever the
            // registration state is.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdminListResult(AdminListData data) {
        admins.clear();
        // Null or empty results leave the list empty instead of failing.
        if (!CollectionUtil.isEmpty(data.admins)) {
            admins.addAll(data.admins);
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(AdminRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * Raw BaseAdapter, so the holder and the items are cast back to AdminViewHolder and Admin.
     */
    private class AdminAdapter extends BaseAdapter {


        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindAdminHolder((AdminViewHolder) viewHolder, position);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View contentView, int viewType) {
            return createAdminHolder(parent, contentView, viewType);
        }

        public AdminAdapter(Context context, ArrayList<Admin> items) {
            super(context, items);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_admin, parent, false);
        }

        protected AdminViewHolder createAdminHolder(ViewGroup parent, View contentView, int viewType) {
            return new AdminViewHolder(contentView);
        }

        protected void bindAdminHolder(AdminViewHolder holder, int position) {
            // Each Admin wraps the displayed user in its guard field; a null guard would fail on
            // the next lines.
            Admin wrapper = (Admin) getItem(position);
            User user = wrapper.guard;
            // A fresh listener is made on each bind so that a recycled row removes the admin it is
            // showing now.
            RemoveClickListener listener = new RemoveClickListener(wrapper);
            if (holder.nameView != null) {
                holder.nameView.setText(user.nickname);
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
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(user.summary);
            }
            if (holder.statusView != null) {
                holder.statusView.setOnClickListener(listener);
                if (editable) {
                    holder.statusView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so rows keep the same
                    // layout in both modes.
                    holder.statusView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }


    private class AdminViewHolder extends RecyclerView.ViewHolder {

        public AvatarView avatarView;
        public TextView nameView;
        public GenderView genderView;
        public LevelView levelView;
        public SummaryView summaryView;
        public TextView statusView;

        public AdminViewHolder(View contentView) {
            super(contentView);
            avatarView = (AvatarView) contentView.findViewById(R.id.avatarView);
            nameView = (TextView) contentView.findViewById(R.id.tv_name);
            summaryView = (SummaryView) contentView.findViewById(R.id.tv_sumary);
            statusView = (TextView) contentView.findViewById(R.id.iv_status);
            avatarView = (AvatarView) contentView.findViewById(R.id.avatarView);
            genderView = (GenderView) contentView.findViewById(R.id.iv_gender);
            levelView = (LevelView) contentView.findViewById(R.id.levelView);
        }
    }


    private class RemoveClickListener implements View.OnClickListener {
        private Admin adminWrapper;

        public RemoveClickListener(Admin adminWrapper) {
            this.adminWrapper = adminWrapper;
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the status view count, though this listener is attached only to that
            // view.
            if (v.getId() == R.id.iv_status) {
                if (listener != null) {
                    listener.onRemove(adminWrapper.guard.id);
                }
                // The row is removed locally at once, without waiting for a server reply.
                admins.remove(adminWrapper);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A plain class with an empty method, so callers override onRemove only when they need it.
     */
    public static class AdminRemoveListener {
        public void onRemove(String userid) {

        }
    }
}

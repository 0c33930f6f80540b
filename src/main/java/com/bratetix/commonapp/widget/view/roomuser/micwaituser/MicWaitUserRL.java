/*
 * A panel that lists the users waiting for the mic, with a count and a button to join or leave
 * that queue. setUsers copies a wait list into the list the adapter shares, checks whether the
 * cached current user is in it, sets the button, then shows the panel and marks it shown. Once
 * shown, refreshUsers re-applies new lists; a click on the layout itself hides the panel and
 * empties the list. Button clicks, and each row's status and top buttons, go to the
 * MicWaitUserListener given to setListener. Set anchor and admin before data arrives, because they
 * are only read while setUsers runs or while rows bind.
 */
package com.bratetix.commonapp.widget.view.roomuser.micwaituser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.live.entity.MicStatusInfo.User;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class MicWaitUserRL extends RelativeLayout implements View.OnClickListener {

    private LinearLayout waitLayout;
    private MyRecyclerView recyclerView;
    private TextView numView;
    private TextView statusView;
    private WaitUserAdapter adapter;
    /**
     * The one list instance the adapter was built with; setUser, setUsers and hideList clear and
     * refill it in place, so the adapter always sees the current contents.
     */
    private ArrayList<User> users;
    private boolean anchor = false;
    /**
     * Read only in bindUser, so a change shows on rows bound after the next notifyDataSetChanged.
     */
    private boolean admin; // 是否显示每个用户的状态和置顶按钮
    /**
     * True after setUsers and false after hideList; refreshUsers applies data only while it is
     * true.
     */
    private boolean shown = false;
    /**
     * Whether the current user's id was in the last list given to setUsers; it picks the status
     * button's label and which callback a click sends.
     */
    private boolean inWaitList;

    private MicWaitUserListener listener;

    public MicWaitUserRL(Context context) {
        super(context);
        initViews();
    }

    public MicWaitUserRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MicWaitUserRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MicWaitUserRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // The null check means the layout is inflated once; the panel still starts GONE until
        // setUsers shows it.
        if (waitLayout == null) {
            waitLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_mic_wait, this, false);
            this.addView(waitLayout);
            recyclerView = (MyRecyclerView) waitLayout.findViewById(R.id.rv_list);
            numView = (TextView) waitLayout.findViewById(R.id.tv_num);
            statusView = (TextView) waitLayout.findViewById(R.id.tv_status);
        }
        this.setVisibility(View.GONE);
        initAdapter();

        // Clicks on the layout itself reach the else branch of onClick and hide the panel, while
        // statusView clicks take the join or leave branch.
        this.setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_status) {
            if (listener == null) {
                return;
            }
            // Example: if setUsers found the current user's id in the list, a click sends
            // onCancelPaimaiClick; otherwise it sends onPaimaiClick.
            if (inWaitList) {
                listener.onCancelPaimaiClick();
            } else {
                listener.onPaimaiClick();
            }
        } else {
            hideList();
        }
    }


    private void initAdapter() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new WaitUserAdapter(getContext(), users);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Copies waitList into the adapter's own list, so the caller's list is never held. It does not
     * show the panel or update the count and status button; setUsers does that.
     */
    public void setUser(ArrayList<User> waitList) {
        users.clear();
        if (!CollectionUtil.isEmpty(waitList)) {
            users.addAll(waitList);
        }
        adapter.notifyDataSetChanged();
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * While the panel is hidden, lists passed here are dropped and the panel stays closed until
     * setUsers is called again.
     */
    public void refreshUsers(ArrayList<User> waitList) {
        if (shown) {
            setUsers(waitList);
        }
    }

    public void setUsers(ArrayList<User> waitList) {
        users.clear();
        if (!CollectionUtil.isEmpty(waitList)) {
            users.addAll(waitList);
        }
        // Reset before the scan so a user no longer in the list is not still marked. Example:
        // three users with the second matching the cached id gives true, the cancel label and a
        // count of "3".
        inWaitList = false;
        for (User u : users) {
            if (u.userid.equals(UserCache.getInstance().getCache().userid)) {
                inWaitList = true;
            }
        }
        // For the anchor the join or leave button is hidden entirely, so inWaitList only changes
        // what the callbacks report.
        if (anchor) {
            statusView.setVisibility(GONE);
        } else {
            if (inWaitList) {
                statusView.setText(getResources().getString(R.string.micuser_cancelpaimai));
            } else {
                statusView.setText(getResources().getString(R.string.micuser_paimai));
            }
            statusView.setVisibility(VISIBLE);
        }
        // Counted from the copied list, so a null or empty wait list shows "0".
        numView.setText(String.valueOf(users.size()));
        adapter.notifyDataSetChanged();

        this.setVisibility(View.VISIBLE);
        shown = true;
    }

    /**
     * Emptying the shared list and clearing shown means nothing reappears until setUsers runs
     * again.
     */
    private void hideList() {
        shown = false;
        users.clear();
        adapter.notifyDataSetChanged();

        this.setVisibility(View.GONE);
    }

    private class WaitUserAdapter extends BaseAdapter {

        public WaitUserAdapter(Context context, ArrayList<User> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_micwait, parent, false);
            return view;
        }

        protected UserViewHolder createUserHolder(ViewGroup parent, View holderView, int viewType) {
            return new UserViewHolder(holderView);
        }

        protected void bindUser(UserViewHolder holder, int position) {
            // BaseAdapter hands back the entries of the users list, so each item is cast to User.
            User u = (User) getItem(position);
            holder.avatar.setAvatarUrl(ApiUrls.getAvatarUrl(u.userid, u.avatar_update_time));
            holder.nameView.setText(u.nickname);
            if (admin) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the buttons' space, so a row has the same
                // layout whether or not admin is set.
                holder.statusView.setVisibility(View.INVISIBLE);
                holder.topView.setVisibility(View.INVISIBLE);
            }

            // A new listener on each bind carries that row's userid; both buttons share it, and
            // UserClickListener tells them apart by view id.
            UserClickListener clickListener = new UserClickListener(u.userid);
            holder.statusView.setOnClickListener(clickListener);
            holder.topView.setOnClickListener(clickListener);

        }


        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View holderView, int viewType) {
            return createUserHolder(parent, holderView, viewType);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int id) {
            bindUser((UserViewHolder) holder, id);
        }
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        public AvatarView avatar;
        public TextView nameView;
        public TextView statusView;
        public TextView topView;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = (AvatarView) itemView.findViewById(R.id.avatarView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            topView = (TextView) itemView.findViewById(R.id.tv_top);
        }
    }

    private class UserClickListener implements OnClickListener {
        /**
         * Fixed at bind time, so a click always reports the user the row was last bound to.
         */
        private String userId;

        public UserClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_status) {
                // The outer listener is read at click time, so one set after binding still gets
                // the event, and with none the click is dropped.
                if (listener != null) {
                    listener.onStatusClick(userId);
                }
            } else if (id == R.id.tv_top) {
                if (listener != null) {
                    listener.onTopClick(userId);
                }
            }
        }
    }

    public void unregister() {
        // Any exception from EventBus is ignored, so calling this while not registered does not
        // throw.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignored) {
        }
    }

    public void setListener(MicWaitUserListener listener) {
        this.listener = listener;
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class MicWaitUserListener {
        /**
         * 状态点击
         */
        public void onStatusClick(String userId) {

        }

        /**
         * 置顶点击
         */
        public void onTopClick(String userId) {

        }

        /**
         * 取消排麦点击
         */
        public void onCancelPaimaiClick() {

        }

        /**
         * 排麦点击
         */
        public void onPaimaiClick() {

        }

    }

}

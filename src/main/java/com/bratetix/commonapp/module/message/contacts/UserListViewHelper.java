/*
 * Drives one RecyclerView that switches between two adapters: an EmptyDataAdapter over a one-item
 * placeholder list, and a private row adapter over the caller's list. The caller passes the
 * activity to the constructor, then sets listMode, list and recyclerView, and must call
 * initRecyclerView before showList or notifyDataChanged, because those use the adapters and the
 * view that it sets up. showList refills the caller's list in place, and notifyDataChanged then
 * attaches whichever adapter fits the list's size. Tapping a row opens the user screen through
 * ActivityRouter, and the follow button hands the row's user to UserManager.
 */
package com.bratetix.commonapp.module.message.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

/**
 * List of contacts or suggested users: the empty layout without data, else user rows (avatar, nickname, source, follow button).
 * listMode 27 is contacts (the source shows the name in the contacts), 28 suggestions (the source shows fav_from).
 */
public class UserListViewHelper {

    private Activity activity;
    /**
     * Row binding only tests for 27, so any other value behaves like the suggestions mode.
     */
    private int listMode = 27;
    private MyRecyclerView recyclerView;
    /**
     * Shared with the caller by reference; notifyDataChanged reads this field, so the oldList
     * given to showList has to be this same object for the view to follow it.
     */
    private ArrayList<ContactsItem> list;
    private ArrayList<EmptyData> emptyList;
    private EmptyDataAdapter emptyAdapter;
    private ContactsUserAdapter userAdapter;
    private UserManager userManager;

    public UserListViewHelper(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        // Holds exactly one EmptyData so the empty adapter has one row to draw; showList replaces
        // it with EmptyData(1) when a result is empty, and nothing here puts the no-argument kind
        // back.
        emptyList.add(new EmptyData());
    }

    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    public void setList(ArrayList<ContactsItem> list) {
        this.list = list;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Call after setList and setRecyclerView
     */
    public void initRecyclerView() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyList);
        emptyAdapter.setNowModule(listMode);
        emptyAdapter.setMainView(recyclerView);
        // Wraps the same list object, so in-place changes made by showList show up after
        // notifyDataSetChanged.
        userAdapter = new ContactsUserAdapter(activity, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Starts on the empty adapter; notifyDataChanged swaps to userAdapter once list has items.
        recyclerView.setAdapter(emptyAdapter);
    }

    /**
     * Replaces the list's content with new results (the same list object); null counts as empty
     */
    public void showList(ArrayList<ContactsItem> oldList, ArrayList<ContactsItem> newList) {
        // oldList must not be null; it is cleared first so that a failed or empty result leaves no
        // stale rows.
        oldList.clear();
        if (!CollectionUtil.isEmpty(newList)) {
            oldList.addAll(newList);
        }
        // Example: newList is null, so oldList stays empty, the placeholder becomes EmptyData(1)
        // and the empty adapter is shown.
        if (CollectionUtil.isEmpty(oldList)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
        }
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        // Checks the field list rather than an argument, so the view follows showList only when
        // that call was given this same object.
        if (CollectionUtil.isEmpty(list)) {
            // The adapter is replaced only on a real switch; otherwise the current adapter is
            // simply notified to redraw.
            if (recyclerView.getAdapter() != emptyAdapter) {
                recyclerView.setAdapter(emptyAdapter);
            }
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (recyclerView.getAdapter() != userAdapter) {
                recyclerView.setAdapter(userAdapter);
            }
            userAdapter.notifyDataSetChanged();
        }
    }

    private class ContactsUserAdapter extends BaseAdapter<UserHolder, ContactsItem> {

        public ContactsUserAdapter(Context context, ArrayList<ContactsItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_contacts_user, parent, false);
        }

        @Override
        protected UserHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new UserHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(UserHolder holder, int position) {
            final ContactsItem item = getItem(position);
            if (holder.avatarView != null) {
                // With no stored avatar path, the URL is built from the user id with an empty
                // second argument; otherwise it comes from the stored path.
                if (StringUtil.isEmpty(item.avatar)) {
                    holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(item.userid, ""));
                } else {
                    holder.avatarView.setAvatarUrl(ApiUrls.getImageUrl(item.avatar));
                }
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(item.nickname);
            }
            if (holder.tv_source != null) {
                holder.tv_source.setText(listMode == 27 ? item.localname : item.fav_from);
            }
            if (holder.followView != null) {
                holder.followView.setData(item.isFollow());
                // A new listener is set on every bind because holders are reused; item is final,
                // so each closure keeps its own row's item.
                holder.followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFollow(item);
                    }
                });
            }
            // Opens the user screen with this row's userid under the USERID extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", item.userid);
                    ActivityRouter.getActivity("USERINFOACTIVITY").launch(activity, intent);
                }
            });
        }
    }

    /**
     * The result comes back as FollowUserData, and the fragment updates is_fav
     */
    private void toggleFollow(ContactsItem item) {
        // Created lazily on the first follow tap and kept for later taps.
        if (userManager == null) {
            userManager = new UserManager(activity.getApplication());
        }
        // Chooses by the item's follow state at tap time; the item is not changed here, so a
        // second tap before it is updated repeats the same call.
        if (item.isFollow()) {
            // activity is cast to BaseActivity here, so a plain Activity would throw
            // ClassCastException on tap.
            userManager.unfollowUser((BaseActivity) activity, item.userid);
        } else {
            userManager.followUser((BaseActivity) activity, item.userid);
        }
    }

    private static class UserHolder extends RecyclerView.ViewHolder {
        public AvatarView avatarView;
        public TextView tv_name;
        public TextView tv_source;
        public FollowView followView;

        public UserHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder; any of them may be null if the layout lacks
            // that id, which is why binding checks each one.
            avatarView = itemView.findViewById(R.id.avatarView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_source = itemView.findViewById(R.id.tv_source);
            followView = itemView.findViewById(R.id.followView);
        }
    }
}

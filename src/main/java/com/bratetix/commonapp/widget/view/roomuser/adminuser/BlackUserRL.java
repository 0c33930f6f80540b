/*
 * Overlay panel that loads and shows a room's blacklist and closes when tapped. show() registers
 * it on EventBus, passes the activity and room number to the list adapter, and requests the list
 * through BlackListRequest. BlackListData results fill the shared items list. BlackUserRemoveData
 * events drop the matching entry, and for type 0 they also notify BlackUserRemoveListener. hide()
 * unregisters the panel, clears the list and hides the view.
 */
package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.userlist.black.BlackListData;
import com.bratetix.commonapp.module.userlist.black.BlackListRequest;
import com.bratetix.commonapp.module.userlist.black.BlackUserRemoveData;
import com.bratetix.commonapp.module.userlist.black.adapter.UserListAdapter;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackUserRL extends RelativeLayout implements View.OnClickListener {

    private LinearLayout layout;
    private MyRecyclerView recyclerView;
    private UserListAdapter adapter;
    /**
     * Shared with the adapter, so changes here appear once notifyDataSetChanged is called.
     */
    private ArrayList<BlackUserItem> items;
    private String roomNumber;
    private BaseActivity activity;
    private BlackListRequest blackListRequest;
    private BlackUserRemoveListener listener;

    public BlackUserRL(Context context) {
        super(context);
        init();
    }

    public BlackUserRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlackUserRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public BlackUserRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The null check keeps the layout from being inflated and added twice.
        if (layout == null) {
            layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_black_list, this, false);
            addView(layout);
            recyclerView = (MyRecyclerView) layout.findViewById(R.id.rv_list);
        }

        setVisibility(View.GONE);
        setupRecyclerView();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        hide();
    }

    private void setupRecyclerView() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new UserListAdapter(getContext(), items);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Returns false when a visible panel was just hidden, and true when nothing was showing.
     */
    public boolean dismissIfShowing() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    /**
     * setActivity must be called first: the activity's application is needed to build the request,
     * and the adapter receives the activity too.
     */
    public void show() {
        EventBus.getDefault().register(this);
        adapter.setActivity(activity);
        adapter.setRoomNumber(roomNumber);
        if (blackListRequest == null) {
            blackListRequest = new BlackListRequest(activity.getApplication());
        }
        // Results arrive later as a BlackListData event, which is why the panel registers on
        // EventBus first.
        blackListRequest.loadKickList(0, 1000, roomNumber);
        setVisibility(View.VISIBLE);
    }

    private void hide() {
        EventBus.getDefault().unregister(this);
        // Clearing on hide keeps old entries from flashing when the panel opens again.
        items.clear();
        adapter.notifyDataSetChanged();
        setVisibility(View.GONE);
    }

    public void unregisterEventBus() {
        // Exceptions from unregistering are swallowed, so this can be called even when the panel
        // is not registered.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserListResult(BlackListData data) {
        items.clear();
        if (!CollectionUtil.isEmpty(data.list)) {
            items.addAll(data.list);
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemove(BlackUserRemoveData data) {
        // Only removals with type 0 are passed on to the external listener, but removals of every
        // type update the list below.
        if (data.type == 0) {
            if (listener != null) {
                listener.onRemove(data.userid);
            }
        }
        if (!CollectionUtil.isEmpty(items)) {
            for (BlackUserItem item : items) {
                try {
                    // An entry matches only when both the user id and the type agree, so the same
                    // user under another type stays. An exception for one item, such as a null
                    // user or id, is ignored and the scan goes on.
                    if (item.user.id.equals(data.userid) && item.type == data.type) {
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                        // Returning right after remove ends the for-each loop, which would
                        // otherwise go on iterating a list that has just changed; only the first
                        // match is removed.
                        return;
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    public void setListener(BlackUserRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * A plain class with an empty callback; callers override onRemove to react to removals of type
     * 0.
     */
    public static class BlackUserRemoveListener {
        public void onRemove(String userid) {

        }
    }

}

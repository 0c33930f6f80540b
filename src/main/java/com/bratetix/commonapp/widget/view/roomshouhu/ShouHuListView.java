/*
 * An overlay that loads and shows a room's guard list. show records the room, registers this view
 * with EventBus and asks a lazily made fetcher to load the list. A GuardListData event is handled
 * on the main thread: it refills the users list in place through ShouHuAdapterHelper and sets the
 * button text. setActivity must come before the first show, because the helper and the fetcher are
 * built from that activity. hide unregisters, empties the list and hides the view.
 */
package com.bratetix.commonapp.widget.view.roomshouhu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListFetcher;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//守护列表
public class ShouHuListView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private TextView openButton;
    private MyRecyclerView listView;
    private ShouHuListener listener;
    private String roomId;
    private RoomUserListFetcher guardLoader;
    private ArrayList<RoomUser> users;
    private ShouHuAdapterHelper helper;
    /**
     * True between show and hide; refresh reloads only while it is set.
     */
    private boolean loaded = false;
    private BaseActivity activity;
    private boolean isAnchor;

    public ShouHuListView(Context context) {
        super(context);
        initViews();
    }

    public ShouHuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShouHuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShouHuListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    // 初始化VIEW
    private void initViews() {
        // Inflated without attaching and then added, so the root keeps the layout params from the
        // XML.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_room_shouhulist, this, false);
        addView(rootLayout);
        openButton = rootLayout.findViewById(R.id.tv_kaitong);
        listView = rootLayout.findViewById(R.id.rv_list);

        rootLayout.setOnClickListener(this);
        openButton.setOnClickListener(this);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the view with id parentRL closes the overlay; the tv_kaitong button only
            // reports onCancel to the listener.
            case R.id.parentRL:
                hide();
                break;
            case R.id.tv_kaitong:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when it had to hide the overlay and true when nothing was shown.
     */
    public boolean hideIfShown() {
        if (getVisibility() == VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void show(String roomId) {
        // Hides the button for an anchor; nothing in this view makes it visible again.
        if (isAnchor) {
            openButton.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        this.roomId = roomId;
        // EventBus throws when the same subscriber registers twice, so each show must be followed
        // by hide before the next show.
        EventBus.getDefault().register(this);
        getGuiZuUsers();
        loaded = true;
    }

    public void hide() {
        // Needs an earlier show, because users and helper are created only in initHelper during
        // loading.
        EventBus.getDefault().unregister(this);
        users.clear();
        helper.refresh();
        setVisibility(GONE);
        loaded = false;
    }
    public void unregisterBus(){
        // Unregisters and drops any exception that EventBus throws.
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){

        }
    }
    /**
     * Builds the list and helper once; later loads reuse both, and the helper gets the same users
     * reference that replaceUsers refills.
     */
    private void initHelper() {
        if (users == null) {
            users = new ArrayList<RoomUser>();
        }
        if (helper == null) {
            helper = new ShouHuAdapterHelper(activity);
            helper.setModule(25);
            helper.setUsers(users);
            helper.setListener(listener);
            helper.setRecyclerView(listView);
            helper.init();

        }
    }

    private void getGuiZuUsers() {
        initHelper();
        if (guardLoader == null) {
            // Created once from the activity's application and reused for each load.
            guardLoader = new RoomUserListFetcher(activity.getApplication());
        }
        guardLoader.loadGuardList(roomId);
    }

    public void refresh() {
        if (loaded) {
            getGuiZuUsers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouHuListResult(GuardListData data) {
        // A null or empty list leaves the users list empty, and the helper then shows its
        // placeholder.
        helper.replaceUsers(users, data.list);
        // data.isGuard chooses between two string resources for the button.
        if (data.isGuard) {
            openButton.setText(getResources().getString(R.string.room_shouhulist_xufei));
        } else {
            openButton.setText(getResources().getString(R.string.room_shouhulist_kaitong));
        }
    }

    //整个列表的监听
    public void setListener(ShouHuListener listener) {
        this.listener = listener;
        // Once the helper exists the listener is forwarded to it as well; before that, initHelper
        // passes it on.
        if (helper != null) {
            helper.setListener(listener);
        }
    }

    /**
     * Callback base with empty bodies; a caller overrides only what it handles.
     */
    public static class ShouHuListener {

        public void onConfirm(String userid) {
        }

        public void onCancel() {

        }

    }
}

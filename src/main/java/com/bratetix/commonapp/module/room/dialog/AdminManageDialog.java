/*
 * Builds a bottom-sheet menu of moderation actions about one target user and passes each tap to an
 * AdminManageListener. Callers set the target id, chat switch state, broadcast ban state and admin
 * id list in any order. Each setter calls updateViews, which does nothing until the views are
 * found, and afterOnCreate applies the settings made before then. updateViews decides which items
 * show and what labels they use, and it also works out targetIsAdmin, which the set-admin tap
 * passes to the listener. Every tap closes the dialog.
 */
package com.bratetix.commonapp.module.room.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonbase.dialog.base.BaseDialog;

import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * Description:管理员界面弹窗
 */

public class AdminManageDialog extends BaseDialog {

    private TextView setAdminItem;
    private TextView adminListItem;
    private TextView blockListItem;
    private TextView switchChatItem;
    private TextView kickItem;
    private TextView closeItem;
    private TextView banBroadcastItem;
    private TextView cancelItem;


    /**
     * An empty or null id switches the dialog into a general menu with no per-user actions.
     */
    private String targetUserId;
    private boolean chatSwitchOn;
    private boolean broadcastBanned;
    private ArrayList<String> adminList;
    /**
     * Derived in updateViews from adminList, so it is current only after the last refresh that ran
     * with views present and a non-empty target.
     */
    private boolean targetIsAdmin;


    public AdminManageDialog(@NonNull Context context) {
        super(context);
    }

    public AdminManageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AdminManageDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_guanli);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Applies any target, switch, ban or admin-list values that were set before the views
        // existed.
        updateViews();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        setAdminItem = (TextView) findViewById(R.id.tv_setadmin);
        adminListItem = (TextView) findViewById(R.id.tv_adminlist);
        blockListItem = (TextView) findViewById(R.id.tv_blocklist);
        switchChatItem = (TextView) findViewById(R.id.tv_switchchat);
        kickItem = (TextView) findViewById(R.id.tv_kick);
        banBroadcastItem = (TextView) findViewById(R.id.tv_jinbo);
        closeItem = (TextView) findViewById(R.id.tv_close);
        cancelItem = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Sizes the window against the screen and anchors it to the bottom edge.
        initWindow(0.75f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        setAdminItem.setOnClickListener(this);
        adminListItem.setOnClickListener(this);
        blockListItem.setOnClickListener(this);
        switchChatItem.setOnClickListener(this);
        kickItem.setOnClickListener(this);
        closeItem.setOnClickListener(this);
        banBroadcastItem.setOnClickListener(this);
        cancelItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case checks for a listener first, so without one a tap only closes the dialog; taps
        // on the cancel item match no case.
        switch (v.getId()) {
            case R.id.tv_setadmin:
                if (listener != null) {
                    // The flag tells the listener whether the target was in the admin list at the
                    // last refresh, so it can choose between adding and removing admin rights.
                    listener.onSetAdminClick(targetUserId,targetIsAdmin);
                }
                break;
            case R.id.tv_adminlist:
                if (listener != null) {
                    listener.onAdminListClick();
                }
                break;
            case R.id.tv_blocklist:
                if (listener != null) {
                    listener.onBlockListClick();
                }
                break;
            case R.id.tv_switchchat:
                if (listener != null) {
                    listener.onSwitchChatClick(targetUserId);
                }
                break;
            case R.id.tv_kick:
                if (listener != null) {
                    listener.onKickClick(targetUserId);
                }
                break;
            case R.id.tv_close:
                if (listener != null) {
                    listener.onCloseClick();
                }
                break;
            case R.id.tv_jinbo:
                if (listener != null) {
                    listener.onBroadcastBanClick();
                }
                break;
        }
        // Runs after every tap, including the cancel item and any id with no case.
        cancel();
    }

    private AdminManageListener listener;

    /**
     * Each setter triggers a refresh, so the order in which callers set values does not matter.
     */
    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
        updateViews();
    }

    public void setChatSwitchOn(boolean chatSwitchOn) {
        this.chatSwitchOn = chatSwitchOn;
        updateViews();
    }

    public void setBroadcastBanned(boolean broadcastBanned) {
        this.broadcastBanned = broadcastBanned;
        updateViews();
    }

    public void setAdminList(ArrayList<String> adminList) {
        // Stores the caller's list by reference; later changes to it appear only on the next
        // updateViews.
        this.adminList = adminList;
        updateViews();
    }

    private void updateViews() {
        // Setters may run before onFindView; without this guard the view fields would still be
        // null.
        if (closeItem == null) {
            return;
        }
        // Without a target, the set-admin, chat switch, kick, ban and close items are hidden,
        // leaving the admin list, block list and cancel items.
        if (StringUtil.isEmpty(targetUserId)) {
            setAdminItem.setVisibility(View.GONE);
            switchChatItem.setVisibility(View.GONE);
            kickItem.setVisibility(View.GONE);
            banBroadcastItem.setVisibility(View.GONE);
            closeItem.setVisibility(View.GONE);
        } else {
            // Only a root user sees the close item; the ban-broadcast item is hidden for both
            // kinds of user.
            if (UserCache.getInstance().getCache().isRootUser()) {
                banBroadcastItem.setVisibility(View.GONE);
                closeItem.setVisibility(View.VISIBLE);
            } else {
                banBroadcastItem.setVisibility(View.GONE);
                closeItem.setVisibility(View.GONE);
            }
            setAdminItem.setVisibility(View.VISIBLE);
            switchChatItem.setVisibility(View.VISIBLE);
            kickItem.setVisibility(View.VISIBLE);
            // With a null admin list the target counts as a non-admin, so the label offers the
            // non-admin choice.
            if (this.adminList != null && this.adminList.contains(targetUserId)) {
                targetIsAdmin = true;
                setAdminItem.setText(getContext().getResources().getString(R.string.GuanLi_txt_4));
            } else {
                targetIsAdmin = false;
                setAdminItem.setText(getContext().getResources().getString(R.string.GuanLi_txt_3));
            }
            // The label reflects chatSwitchOn, so the item shows the action that matches the
            // current switch state.
            if (chatSwitchOn) {
                switchChatItem.setText(getContext().getResources().getString(R.string.GuanLi_txt_6));
            } else {
                switchChatItem.setText(getContext().getResources().getString(R.string.GuanLi_txt_5));
            }
            if (broadcastBanned) {
                banBroadcastItem.setText(getContext().getResources().getString(R.string.GuanLi_txt_9));
            } else {
                banBroadcastItem.setText(getContext().getResources().getString(R.string.GuanLi_txt_8));
            }
        }
    }

    public void setAdminListener(AdminManageListener listener) {
        this.listener = listener;
    }

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the actions
     * it handles.
     */
    public static class AdminManageListener {
        public void onSetAdminClick(String targetUserId, boolean isAdmin) {
        }

        public void onAdminListClick() {
        }

        public void onBlockListClick() {
        }

        public void onSwitchChatClick(String targetUserId) {
        }

        public void onKickClick(String targetUserId) {
        }

        public void onCloseClick() {
        }

        public void onBroadcastBanClick() {
        }
    }
}

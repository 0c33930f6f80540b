/*
 * Drives the viewer's full-screen room around fields supplied by ViewerActivity: mRoomInfo,
 * mRoomNumber, mViewerSource, mAdminList and roomConnectHelper. onFindView looks up the views, and
 * onSetListener wires view events to socket sends, routed screens or the user card. afterOnCreate
 * fills the views from the room info, then starts the pull player and the socket connection. The
 * socket's on… callbacks feed messages, gifts and balances back into the views. Counts travel as a
 * RoomUIInfoChangeData posted on EventBus and are applied on the main thread. onDestroy releases
 * the player and unregisters every view that registered.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunctionDialog;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanListView;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefusedDialog;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomedit.RoomEditView;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlqadv.RoomLQAdvListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListener;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.util.StringUtil;

/**
 * Viewer's room screen: plays the room's pull address (download_video_add), connects to the room socket, shows the people count, welcomes and chat;
 * the bottom bar chats, opens the gift panel (the gift icon or the arrow), shares, opens the room's private messages, applies for the anchor's paid services (a refusal shows a tip),
 * applies for the mic (the mic, 连麦 and the more panel's 连麦), opens the anchor's ad slots and switches gift effects and sounds; at the top, the online list, guard list and noble list; tapping the anchor's name, a message or a listed user opens the user card (follow, private message, report); no chat while banned (blocklevel not 0, or banned by the anchor); the guard list's 开通守护 opens the guard purchase; back first closes an open card, list or gift panel. Once the screen is ready it tells the watch entry to finish.
 */
public class FullScreenPullActivity extends ViewerActivity {

    /**
     * Log tag, used only when setting up the player fails.
     */
    private static final String TAG = "FullScreenPullActivity";

    private KSYTextureView vv_live;
    private ImageView iv_cover;
    private ImageView iv_close;
    private TextView tv_nick;
    private TextView tv_viewnum;
    private RoomMsgRL roomMsgRL;
    private RoomBottomIconView bottomIconView;
    private RoomEditView roomEditView;
    private RoomGiftRL roomgiftRL;
    private ShowingGiftRL showingGiftRL;
    private LuxGiftView luxGiftView;
    private UserCardRL userCardRL;
    private RoomUserListRL roomUserListRL;
    private ShouHuIconView shouhuIconView;
    private ShouHuListView shouhuListView;
    private GuiZuIconView guizuIconView;
    private GuiZuListView guizuListView;
    private WanListView wanListView;
    private RoomLQAdvListView roomLQAdvListView;
    private RoomFunctionDialog functionDialog;
    /**
     * Created on the first follow tap, then reused for later ones.
     */
    private UserManager userManager;

    /**
     * The cached user taken in afterOnCreate. takeBalance writes balances into this same object.
     */
    private UserCache mUserInfo;
    /**
     * Set in afterOnCreate and flipped by onSwitchChat. It is checked only when the chat input is
     * about to open.
     */
    private boolean canSendMsg;
    /**
     * One object reused for both counts. Each callback sets only its own field and posts the whole
     * object, so the other field keeps its last value. For example, after a viewer count of "120"
     * and then a noble count of "3", the second post carries "120" and "3".
     */
    private RoomUIInfoChangeData roomUIInfoChangeData;
    /**
     * A single duration shared by the bar, chat and gift panel slides, so the three move together.
     */
    private long viewAniTime = 150;
    /**
     * Whether the gift panel is open. Only toggleGift flips it; onBackPressed reads it.
     */
    private boolean giftShown;

    /**
     * A given intent keeps its extras and only has its target class set to this screen.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, FullScreenPullActivity.class);
        } else {
            intent.setClass(context, FullScreenPullActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fullscreen_pull);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // The subclasses call this through super, so their layouts must hold every one of these
        // ids.
        vv_live = (KSYTextureView) findViewById(R.id.vv_live);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_viewnum = (TextView) findViewById(R.id.tv_viewnum);
        roomMsgRL = (RoomMsgRL) findViewById(R.id.roomMsgRL);
        bottomIconView = (RoomBottomIconView) findViewById(R.id.bottomIconView);
        roomEditView = (RoomEditView) findViewById(R.id.roomEditView);
        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        showingGiftRL = (ShowingGiftRL) findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) findViewById(R.id.luxGiftView);
        userCardRL = (UserCardRL) findViewById(R.id.userCardRL);
        roomUserListRL = (RoomUserListRL) findViewById(R.id.roomUserListRL);
        shouhuIconView = (ShouHuIconView) findViewById(R.id.shouhuIconView);
        shouhuListView = (ShouHuListView) findViewById(R.id.shouhuListView);
        guizuIconView = (GuiZuIconView) findViewById(R.id.guizuIconView);
        guizuListView = (GuiZuListView) findViewById(R.id.guizuListView);
        wanListView = (WanListView) findViewById(R.id.wanListView);
        roomLQAdvListView = (RoomLQAdvListView) findViewById(R.id.roomLQAdvListView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_close.setOnClickListener(this);
        tv_nick.setOnClickListener(this);
        shouhuIconView.setOnClickListener(this);
        // Picking a guard opens that user's card. onCancel opens the guard purchase screen for
        // this room.
        shouhuListView.setListener(new ShouHuListView.ShouHuListener() {
            @Override
            public void onConfirm(String userid) {
                super.onConfirm(userid);
                showUserCard(userid, null);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", mRoomNumber);
                ActivityRouter.getActivity("KAISHOUHUACTIVITY").launch(FullScreenPullActivity.this, intent);
            }
        });
        wanListView.setListener(new WanListView.WanListListener() {
            @Override
            public void onItemClick(WanItem item) {
                super.onItemClick(item);
                // The chosen item's id goes out over the socket, and handleBack then closes the
                // list.
                roomConnectHelper.sendWanFromUser(item.id);
                wanListView.handleBack();
            }
        });
        guizuIconView.setListener(new GuiZuIconView.ClickListener() {
            @Override
            public void onClick() {
                super.onClick();
                guizuListView.showGuiZuList(mRoomNumber);
            }
        });
        guizuListView.setListener(new AudioRoomUserListener() {
            @Override
            public void onUserClick(String userid) {
                super.onUserClick(userid);
                guizuListView.hide();
                showUserCard(userid, null);
            }

            // onRefresh opens the separate noble screen for this room rather than reloading the
            // list here.
            @Override
            public void onRefresh() {
                super.onRefresh();
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", mRoomNumber);
                ActivityRouter.getActivity("GUIZUACTIVITY").launch(FullScreenPullActivity.this, intent);
            }
        });
        roomLQAdvListView.setListener(new RoomLQAdvListView.SelectListener() {
            @Override
            public void onSelect(String id) {
                super.onSelect(id);
                showUserCard(id, null);
            }
        });
        roomUserListRL.setListener(new RoomUserListRL.UserEventListener() {
            @Override
            public void onUserClick(String userid) {
                showUserCard(userid, null);
            }
        });
        roomMsgRL.setListener(new RoomMsgRL.MsgClickListener() {
            @Override
            public void onUserClick(String userid) {
                showUserCard(userid, null);
            }
        });
        userCardRL.setListener(new UserCardRL.UserCardListener() {
            @Override
            public void onFollow(String userId, String haoma, String userName) {
                super.onFollow(userId, haoma, userName);
                // The manager is built only on the first follow and then reused.
                if (userManager == null) {
                    userManager = new UserManager(getApplication());
                }
                userManager.followUser(FullScreenPullActivity.this, userId);
            }

            @Override
            public void onPrivateChat(String userId, String userName) {
                super.onPrivateChat(userId, userName);
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                intent.putExtra("NICKNAME", userName);
                ActivityRouter.getActivity("ROOMCHATACTIVITY").launch(FullScreenPullActivity.this, intent);
            }
        });
        bottomIconView.setListener(new RoomBottomIconView.RoomBottomIconListener() {
            @Override
            public void onEditClick() {
                super.onEditClick();
                // When chat is blocked only a toast shows and the input stays closed.
                if (canSendMsg) {
                    roomEditView.openInput();
                } else {
                    showToastShort(getResources().getString(R.string.room_check_jinyan));
                }
            }

            @Override
            public void onGiftClick() {
                super.onGiftClick();
                // The gift icon and the arrow share one toggle, so either one opens or closes the
                // panel.
                toggleGift();
            }

            @Override
            public void onArrowClick() {
                super.onArrowClick();
                toggleGift();
            }

            @Override
            public void onAdvClick() {
                super.onAdvClick();
                roomLQAdvListView.open(mRoomInfo.userid);
            }

            @Override
            public void onShareClick() {
                super.onShareClick();
                showRoomShare();
            }

            @Override
            public void onPrivateClick() {
                super.onPrivateClick();
                ActivityRouter.getActivity("ROOMPRIVATEACTIVITY").launch(FullScreenPullActivity.this, null);
            }

            @Override
            public void onWanClick() {
                super.onWanClick();
                wanListView.show(false, mRoomNumber);
            }

            @Override
            public void onMicClick() {
                super.onMicClick();
                // The mic button, the 连麦 button and the more panel all send the same apply with
                // the current user's id and number and this room's number.
                roomConnectHelper.sendLianMaiApply(mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
            }

            @Override
            public void onWanLianmaiClick() {
                super.onWanLianmaiClick();
                roomConnectHelper.sendLianMaiApply(mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                showMoreFunction();
            }
        });
        roomEditView.setListener(new RoomEditView.SendListener() {
            @Override
            public void onSendPublic(String content) {
                super.onSendPublic(content);
                roomConnectHelper.sendMessage(content);
            }

            @Override
            public void onSendDanmu(String content) {
                super.onSendDanmu(content);
                // A danmu goes out as a simple gift from the current user to the anchor, with the
                // text as its content.
                roomConnectHelper.sendGiftSimple(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, content, mRoomInfo.showid, mRoomNumber);
            }

            @Override
            public void onSendLaba(String content) {
                super.onSendLaba(content);
                roomConnectHelper.sendAllMessage(content);
            }

            @Override
            public void onSendSkip(String roomnumber) {
                super.onSendSkip(roomnumber);
                // The skip type sends a default gift to the anchor that carries the typed room
                // number.
                roomConnectHelper.sendGiftDefault(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, roomnumber, mRoomInfo.showid, mRoomNumber);
            }
        });
        roomgiftRL.setListener(new RoomGiftRL.GiftSendListener() {
            @Override
            public void onSendGift(String id, String nickname, String giftId, int count, int comboCount, String giftName, String icon) {
                super.onSendGift(id, nickname, giftId, count, comboCount, giftName, icon);
                // With no chosen recipient the gift goes to the anchor. The message field is
                // always empty here.
                if (StringUtil.isEmpty(id)) {
                    id = mRoomInfo.userid;
                    nickname = mRoomInfo.nickname;
                }
                roomConnectHelper.sendGift(giftId, count, comboCount, id, nickname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Read first because the listeners and socket callbacks use it.
        mUserInfo = UserCache.getInstance().getCache();
        // Chat is allowed for a root user, or when the room's blocklevel is exactly "0". For
        // example, a normal user with blocklevel "2" gets false, and tapping edit only toasts.
        canSendMsg = UserCache.getInstance().getCache().isRootUser() || "0".equals(mRoomInfo.blocklevel);
        ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(mRoomInfo.upload_cover));
        tv_nick.setText(mRoomInfo.nickname);
        roomgiftRL.setup(this);
        // The gift panel's default recipient is the anchor. toggleGift restores it if it has been
        // cleared.
        roomgiftRL.setToInfo(mRoomInfo.userid, mRoomInfo.nickname);
        roomMsgRL.setRoomUerId(mRoomInfo.userid);
        roomMsgRL.register();
        // The chat list sits just above the bottom bar. The gift display is sized from the chat's
        // top, and that is read after this margin has been set.
        roomMsgRL.setMarginBottom(bottomIconView.getViewHeight());
        showingGiftRL.register();
        showingGiftRL.setGiftHeight(roomMsgRL.getMsgTop());
        luxGiftView.register();
        shouhuListView.setActivity(this);
        guizuListView.setActivity(this);
        roomLQAdvListView.setActivity(this);
        // the laba has nothing behind it (the anchor's does nothing either); a laba is sent from the chat input's types
        findViewById(R.id.iv_bottom_laba).setVisibility(View.GONE);
        // The room number is set before refresh so the first load is for this room.
        roomUserListRL.register();
        roomUserListRL.setRoomNumber(mRoomNumber);
        roomUserListRL.refresh();
        // Playback starts before the socket connects. Each depends only on fields already loaded.
        startPlay();
        connectRoom();
        roomInitOK();
        checkNetIs4G();
    }

    /**
     * Pull: starts playing once prepared and takes the poster away.
     */
    private void startPlay() {
        // The listener is set before the data source and prepare, so the prepared callback cannot
        // be missed. The poster stays until the first play starts.
        vv_live.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                vv_live.start();
                iv_cover.setVisibility(View.GONE);
            }
        });
        try {
            vv_live.setDataSource(mRoomInfo.download_video_add);
            vv_live.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Every field the room socket needs is set before connect.
     */
    protected void connectRoom() {
        UserCache cache = UserCache.getInstance().getCache();
        roomConnectHelper.setNickname(cache.nickname);
        roomConnectHelper.setSocketUrl(ApiUrls.websocketHost);
        roomConnectHelper.setRoomNumber(mRoomNumber);
        roomConnectHelper.setToken(cache.token);
        roomConnectHelper.setUserId(cache.userid);
        roomConnectHelper.setUserNumber(cache.usernumber);
        roomConnectHelper.setSource(mViewerSource);
        roomConnectHelper.connect();
    }

    @Override
    public void onSomeOneConnected(WelcomInfo info) {
        super.onSomeOneConnected(info);
        // A welcome for this user carries their balance. It is taken only when the balance is
        // present; other users' welcomes just show in the chat and the user list.
        if (mUserInfo.userid.equals(info.getUserinfo().getUserid()) && !StringUtil.isEmpty(info.getUserinfo().getBalance())) {
            takeBalance(info.getUserinfo().getBalance(), info.getUserinfo().getBalance2());
        }
        roomMsgRL.showWelcome(info);
        roomUserListRL.addWelcome(info);
    }

    @Override
    public void onSomeOneDisConnected(ByeInfo info) {
        super.onSomeOneDisConnected(info);
        // A leaving user is taken out of the online list by user id.
        roomUserListRL.addByeUser(info.getUserid());
    }

    @Override
    public void onViewerCountChanged(String viewer) {
        super.onViewerCountChanged(viewer);
        // Posting hands the count to onRoomUIChange on the main thread instead of setting the view
        // from the socket callback.
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        roomUIInfoChangeData.viewnum = viewer;
        roomUIInfoChangeData.post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData change) {
        // An empty count shows as "0". The noble icon and list get both counts as they were
        // posted.
        tv_viewnum.setText(StringUtil.isEmpty(change.viewnum) ? "0" : change.viewnum);
        guizuIconView.setCount(change.guizunum);
        guizuListView.setCounts(change.viewnum, change.guizunum);
    }

    @Override
    public void onGuiBinCountChanged(String guibin) {
        super.onGuiBinCountChanged(guibin);
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        roomUIInfoChangeData.guizunum = guibin;
        roomUIInfoChangeData.post();
        // The noble list reloads its users right away, not through the posted event.
        guizuListView.refreshGuiZuUsers();
    }

    @Override
    public void onSwitchChat() {
        super.onSwitchChat();
        // Each switch message flips the permission, whatever its current value.
        canSendMsg = !canSendMsg;
    }

    @Override
    public void onGetAlertMsg(AlertInfo info) {
        super.onGetAlertMsg(info);
        roomMsgRL.showAlertMsg(info);
    }

    @Override
    public void onGetPublicMessage(PublicMsg pubMsg) {
        super.onGetPublicMessage(pubMsg);
        roomMsgRL.showPublicMsg(pubMsg);
    }

    @Override
    public void onGetGift(SGGInfo info) {
        super.onGetGift(info);
        // the sender's balances as the charge left them, else the receiver's (VideoRoomActivity.checkRefreshInfo)
        if (mUserInfo.userid.equals(info.getFromid())) {
            // A sender's second balance updates only when it is present, and a receiver's never
            // does, because takeBalance gets null for it.
            takeBalance(info.getFromyue(), info.getFrombalance2());
        } else if (mUserInfo.userid.equals(info.getToid())) {
            takeBalance(info.getToyue(), null);
        }
        // Balances update even for a gift that fails isValiedGift, but only valid gifts are shown.
        // The full lux animation is added on top for lux gifts.
        if (info.isValiedGift()) {
            showingGiftRL.addGift(info);
            if (info.isLuxGift()) {
                luxGiftView.play(info);
            }
            roomMsgRL.showGiftMsg(info);
        }
    }

    /** Takes the user's balances (balance2 when given) and tells the gift panel. */
    private void takeBalance(String balance, String balance2) {
        // The main balance is always replaced, even with an empty value. The second balance
        // changes only when a non-empty one is given.
        mUserInfo.balance = balance;
        if (!StringUtil.isEmpty(balance2)) {
            mUserInfo.balance2 = balance2;
        }
        // The whole cached user object is posted, so subscribers such as the gift panel read the
        // new balances from it.
        NotifyUserData data = new NotifyUserData();
        data.userCache = mUserInfo;
        EventBus.getDefault().post(data);
    }

    @Override
    public void onGetWanRefuse(final WanRefuseInfo info) {
        super.onGetWanRefuse(info);
        // The dialog is built and shown on the main thread, since socket callbacks arrive on their
        // own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WanRefusedDialog dialog = new WanRefusedDialog(FullScreenPullActivity.this);
                dialog.setInfo(info);
                dialog.show();
            }
        });
    }

    /**
     * Opens or closes the gift panel as the anchor's screen does: the bar and the chat move up by the panel's height
     * while the panel slides in (RoomGiftRL.animateTo, which loads the backpack when open), and back down.
     */
    private void toggleGift() {
        // Closing slides the panel down by its own height and brings the bar and chat back to 0.
        // Opening moves them up by that height. For example, a 600-tall panel puts both at -600
        // while the panel goes to 0.
        if (giftShown) {
            bottomIconView.animateTranslationY(0, viewAniTime);
            roomMsgRL.animateSlideY(0, viewAniTime);
            roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
        } else {
            // The default recipient is restored only when none is set. A recipient chosen earlier
            // is kept.
            if (StringUtil.isEmpty(roomgiftRL.getToId())) {
                roomgiftRL.setToInfo(mRoomInfo.userid, mRoomInfo.nickname);
            }
            bottomIconView.animateTranslationY(-roomgiftRL.getViewHeight(), viewAniTime);
            roomMsgRL.animateSlideY(-roomgiftRL.getViewHeight(), viewAniTime);
            roomgiftRL.animateTo(0, viewAniTime);
        }
        giftShown = !giftShown;
    }

    /**
     * The viewer's more functions: gift effect and gift sound switches.
     */
    private void showMoreFunction() {
        // The dialog is made once and reused, so its listener and switch marks survive between
        // openings.
        if (functionDialog == null) {
            functionDialog = new RoomFunctionDialog(this);
            functionDialog.setAnchorMode(false);
            functionDialog.setListener(new RoomFunctionDialog.FunctionListener() {
                @Override
                public void onAnimate() {
                    super.onAnimate();
                    // Each switch is flipped and then read back. The toast and the dialog's mark
                    // then show the new state, not the old one.
                    luxGiftView.setAnimationEnabled(!luxGiftView.isAnimationEnabled());
                    showToastShort(getResources().getString(luxGiftView.isAnimationEnabled() ? R.string.ROOM_tip_13 : R.string.ROOM_tip_14));
                    functionDialog.setAnimateOn(luxGiftView.isAnimationEnabled());
                }

                @Override
                public void onAnchorVideo() {
                    super.onAnchorVideo();
                    // This is the same apply the bottom bar's mic buttons send.
                    roomConnectHelper.sendLianMaiApply(mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
                }

                @Override
                public void onGiftMusic() {
                    super.onGiftMusic();
                    luxGiftView.setSoundEnabled(!luxGiftView.isSoundEnabled());
                    showToastShort(getResources().getString(luxGiftView.isSoundEnabled() ? R.string.ROOM_tip_11 : R.string.ROOM_tip_12));
                    functionDialog.setGiftMusicOn(luxGiftView.isSoundEnabled());
                }
            });
        }
        functionDialog.show();
    }

    @Override
    public void onBackPressed() {
        // an open card, list or gift panel closes first; only with all closed does back leave
        boolean canBack = shouhuListView.hideIfShown();
        // The call comes before && canBack, so every view gets its hide call even after an earlier
        // one has closed something. One back press closes all open panels at once.
        canBack = userCardRL.dismissIfVisible() && canBack;
        canBack = guizuListView.hideIfVisible() && canBack;
        canBack = wanListView.handleBack() && canBack;
        canBack = roomLQAdvListView.handleBack() && canBack;
        // An open gift panel is slid shut, and this press does not leave the screen.
        if (giftShown) {
            toggleGift();
            canBack = false;
        }
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.tv_nick) {
            // Only the anchor's card carries a user number, here the room number. Other cards get
            // null.
            showUserCard(mRoomInfo.userid, mRoomNumber);
        } else if (v.getId() == R.id.shouhuIconView) {
            shouhuListView.show(mRoomNumber);
        }
    }

    /**
     * User card: the anchor's card carries the room number; this screen does the following.
     */
    private void showUserCard(String userid, String usernumber) {
        // A card that is already open is hidden first, so it reopens with the new user's data.
        if (userCardRL.getVisibility() == View.VISIBLE) {
            userCardRL.hide();
        }
        userCardRL.setActivity(this);
        userCardRL.setUserId(userid);
        userCardRL.setUserNumber(usernumber);
        userCardRL.setRoomNumber(mRoomNumber);
        // Anchor status comes from comparing the user id with the room owner's. The admin list is
        // passed on every opening, so the card sees the current one.
        userCardRL.setIsAnchor(mRoomInfo.userid.equals(userid));
        userCardRL.setAdmins(mAdminList);
        userCardRL.show();
    }

    @Override
    protected void onDestroy() {
        // Every view that registered with the bus or holds the player is released before the
        // parent's onDestroy.
        userCardRL.unregisterBus();
        shouhuListView.unregisterBus();
        guizuListView.unregisterSafely();
        wanListView.unregister();
        roomLQAdvListView.unregister();
        roomUserListRL.unregister();
        vv_live.release();
        roomgiftRL.release();
        roomMsgRL.unregister();
        showingGiftRL.unregister();
        luxGiftView.release();
        super.onDestroy();
    }
}

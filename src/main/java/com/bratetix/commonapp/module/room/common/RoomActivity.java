/*
 * Hosts a live room screen and gives subclasses a common base for room roles. onCreate builds a
 * RoomConnectHelper and a RoomRequestHelper, registers with EventBus and starts loading the room's
 * admin ids into mAdminList, while onDestroy undoes the registration and disconnects. The room
 * number, room info and viewer source come from intent extras before the helpers use them. Join
 * and leave events are sorted into self or anchor hooks, and a forced close or kick-out
 * disconnects and finishes the screen. The many public on* methods are empty by default, so each
 * subclass overrides only the room events it handles.
 */
package com.bratetix.commonapp.module.room.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.network.WifiStatusTipDialog;
import com.bratetix.commonapp.module.room.RoomRequestHelper;
import com.bratetix.commonapp.module.room.extra.KickOutTipActivity;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectHelper;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.GetTopAllInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.KickOutInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MicApplyInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.OTOStartInfo;
import com.bratetix.live.entity.PKApplyInfo;
import com.bratetix.live.entity.PKEndInfo;
import com.bratetix.live.entity.PKStartInfo;
import com.bratetix.live.entity.PKValueInfo;
import com.bratetix.live.entity.PkOverInfo;
import com.bratetix.live.entity.PrivateMsg;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.UAAInfo;
import com.bratetix.live.entity.ULTInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WanApplyInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;

import java.util.ArrayList;

import lib.util.PhotoPicker;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:主播房间角色建立基类
 */

public abstract class RoomActivity extends BaseRouterActivity {
    /**
     * Set from the ROOMNUMBER extra; the join and leave handlers compare it with a user's
     * usernumber to decide whether that user is the anchor.
     */
    protected String mRoomNumber;
    protected RoomInfo mRoomInfo;
    protected RoomConnectHelper roomConnectHelper;
    protected RoomRequestHelper roomHelper;
    protected String mViewerSource;
    /**
     * Null until queryAdmins runs, then an empty list that roomHelper fills; isAdmin reads
     * whatever it holds at call time.
     */
    protected ArrayList<String> mAdminList;
    /**
     * Read only once in onCreate when the connect helper is built, so a subclass must set it
     * before onCreate runs; later changes are not passed to the helper by this class.
     */
    protected boolean isOtoRoom = false;
    protected boolean isSysMsgOn = true;


    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Each extra missing from the intent leaves its field null, and showRoomShare and the
        // join/leave handlers then dereference null values.
        mRoomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
        mViewerSource = intent.getStringExtra("VIEWERSOURCE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first and paired with the unregister in onDestroy, so the activity receives
        // events for its whole lifetime.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both helpers are created before super.onCreate, so any setup the base class runs there
        // can already use them.
        roomConnectHelper = new RoomConnectHelper(this);
        roomConnectHelper.setOneToOne(isOtoRoom);
        roomHelper = new RoomRequestHelper(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and uses mRoomNumber, which must already hold the room number
        // by this point.
        queryAdmins();
    }


    @Override
    protected void onResumed() {
        super.onResumed();
        MessageHelper.postQueryUnRead();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops events from reaching an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        // The null check covers a destroy that happens before onCreate got as far as creating the
        // helper.
        if (roomConnectHelper != null) {
            roomConnectHelper.disconnect();
        }
        super.onDestroy();
    }


    private void queryAdmins() {
        // A fresh list is handed to the helper to fill, so admins from an earlier load are
        // dropped.
        mAdminList = new ArrayList<>();
        roomHelper.loadAdmins(mAdminList, mRoomNumber);
    }

    protected final boolean isAdmin(String userid) {
        // Returns false both before queryAdmins has run and while the list is still empty, so an
        // admin can appear not to be one until loading fills it.
        return mAdminList != null && mAdminList.contains(userid);
    }

    protected final boolean isAdmin() {
        return isAdmin(UserCache.getInstance().getCache().userid);
    }

    protected final void showRoomShare() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
        intent.putExtra("NICKNAME", mRoomInfo.nickname);
        // mRoomInfo must be non-null here, because its title and nickname are read without a
        // check.
        intent.putExtra("MODE", 2);
        ActivityRouter.getActivity("SHARECHOOSEACTIVITY").launch(RoomActivity.this, intent);
    }

    /**
     * Created on first use and kept, so repeated checks reuse one dialog and its listener.
     */
    private WifiStatusTipDialog wifiStatusTip;

    protected final void checkNetIs4G() {
        // The tip appears only when Wi-Fi is not connected and the user cache also allows it; with
        // Wi-Fi on, nothing else is checked.
        if (!PhotoPicker.isWifiConnected(this)) {
            if (UserCache.getInstance().getCache().shouldShow4GTip()) {
                show4GTip();
            }
        }
    }

    private void show4GTip() {
        if (wifiStatusTip == null) {
            wifiStatusTip = new WifiStatusTipDialog(this);
            wifiStatusTip.setListener(new WifiStatusTipDialog.WifiTipCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // Confirming records the time through the user cache, which shouldShow4GTip
                    // presumably consults later.
                    UserCache.getInstance().getCache().notify4GTipTime();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // Declining the mobile-data tip closes the whole room screen.
                    RoomActivity.this.finish();
                }
            });
        }
        wifiStatusTip.show();
    }


    //--------------------------------------------------
    // 下面是一些回调接口，供子类使用
    //--------------------------------------------------

    protected void onSelfConnected() {

    }

    public void onSomeOneConnected(WelcomInfo info) {
        // The own-user check comes first, so when the current user is also the anchor only
        // onSelfConnected fires. If user "7" joins room "1001" and the joiner's usernumber is
        // "1001", then for another viewer onAnchorEnter runs, while for user "7" onSelfConnected
        // runs.
        if (UserCache.getInstance().getCache().userid.equals(info.getUserinfo().getUserid())) {
            onSelfConnected();
        } else {
            if (mRoomNumber.equals(info.getUserinfo().getUsernumber())) {
                onAnchorEnter();
            }
        }
    }

    protected void onSelfBye() {

    }

    protected void onAnchorEnter() {

    }

    protected void onAnchorLeave() {

    }

    public void onSomeOneDisConnected(ByeInfo info) {
        // Mirrors onSomeOneConnected, but with the ByeInfo's own userid and usernumber: a self
        // leave calls onSelfBye, and the anchor leaving calls onAnchorLeave for other viewers.
        if (UserCache.getInstance().getCache().userid.equals(info.getUserid())) {
            onSelfBye();
        } else {
            if (mRoomNumber.equals(info.getUsernumber())) {
                onAnchorLeave();
            }
        }
    }

    public void onForceClose() {
        showToastLong(getResources().getString(R.string.room_tip_force_close));
        // Disconnects before finishing; onDestroy will call disconnect again through its own
        // null-checked path.
        roomConnectHelper.disconnect();
        finish();
    }

    public void onKickOut(KickOutInfo info) {
        roomConnectHelper.disconnect();
        // A non-zero tag opens KickOutTipActivity with the full KickOutInfo, while tag 0 only
        // shows the message as a long toast; the screen finishes either way.
        if (info.getTag() != 0) {
            Intent intent = new Intent();
            intent.putExtra("KICKOUTINFO", info);
            KickOutTipActivity.startFrom(this, intent);
        } else {
            showToastLong(info.getMsg());
        }
        finish();
    }

    public void onCutOff(UAAInfo info) {

    }

    public void onSwitchChat() {

    }

    public void onViewerCountChanged(String viewer) {

    }

    public void onGuiBinCountChanged(String guibin) {

    }

    public void onAddAdmin(AddAdmin addAdmin) {

    }

    public void onDelAdmin(DelAdmin delAdmin) {

    }


    public void onSomeOneKaiShouhu() {

    }

    public void onGetFlyMsg(SFMInfo info) {

    }

    public void onGetAlertMsg(AlertInfo info) {

    }

    public void onBeginPayMode(BeginPayInfo info) {
    }

    public void onEndPayMode() {
    }

    public void onTakeRedPackResult(HBQInfo info) {

    }

    public void onGetServiceRedPack(HBFInfo info) {

    }

    public void onGetRedPack(HBFInfo info) {

    }

    public void onGetWanApply(WanApplyInfo info) {

    }

    public void onGetWanRefuse(WanRefuseInfo info) {

    }


    public void onAgreeLianMaiSuccess() {

    }

    public void onLianMaiRequest(LianMaiRequestInfo info) {

    }

    public void onGetPKStart(PKStartInfo info) {
    }

    public void onGetPKApply(PKApplyInfo info) {
    }

    public void onGetPKValue(PKValueInfo info) {
    }

    public void onGetPKEnd(PKEndInfo info) {
    }


    public void onGetPKOver(PkOverInfo info) {
    }

    public void onRoomConnectClosed() {

    }

    public void onOTOUserVideoOn() {

    }

    public void onOTOUserVideoOff() {

    }

    public void onOTOStart(OTOStartInfo otoStartInfo) {

    }

    // 上下麦
    public void onSomeOneShangMai(ShangMaiInfo info) {

    }

    public void onSomeOneXiaMai(XiaMaiInfo info) {

    }

    public void onMicApply(MicApplyInfo info) {

    }

    /**
     * Lock and unlock hooks receive only the locker as a string, not a parsed info object.
     */
    public void onMicLock(String locker) {

    }

    public void onMicUnLock(String locker) {

    }

    public void onMicMute(String username, boolean mute) {

    }

    public void onMicVoice(String username, String nickname, boolean voice) {

    }

    public void onMicStatusChange(MicStatusInfo info) {

    }

    public void onGetTopAll(GetTopAllInfo info) {

    }

    public void onGetSysMsg(SYSInfo info) {

    }


    public void onGetPublicMessage(PublicMsg pubMsg) {

    }

    public void onGetPrivateMessage(PrivateMsg priMsg) {

    }

    public void onGetVerboseMsg(VerboseInfo info) {

    }

    public void onGetServiceMsg(SANInfo info) {

    }

    public void onGameWin(GameWinInfo info) {

    }

    public void onSomeOneDianZan(SKKInfo info) {

    }

    public void onGetGift(SGGInfo info) {

    }

    public void onDianZanFailure() {

    }

    public void onUlt(ULTInfo info) {

    }

    public void onVideoPause() {

    }

    public void onVideoRestart() {

    }
}

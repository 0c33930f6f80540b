/*
 * Runs the anchor's full-screen live room. It builds a camera preview and stream publisher, starts
 * pushing once the anchor taps the ready view, and reacts to room socket callbacks for gifts,
 * chat, red packs, mic links and PK battles. Most socket callbacks only store their payload and
 * post a reused event object through EventBus, and MAIN-thread subscribers then change the UI. Mic
 * links and PKs share one RTC path: startRTC shrinks the preview into a split window, stopRTC
 * restores full screen, and the isRtcOn, isLianMaiTime, isPkStartTime and isPkEndTime flags track
 * the phase. Gestures on touchView slide the overlay panels.
 */
package com.bratetix.commonapp.module.room.anchor.normal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerHelper;
import com.bratetix.beauty.BeautyHelper;
import com.bratetix.beauty.controler.BeautyOptionDialog;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.livelist.follow.LiveListState;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.dialog.AdminManageDialog;
import com.bratetix.commonapp.module.room.dialog.hongbao.HongBaoResultDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunctionDialog;
import com.bratetix.commonapp.module.room.dialog.pk.PkFriendListDialog;
import com.bratetix.commonapp.module.room.dialog.pk.PkModeChooseDialog;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.LxgbResultData;
import com.bratetix.commonapp.module.room.extra.PKFromZhuBoData;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.room.extra.PkEndData;
import com.bratetix.commonapp.module.room.extra.PkOverData;
import com.bratetix.commonapp.module.room.extra.PkStartData;
import com.bratetix.commonapp.module.room.extra.PkTimeDownData;
import com.bratetix.commonapp.module.room.extra.PkValueData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.XiaMaiData;
import com.bratetix.commonapp.module.room.extra.pk.PkGoOnDialog;
import com.bratetix.commonapp.module.room.extra.pk.PkFromZhuBoDialog;
import com.bratetix.commonapp.module.room.extra.pk.PkInviteDialog;
import com.bratetix.commonapp.module.room.extra.pk.muteview.PkMuteView;
import com.bratetix.commonapp.module.room.extra.wan.anchor.WanApplyDialog;
import com.bratetix.commonapp.module.room.extra.wan.anchor.WanApplyStatus;
import com.bratetix.commonapp.module.room.extra.wan.anchor.WanEditView;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanListView;
import com.bratetix.commonapp.module.room.roomconnection.event.RepushStatusData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.dialog.TipDialog;
import com.bratetix.commonapp.widget.dialog.web.WebTipDialog;
import com.bratetix.commonapp.widget.view.PeriscopeLayout;
import com.bratetix.commonapp.widget.view.edit.EditListener;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomedit.RoomEditView;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlqadv.RoomLQAdvListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListener;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.ksy.BeautyOptionListener;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.PKApplyInfo;
import com.bratetix.live.entity.PKEndInfo;
import com.bratetix.live.entity.PKStartInfo;
import com.bratetix.live.entity.PKValueInfo;
import com.bratetix.live.entity.PkOverInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WanApplyInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.BitmapUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全屏模式
 */
public class FullScreenPushActivity extends AnchorActivity implements View.OnTouchListener, AgoraListener, KSYStreamer.OnErrorListener, KSYStreamer.OnInfoListener {

    // 设置log句柄
    private static final String RTMP_TAG = "RTMP_TAG";

    private ImageView iv_close;
    private TextView tv_roomnumber;
    private TextView tv_viewnum;
    private TextView tv_haomapre;
    private RoomGiftRL roomgiftRL;
    private RoomBottomIconView bottomIconView;
    private RoomEditView roomEditView;
    private EditParentView editParentView;
    private RoomWebRL roomWebRL;
    private RelativeLayout roomviewRL;
    private View touchView;

    private PeriscopeLayout heartPL;

    private ArrayList<Touch> mTouches;

    private RoomMsgRL roomMsgRL;

    private LinearLayout roomnumberLL;
    private LinearLayout roompwdLL;
    private LinearLayout roompwdinLL;
    private TextView tv_roompwd;
    private LinearLayout renqiLL;

    private NormalFlyMsgView roomFlyMsgFL;
    private ShowingGiftRL showingGiftRL;
    private LuxGiftView luxGiftView;

    private RelativeLayout parentRL;
    private UserCardRL userCardRL;
    private AdminUserRL adminUserRL;
    private BlackUserRL blackUserRL;

    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private FaHongBaoRL faHongBaoRL;
    private FloatAdvFL floatAdvFL;
    private LinearLayout pointLL;
    private TextView tv_point;
    private TextView tv_pointname;

    private RelativeLayout anchorRL;
    private TextView tv_anchorname;
    private AvatarView avatarAnchor;

    private RoomUserListRL roomUserListRL;

    private GuiZuIconView guizuIconView;
    private GuiZuListView guizuListView;

    private ShouHuIconView shouhuIconView;
    private ShouHuListView shouhuListView;

    private ImageView iv_screenbg;
    private PKValueView pkValueView;

    private TextView tv_duankai;

    /**
     * Set to true by startPush and by stopPush. They record that a start or stop was requested,
     * not that the stream actually opened or closed.
     */
    private boolean isStartPush = false;//是否开始推流
    private boolean isStopPush = false;//是否停止推流
    /**
     * True from the end of startRTC until stopRTC clears it. It gates stopRTC itself, the
     * volume-key handling in onKeyDown, the disconnect button and the PK mute toggle.
     */
    private boolean isRtcOn = false;//是否音视频已经开启了
    /**
     * PK phase flags. isPkStartTime covers the battle countdown and is set by onGetPKStart.
     * isPkEndTime covers the result countdown and is set by onGetPKEnd, or when sendOverPK or
     * onGetPKOver cut the battle short. stopRTC clears both, and hidePkView tears down RTC only
     * while isPkEndTime is true.
     */
    private boolean isPkStartTime = false;
    private boolean isPkEndTime = false;

    /**
     * RTC channel name for the current PK, built in onGetPKStart as from + "pk" + to. startRTC
     * uses the "pk" substring to tell it apart from a mic-link channel.
     */
    private String pkChannel;

    private long showPkDKCount = 0;
    private long hidePkDKCount = 0;
    /**
     * Incremented by startRTC each time a non-PK mic link starts.
     */
    private long startAutoFinishLMCount = 0;
    private long endAutoFinishLMCount = 0;

    /**
     * Torch state. toggleLight flips it before passing it to the streamer, and the more-function
     * dialog reads it back through isLightOn().
     */
    private boolean isLightOn = false;

    private UserCache mUserInfo;

    private PushParamCache mPushParam;
    private AgoraStreamerHelper mPublisher;
    private BeautyHelper beautyHelper;
    /**
     * Created in initPush and added to glViewFL. releasePush removes it and sets it to null, after
     * which mesurePushViewSize returns without doing anything.
     */
    protected GLSurfaceView mGLView;
    private FrameLayout glViewFL;
    /**
     * Duration in milliseconds shared by every panel slide animation in the gesture and icon
     * handlers.
     */
    private long viewAniTime = 150;

    /**
     * Becomes true once lockXY has chosen a direction for the current gesture, so the direction
     * stays fixed for the rest of the drag. clearTouch resets it when the finger lifts.
     */
    private boolean lockXY = false;//view锁定移动的方向
    //往四个方向移动
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;

    /**
     * hasTransViewRight means the overlay views sit shifted right by touchView's width.
     * hasTransGameRight means the game layer was shifted right in game-touch mode.
     * hasTransViewDown means the bottom panels are in their lowered state, with the bottom icons
     * at translation 0 and the gift panel or game pushed down by its own height.
     */
    private boolean hasTransViewRight = false;
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = false;

    /**
     * Distance in pixels that counts as a completed swipe whatever its speed. Shorter swipes must
     * pass the speed tests in the doneTransView methods instead.
     */
    private float OFF_MOVE_X = 150;//水平移动距离
    private float OFF_MOVE_Y = 150;//移动距离

    /**
     * Id of the last red pack the anchor opened, stored just before the grab request is sent.
     */
    private String hbUid;

    private TipDialog mSysTip;

    private TipCache mTipCache;

    private boolean isLianMaiTime = false; // 判断是否连麦中

    /**
     * Width-to-height ratio of the split window used during RTC, either 9/8 or 3/2.
     * mesurePushViewSize picks it the first time it runs. The full-screen preview uses half of
     * this ratio, 9/16 or 3/4.
     */
    private double halfWindowRate;
    /**
     * Split-window size and top offset. mesureHalfVideoPosition computes them the first time and
     * caches them; they are recomputed only while the width or height is still 0.
     */
    private int halfVideoWidth;
    private int halfVideoHeight;
    private int halfVideoY;//半窗口界面view顶部坐标(根据view得来的)
    private int halfVideoHeight_LePai;
    private int halfVideoY_LePai;//半窗口界面view顶部坐标(根据view得来的)
    /**
     * Y translation that moves the disconnect button relative to its layout position. It is
     * computed with the split-window sizes.
     */
    private int duankaiTransY;//断开连接按钮需要移动的y

    /**
     * Y translation for the PK mute view, computed the same way as duankaiTransY but from the mute
     * view's own height.
     */
    private int pkmuteTransY;
    private PkMuteView pkMuteView;

    private ImageView iv_pk_cf_help;//pk惩罚按钮

    private WanApplyDialog wanRefusedDialog;
    /**
     * 玩玩列表控制
     */
    private WanListView wanListView;
    private WanApplyStatus wanApplyStatus;
    private boolean isWanConfirmHanding;
    private ArrayList<WanApplyInfo> mWanApplays;
    /**
     * 玩玩编辑控制
     */
    private WanEditView wanEditView;
    private PathImageTouchView pathImageTouchView;
    private AlwaysMarqueeTextView roomMarqueeMsgView;
    /**
     * 全屏切换半屏的双人模式时，pk布局的边界
     */
    private int pkvvy;
    private int pkvvh;
    private int pkvv_top;
    private int pkvv_bottom;
    /**
     * The bounds form the right half of the split window in screen coordinates.
     * checkTouchInRemoteAnchor hit-tests taps against them.
     */
    private int pkvv_left;
    private int pkvv_right;
    /**
     * Copied from each RepushStatusData in onNeedRepush. When true, a push error shows the closed
     * message. When false, the error message is shown and the repush timer is re-armed.
     */
    private boolean canShowPushClose;//是否可以显示推流被关闭
    private ImageView iv_push_above_top;
    private ImageView iv_push_above_bottom;

    /**
     * Default room background. It is decoded on a pool thread by loadScreenBgBitmap and recycled
     * in releaseBitmaps.
     */
    private Bitmap mCloseBitmap;

    /**
     * Created lazily by thisExeService. onDestroy shuts it down and sets it to null.
     */
    private ExecutorService mExecutorService;

    private String pkWinner;
    /**
     * Room number of the opposing anchor in a PK, set in changePkStatus. A tap on the right half
     * of the split window opens this anchor's user card by number.
     */
    private String mRemoteAnchorRoomNumber;

    /**
     * Reuses the caller's intent so its extras, such as ROOMTYPE read later in onInfo, reach this
     * activity. Only the target class is replaced.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, FullScreenPushActivity.class);
        } else {
            intent.setClass(context, FullScreenPushActivity.class);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fullscreenpush);
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        // Measures editParentView only after the layout has been shown, so the keyboard-offset
        // callbacks set in onSetListener work from real sizes.
        mesureScreenHeight(editParentView);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The cached user must be loaded first, because initPush reads its push address and the
        // socket helper below takes its token, id and number.
        mUserInfo = UserCache.getInstance().getCache();
        editParentView.setEditView(roomEditView.getEt_content());

        initPush();
        initRoomViews();
        // The socket helper is only configured here. The connection opens when the anchor taps the
        // ready view, together with the start of the push.
        roomConnectHelper.setNickname(mUserInfo.nickname);
        roomConnectHelper.setSocketUrl(ApiUrls.websocketHost);
        roomConnectHelper.setRoomNumber(mRoomNumber);
        roomConnectHelper.setToken(mUserInfo.token);
        roomConnectHelper.setUserId(mUserInfo.userid);
        roomConnectHelper.setUserNumber(mUserInfo.usernumber);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Several of these views are null-checked elsewhere, such as pkMuteView, wanListView and
        // renqiLL. The layout may leave them out, and every later use must guard against null.
        glViewFL = (FrameLayout) findViewById(R.id.glViewFL);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_roomnumber = (TextView) findViewById(R.id.tv_roomnumber);
        tv_viewnum = (TextView) findViewById(R.id.tv_viewnum);
        tv_haomapre = (TextView) findViewById(R.id.tv_haomapre);
        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        bottomIconView = (RoomBottomIconView) findViewById(R.id.bottomIconView);
        roomEditView = (RoomEditView) findViewById(R.id.roomEditView);
        editParentView = (EditParentView) findViewById(R.id.editParentView);
        roomWebRL = (RoomWebRL) findViewById(R.id.roomWebRL);
        roomviewRL = (RelativeLayout) findViewById(R.id.roomviewRL);
        touchView = findViewById(R.id.touchView);
        heartPL = (PeriscopeLayout) findViewById(R.id.heartPL);
        roomMsgRL = (RoomMsgRL) findViewById(R.id.roomMsgRL);
        roomnumberLL = (LinearLayout) findViewById(R.id.roomnumberLL);
        renqiLL = (LinearLayout) findViewById(R.id.renqiLL);

        roomFlyMsgFL = (NormalFlyMsgView) findViewById(R.id.roomFlyMsgFL);
        showingGiftRL = (ShowingGiftRL) findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) findViewById(R.id.luxGiftView);

        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
        userCardRL = (UserCardRL) findViewById(R.id.userCardRL);
        adminUserRL = (AdminUserRL) findViewById(R.id.adminUserRL);
        blackUserRL = (BlackUserRL) findViewById(R.id.blackUserRL);

        redpackFL = (RedPackFramLayout) findViewById(R.id.redpackFL);
        serviceredpackFL = (ServiceRedPackFramLayout) findViewById(R.id.serviceredpackFL);
        faHongBaoRL = (FaHongBaoRL) findViewById(R.id.faHongBaoRL);
        floatAdvFL = (FloatAdvFL) findViewById(R.id.floatAdvFL);
        pointLL = (LinearLayout) findViewById(R.id.pointLL);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);

        anchorRL = (RelativeLayout) findViewById(R.id.anchorRL);
        tv_anchorname = (TextView) findViewById(R.id.tv_anchorname);
        avatarAnchor = (AvatarView) findViewById(R.id.avatarAnchor);
        roomUserListRL = (RoomUserListRL) findViewById(R.id.roomUserListRL);
        guizuIconView = (GuiZuIconView) findViewById(R.id.guizuIconView);
        guizuListView = (GuiZuListView) findViewById(R.id.guizuListView);

        shouhuIconView = (ShouHuIconView) findViewById(R.id.shouhuIconView);
        shouhuListView = (ShouHuListView) findViewById(R.id.shouhuListView);

        iv_screenbg = (ImageView) findViewById(R.id.iv_screenbg);
        pkValueView = (PKValueView) findViewById(R.id.pkValueView);

        tv_duankai = (TextView) findViewById(R.id.tv_duankai);

        roompwdLL = (LinearLayout) findViewById(R.id.roompwdLL);
        roompwdinLL = (LinearLayout) findViewById(R.id.roompwdinLL);
        tv_roompwd = (TextView) findViewById(R.id.tv_roompwd);
        roomLQAdvListView = (RoomLQAdvListView) findViewById(R.id.roomLQAdvListView);
        pathImageTouchView = (PathImageTouchView) findViewById(R.id.pathImageTouchView);

        iv_pk_cf_help = (ImageView) findViewById(R.id.iv_pk_cf_help);

        wanListView = (WanListView) findViewById(R.id.wanListView);
        wanEditView = (WanEditView) findViewById(R.id.wanEditView);


        roomMarqueeMsgView = (AlwaysMarqueeTextView) findViewById(R.id.roomMarqueeMsgView);
        iv_push_above_top = (ImageView) findViewById(R.id.iv_push_above_top);
        iv_push_above_bottom = (ImageView) findViewById(R.id.iv_push_above_bottom);

        pkMuteView = (PkMuteView) findViewById(R.id.pkMuteView);

    }

    private TextView tv_ready;

    /**
     * Inflated with attachToRoot false and then added by hand so it takes parentRL's layout
     * params. Its click goes to onClick, which removes it again.
     */
    private void addReadyView() {
        tv_ready = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_ready_push_txt, parentRL, false);
        parentRL.addView(tv_ready);
        tv_ready.setOnClickListener(this);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        // addReadyView runs here because parentRL is already found by this point and the ready
        // view has to be on screen before anything can start the push.
        super.onInitViews(savedInstanceState);
        addReadyView();
        TxtCache txtCache = TxtCache.getCache(getApplication());
        tv_haomapre.setText(txtCache.usernumber_name);
        tv_pointname.setText(txtCache.point_name);

        tv_roomnumber.setText(mRoomNumber);
        tv_anchorname.setText(mRoomInfo.nickname);

        // The avatar URL includes the anchor's update_avatar_time, so a changed avatar gets a new
        // URL. getUserAvatar builds the anchor's URL the same way.
        avatarAnchor.setAvatarUrl(ApiUrls.getAvatarUrl(mRoomInfo.userid, mRoomInfo.update_avatar_time));
        avatarAnchor.setLevels(mRoomInfo.vip_vailddate, mRoomInfo.viplevel);
        avatarAnchor.setGuiZuLevel(mRoomInfo.guizhu);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_close.setOnClickListener(this);
        pointLL.setOnClickListener(this);
        anchorRL.setOnClickListener(this);
        tv_duankai.setOnClickListener(this);

        // These views are optional in the layout, so each listener is attached only when the view
        // was found.
        if (pkMuteView != null) {
            pkMuteView.setOnClickListener(this);
        }

        if (wanListView != null) {
            // Tapping an existing item opens the editor with that item. The add button opens it
            // with null, which the editor receives as a new entry.
            wanListView.setListener(new WanListView.WanListListener() {
                @Override
                public void onItemClick(WanItem item) {
                    super.onItemClick(item);
                    if (wanEditView != null) {
                        wanEditView.show(FullScreenPushActivity.this, item);
                    }
                }

                @Override
                public void onAddClick() {
                    super.onAddClick();
                    if (wanEditView != null) {
                        wanEditView.show(FullScreenPushActivity.this, null);
                    }
                }
            });
        }
        if (iv_pk_cf_help != null) {
            iv_pk_cf_help.setOnClickListener(this);
        }

        shouhuIconView.setOnClickListener(this);
        touchView.setOnTouchListener(this);

        if (pathImageTouchView != null) {
            // Sends a drawn gift along with its path points. onClose restores the overlay that
            // showTuYaView hid before the drawing view opened.
            pathImageTouchView.setListener(new PathImageTouchView.GiftSendListener() {
                @Override
                public void onSend(String toid, String tonickname, String giftid, int count, int combocount, ArrayList<ArrayList<Float>> paths) {
                    super.onSend(toid, tonickname, giftid, count, combocount, paths);
                    roomConnectHelper.sendGiftWithRoadpoints(giftid, count, combocount, toid, tonickname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, paths);
                }

                @Override
                public void onClose() {
                    super.onClose();
                    showRoomView();
                }
            });
        }

        if (renqiLL != null) {
            renqiLL.setOnClickListener(this);
        }

        if (roomLQAdvListView != null) {
            roomLQAdvListView.setListener(new RoomLQAdvListView.SelectListener() {
                @Override
                public void onSelect(String id) {
                    super.onSelect(id);
                    showUserInfo(id, null);
                }
            });

        }

        // Banner actions open the same lists as the icons and bottom bar, so each route ends in
        // the same dialog.
        floatAdvFL.setListener(new FloatAdvFL.FloatAdvListener() {
            @Override
            public void onOpenGame() {
                super.onOpenGame();
                showGameList();
            }

            @Override
            public void onOpenShouhu() {
                super.onOpenShouhu();
                showShouHuList();
            }

            @Override
            public void onOpenGuizu() {
                super.onOpenGuizu();
                showGuiZuList();
            }
        });

        shouhuListView.setListener(new ShouHuListView.ShouHuListener() {
            @Override
            public void onConfirm(String id) {
                super.onConfirm(id);
                showUserInfo(id, null);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                toKaiShouHu();
            }
        });

        guizuListView.setListener(new AudioRoomUserListener() {
            @Override
            public void onUserClick(String id) {
                super.onUserClick(id);
                showUserInfo(id, null);
                guizuListView.hide();
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                toKaiGuiZu();
            }
        });
        guizuIconView.setListener(new GuiZuIconView.ClickListener() {
            @Override
            public void onClick() {
                super.onClick();
                showGuiZuList();
            }
        });

        roomUserListRL.setListener(new RoomUserListRL.UserEventListener() {
            @Override
            public void onUserClick(String id) {
                showUserInfo(id, null);
            }
        });

        // The lock flag is sent as the string "1" or "0", and the room number is added so the
        // server ties the pack to this room.
        faHongBaoRL.setListener(new FaHongBaoRL.SendListener() {
            @Override
            public void send(String amount, String count, boolean lock, String money_type) {
                super.send(amount, count, lock, money_type);
                roomConnectHelper.sendHongbao(money_type, count, lock ? "1" : "0", amount, mRoomNumber);

            }
        });

        // Both pack layouts store the opened id in hbUid and send the same grab request. Only the
        // source layout differs.
        redpackFL.setListener(new RedPackFramLayout.RedPackOpenListener() {
            @Override
            public void onOpened(String id) {
                hbUid = id;
                roomConnectHelper.sendGrabHongbao(id, mRoomNumber, false);
            }
        });

        serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackOpenListener() {
            @Override
            public void onOpened(String id) {
                hbUid = id;
                roomConnectHelper.sendGrabHongbao(id, mRoomNumber, false);
            }
        });


        // Removing a user from the block list sends the same chat-switch request the admin dialog
        // uses. Removing an admin likewise reuses the set-admin request.
        blackUserRL.setListener(new BlackUserRL.BlackUserRemoveListener() {
            @Override
            public void onRemove(String id) {
                super.onRemove(id);
                roomConnectHelper.sendSwitchChat(mRoomNumber, id);
            }
        });

        adminUserRL.setListener(new AdminUserRL.AdminRemoveListener() {
            @Override
            public void onRemove(String id) {
                super.onRemove(id);
                roomConnectHelper.sendSetAdmin(mRoomNumber, id);
            }
        });

        userCardRL.setListener(new UserCardRL.UserCardListener() {
            @Override
            public void onManage(String userid, boolean canContact, boolean canMicIn) {
                super.onManage(userid, canContact, canMicIn);
                showGuanLiDilaog(userid, canContact, canMicIn);
            }

            // Prefills the input with "@nickname " and opens the keyboard, so the anchor's next
            // public message addresses that user.
            @Override
            public void onAttention(String userid, String nickname) {
                super.onAttention(userid, nickname);
                roomEditView.setText("@" + nickname + " ");
                roomEditView.openInput();
            }

            @Override
            public void onPrivateChat(String userid, String nickname) {
                super.onPrivateChat(userid, nickname);
                toChatActivity(userid, nickname);
            }

            @Override
            public void onFollow(String showid, String anchorid, String anchornumber) {
                super.onFollow(showid, anchorid, anchornumber);
                focusRoomer(showid, anchorid, anchornumber);
            }

            @Override
            public void onUnfollow(String anchorid) {
                super.onUnfollow(anchorid);
                unFocusRoomer();
            }

            @Override
            public void onGift(String toid, String tonickname) {
                super.onGift(toid, tonickname);
                roomgiftRL.setToInfo(toid, tonickname);
                iconGiftClick();
            }

            @Override
            public void onContact(String userid, String usernumber) {
                super.onContact(userid, usernumber);
                roomConnectHelper.sendLianMaiAnnounceUser(userid, usernumber);
            }

            @Override
            public void onMute(String userid) {
                super.onMute(userid);
            }

            @Override
            public void onMicOff(String userid) {
                super.onMicOff(userid);
            }
        });

        // The web layer reports its state changes here. This listener keeps bottomIconView,
        // roomMsgRL, roomgiftRL and hasTransViewDown in step with whichever layer the web layer is
        // showing.
        roomWebRL.setListener(new RoomWebRL.GameListener() {
            @Override
            public void onSendGift(String giftid) {
                super.onSendGift(giftid);
                roomConnectHelper.sendGift(giftid, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
            }

            @Override
            public void onShowGift(String giftid) {
                super.onShowGift(giftid);
                luxGiftView.play(giftid, true);
            }

            @Override
            public void onTouchDown() {
                checkKeyBoard();
            }

            @Override
            public void onCloseClicked() {
                finish();
            }

            @Override
            public void onChatClicked() {
                roomEditView.openInput();
            }

            @Override
            public void onGiftClicked() {
                doneTransViewUp();
            }

            @Override
            public void onBottomShown() {
                bottomIconView.showGiftMode();
                // When the bottom web strip appears, the icons and the message list rise by the
                // game height, and an open gift panel is pushed down by its own height.
                // hasTransViewDown becomes false.
                bottomIconView.animateTranslationY(-roomWebRL.getGameHeight(), viewAniTime);
                roomMsgRL.animateSlideY(-roomWebRL.getGameHeight(), viewAniTime);
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
                showRoomView();
                hasTransViewDown = false;
            }

            @Override
            public void onGameShown() {
                bottomIconView.showGiftMode();
                bottomIconView.animateTranslationY(0, viewAniTime);
                roomMsgRL.animateSlideY(0, viewAniTime);
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
                // A full game hides the overlay and leaves everything lowered. hasTransGameRight
                // is cleared because the game starts back at x 0.
                hideRoomView();
                hasTransViewDown = true;
                hasTransGameRight = false;
            }

            @Override
            public void onNoneShown() {
                // With no web content, the icons and messages return to 0 and the overlay shows
                // again, and the panels count as lowered.
                bottomIconView.showGiftMode();
                bottomIconView.animateTranslationY(0, viewAniTime);
                roomMsgRL.animateSlideY(0, viewAniTime);
                showRoomView();
                hasTransViewDown = true;
            }

            @Override
            public void onSwipeDownMove(float diffY) {
                transViewDown(diffY);
            }

            @Override
            public void onSwipeUpMove(float diffY) {
                transViewUp(diffY);
            }

            @Override
            public void onSwipeDownEnd(float diffY, float t, ArrayList<Touch> touches) {
                doneTransViewDown(diffY, t, touches);

            }

            @Override
            public void onSwipeUpEnd(float diffY, float t, ArrayList<Touch> touches) {
                doneTransViewUp(diffY, t, touches);
            }

            @Override
            public void onHorizontalEnd(float diffX, float t, ArrayList<Touch> touches) {
                doneTransViewRight(diffX, t, touches);
            }
        });
        bottomIconView.setListener(new RoomBottomIconView.RoomBottomIconListener() {
            @Override
            public void onArrowClick() {
                super.onArrowClick();
                iconArrowClick();
            }

            @Override
            public void onGiftClick() {
                super.onGiftClick();
                iconGiftClick();
            }

            @Override
            public void onGameClick() {
                super.onGameClick();
                iconGameClick();
            }

            @Override
            public void onMicClick() {
                super.onMicClick();
            }

            @Override
            public void onShareClick() {
                super.onShareClick();
                showRoomShare();
            }

            @Override
            public void onEditClick() {
                super.onEditClick();
                doneTransViewDown();
                roomEditView.openInput();
            }

            @Override
            public void onPrivateClick() {
                super.onPrivateClick();
                showMessageActivity();
            }

            @Override
            public void onLabaClick() {
                super.onLabaClick();
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                showMoreFunction();
            }

            @Override
            public void onAdvClick() {
                super.onAdvClick();
                showLQAdvList();
            }

            @Override
            public void onWaitSerClick() {
                super.onWaitSerClick();
            }

            @Override
            public void onWanClick() {
                super.onWanClick();
                showWanList();
            }
        });
        roomMsgRL.setListener(new RoomMsgRL.MsgClickListener() {
            @Override
            public void onUserClick(String userid) {
                showUserInfo(userid, null);
            }
        });

        roomgiftRL.setListener(new RoomGiftRL.GiftSendListener() {
            @Override
            public void onHongBaoClick() {
                super.onHongBaoClick();
                showFaHongBao();
            }

            @Override
            public void onSendGift(String receToId, String receToNiname, String giftId, int giftCount, int comboclick, String group, String usernumber) {
                super.onSendGift(receToId, receToNiname, giftId, giftCount, comboclick, group, usernumber);
                // An empty recipient falls back to the anchor, so a gift sent without choosing a
                // target goes to this room's owner.
                if (StringUtil.isEmpty(receToId)) {
                    receToId = mRoomInfo.userid;
                }
                if (StringUtil.isEmpty(receToNiname)) {
                    receToNiname = mRoomInfo.nickname;
                }

                roomConnectHelper.sendGift(giftId, giftCount, comboclick, receToId, receToNiname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
            }

            @Override
            public void onTuYaGift(Gift gift, String multiSendToId, String multiSendToName, ArrayList<GiftReceUser> reces) {
                super.onTuYaGift(gift, multiSendToId, multiSendToName, reces);
                showTuYaView(gift, multiSendToId, multiSendToName, reces);
            }
        });

        editParentView.setEditListener(new EditListener() {
            @Override
            public void onKeyboardShown(int offset) {
                super.onKeyboardShown(offset);
                roomEditView.setEditBottom(offset);
                roomMsgRL.slideY(-offset + roomEditView.getViewHeight() - bottomIconView.getViewHeight());
            }

            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                roomEditView.setEditBottom(0);
                roomMsgRL.slideY(0);
            }
        });

        roomEditView.setListener(new RoomEditView.SendListener() {
            // Each send style maps to a different socket call: public chat, danmu sent as a simple
            // gift, room-wide laba broadcast, or a skip message carrying a room number.
            @Override
            public void onSendPublic(String content) {
                super.onSendPublic(content);
                roomConnectHelper.sendMessage(content);

            }

            @Override
            public void onSendDanmu(String content) {
                super.onSendDanmu(content);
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
                roomConnectHelper.sendGiftDefault(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, roomnumber, mRoomInfo.showid, mRoomNumber);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The base class handles clicks first, and this switch handles only this screen's own view
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_ready:
                // The ready view is removed before connecting, so it can fire only once. The
                // socket connects before the stream starts, so onInfo's success branch can send
                // its video-start message over a live connection.
                parentRL.removeView(tv_ready);
                roomConnectHelper.connect();
                startPush();
                break;
            case R.id.tv_duankai:
                // Works only while RTC is on. It ends an active mic link and sends the PK-over
                // message for an active PK phase. The RTC teardown itself follows later, through
                // the matching socket callbacks.
                if (isRtcOn) {
                    if (isLianMaiTime) {
                        roomConnectHelper.sendLianMaiEnd();
                    }
                    if (isPkStartTime) {
                        sendOverPK();
                    }
                    if (isPkEndTime) {
                        sendOverPK();
                    }
                }
                break;
            case R.id.roomMarqueeMsgView:
                // The marquee link opens only when a URL is cached. The user token is appended to
                // it before the web page launches.
                if (mTipCache != null && !StringUtil.isEmpty(mTipCache.room_marquee_msg_url)) {
                    Intent intent1 = new Intent();

                    intent1.putExtra("URL", UrlBuilder.appendToken(mTipCache.room_marquee_msg_url, mUserInfo.token));
                    ActivityRouter.getActivity("WEBACTIVITY").launch(this, intent1);
                }
                break;
            case R.id.pointLL:
                showRankList();
                break;
            case R.id.renqiLL:
                if (guizuListView != null) {
                    guizuListView.showTotalList(mRoomNumber);
                }
                break;
            case R.id.shouhuIconView:
                showShouHuList();
                break;
            case R.id.anchorRL:
                showUserInfo(mRoomInfo.userid, null);
                break;
            case R.id.iv_pk_cf_help:
                showPkChengFaTip();
                break;
            case R.id.pkMuteView:
                // Remote audio can be muted only during a PK. The view is then set from the
                // publisher's muted state, so it always shows the result of the toggle.
                if (isRtcOn && (isPkStartTime || isPkEndTime)) {
                    mPublisher.toggleRemoteAudioMute();
                    pkMuteView.setMuted(mPublisher.muted);
                }
                break;
        }
    }

    private WebTipDialog pkChengFaTip;

    /**
     * Created on first use and reused afterwards.
     */
    private void showPkChengFaTip() {
        if (pkChengFaTip == null) {
            pkChengFaTip = new WebTipDialog(this);
        }
        pkChengFaTip.show();
    }

    private void focusRoomer(String showid, String anchorid, String anchornumber) {
        // Only the anchor id and number are sent. The show id is accepted but not passed on.
        roomConnectHelper.sendClientAction(anchorid, anchornumber);
    }

    private void unFocusRoomer() {
    }

    private void checkKeyBoard() {
        if (roomEditView.isEditVisible()) {
            roomEditView.closeInput();
        }
    }

    /**
     * Sets up the whole publisher: push parameters, preview view, resolution, frame rate, bitrate,
     * audio, camera, filters, listeners, push URL and finally the beauty helper that wraps the
     * same streamer.
     */
    private void initPush() {
        mPushParam = PushParamCache.getCache(getApplication());

        mPublisher = AgoraStreamerHelper.getInstance(this.getApplicationContext());
        mPublisher.setAgoraId("YOUR_AGORA_APP_ID");

        mGLView = new GLSurfaceView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGLView.setLayoutParams(lp);
        glViewFL.addView(mGLView);
        // Must run before the resolution calls below. It sets halfWindowRate, which starts at 0,
        // and with 0 the division by halfWindowRate / 2 would divide by zero.
        mesurePushViewSize();

        mPublisher.getStreamer().setDisplayPreview(mGLView);
        // config ENCODE_SCENE,include profile,fps,reslution,bitrate or get them separatly
        mPublisher.getStreamer().setPreviewResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (halfWindowRate / 2)));
        mPublisher.getStreamer().setTargetResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (halfWindowRate / 2)));
        mPublisher.getStreamer().setPreviewFps(mPushParam.push_video_fps);
        mPublisher.getStreamer().setTargetFps(mPushParam.push_video_fps);
        mPublisher.getStreamer().setVideoKBitrate(mPushParam.push_video_KBitrate_m, mPushParam.push_video_KBitrate_h, mPushParam.push_video_KBitrate_l);
        mPublisher.getStreamer().setAudioSampleRate(44100);
        mPublisher.getStreamer().setAudioKBitrate(48);
        mPublisher.getStreamer().setEncodeMethod(3);
        mPublisher.getStreamer().setRotateDegrees(0);
        mPublisher.getStreamer().setIFrameInterval(mPushParam.push_video_IFrame);//关键帧间隔

        // choose the camera
        mPublisher.getStreamer().setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);

        // The streamer starts with no image, audio or background-music filter. The BeautyHelper
        // created below is built on this same streamer.
        mPublisher.getStreamer().getImgTexFilterMgt().setFilter((ImgFilterBase) null);//美颜滤镜
        mPublisher.getStreamer().getAudioFilterMgt().setFilter((List) null);//音频滤镜
        mPublisher.getStreamer().getBGMAudioFilterMgt().setFilter((List) null);//背景音乐滤镜

        // This activity receives streamer info and errors as well as RTC callbacks. onInfo and
        // onError drive the push state from here.
        mPublisher.getStreamer().setOnInfoListener(this);
        mPublisher.getStreamer().setOnErrorListener(this);
        mPublisher.setAgoraListener(this);
        // The push address comes from the cached user, so the user cache must be loaded before
        // initPush runs.
        mPublisher.getStreamer().setUrl(mUserInfo.push_video_add);
        beautyHelper = new BeautyHelper(mPublisher.getStreamer());
        beautyHelper.initRoomBeauty(this);
        beautyHelper.initActivity(this);
    }


    private void releasePush() {
        // The publisher is released first. The GL view is then detached and set to null so later
        // size calls skip it.
        if (mPublisher != null) {
            mPublisher.release();
        }
        if (glViewFL != null && mGLView != null) {
            glViewFL.removeView(mGLView);
            mGLView = null;
        }
    }

    private void resumePush() {
        if (mPublisher != null) {
            // Restarts the camera preview and clears the last-frame repeat that pausePush turned
            // on while the app was in the background.
            mPublisher.getStreamer().startCameraPreview();
            mPublisher.getStreamer().onResume();
            mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
    }

    private void startPush() {
        if (mPublisher != null) {
            // The flag is set before the stream starts. The outcome arrives later in onInfo or
            // onError.
            isStartPush = true;
            mPublisher.getStreamer().startStream();
        }
    }

    private void stopPush() {
        if (mPublisher != null) {
            isStopPush = true;
            mPublisher.getStreamer().stopStream();
        }
    }

    private void pausePush() {
        if (mPublisher != null) {
            // Repeating the last frame keeps the outgoing stream fed while the camera is stopped
            // in the background. The flag is set before onPause and the preview stop.
            mPublisher.getStreamer().setEnableRepeatLastFrame(true);
            mPublisher.getStreamer().onPause();
            mPublisher.getStreamer().stopCameraPreview();
        }
    }

    private void showScreenBg() {
        // Uses the decoded bitmap if one exists. Otherwise the bitmap is loaded in the background,
        // and onCloseBitmapData sets it when ready.
        if (mCloseBitmap != null) {
            iv_screenbg.setImageBitmap(mCloseBitmap);
        } else {
            loadScreenBgBitmap();
        }
    }

    private void mesureHalfVideoPosition() {
        // Computed once and then cached. The split width is the screen width, and the height is
        // the width divided by halfWindowRate: a 1080 wide screen with 9/8 gives 960. The top is
        // centered on the screen for type B PK views; otherwise it is shouhuIconView's screen Y.
        if (halfVideoWidth == 0 || halfVideoHeight == 0) {
            halfVideoWidth = ScreenUtil.getDisplayMetrics(this).widthPixels;
            halfVideoHeight = (int) (halfVideoWidth / halfWindowRate);
            if (pkValueView.isTypeB()) {
                halfVideoY = (ScreenCache.getCache(getApplication()).screenHeight - halfVideoHeight) / 2;//半窗口界面view顶部坐标
            } else {
                halfVideoY = ScreenUtil.getViewScreenY(shouhuIconView);//半窗口界面view顶部坐标
            }

            // Offset = halfVideoY + button height - screenHeight. With halfVideoY 480, a button
            // height of 60 and screenHeight 1920, it is -1380.
            duankaiTransY = halfVideoY + tv_duankai.getHeight() - ScreenCache.getCache(App.initStack()).screenHeight;
            if (pkMuteView != null) {
                pkmuteTransY = halfVideoY + pkMuteView.getHeight() - ScreenCache.getCache(App.initStack()).screenHeight;
            }
        }
        if (pkMuteView != null) {
            pkMuteView.setTranslationY(pkmuteTransY);
            // Integer half of the split width, 540 on a 1080 wide screen, which moves the mute
            // view toward the split window's right half.
            pkMuteView.setTranslationX(halfVideoWidth / 2);
        }
        tv_duankai.setTranslationY(duankaiTransY);
        if (iv_pk_cf_help != null) {
            iv_pk_cf_help.setTranslationY(halfVideoY + halfVideoHeight - ScreenCache.getCache(App.initStack()).screenHeight);
        }
    }

    /**
     * 全屏切成半屏模式时，pk的布局边界
     */
    private void mesurePkViewPosition() {
        // The bounds are the right half of the split window. On a 1080x1920 screen with halfVideoY
        // 480 and height 960, they span x 540 to 1080 and y 480 to 1440.
        pkvvy = halfVideoY;
        pkvvh = halfVideoHeight;
        pkvv_top = pkvvy;
        pkvv_bottom = pkvvy + pkvvh;
        int screenWidth = ScreenUtil.getDisplayMetrics(this).widthPixels;
        pkvv_left = screenWidth >> 1;
        pkvv_right = screenWidth;
    }

    private void changePkStatus(String winner) {
        // Both measurements must run before showPkView, because showPkView positions the PK panel
        // from pkvvy and pkvvh. When the PK starts, winner is null and only the start branch runs.
        mesureHalfVideoPosition();
        mesurePkViewPosition();
        if (isPkStartTime) {
            startRTC(pkChannel);
            // The side whose room matches mPkStartInfo.from is shown blue and the other red, and
            // the opposite room number is stored as the remote anchor.
            if (mRoomNumber.equals(mPkStartInfo.from)) {
                pkValueView.setColorMode(PKValueView.MODE_BLUE);
                mRemoteAnchorRoomNumber = mPkStartInfo.to;
            } else {
                pkValueView.setColorMode(PKValueView.MODE_RED);
                mRemoteAnchorRoomNumber = mPkStartInfo.from;
            }
            pkValueView.setUserIds(mPkStartInfo.from, mPkStartInfo.to);
            pkValueView.setScores(mPkStartInfo.from_nickname, mPkStartInfo.to_nickname);
            pkValueView.setDoubleTime(mPkStartInfo.double_time);

            showPkView();
            //设置倒计时
            long now = TimeUtil.now();
            // The remaining time is the server duration minus the time since the start message
            // arrived. For a time of "300" received 2000 ms ago, the countdown is 298000 ms.
            pkValueView.beginStartCountdown(Long.valueOf(mPkStartInfo.time) * 1000 - (now - mPkStartTime));
        } else {
            // The panel is set up again only if it is not visible, for example when the end
            // arrives without the start phase having been shown here.
            if (!pkValueView.isPanelVisible()) {
                if (mRoomNumber.equals(mPkEndInfo.from)) {
                    pkValueView.setColorMode(PKValueView.MODE_BLUE);
                    mRemoteAnchorRoomNumber = mPkEndInfo.to;
                } else {
                    pkValueView.setColorMode(PKValueView.MODE_RED);
                    mRemoteAnchorRoomNumber = mPkEndInfo.from;
                }
                pkValueView.setUserIds(mPkEndInfo.from, mPkEndInfo.to);
                pkValueView.setScores(mPkEndInfo.from_nickname, mPkEndInfo.to_nickname);
                showPkView();
            }
            //两种颜色
            pkValueView.setProgress(mPkEndInfo.fromvalue, mPkEndInfo.tovalue);

            // The result shows a win for the from side, a win for the to side, or neither when the
            // winner matches neither room, such as a draw.
            if (winner.equals(mPkEndInfo.from)) {
                pkValueView.showResult(true, false);
            } else if (winner.equals(mPkEndInfo.to)) {
                pkValueView.showResult(false, true);
            } else {
                pkValueView.showResult(false, false);
            }
            // Falls back to 120000 ms when the end message has no time. Otherwise the countdown is
            // computed the same way as the start countdown.
            long countDown = 2 * 60 * 1000;
            if (!StringUtil.isEmpty(mPkEndInfo.time)) {
                long now = TimeUtil.now();
                countDown = Long.valueOf(mPkEndInfo.time) * 1000 - (now - mPkEndTime);
            }
            pkValueView.beginEndCountdown(countDown);
        }
        if (iv_pk_cf_help != null) {
            iv_pk_cf_help.setVisibility(View.VISIBLE);
        }
    }

    private void showPkView() {
        // Depends on mesurePkViewPosition having run. Callers reach this only through
        // changePkStatus, which measures first.
        pkValueView.setPosition(pkvvy, pkvvh);
    }

    private void hidePkView() {
        // RTC is torn down only in the result phase. A call made during the battle countdown
        // leaves the video link up and hides only the help icon.
        if (isPkEndTime) {
            stopRTC();
            isPkEndTime = false;
            pkValueView.reset();
        }
        if (iv_pk_cf_help != null) {
            iv_pk_cf_help.setVisibility(View.INVISIBLE);
        }
    }

    private PkGoOnDialog pkGoOnDialog;

    private void showGoOnPkDialog() {
        // The dialog and its listener are built once. Continue reapplies to the other room of the
        // last PK, and new match applies with an empty target. Both pass the same third argument,
        // 5, that the other apply paths use.
        if (pkGoOnDialog == null) {
            pkGoOnDialog = new PkGoOnDialog(this);
            pkGoOnDialog.setGoOnListener(new PkGoOnDialog.PkGoOnListener() {
                @Override
                public void onContinue() {
                    super.onContinue();
                    // 选择继续PK
                    if (mPkStartInfo != null) {
                        String from = "";
                        if (mRoomNumber.equals(mPkStartInfo.from)) {
                            from = mPkStartInfo.to;
                        } else {
                            from = mPkStartInfo.from;
                        }
                        roomConnectHelper.sendPKApply(mRoomNumber, from, String.valueOf(5));
                    }
                }

                @Override
                public void onNewMatch() {
                    super.onNewMatch();
                    roomConnectHelper.sendPKApply(mRoomNumber, "", String.valueOf(5));
                }
            });
        }
        pkGoOnDialog.show();
    }


    @Override
    protected void onResumed() {
        super.onResumed();
        // Restarts camera and beauty processing, reloads the web layer, and resumes gift
        // animations and the marquee. If the show has already started, the server is told the
        // video is live again.
        resumePush();
        if (beautyHelper != null) {
            beautyHelper.onResume();
        }
        if (null != roomWebRL) {
            roomWebRL.reloadWeb();
        }
        if (luxGiftView != null) {
            luxGiftView.resume();
        }

        if (roomMarqueeMsgView != null) {
            roomMarqueeMsgView.startScroll();
        }

        if (hasStartShow) {
            roomConnectHelper.sendVideoStart();
        }
    }

    @Override
    protected void onPause() {
        // Only the marquee pauses here. The camera and stream stay up until onStop.
        super.onPause();
        if (roomMarqueeMsgView != null) {
            roomMarqueeMsgView.pauseScroll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Camera and effects pause when the screen is no longer visible. If the show has started,
        // the server is told the video stopped until onResumed sends the start again.
        if (beautyHelper != null) {
            beautyHelper.onPause();
        }
        pausePush();
        if (luxGiftView != null) {
            luxGiftView.pause();
        }
        if (hasStartShow) {
            roomConnectHelper.sendVideoStop();
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order matters. Beauty settings are saved first, then the mic link and RTC are
        // ended while the publisher still exists, then the push stops, the pool shuts down, the
        // room views unregister, the bitmap is recycled, and the publisher is released last.
        if (beautyHelper != null) {
            beautyHelper.saveRoomBeautyConfig(this);
        }
        if (beautyHelper != null) {
            beautyHelper.onDestory();
        }

        if (isLianMaiTime) {
            roomConnectHelper.sendLianMaiEnd();
        }
        stopRTC();

        stopPush();
        if (mExecutorService != null) {
            // shutdownNow follows shutdown, so queued bitmap and fly-message tasks are dropped and
            // running ones are interrupted rather than left to finish.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        releaseRoomViews();
        releaseBitmaps();
        releasePush();
        super.onDestroy();
    }

    private void startRTC(String id) {
        // Shrinks the GL view to the split window at halfVideoY and lowers the target height to
        // width / halfWindowRate, for example 540 / 1.125 = 480. It then puts the local camera on
        // the left half and the remote video on the right half before joining the channel.
        mesureHalfVideoPosition();
        ViewGroup.LayoutParams lp = mGLView.getLayoutParams();
        lp.width = halfVideoWidth;
        lp.height = halfVideoHeight;
        mGLView.setLayoutParams(lp);
        mGLView.setTranslationY(halfVideoY);
        mGLView.setTranslationX(0);

        mPublisher.getStreamer().setTargetResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / halfWindowRate));
        mPublisher.setMainScreenRect(0.0f, 0.0f, 0.5f, 1.0f, 0);
        mPublisher.setSubScreenRect(0.5f, 0.0f, 0.5f, 1.0f, 0);
        mPublisher.setMainScreen(1);
        mPublisher.enableRtcVideo(true);
        mPublisher.joinChannelWithMode(id, mUserInfo.getAgoraUid()); //调用主播开播开关;添加房间号用以与其他频道区别

        beautyHelper.updateFaceunitParams();//连麦

        // A channel without "pk" is a mic link, whose channel is the room number. Only a mic link
        // shows the disconnect button; PK uses its own panel.
        if (!id.contains("pk")) {
            startAutoFinishLMCount++;
            showDuanKai();
            finishLianMaiDelay();
        }
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //仅影响 music 通道，即影响音视频模式
        float currentVolume = 1.0f * mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = 1.0f * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The RTC speaker volume follows the system music volume as a fraction. A level of 9 out
        // of 15 gives 0.6.
        mPublisher.setSpeakerVolume(currentVolume / maxVolume);

        isRtcOn = true;
    }


    private void hideDuanKaiDelay() {
    }

    private void finishLianMaiDelay() {
    }

    private void stopRTC() {
        // Runs only while RTC is on. It restores a single full-frame main screen, shrinks the sub
        // screen to a 0.01 sliver, leaves the channel, and returns the view and target resolution
        // to the full-screen size. It then clears every link and PK flag.
        if (isRtcOn) {
            mPublisher.setMainScreenRect(0.0f, 0.0f, 1f, 1f, 0);
            mPublisher.setSubScreenRect(0.5f, 0.0f, 0.01f, 0.01f, 0);
            mPublisher.setMainScreen(1);
            mPublisher.leaveChannel(); //调用主播下麦开关

            mesurePushViewSize();
            mPublisher.getStreamer().setTargetResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (halfWindowRate / 2)));
            beautyHelper.updateFaceunitParams();

            hideDuanKai();
            isRtcOn = false;
            isLianMaiTime = false;
            isPkStartTime = false;
            isPkEndTime = false;
        }
    }

    private void showDuanKai() {
        tv_duankai.setVisibility(View.VISIBLE);
    }

    private void hideDuanKai() {
        tv_duankai.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While RTC is on, the volume keys change the music stream and copy the new fraction to
        // the RTC speaker. The key is consumed, so the default volume handling does not also run.
        // With RTC off, keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && mPublisher != null && isRtcOn) {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            //仅影响 music 通道，即影响音视频模式
            float currentVolume = 1.0f * mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = 1.0f * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mPublisher.setSpeakerVolume(currentVolume / maxVolume);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && mPublisher != null && isRtcOn) {
            AudioManager mAudioManager1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager1.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            //仅影响 music 通道，即影响音视频模式
            float currentVolume = 1.0f * mAudioManager1.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = 1.0f * mAudioManager1.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mPublisher.setSpeakerVolume(currentVolume / maxVolume);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void mesurePushViewSize() {
        // Sizes the GL view to cover the screen at the full-screen aspect, half of halfWindowRate,
        // by center-cropping the dimension that overflows.
        if (mGLView == null) {
            return;
        }
        int width = ScreenUtil.getDisplayMetrics(this).widthPixels;
        int heigth = ScreenCache.getCache(getApplication()).screenHeight;
        // The ratio is chosen once from the screen shape. A width/height nearer 0.5625 than 0.75
        // gives 9/8; otherwise it is 3/2. A 1080x1920 screen gives exactly 0.5625 and so 9/8.
        if (halfWindowRate == 0) {
            float currentRate = (float) width / (float) heigth;
            if (Math.abs(currentRate - 0.75f) > Math.abs(currentRate - 0.5625f)) {
                halfWindowRate = 9f / 8;
            } else {
                halfWindowRate = 3f / 2;
            }
        }
        mGLView.setTranslationY(0);
        mGLView.setTranslationX(0);
        // haveWidth is the width the full screen height needs at the preview aspect. If it is
        // narrower than the screen, the height grows to fit the width and the view shifts up by
        // half the extra. Otherwise the width grows to haveWidth and shifts left. For 1080x2340
        // with 9/8, the width becomes 1316 and the view shifts left by 118.
        double haveWidth = halfWindowRate / 2 * heigth;
        if (haveWidth < width) {
            heigth = (int) (width / (halfWindowRate / 2));
            mGLView.setTranslationY(-(heigth - ScreenCache.getCache(getApplication()).screenHeight) / 2);
        } else {
            width = (int) haveWidth;
            mGLView.setTranslationX(-(width - ScreenUtil.getDisplayMetrics(this).widthPixels) / 2);
        }
        ViewGroup.LayoutParams lp = mGLView.getLayoutParams();
        lp.width = width;
        lp.height = heigth;

        mGLView.setLayoutParams(lp);
    }


    private void showShouHuList() {
        shouhuListView.show(mRoomNumber);
    }

    private void showGuiZuList() {
        guizuListView.showGuiZuList(mRoomNumber);
    }

    private void showWanList() {
        if (wanListView != null) {
            wanListView.show(true, mRoomNumber);
        }
    }

    private GameListDialog mGameDialog;

    private void showGameList() {
        // Created once. The listener writes the chosen game into mRoomInfo and hands it to the web
        // layer, which then switches between full and bottom game modes.
        if (mGameDialog == null) {
            mGameDialog = new GameListDialog(this);
            mGameDialog.setGameSelectListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem item) {
                    // A full-screen game sets game_url and its touch height and clears bottom_url.
                    // A bottom game does the reverse, so only one URL is set at a time.
                    if (item.isFullScreenGame()) {
                        mRoomInfo.game_url = item.getRealGameUrl(mUserInfo.token, mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
                        mRoomInfo.bottom_url = "";
                        mRoomInfo.bottom_url_height = item.height;
                        mRoomInfo.touch_height = item.touch_height;
                    } else {
                        mRoomInfo.game_url = "";
                        mRoomInfo.bottom_url = item.getRealGameUrl(mUserInfo.token, mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
                        mRoomInfo.bottom_url_height = item.height;
                    }

                    roomWebRL.setRoomInfo(mRoomInfo);
                }
            });
        }
        mGameDialog.setRoomNumber(mRoomNumber);
        mGameDialog.show();
    }

    private RoomFunctionDialog mRoomFunctionDialog;

    private void showMoreFunction() {
        // The dialog and its listener are built once. The current toggle states are pushed into
        // the dialog before every show, so it reflects changes made elsewhere.
        if (mRoomFunctionDialog == null) {
            mRoomFunctionDialog = new RoomFunctionDialog(this);
            mRoomFunctionDialog.setAnchorMode(true);
            mRoomFunctionDialog.setListener(new RoomFunctionDialog.FunctionListener() {
                @Override
                public void onAnchorMic(boolean on) {
                    super.onAnchorMic(on);
                    // Muting sets both the RTC local audio and the streamer's own audio, so the
                    // mic is silenced in the pushed stream and in a live link alike.
                    if (on) {
                        mPublisher.muteLocalAudio(false);
                        mPublisher.getStreamer().setMuteAudio(false);
                    } else {
                        mPublisher.muteLocalAudio(true);
                        mPublisher.getStreamer().setMuteAudio(true);
                    }
                }


                @Override
                public void onAdmin() {
                    super.onAdmin();
                    openAdminList();
                }

                @Override
                public void onGame() {
                    super.onGame();
                    showGameList();
                }

                @Override
                public void onAnimate() {
                    super.onAnimate();
                    // Flips the setting, shows a toast matching the new state, and writes that
                    // state back to the dialog.
                    luxGiftView.setAnimationEnabled(!luxGiftView.isAnimationEnabled());
                    if (luxGiftView.isAnimationEnabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_13));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_14));
                    }
                    mRoomFunctionDialog.setAnimateOn(luxGiftView.isAnimationEnabled());
                }

                @Override
                public void onGiftMusic() {
                    super.onGiftMusic();
                    luxGiftView.setSoundEnabled(!luxGiftView.isSoundEnabled());
                    if (luxGiftView.isSoundEnabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_11));

                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_12));
                    }
                    mRoomFunctionDialog.setGiftMusicOn(luxGiftView.isSoundEnabled());
                }

                @Override
                public void onCamera() {
                    super.onCamera();
                    toggleCamera();
                }

                @Override
                public void onBeauty() {
                    super.onBeauty();
                    toggleBeauty();
                    mRoomFunctionDialog.setBeautyOn(beautyHelper.isBeautyOn());
                }

                @Override
                public void onLight() {
                    super.onLight();
                    toggleLight();
                    mRoomFunctionDialog.setLightOn(isLightOn(), isFaceCamera());
                }

                @Override
                public void onBeautyOp() {
                    super.onBeautyOp();
                    showBeautyOp();
                }


                @Override
                public void onMirror() {
                    super.onMirror();
                    toggleMirror();
                    mRoomFunctionDialog.setMirrorOn(beautyHelper.isMirror());
                }

                @Override
                public void onPayMode() {
                    super.onPayMode();
                    togglePayMode();
                    mRoomFunctionDialog.setPayModeOn(mIsPayMode);
                }

                @Override
                public void onPk() {
                    super.onPk();
                    showPkEdit();
                }

                @Override
                public void onRedPack() {
                    super.onRedPack();
                    showFaHongBao();
                }

                @Override
                public void onSysMsg(boolean transport) {
                    super.onSysMsg(transport);
                    isSysMsgOn = transport;
                }

                @Override
                public void onLxgb(boolean openlxgb) {
                    super.onLxgb(openlxgb);
                    isLxgbOn = openlxgb;
                    toggleLeaveRanking();
                }
            });
        }
        mRoomFunctionDialog.setBeautyOn(beautyHelper.isBeautyOn());
        mRoomFunctionDialog.setLightOn(isLightOn(), isFaceCamera());
        mRoomFunctionDialog.setGiftMusicOn(luxGiftView.isSoundEnabled());
        mRoomFunctionDialog.setAnimateOn(luxGiftView.isAnimationEnabled());
        mRoomFunctionDialog.setMirrorOn(beautyHelper.isMirror());
        mRoomFunctionDialog.setPayModeOn(mIsPayMode);
        mRoomFunctionDialog.setSysMsgOn(isSysMsgOn);
        mRoomFunctionDialog.setLxgbOn(isLxgbOn);
        mRoomFunctionDialog.show();
    }


    private void showTuYaView(Gift gift, String multiSendToId, String multiSendToName, ArrayList<GiftReceUser> reces) {
        // Returns when the drawing view is missing from the layout. Otherwise the panels are
        // lowered and the overlay hidden before the drawing surface takes over the screen.
        if (pathImageTouchView == null) {
            return;
        }
        doneTransViewDown();
        hideRoomView();
        pathImageTouchView.showGift(gift, multiSendToId, multiSendToName, reces);
    }

    private void showRankList() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        ActivityRouter.getActivity("ROOMRANKACTIVITY").launch(this, intent);
    }

    private RoomLQAdvListView roomLQAdvListView;

    private void showLQAdvList() {
        if (roomLQAdvListView != null) {
            roomLQAdvListView.open(mRoomInfo.userid);
        }
    }

    private void openAdminList() {
        // Starts loading the admin list into the shared mAdminList and shows the panel right away.
        roomHelper.loadAdmins(mAdminList, mRoomNumber);
        adminUserRL.show(true);
    }

    private void openBlackList() {
        blackUserRL.setActivity(this);
        blackUserRL.setRoomNumber(mRoomNumber);
        blackUserRL.show();
    }

    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }


    private void toChatActivity(String id, String name) {
        Intent intent = new Intent();
        intent.putExtra("USERID", id);
        intent.putExtra("NICKNAME", name);
        ActivityRouter.getActivity("ROOMCHATACTIVITY").launch(this, intent);
    }

    private void showMessageActivity() {
        ActivityRouter.getActivity("ROOMPRIVATEACTIVITY").launch(this, null);
    }

    private void toKaiGuiZu() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        ActivityRouter.getActivity("GUIZUACTIVITY").launch(this, intent);
    }

    private void toKaiShouHu() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        ActivityRouter.getActivity("KAISHOUHUACTIVITY").launch(this, intent);
    }

    private void showUserInfo(String userId, String usernumber) {
        // Resets every card field on each call because one card view is reused for all users. The
        // anchor flag is decided by user id when given, otherwise by user number. When both are
        // empty, the flag keeps its previous value.
        userCardRL.setUserId(userId);
        userCardRL.setUserNumber(usernumber);
        userCardRL.setIsMicUser(false);
        userCardRL.setRoomNumber(mRoomNumber);
        userCardRL.setAdmins(mAdminList);
        userCardRL.setActivity(this);
        userCardRL.setIsAudioRoom(false);
        if (!StringUtil.isEmpty(userId)) {
            userCardRL.setIsAnchor(userId.equals(mRoomInfo.userid));
        } else if (!StringUtil.isEmpty(usernumber)) {
            userCardRL.setIsAnchor(usernumber.equals(mRoomInfo.usernumber));
        }
        userCardRL.show();
    }

    private AdminManageDialog guanLiDialog;

    private void showGuanLiDilaog(String targetid, boolean canContact, boolean canMicIn) {
        // Built once. Each show sets the target user and that user's chat and mic states, so one
        // dialog serves every user.
        if (guanLiDialog == null) {
            guanLiDialog = new AdminManageDialog(this);
            guanLiDialog.setAdminListener(new AdminManageDialog.AdminManageListener() {
                @Override
                public void onAdminListClick() {
                    super.onAdminListClick();
                    openAdminList();
                }

                @Override
                public void onBlockListClick() {
                    super.onBlockListClick();
                    openBlackList();
                }

                @Override
                public void onCloseClick() {
                    roomConnectHelper.sendEndMessage();
                }

                @Override
                public void onKickClick(String id) {
                    super.onKickClick(id);
                    roomConnectHelper.sendKickOut(mRoomNumber, id);
                }

                @Override
                public void onSwitchChatClick(String id) {
                    roomConnectHelper.sendSwitchChat(mRoomNumber, id);
                }

                @Override
                public void onSetAdminClick(String id, boolean isSet) {
                    roomConnectHelper.sendSetAdmin(mRoomNumber, id);
                }
            });
        }
        guanLiDialog.setTargetUserId(targetid);
        guanLiDialog.setChatSwitchOn(canContact);
        guanLiDialog.setBroadcastBanned(canMicIn);
        guanLiDialog.setAdminList(mAdminList);
        guanLiDialog.show();
    }

    private void toggleBeauty() {
        if (beautyHelper.isBeautyOn()) {
            beautyHelper.turnOffBeauty();
        } else {
            beautyHelper.turnOnBeauty();
        }
    }

    private void toggleCamera() {
        mPublisher.getStreamer().switchCamera();
        beautyHelper.onCameraToggle();
    }

    private boolean isFaceCamera() {
        return mPublisher.getStreamer().isFrontCamera();
    }

    /**
     * The beauty helper's mirror state is applied to the streamer's front-camera mirror after each
     * toggle, so the two stay in step.
     */
    private void toggleMirror() {
        if (beautyHelper.isMirror()) {
            beautyHelper.turnOffMirror();
        } else {
            beautyHelper.turnOnMirror();
        }
        mPublisher.getStreamer().setFrontCameraMirror(beautyHelper.isMirror());
    }

    private void togglePayMode() {
        // Paid mode can change only after the show has started. Before that the tap is ignored and
        // the flag is left as is.
        if (!hasStartShow) {
            return;
        }
        mIsPayMode = !mIsPayMode;
        if (mIsPayMode) {
            roomConnectHelper.sendBeginPay();
        } else {
            roomConnectHelper.sendEndPay();
        }
    }

    private PkInviteDialog pkToZhuBoDialog;

    /**
     * Built once. Both confirm paths close the dialog without sending when a PK or mic link is
     * already running. A targeted request needs an id or a number; a random one needs a time
     * value.
     */
    private void showPkEdit() {
        if (pkToZhuBoDialog == null) {
            pkToZhuBoDialog = new PkInviteDialog(this);
            pkToZhuBoDialog.setInviteListener(new PkInviteDialog.PkInviteListener() {

                @Override
                public void onTargetConfirm(String id, String number) {
                    super.onTargetConfirm(id, number);
                    if (isPkStartTime || isPkEndTime || isLianMaiTime) {
                        pkToZhuBoDialog.cancel();
                        return;
                    }
                    if (!StringUtil.isEmpty(number) || !StringUtil.isEmpty(id)) {
                        roomConnectHelper.sendPKApply(mRoomNumber, id, number);
                        pkToZhuBoDialog.cancel();
                    }
                }

                @Override
                public void onRandomConfirm(String time) {
                    super.onRandomConfirm(time);
                    if (isPkStartTime || isPkEndTime || isLianMaiTime) {
                        pkToZhuBoDialog.cancel();
                        return;
                    }
                    if (!StringUtil.isEmpty(time)) {
                        roomConnectHelper.sendPKApply(mRoomNumber, "", time);
                        pkToZhuBoDialog.cancel();
                    }
                }
            });

        }
        pkToZhuBoDialog.show();
    }

    private void checkRefreshInfo(String fromid, String from_balance, String from_balance2, String toid, String to_balance, String topoint) {
        // If the current user sent the item, their balance is updated, along with balance2 when
        // present, and then broadcast and pushed to the web layer and gift panel. If the current
        // user received it, only the balance is updated. Points go to the room total only when the
        // receiver is the anchor and a point value came with the message.
        if (fromid.equals(mUserInfo.userid)) {
            mUserInfo.balance = from_balance;
            if (!StringUtil.isEmpty(from_balance2)) {
                mUserInfo.balance2 = from_balance2;
            }
            EventBus.getDefault().post(thisNotifyUserData());

            roomWebRL.refreshBalanceFromNative();
            roomgiftRL.refreshWanNengHui();
        } else if (toid.equals(mUserInfo.userid)) {
            mUserInfo.balance = to_balance;
            EventBus.getDefault().post(thisNotifyUserData());

            roomWebRL.refreshBalanceFromNative();
        }
        if (toid.equals(mRoomInfo.userid)) {
            if (!StringUtil.isEmpty(topoint)) {
                mRoomInfo.totalpoint = topoint;
                thisRoomUIData().roompoint = topoint;
                thisRoomUIData().post();
            }
        }
    }


    private PkModeChooseDialog pkModeChooseDialog;

    private void showPkModeChoose() {
        // Built once. The random and same-city modes are ignored while busy; the friend and number
        // modes open their own dialogs.
        if (pkModeChooseDialog == null) {
            pkModeChooseDialog = new PkModeChooseDialog(this);
            pkModeChooseDialog.setListener(new PkModeChooseDialog.ModeListener() {

                @Override
                public void onFriendMode() {
                    super.onFriendMode();
                    showPkFriendList();
                }

                @Override
                public void onRandomMode() {
                    super.onRandomMode();
                    if (isPkStartTime || isPkEndTime || isLianMaiTime) {
                        return;
                    }
                    roomConnectHelper.sendPKApply(mRoomNumber, "", String.valueOf(5));
                }

                @Override
                public void onNearMode() {
                    super.onNearMode();
                    if (isPkStartTime || isPkEndTime || isLianMaiTime) {
                        return;
                    }
                    roomConnectHelper.sendPKApplySameCity(mRoomNumber, "", String.valueOf(5));
                }

                @Override
                public void onNumberMode() {
                    super.onNumberMode();
                    showPkEdit();
                }
            });
        }
        pkModeChooseDialog.show();
    }

    private PkFriendListDialog pkFriendListDialog;

    private void showPkFriendList() {
        if (pkFriendListDialog == null) {
            pkFriendListDialog = new PkFriendListDialog(this);
            pkFriendListDialog.setListener(new PkFriendListDialog.Listener() {
                @Override
                public void onSelect(String id, String usernumber) {
                    super.onSelect(id, usernumber);
                    showUserInfo(id, usernumber);
                }

                @Override
                public void onPk(String id, String usernumber) {
                    super.onPk(id, usernumber);
                    // A PK request goes to the selected friend's user number unless a PK or mic
                    // link is already running.
                    if (isPkStartTime || isPkEndTime || isLianMaiTime) {
                        return;
                    }
                    roomConnectHelper.sendPKApply(mRoomNumber, usernumber, String.valueOf(5));
                }
            });
        }
        pkFriendListDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionUserResult(LiveListState state) {
        // Results update the friend list only while that dialog is showing. Results that arrive at
        // other times are dropped.
        if (pkFriendListDialog != null && pkFriendListDialog.isShowing()) {
            pkFriendListDialog.setItems(state.livelist);
        }
    }

    private void toggleLight() {
        // The flag is flipped first and then passed to the torch, so the streamer always gets the
        // new state.
        isLightOn = !isLightOn;
        mPublisher.getStreamer().toggleTorch(isLightOn);
    }

    private boolean isLightOn() {
        return isLightOn;
    }

    private BeautyOptionDialog mBeautyOptionDialog;

    private void showBeautyOp() {
        // Built once with the helper's current config. Each slider maps straight to a helper
        // setter.
        if (mBeautyOptionDialog == null) {
            mBeautyOptionDialog = new BeautyOptionDialog(this);
            mBeautyOptionDialog.setBeautyConfig(beautyHelper.getBeautyConfig());
            mBeautyOptionDialog.setBeautyHelper(beautyHelper);
            mBeautyOptionDialog.setListener(new BeautyOptionListener() {
                @Override
                public void onGrindChanged(float value) {
                    super.onGrindChanged(value);
                    beautyHelper.changeBaseGrind(value);
                }

                @Override
                public void onWhiteChanged(float value) {
                    super.onWhiteChanged(value);
                    beautyHelper.changeBaseWhite(value);
                }

                @Override
                public void onRedChanged(float value) {
                    super.onRedChanged(value);
                    beautyHelper.changeBaseRed(value);
                }

                //FaceU_5.0
                @Override
                public void onFaceUFilterChanged(String value) {
                    super.onFaceUFilterChanged(value);
                    beautyHelper.changeFaceU_5_0Filter(value);
                }

                @Override
                public void onFaceUFilterLevelChanged(int percent, int max) {
                    super.onFaceUFilterLevelChanged(percent, max);
                    // Integer sliders are normalized to 0..1 by dividing by their max. A percent
                    // of 30 with a max of 100 gives 0.3.
                    beautyHelper.changeFaceU_5_0FilterLevel(percent / (float) max);
                }

                @Override
                public void onFaceUBlurLevelChanged(int value) {
                    super.onFaceUBlurLevelChanged(value);
                    beautyHelper.changeFaceU_5_0BlurLevel(value);
                }

                @Override
                public void onFaceUAllBlurLevelChanged(int value) {
                    super.onFaceUAllBlurLevelChanged(value);
                    beautyHelper.changeFaceU_5_0ALLBlurLevel(value);
                }

                @Override
                public void onFaceUColorLevelChanged(int percent, int max) {
                    super.onFaceUColorLevelChanged(percent, max);
                    beautyHelper.changeFaceU_5_0ColorLevel(percent / (float) max);
                }

                @Override
                public void onFaceUCheekThinChanged(int percent, int max) {
                    super.onFaceUCheekThinChanged(percent, max);
                    beautyHelper.changeFaceU_5_0CheekThin(percent / (float) max);
                }

                @Override
                public void onFaceUEnlargeEyeChanged(int percent, int max) {
                    super.onFaceUEnlargeEyeChanged(percent, max);
                    beautyHelper.changeFaceU_5_0EnlargeEye(percent / (float) max);
                }

                @Override
                public void onFaceUFaceShapeChanged(int value) {
                    super.onFaceUFaceShapeChanged(value);
                    beautyHelper.changeFaceU_5_0FaceShape(value);
                }

                @Override
                public void onFaceUFaceShapeLevelChanged(int percent, int max) {
                    super.onFaceUFaceShapeLevelChanged(percent, max);
                    beautyHelper.changeFaceU_5_0FaceShapeLevel(percent / (float) max);
                }

                @Override
                public void onFaceURedLevelChanged(int percent, int max) {
                    super.onFaceURedLevelChanged(percent, max);
                    beautyHelper.changeFaceU_5_0RedLevel(percent / (float) max);
                }

                //faceU_5.3
                @Override
                public void onFaceU53FilterLevelChanged(float value) {
                    super.onFaceU53FilterLevelChanged(value);
                    beautyHelper.changeFaceU_5_3FilterLevel(value);
                }

                @Override
                public void onFaceU53FilterChanged(String value) {
                    super.onFaceU53FilterChanged(value);
                    beautyHelper.changeFaceU_5_3Filter(value);
                }

                @Override
                public void onSkinDetectChanged(float value) {
                    super.onSkinDetectChanged(value);
                    beautyHelper.changeFaceU_5_3SkinDetect(value);
                }

                @Override
                public void onHeavyBlurChanged(float value) {
                    super.onHeavyBlurChanged(value);
                    beautyHelper.changeFaceU_5_3HeavyBlur(value);
                }

                @Override
                public void onFaceU53BlurLevelChanged(float value) {
                    super.onFaceU53BlurLevelChanged(value);
                    beautyHelper.changeFaceU_5_3BlurLevel(value);
                }

                @Override
                public void onFaceU53ColorLevelChanged(float value) {
                    super.onFaceU53ColorLevelChanged(value);
                    beautyHelper.changeFaceU_5_3ColorLevel(value);
                }

                @Override
                public void onFaceU53RedLevelChanged(float value) {
                    super.onFaceU53RedLevelChanged(value);
                    beautyHelper.changeFaceU_5_3RedLevel(value);
                }

                @Override
                public void onEyeBrightChanged(float value) {
                    super.onEyeBrightChanged(value);
                    beautyHelper.changeFaceU_5_3EyeBright(value);

                }

                @Override
                public void onToothWhitenChanged(float value) {
                    super.onToothWhitenChanged(value);
                    beautyHelper.changeFaceU_5_3ToothWhiten(value);
                }

                @Override
                public void onFaceU53FaceShapeChanged(float value) {
                    super.onFaceU53FaceShapeChanged(value);
                    beautyHelper.changeFaceU_5_3FaceShape(value);
                }

                @Override
                public void onEyeEnlargeChanged(float value) {
                    super.onEyeEnlargeChanged(value);
                    beautyHelper.changeFaceU_5_3EyeEnlarge(value);
                }

                @Override
                public void onFaceU53CheekThinChanged(float value) {
                    super.onFaceU53CheekThinChanged(value);
                    beautyHelper.changeFaceU_5_3CheekThin(value);
                }

                @Override
                public void onIntensityChinChanged(float value) {
                    super.onIntensityChinChanged(value);
                    beautyHelper.changeFaceU_5_3IntensityChin(value);
                }

                @Override
                public void onIntensityForeheadChanged(float value) {
                    super.onIntensityForeheadChanged(value);
                    beautyHelper.changeFaceU_5_3IntensityForehead(value);
                }

                @Override
                public void onIntensityNoseChanged(float value) {
                    super.onIntensityNoseChanged(value);
                    beautyHelper.changeFaceU_5_3IntensityNose(value);
                }

                @Override
                public void onIntensityMouthChanged(float value) {
                    super.onIntensityMouthChanged(value);
                    beautyHelper.changeFaceU_5_3IntensityMouth(value);
                }
            });
        }
        mBeautyOptionDialog.show();
    }


    private void loadScreenBgBitmap() {
        // Decoding runs on the pool thread. The event then wakes the MAIN subscriber below, which
        // is where the view is set.
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData data) {
        iv_screenbg.setImageBitmap(mCloseBitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLxgbResult(LxgbResultData result) {
        // Stores the server's leave-ranking state, shows the matching toast, syncs the dialog if
        // it exists, and refreshes the user list.
        isLxgbOn = result.isLxgbOn;
        if (isLxgbOn) {
            showToastShort(getResources().getString(R.string.Function_tip_lxgb_on));
        } else {
            showToastShort(getResources().getString(R.string.Function_tip_lxgb_off));
        }
        if (mRoomFunctionDialog != null) {
            mRoomFunctionDialog.setLxgbOn(isLxgbOn);
        }
        if (roomUserListRL != null) {
            roomUserListRL.refresh();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Collects touch points for a gesture on touchView. While moving, the views follow the
        // locked direction. On lift or cancel the gesture settles, and a movement under 10 px on
        // both axes counts as a tap.
        if (v.getId() == R.id.touchView) {
            // Before room info is loaded, touches are consumed without any effect.
            if (mRoomInfo == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkKeyBoard();
                    addTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    addTouch(event);
                    lockXY();
                    // Direction and distance need at least a first and a latest point. Distances
                    // are always measured from the first point of the gesture.
                    if (mTouches.size() >= 2) {
                        Touch start = mTouches.get(0);
                        Touch end = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            transViewRight(end.x - start.x);
                        } else if (moveLeft) {
                            transViewLeft(end.x - start.x);
                        } else if (moveDown) {
                            transViewDown(end.y - start.y);
                        } else if (moveUp) {
                            transViewUp(end.y - start.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    addTouch(event);
                    if (mTouches.size() >= 2) {
                        Touch start = mTouches.get(0);
                        Touch end = mTouches.get(mTouches.size() - 1);

                        if (moveRight) {
                            doneTransViewRight(end.x - start.x, end.time - start.time, mTouches);
                        } else if (moveLeft) {
                            doneTransViewLeft(end.x - start.x, end.time - start.time, mTouches);
                        } else if (moveDown) {
                            doneTransViewDown(end.y - start.y, end.time - start.time, mTouches);
                        } else if (moveUp) {
                            doneTransViewUp(end.y - start.y, end.time - start.time, mTouches);
                        }
                        float diffX = end.x - start.x;
                        float diffY = end.y - start.y;
                        // A tap lowers the panels, adds a heart, and during a PK may open the
                        // remote anchor's card.
                        if (Math.abs(diffX) < 10 && Math.abs(diffY) < 10) {
                            doneTransViewDown();
                            heartPL.addHeart();
                            checkTouchInRemoteAnchor(event);

                        }
                    }
                    clearTouch();
                    break;
            }
            return true;
        }
        return true;
    }

    private void checkTouchInRemoteAnchor(MotionEvent event) {
        // The touch y is shifted by the status bar height to match the screen-based pkvv bounds.
        // On a 1080 wide screen, a tap at x 700 and screen y 900 falls inside the example bounds
        // of x 540 to 1080 and y 480 to 1440.
        if (isPkStartTime||isPkEndTime) {
            float x = event.getX();
            float y = event.getY() + ScreenUtil.getStatusBarHeight(this);
            if (x > pkvv_left && x < pkvv_right && y > pkvv_top && y < pkvv_bottom) {
                showUserInfo(null,mRemoteAnchorRoomNumber);
            }
        }
    }

    @Override
    protected void setRoomPwd(String pwd) {
        super.setRoomPwd(pwd);
        // After the base class stores the password, the password row is shown with the value.
        roompwdinLL.setVisibility(View.VISIBLE);
        tv_roompwd.setText(pwd);
    }

    private void initRoomViews() {
        // roomMsgRL gets its bottom margin before the fly-message and gift views read getMsgTop,
        // so those views stay above the message list.
        showScreenBg();
        roomgiftRL.setup(this);
        roomWebRL.attach(this, roomviewRL);
        roomWebRL.setRoomInfo(mRoomInfo);
        roomMsgRL.setRoomUerId(mRoomInfo.userid);
        roomMsgRL.register();
        roomMsgRL.setMarginBottom(bottomIconView.getViewHeight());


        roomFlyMsgFL.register();
        roomFlyMsgFL.setBottomY(roomMsgRL.getMsgTop());
        roomFlyMsgFL.setTopY(ScreenUtil.getViewScreenY(pointLL));

        showingGiftRL.register();
        showingGiftRL.setGiftHeight(roomMsgRL.getMsgTop());


        serviceredpackFL.register();
        redpackFL.register();

        floatAdvFL.setActivity(this);
        floatAdvFL.showBanners(mRoomInfo.img_list);

        tv_point.setText(mRoomInfo.totalpoint);

        roomUserListRL.register();
        roomUserListRL.setRoomNumber(mRoomNumber);
        roomUserListRL.refresh();

        guizuListView.setActivity(this);

        shouhuListView.setActivity(this);
        shouhuListView.setAnchor(true);

        if (roomLQAdvListView != null) {
            roomLQAdvListView.setActivity(this);
            roomLQAdvListView.setAnchor(true);
        }


        luxGiftView.register();

        // The marquee shows and becomes clickable only when the tip cache has text. Otherwise it
        // is hidden and its listener cleared.
        if (roomMarqueeMsgView != null) {
            if (mTipCache == null) {
                mTipCache = TipCache.getCache(getApplication());
            }

            if (StringUtil.isEmpty(mTipCache.room_marquee_msg)) {
                roomMarqueeMsgView.setVisibility(View.GONE);
                roomMarqueeMsgView.setOnClickListener(null);
            } else {
                roomMarqueeMsgView.setVisibility(View.VISIBLE);
                roomMarqueeMsgView.setOnClickListener(this);
                roomMarqueeMsgView.setText(mTipCache.room_marquee_msg);

            }
        }

    }


    private void releaseRoomViews() {
        // Each view that registered in initRoomViews or onFindView unregisters or releases here.
        // Every call is guarded because onDestroy may run before all views were found.
        if (roomgiftRL != null) {
            roomgiftRL.release();
        }
        if (roomWebRL != null) {
            roomWebRL.destroyWeb();
        }
        if (roomMsgRL != null) {
            roomMsgRL.unregister();
        }

        if (roomFlyMsgFL != null) {
            roomFlyMsgFL.unregister();
        }

        if (showingGiftRL != null) {
            showingGiftRL.unregister();
        }

        if (luxGiftView != null) {
            luxGiftView.release();
        }
        if (blackUserRL != null) {
            blackUserRL.unregisterEventBus();
        }

        if (adminUserRL != null) {
            adminUserRL.unregisterEventBus();
        }

        if (userCardRL != null) {
            userCardRL.unregisterBus();
        }
        if (serviceredpackFL != null) {
            serviceredpackFL.unregister();
        }
        if (redpackFL != null) {
            redpackFL.unregister();
        }


        if (roomUserListRL != null) {
            roomUserListRL.unregister();
        }

        if (guizuListView != null) {
            guizuListView.unregisterSafely();
        }

        if (shouhuListView != null) {
            shouhuListView.unregisterBus();
        }
        if (roomLQAdvListView != null) {
            roomLQAdvListView.unregister();
        }
        if (wanListView != null) {
            wanListView.unregister();
        }
        if (roomMarqueeMsgView != null) {
            roomMarqueeMsgView.releaseScroll();
        }
        if (pkValueView != null) {
            pkValueView.release();
        }

    }

    private void releaseBitmaps() {
        // Recycles only if the bitmap is not already recycled, then drops the reference.
        if (mCloseBitmap != null) {
            if (!mCloseBitmap.isRecycled()) {
                mCloseBitmap.recycle();
            }
            mCloseBitmap = null;
        }
    }

    /**
     * view的滑动和touch
     */
    private void transViewRight(float transX) {
        // Follows a right drag in the current web mode. With web content shown, the overlay and
        // web layer move together. In game-touch mode the game moves first, and once it is aside
        // the overlay moves. In none mode only the overlay moves. Nothing moves when that layer is
        // already to the right.
        if (roomWebRL.isWebShown()) {
            if (!hasTransViewRight) {//游戏有画面 view未全屏时才允许滑动
                transRoomViewX(transX);
                roomWebRL.moveHorizontal(transX);
            }
        } else if (roomWebRL.isGameTouchMode()) {
            if (!hasTransGameRight) {//游戏有画面 view未全屏时才允许滑动
                roomWebRL.moveHorizontal(transX);
            } else {
                if (!hasTransViewRight) {//游戏有画面 view未全屏时才允许滑动
                    transRoomViewX(transX);
                }
            }
        } else if (roomWebRL.isNoneMode()) {
            if (!hasTransViewRight) {
                transRoomViewX(transX);
            }
        }
    }

    private void transViewLeft(float transX) {
        if (roomWebRL.isWebShown()) {
            if (hasTransViewRight) {
                // Left drags start from the already-shifted position. With a touchView width of
                // 1080 and a transX of -300, the views sit at 780.
                transRoomViewX(touchView.getWidth() + transX);
                roomWebRL.moveHorizontal(touchView.getWidth() + transX);
            }
        } else if (roomWebRL.isGameTouchMode()) {
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + transX);
            } else {
                if (hasTransGameRight) {
                    roomWebRL.moveHorizontal(touchView.getWidth() + transX);
                }
            }
        } else if (roomWebRL.isNoneMode()) {
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + transX);
            }
        }
    }

    private void transViewDown(float transY) {
        // Follows a downward drag only while the panels are raised. The icons and messages move
        // from their raised offset, the negative height of the web strip or gift panel, by transY,
        // and the web strip or gift panel moves by the same amount.
        if (roomWebRL.isWebShown()) {
            if (!hasTransViewDown) {//有画面的底部状态且未下移
                if (bottomIconView.isGiftMode()) {
                    bottomIconView.setRootTranslationY(transY - roomWebRL.getGameHeight());
                    roomMsgRL.slideY(transY - roomWebRL.getGameHeight());
                    roomWebRL.moveVertical(transY);
                } else if (bottomIconView.isGameMode()) {
                    bottomIconView.setRootTranslationY(transY - roomgiftRL.getViewHeight());
                    roomMsgRL.slideY(transY - roomgiftRL.getViewHeight());
                    roomgiftRL.setTranslation(transY);
                }
            }
        } else if (roomWebRL.isGameTouchMode()) {
            if (!hasTransViewDown) {//底部状态且未下移
                bottomIconView.setRootTranslationY(transY - roomgiftRL.getViewHeight());
                roomMsgRL.slideY(transY - roomgiftRL.getViewHeight());
                roomgiftRL.setTranslation(transY);
            }
        } else if (roomWebRL.isNoneMode()) {
            if (!hasTransViewDown) {//底部状态且未下移
                bottomIconView.setRootTranslationY(transY - roomgiftRL.getViewHeight());
                roomMsgRL.slideY(transY - roomgiftRL.getViewHeight());
                roomgiftRL.setTranslation(transY);
            }
        }
    }

    private void transViewUp(float transY) {
        if (roomWebRL.isWebShown()) {
            // Follows an upward drag only while lowered. The panels move up by transY from their
            // lowered spot, which is the height of the web strip or gift panel.
            if (hasTransViewDown) {//如果界面是下移了
                if (bottomIconView.isGiftMode()) {
                    bottomIconView.setRootTranslationY(transY);
                    roomMsgRL.slideY(transY);
                    roomWebRL.moveVertical(transY + roomWebRL.getGameHeight());
                } else if (bottomIconView.isGameMode()) {
                    bottomIconView.setRootTranslationY(transY);
                    roomMsgRL.slideY(transY);
                    roomgiftRL.setTranslation(transY + roomgiftRL.getViewHeight());
                }
            }
        } else if (roomWebRL.isGameTouchMode()) {
            if (hasTransViewDown) {//如果界面是下移了
                bottomIconView.setRootTranslationY(transY);
                roomMsgRL.slideY(transY);
                roomgiftRL.setTranslation(transY + roomgiftRL.getViewHeight());
            }
        } else if (roomWebRL.isNoneMode()) {
            if (hasTransViewDown) {//如果界面是下移了
                bottomIconView.setRootTranslationY(transY);
                roomMsgRL.slideY(transY);
                roomgiftRL.setTranslation(transY + roomgiftRL.getViewHeight());
            }
        }
    }

    private void doneTransViewRight(float transX, float t, ArrayList<Touch> mTouches) {
        // Settles a right swipe. It counts as done when it reaches OFF_MOVE_X, or when no step
        // moved left and the speed exceeds 4 px per TimeUtil.now unit.
        boolean isXiangYou = false;
        //向右拉动
        if (transX >= OFF_MOVE_X) {
            isXiangYou = true;
        } else {
            //检查向左往回拉的动作
            boolean hasReverseX = false;
            for (int i = 1; i < mTouches.size(); i++) {
                Touch t_ = mTouches.get(i);
                Touch t_Before = mTouches.get(i - 1);
                if (t_.x < t_Before.x) {//向左回移时x轴坐标递减
                    hasReverseX = true;
                }
            }
            // For example, 90 px over 20 units is 4.5, which passes. Any leftward step along the
            // way fails the check.
            isXiangYou = !hasReverseX && ((double) transX / t) > 4;
        }
        // A failed swipe animates back to x 0 whatever was dragged, and leaves the state flags
        // unchanged.
        if (!isXiangYou) {//未达到右滑条件，复位
            if (roomWebRL.isWebShown()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateHorizontal(0, viewAniTime);
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (!hasTransGameRight) {//如果游戏未移动
                    roomWebRL.animateHorizontal(0, viewAniTime);
                } else {
                    if (!hasTransViewRight) {
                        animateRoomViewX(0, viewAniTime);
                    }
                }
            } else if (roomWebRL.isNoneMode()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                }
            }
        } else {//向右滑动
            // A completed swipe animates to touchView's width and sets the matching flag. In
            // game-touch mode the first swipe moves the game and shows the overlay; a second one
            // moves the overlay.
            if (roomWebRL.isWebShown()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateHorizontal(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (!hasTransGameRight) {//如果游戏未移动
                    roomWebRL.animateHorizontal(touchView.getWidth(), viewAniTime);
                    hasTransGameRight = true;
                    showRoomView();
                } else {
                    if (!hasTransViewRight) {
                        animateRoomViewX(touchView.getWidth(), viewAniTime);
                        hasTransViewRight = true;
                    }
                }
            } else if (roomWebRL.isNoneMode()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            }
        }
    }

    private void doneTransViewLeft(float transX, float t, ArrayList<Touch> mTouches) {
        // Mirror of doneTransViewRight. It completes at -OFF_MOVE_X or beyond, or with no
        // rightward step and a speed below -4.
        boolean isXiangZuo = true;
        if (transX <= -OFF_MOVE_X) {//向左滑动
            isXiangZuo = true;
        } else {
            //检查向右往回拉的动作
            boolean hasReverseX = false;
            for (int i = 1; i < mTouches.size(); i++) {
                Touch t_ = mTouches.get(i);
                Touch t_Before = mTouches.get(i - 1);
                if (t_.x > t_Before.x) {//向右回移时x轴坐标递增
                    hasReverseX = true;
                }
            }
            isXiangZuo = !hasReverseX && ((double) transX / t) < -4;
        }

        // A failed left swipe returns the views to touchView's width, the position they held
        // before the drag.
        if (!isXiangZuo) {//未达到左滑条件，复位
            if (roomWebRL.isWebShown()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateHorizontal(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                } else {
                    if (hasTransGameRight) {
                        roomWebRL.animateHorizontal(touchView.getWidth(), viewAniTime);
                    }
                }
            } else if (roomWebRL.isNoneMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                }
            }
        } else {//向左滑动
            // A completed left swipe brings the views back to x 0. In game-touch mode, returning
            // the game also hides the overlay again.
            if (roomWebRL.isWebShown()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateHorizontal(0, viewAniTime);
                    hasTransViewRight = false;
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                } else {
                    if (hasTransGameRight) {
                        roomWebRL.animateHorizontal(0, viewAniTime);
                        hasTransGameRight = false;
                        hideRoomView();
                    }
                }
            } else if (roomWebRL.isNoneMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                }
            }
        }
    }

    private void doneTransViewUp() {
        // The zero/null arguments mark a programmatic call, which always counts as a completed
        // swipe.
        doneTransViewUp(0, 0, null);
    }

    private void doneTransViewUp(float transY, float t, ArrayList<Touch> mTouches) {
        // Settles an upward swipe. It completes at -OFF_MOVE_Y or beyond, or with no downward step
        // and a speed below -3. mTouches is read only in the speed branch, which programmatic
        // calls never reach.
        boolean isXiangShang = true;
        if (transY == 0 && t == 0 && mTouches == null) {//小手手点吖
            isXiangShang = true;
        } else if (transY <= -OFF_MOVE_Y) {//向上滑动
            isXiangShang = true;
        } else {
            //检查向上往回推的动作
            boolean hasReverseY = false;
            for (int i = 1; i < mTouches.size(); i++) {
                Touch t_ = mTouches.get(i);
                Touch t_Before = mTouches.get(i - 1);
                if (t_.y > t_Before.y) {//向下回推时y轴坐标递增
                    hasReverseY = true;
                }
            }
            isXiangShang = !hasReverseY && ((double) transY / t) < -3;
        }
        // A failed upward swipe returns the panels to their lowered spots if they were lowered.
        if (!isXiangShang) {//未达到上滑条件，复位
            if (roomWebRL.isWebShown()) {
                if (hasTransViewDown) {//如果界面是下移了
                    if (bottomIconView.isGiftMode()) {
                        bottomIconView.animateTranslationY(0, viewAniTime);
                        roomMsgRL.animateSlideY(0, viewAniTime);
                        roomWebRL.animateVertical(roomWebRL.getGameHeight(), viewAniTime);
                    } else if (bottomIconView.isGameMode()) {
                        bottomIconView.animateTranslationY(0, viewAniTime);
                        roomMsgRL.animateSlideY(0, viewAniTime);
                        roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                    }
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (hasTransViewDown) {//如果界面是下移了
                    bottomIconView.animateTranslationY(0, viewAniTime);
                    roomMsgRL.animateSlideY(0, viewAniTime);
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
            } else if (roomWebRL.isNoneMode()) {
                if (hasTransViewDown) {//如果界面是下移了
                    bottomIconView.animateTranslationY(0, viewAniTime);
                    roomMsgRL.animateSlideY(0, viewAniTime);
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
            }
        } else {//向上滑动
            // The gift panel defaults its recipient to the anchor before it is raised.
            if (StringUtil.isEmpty(roomgiftRL.getToId())) {
                roomgiftRL.setToInfo(mRoomInfo.userid, mRoomInfo.nickname);
            }
            // Raising lifts the icons and messages by the height of the web strip or gift panel,
            // brings that strip or panel to 0, and clears hasTransViewDown.
            if (roomWebRL.isWebShown()) {
                if (hasTransViewDown) {//移动过，界面上移
                    if (bottomIconView.isGiftMode()) {
                        bottomIconView.animateTranslationY(-roomWebRL.getGameHeight(), viewAniTime);
                        roomMsgRL.animateSlideY(-roomWebRL.getGameHeight(), viewAniTime);
                        roomWebRL.animateVertical(0, viewAniTime);
                        hasTransViewDown = false;
                    } else if (bottomIconView.isGameMode()) {
                        bottomIconView.animateTranslationY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateSlideY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomgiftRL.animateTo(0, viewAniTime);
                        hasTransViewDown = false;
                    }
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (hasTransViewDown) {//移动过，界面上移
                    bottomIconView.animateTranslationY(-roomgiftRL.getViewHeight(), viewAniTime);
                    roomMsgRL.animateSlideY(-roomgiftRL.getViewHeight(), viewAniTime);
                    roomgiftRL.animateTo(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isNoneMode()) {
                if (hasTransViewDown) {//移动过，界面上移
                    bottomIconView.animateTranslationY(-roomgiftRL.getViewHeight(), viewAniTime);
                    roomMsgRL.animateSlideY(-roomgiftRL.getViewHeight(), viewAniTime);
                    roomgiftRL.animateTo(0, viewAniTime);
                    hasTransViewDown = false;
                }
            }
        }
    }

    private void doneTransViewDown() {
        // The zero/null arguments mark a programmatic call, which always lowers the panels.
        doneTransViewDown(0, 0, null);
    }

    private void doneTransViewDown(float transY, float t, ArrayList<Touch> mTouches) {
        // Settles a downward swipe. It completes at OFF_MOVE_Y or beyond, or with no upward step
        // and a speed above 3. A failed swipe puts the raised panels back; a completed one lowers
        // them and sets hasTransViewDown.
        boolean isXiangXia = false;
        if (transY == 0 && t == 0 && mTouches == null) {//小手手点吖
            isXiangXia = true;
        } else if (transY >= OFF_MOVE_Y) {//向下滑动
            isXiangXia = true;
        } else {
            //检查向下往回推的动作
            boolean hasReverseY = false;
            for (int i = 1; i < mTouches.size(); i++) {
                Touch t_ = mTouches.get(i);
                Touch t_Before = mTouches.get(i - 1);
                if (t_.y < t_Before.y) {//向上回推时y轴坐标递减
                    hasReverseY = true;
                }
            }
            isXiangXia = !hasReverseY && ((double) transY / t) > 3;
        }
        if (!isXiangXia) {//未达到下滑条件，复位
            if (roomWebRL.isWebShown()) {
                if (!hasTransViewDown) {//没移动过，界面上移
                    if (bottomIconView.isGiftMode()) {
                        bottomIconView.animateTranslationY(-roomWebRL.getGameHeight(), viewAniTime);
                        roomMsgRL.animateSlideY(-roomWebRL.getGameHeight(), viewAniTime);
                        roomWebRL.animateVertical(0, viewAniTime);
                    } else if (bottomIconView.isGameMode()) {
                        bottomIconView.animateTranslationY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateSlideY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomgiftRL.animateTo(0, viewAniTime);
                    }
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (!hasTransViewDown) {//没移动过，界面上移
                    bottomIconView.animateTranslationY(-roomgiftRL.getViewHeight(), viewAniTime);
                    roomMsgRL.animateSlideY(-roomgiftRL.getViewHeight(), viewAniTime);
                    roomgiftRL.animateTo(0, viewAniTime);
                }
            } else if (roomWebRL.isNoneMode()) {
                if (!hasTransViewDown) {//没移动过，界面上移
                    bottomIconView.animateTranslationY(-roomgiftRL.getViewHeight(), viewAniTime);
                    roomMsgRL.animateSlideY(-roomgiftRL.getViewHeight(), viewAniTime);
                    roomgiftRL.animateTo(0, viewAniTime);
                }
            }
        } else {//向下滑动
            if (roomWebRL.isWebShown()) {
                if (!hasTransViewDown) {//没移动过，界面下移
                    if (bottomIconView.isGiftMode()) {
                        bottomIconView.animateTranslationY(0, viewAniTime);
                        roomMsgRL.animateSlideY(0, viewAniTime);
                        roomWebRL.animateVertical(roomWebRL.getGameHeight(), viewAniTime);
                        hasTransViewDown = true;
                    } else if (bottomIconView.isGameMode()) {
                        bottomIconView.animateTranslationY(0, viewAniTime);
                        roomMsgRL.animateSlideY(0, viewAniTime);
                        roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                        hasTransViewDown = true;
                    }
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (!hasTransViewDown) {//没移动过，界面下移
                    bottomIconView.animateTranslationY(0, viewAniTime);
                    roomMsgRL.animateSlideY(0, viewAniTime);
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            } else if (roomWebRL.isNoneMode()) {
                if (!hasTransViewDown) {//没移动过，界面下移
                    bottomIconView.animateTranslationY(0, viewAniTime);
                    roomMsgRL.animateSlideY(0, viewAniTime);
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            }


        }

    }

    private void lockXY() {
        // Picks one direction per gesture from the net movement between the first and latest
        // points. A movement still under 10 px on both axes is left unlocked, so a later MOVE can
        // decide once the finger travels further.
        if (!lockXY) {
            moveLeft = false;
            moveRight = false;
            moveUp = false;
            moveDown = false;

            if (mTouches == null || mTouches.size() < 2) {
                return;
            }
            float x = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
            float y = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;

            if (Math.abs(x) < 10 && Math.abs(y) < 10) {//小手手点吖
                return;
            }
            // A purely vertical or purely horizontal movement is handled directly. Negative y
            // means up and negative x means left.
            if (x == 0 && (y != 0)) {
                if (y < 0) {
                    moveDown = false;
                    moveUp = true;
                    moveLeft = false;
                    moveRight = false;
                } else {
                    moveDown = true;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = false;
                }
            } else if (x != 0 && y == 0) {
                if (x < 0) {
                    moveDown = false;
                    moveUp = false;
                    moveLeft = true;
                    moveRight = false;
                } else {
                    moveDown = false;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = true;
                }
            } else if (x != 0 && y != 0) {
                // The larger axis wins. Equal magnitudes fall to the vertical branch, so a 40 by
                // 40 movement counts as up or down.
                if (Math.abs(x) > Math.abs(y)) {//左右滑动
                    if (x < 0) {
                        moveDown = false;
                        moveUp = false;
                        moveLeft = true;
                        moveRight = false;
                    } else {
                        moveDown = false;
                        moveUp = false;
                        moveLeft = false;
                        moveRight = true;
                    }
                } else {
                    if (y < 0) {
                        moveDown = false;
                        moveUp = true;
                        moveLeft = false;
                        moveRight = false;
                    } else {
                        moveDown = true;
                        moveUp = false;
                        moveLeft = false;
                        moveRight = false;
                    }
                }
            }
            lockXY = true;
        }
    }


    private void clearTouch() {
        // Ends the gesture by unlocking the direction and emptying the point list, so the next
        // touch starts fresh.
        this.lockXY = false;
        if (mTouches != null)
            mTouches.clear();
    }

    private void addTouch(MotionEvent ev) {
        if (mTouches == null)
            mTouches = new ArrayList<>();
        // Each point stores its raw x and y within touchView and the TimeUtil.now time, which the
        // settle methods use for speed.
        mTouches.add(new Touch(ev.getX(), ev.getY(), TimeUtil.now()));
    }

    @Override
    public void onBackPressed() {
        //所有弹出层都允许返回时才退出
        boolean canBack = true;
        // Each popup call runs even when an earlier one returned false. canBack stays true only if
        // every call returned true, so one back press can close several layers without leaving the
        // room.
        if (shouhuListView != null) {
            canBack = shouhuListView.hideIfShown();
        }
        if (adminUserRL != null) {
            canBack = adminUserRL.dismissIfShowing() && canBack;
        }
        if (blackUserRL != null) {
            canBack = blackUserRL.dismissIfShowing() && canBack;
        }
        if (userCardRL != null) {
            canBack = userCardRL.dismissIfVisible() && canBack;
        }
        if (guizuListView != null) {
            canBack = guizuListView.hideIfVisible() && canBack;
        }
        if (faHongBaoRL != null) {
            canBack = faHongBaoRL.closeIfOpen() && canBack;
        }
        if (roomLQAdvListView != null) {
            canBack = roomLQAdvListView.handleBack() && canBack;
        }
        if (wanListView != null) {
            canBack = wanListView.handleBack() && canBack;
        }
        if (wanEditView != null) {
            canBack = wanEditView.closeIfVisible() && canBack;
        }
        // Raised bottom panels are lowered first, and that back press is consumed.
        if (!hasTransViewDown) {
            doneTransViewDown();
            canBack = false;
        }
        if (canBack) {
            super.onBackPressed();
        }
    }

    /**
     * showRoomView and hideRoomView toggle the same set of overlay views. Hiding uses INVISIBLE,
     * so the layout keeps its space and positions read from these views stay valid.
     */
    private void showRoomView() {
        anchorRL.setVisibility(View.VISIBLE);
        roompwdLL.setVisibility(View.VISIBLE);
        shouhuIconView.setVisibility(View.VISIBLE);
        guizuIconView.setVisibility(View.VISIBLE);
        roomUserListRL.setVisibility(View.VISIBLE);
        roomMsgRL.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        roomnumberLL.setVisibility(View.VISIBLE);
        if (renqiLL != null) {
            renqiLL.setVisibility(View.VISIBLE);
        }

        floatAdvFL.setVisibility(View.VISIBLE);
        pointLL.setVisibility(View.VISIBLE);

        bottomIconView.showIcons();
    }

    private void hideRoomView() {
        anchorRL.setVisibility(View.INVISIBLE);
        roompwdLL.setVisibility(View.INVISIBLE);
        shouhuIconView.setVisibility(View.INVISIBLE);
        guizuIconView.setVisibility(View.INVISIBLE);
        roomUserListRL.setVisibility(View.INVISIBLE);
        roomMsgRL.setVisibility(View.INVISIBLE);
        iv_close.setVisibility(View.INVISIBLE);
        roomnumberLL.setVisibility(View.INVISIBLE);
        if (renqiLL != null) {
            renqiLL.setVisibility(View.INVISIBLE);
        }
        floatAdvFL.setVisibility(View.INVISIBLE);
        pointLL.setVisibility(View.INVISIBLE);

        bottomIconView.hideIcons();
    }

    /**
     * Moves every overlay view by the same X. The overlay list matches showRoomView, plus the
     * bottom icons.
     */
    private void transRoomViewX(float transX) {
        anchorRL.setTranslationX(transX);
        roompwdLL.setTranslationX(transX);
        shouhuIconView.setTranslationX(transX);
        guizuIconView.setTranslationX(transX);
        roomUserListRL.setTranslationX(transX);
        bottomIconView.setRootTranslationX(transX);
        roomMsgRL.slideX(transX);
        iv_close.setTranslationX(transX);
        roomnumberLL.setTranslationX(transX);
        if (renqiLL != null) {
            renqiLL.setTranslationX(transX);
        }
        floatAdvFL.setTranslationX(transX);
        pointLL.setTranslationX(transX);
    }

    /**
     * Animated form of transRoomViewX, with the same view list and one shared duration.
     */
    private void animateRoomViewX(float toX, long time) {
        anchorRL.animate().translationX(toX).setDuration(time);
        roompwdLL.animate().translationX(toX).setDuration(time);
        shouhuIconView.animate().translationX(toX).setDuration(time);
        guizuIconView.animate().translationX(toX).setDuration(time);
        roomUserListRL.animate().translationX(toX).setDuration(time);
        bottomIconView.animateTranslationX(toX, time);
        roomMsgRL.animateSlideX(toX, time);
        iv_close.animate().translationX(toX).setDuration(time);
        roomnumberLL.animate().translationX(toX).setDuration(time);
        if (renqiLL != null) {
            renqiLL.animate().translationX(toX).setDuration(time);
        }
        floatAdvFL.animate().translationX(toX).setDuration(time);
        pointLL.animate().translationX(toX).setDuration(time);
    }


    private void iconArrowClick() {
        // Toggles the panels between raised and lowered using the programmatic settle calls.
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }

    private void iconGiftClick() {
        // When web content is shown, the bottom bar switches to game mode so the settle calls move
        // the gift panel instead of the web strip. From the raised state it first lowers
        // everything and then raises with the new mode.
        if (hasTransViewDown) {
            if (roomWebRL.isWebShown()) {
                bottomIconView.showGameMode();
            }
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isWebShown()) {
                bottomIconView.showGameMode();
                doneTransViewUp();
            }
        }
    }

    private void iconGameClick() {
        // Same pattern as iconGiftClick, but switches to gift mode so the web strip moves.
        if (hasTransViewDown) {
            if (roomWebRL.isWebShown()) {
                bottomIconView.showGiftMode();
            }
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isWebShown()) {
                bottomIconView.showGiftMode();
                doneTransViewUp();
            }
        }
    }

    private ExecutorService thisExeService() {
        // A cached pool is created on first use. onDestroy shuts it down, and a later call would
        // create a new one.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (bottomIconView != null) {
            bottomIconView.setUnreadCount(data.unread);
        }
    }

    private RoomUIInfoChangeData roomUIInfoChangeData;

    private RoomUIInfoChangeData thisRoomUIData() {
        // One object is reused for all room UI updates. Each callback changes only its own fields,
        // so the viewer count and the noble count persist between posts.
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData change) {
        // An empty viewer count shows "0", and an empty room point leaves the current text in
        // place.
        if (StringUtil.isEmpty(change.viewnum)) {
            tv_viewnum.setText("0");
        } else {
            tv_viewnum.setText(change.viewnum);
        }
        guizuIconView.setCount(change.guizunum);
        guizuListView.setCounts(change.viewnum, change.guizunum);
        if (!StringUtil.isEmpty(change.roompoint)) {
            tv_point.setText(change.roompoint);
        }
    }

    private void sendFinishPK() {
        roomConnectHelper.sendPkFinish();
    }

    private void sendOverPK() {
        // A PK still in its battle phase moves to the result phase before the over message is
        // sent, so a following hidePkView tears down RTC.
        if (isPkStartTime) {
            isPkStartTime = false;
            isPkEndTime = true;
        }
        roomConnectHelper.sendPkOver();
    }

    /**
     * One instance reused for every like event.
     */
    private DianZanData dianZanData = new DianZanData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHeart(DianZanData data) {
        heartPL.addHeart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkTimeDone(PkTimeDownData data) {
        // The end of the battle countdown asks the server to finish the PK. The end of the result
        // countdown ends it and removes the panel.
        if (data.isStartTime) {
            sendFinishPK();
        }
        if (data.isEndTime) {
            sendOverPK();
            hidePkView();
        }
    }


    private long mPkStartTime;

    private PKStartInfo mPkStartInfo;
    private PkStartData pkStartData;

    @Override
    public void onGetPKStart(PKStartInfo info) {
        super.onGetPKStart(info);
        // Ignores PKs that involve neither side as this room. The receive time is stored so the
        // countdown can subtract the delay before display.
        if (mRoomNumber.equals(info.from) || mRoomNumber.equals(info.to)) {
            mPkStartTime = TimeUtil.now();
            isPkStartTime = true;
            isPkEndTime = false;
            mPkStartInfo = info;
            // For rooms 1001 and 2002 the channel is "1001pk2002", which startRTC recognizes as a
            // PK.
            pkChannel = info.from + "pk" + info.to;
            if (pkStartData == null) {
                pkStartData = new PkStartData();
            }
            EventBus.getDefault().post(pkStartData);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkStarted(PkStartData data) {
        // The start path runs with a null winner and closes any open continue dialog because a new
        // PK began.
        changePkStatus(null);
        if (pkGoOnDialog != null && pkGoOnDialog.isShowing()) {
            pkGoOnDialog.cancel();
        }
    }

    private long mPkEndTime;
    private PKEndInfo mPkEndInfo;
    private PkEndData pkEndData;

    @Override
    public void onGetPKEnd(PKEndInfo info) {
        super.onGetPKEnd(info);
        // Returns early unless this room is one of the two sides. The winner is stored for
        // onPkEnded, which runs later on the main thread.
        if (!mRoomNumber.equals(info.from) && !mRoomNumber.equals(info.to)) {
            return;
        }
        mPkEndTime = TimeUtil.now();
        mPkEndInfo = info;
        isPkEndTime = true;
        isPkStartTime = false;

        pkWinner = info.winner;

        if (pkEndData == null) {
            pkEndData = new PkEndData();
        }
        EventBus.getDefault().post(pkEndData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkEnded(PkEndData data) {
        changePkStatus(pkWinner);
    }

    private PkOverData pkOverData;

    @Override
    public void onGetPKOver(PkOverInfo info) {
        // A PK ended during its battle is moved to the result phase. The hidePkView call in
        // onPkOvered then stops RTC and resets the panel.
        super.onGetPKOver(info);
        if (isPkStartTime) {
            isPkStartTime = false;
            isPkEndTime = true;
        }
        if (pkOverData == null) {
            pkOverData = new PkOverData();
        }
        EventBus.getDefault().post(pkOverData);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkOvered(PkOverData data) {
        hidePkView();
    }

    private PKValueInfo mPkValueInfo;
    private PkValueData pkValueData;

    @Override
    public void onGetPKValue(PKValueInfo info) {
        super.onGetPKValue(info);
        // Only the latest value is kept. If several arrive before the subscriber runs, it shows
        // the newest pair.
        mPkValueInfo = info;
        if (pkValueData == null) {
            pkValueData = new PkValueData();
        }
        EventBus.getDefault().post(pkValueData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkValueChange(PkValueData data) {
        pkValueView.setProgress(mPkValueInfo.from, mPkValueInfo.to);
    }

    private PkFromZhuBoDialog pkFromZhuBoDialog;
    private PKFromZhuBoData pkFromZhuBoData;

    @Override
    public void onGetPKApply(PKApplyInfo info) {
        super.onGetPKApply(info);
        // Requests that arrive during a PK or mic link are refused automatically and never shown.
        if (isPkStartTime || isPkEndTime || isLianMaiTime) {
            roomConnectHelper.sendPKRefuse(info.from, mRoomNumber, info.time);
            return;
        }
        if (pkFromZhuBoData == null) {
            pkFromZhuBoData = new PKFromZhuBoData();
        }
        pkFromZhuBoData.info = info;
        EventBus.getDefault().post(pkFromZhuBoData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPkApply(PKFromZhuBoData data) {
        // Built once and reused, and each new request replaces the shown apply info.
        if (pkFromZhuBoDialog == null) {
            pkFromZhuBoDialog = new PkFromZhuBoDialog(this);
            pkFromZhuBoDialog.setApplyListener(new PkFromZhuBoDialog.PkApplyListener() {
                @Override
                public void onAccept(PKApplyInfo info) {
                    super.onAccept(info);
                    // Busy state is checked again on accept, because a PK or link may have started
                    // while the dialog was open.
                    if (isPkStartTime || isPkEndTime || isLianMaiTime) {
                        roomConnectHelper.sendPKRefuse(info.from, mRoomNumber, info.time);
                    } else {
                        roomConnectHelper.sendPKAgree(info.from, mRoomNumber, info.time);
                    }
                }

                @Override
                public void onRefuse(PKApplyInfo info) {
                    super.onRefuse(info);
                    roomConnectHelper.sendPKRefuse(info.from, mRoomNumber, info.time);
                }
            });
        }
        pkFromZhuBoDialog.setApplyInfo(data.info);
        pkFromZhuBoDialog.show();
    }

    private ShangMaiData shangMaiData;

    @Override
    public void onSomeOneShangMai(ShangMaiInfo info) {
        super.onSomeOneShangMai(info);
        // The anchor's own mic event is ignored. Any other user going on mic marks the link active
        // and starts RTC on the room-number channel.
        if (!info.getUsernumber().equals(mUserInfo.usernumber)) {
            isLianMaiTime = true;
            if (shangMaiData == null) {
                shangMaiData = new ShangMaiData();
            }
            EventBus.getDefault().post(shangMaiData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShangMai(ShangMaiData data) {
        startRTC(mRoomNumber);
    }

    private XiaMaiData xiaMaiData;

    @Override
    public void onSomeOneXiaMai(XiaMaiInfo info) {
        super.onSomeOneXiaMai(info);
        // Mic-off events matter only while a link is active. stopRTC then restores full-screen
        // video.
        if (!isLianMaiTime) {
            return;
        }
        if (xiaMaiData == null) {
            xiaMaiData = new XiaMaiData();
        }
        EventBus.getDefault().post(xiaMaiData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXiaMai(XiaMaiData data) {
        stopRTC();
    }

    @Override
    protected void onSelfConnected() {
        super.onSelfConnected();
    }

    @Override
    public void onSomeOneConnected(WelcomInfo info) {
        super.onSomeOneConnected(info);
        // When the joining user is the anchor, balances are updated only if the server sent one.
        // An entrance car with a gift name plays its gift animation for anyone.
        if (mUserInfo.userid.equals(info.getUserinfo().getUserid())) {
            if (!StringUtil.isEmpty(info.getUserinfo().getBalance())) {
                mUserInfo.balance = info.getUserinfo().getBalance();
                mUserInfo.balance2 = info.getUserinfo().getBalance2();
                EventBus.getDefault().post(thisNotifyUserData());
            }
            onSelfConnected();
        }
        WelcomInfo.Car car = info.getCar();
        if (car != null && !StringUtil.isEmpty(car.getGiftname())) {
            luxGiftView.play(car.getGiftid(), true);
        }
        roomMsgRL.showWelcome(info);
        roomUserListRL.addWelcome(info);
    }

    @Override
    public void onSomeOneDisConnected(ByeInfo info) {
        super.onSomeOneDisConnected(info);
        roomMsgRL.onByeInfo(info);
        roomUserListRL.addByeUser(info.getUserid());
    }

    private String mViewerCount;

    @Override
    public void onViewerCountChanged(String viewnum) {
        super.onViewerCountChanged(viewnum);
        // Also copied into anchaor_viewer_count, a field defined outside this class, before the
        // shared UI data is posted.
        mViewerCount = viewnum;
        anchaor_viewer_count = mViewerCount;
        thisRoomUIData().viewnum = mViewerCount;
        thisRoomUIData().post();
        shouhuListView.refresh();
    }

    @Override
    public void onGuiBinCountChanged(String guizunum) {
        super.onGuiBinCountChanged(guizunum);
        thisRoomUIData().guizunum = guizunum;
        thisRoomUIData().post();
        guizuListView.refreshGuiZuUsers();
    }

    @Override
    public void onGetWanApply(WanApplyInfo info) {
        // Applications are queued. Only one dialog is handled at a time, and each answer pulls the
        // next one through newWanApplyTip.
        super.onGetWanApply(info);
        if (mWanApplays == null) {
            mWanApplays = new ArrayList<>();
        }
        mWanApplays.add(info);
        if (isWanConfirmHanding) {
            return;
        }
        isWanConfirmHanding = true;
        newWanApplyTip();
    }

    private void newWanApplyTip() {
        // An empty queue ends the handling state. If the removed entry is null,
        // isWanConfirmHanding stays true, and later applications only queue until handling
        // resumes.
        if (mWanApplays.size() <= 0) {
            isWanConfirmHanding = false;
            return;
        }
        WanApplyInfo info = mWanApplays.remove(0);
        if (info == null) {
            return;
        }
        if (wanApplyStatus == null) {
            wanApplyStatus = new WanApplyStatus();
        }
        wanApplyStatus.info = info;
        EventBus.getDefault().post(wanApplyStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWanApplyTip(WanApplyStatus status) {
        if (wanRefusedDialog == null) {
            wanRefusedDialog = new WanApplyDialog(this);
            wanRefusedDialog.setListener(new WanApplyDialog.ApplyListener() {
                @Override
                public void onAgree(WanApplyInfo info) {
                    roomConnectHelper.sendWanShow(info.getId(), info.getUserid(), info.getTitle(), info.getMoney());
                    newWanApplyTip();
                }

                @Override
                public void onRefuse(WanApplyInfo info) {
                    // A refusal sends the same message with "0" in place of the item id.
                    roomConnectHelper.sendWanShow("0", info.getUserid(), info.getTitle(), info.getMoney());
                    newWanApplyTip();
                }
            });
        }
        wanRefusedDialog.setApplyInfo(status.info);
        wanRefusedDialog.show();
    }


    @Override
    public void onSomeOneKaiShouhu() {
        super.onSomeOneKaiShouhu();
        shouhuListView.refresh();
    }

    @Override
    public void onSomeOneDianZan(SKKInfo info) {
        super.onSomeOneDianZan(info);
        // The heart message is shown at once. The heart animation runs through the shared event on
        // the main thread.
        roomMsgRL.showHeartMsg(info);
        EventBus.getDefault().post(dianZanData);
    }


    private void showSysTip(String msg) {
        if (mSysTip == null) {
            mSysTip = new TipDialog(this);
        }
        mSysTip.setTip(msg);
        mSysTip.show();
    }

    private SysInfoData sysInfoData;

    @Override
    public void onGetSysMsg(SYSInfo info) {
        super.onGetSysMsg(info);
        // Dropped entirely while system messages are turned off. Tip-style messages open a dialog
        // on the main thread; the rest go to the message list.
        if (!isSysMsgOn) {
            return;
        }
        if (info.isNeedTip()) {
            if (sysInfoData == null) {
                sysInfoData = new SysInfoData();
            }
            sysInfoData.tip = info.getMsg();
            EventBus.getDefault().post(sysInfoData);
        } else {
            roomMsgRL.showSysMsg(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysInfoData(SysInfoData data) {
        showSysTip(data.tip);
    }

    @Override
    public void onGetAlertMsg(AlertInfo info) {
        super.onGetAlertMsg(info);
        roomMsgRL.showAlertMsg(info);
    }

    @Override
    public void onGetVerboseMsg(VerboseInfo info) {
        super.onGetVerboseMsg(info);
        roomMsgRL.showVerboseMsg(info);
    }

    @Override
    public void onGetPublicMessage(PublicMsg info) {
        super.onGetPublicMessage(info);
        roomMsgRL.showPublicMsg(info);
    }

    @Override
    public void onGetGift(SGGInfo info) {
        super.onGetGift(info);
        // Balances and points are refreshed for every gift message, but only valid gifts are
        // displayed, with luxury gifts also animated.
        checkRefreshInfo(info.getFromid(), info.getFromyue(), info.getFrombalance2(), info.getToid(), info.getToyue(), info.getTopoint());

        if (info.isValiedGift()) {
            showingGiftRL.addGift(info);
            if (info.isLuxGift()) {
                luxGiftView.play(info);
            }
            roomMsgRL.showGiftMsg(info);
        }
    }

    private HashMap<String, String> mAvatars;

    /**
     * The anchor's URL uses the room's avatar time. Other users get a URL stamped with the current
     * time on first sight, which is cached so later messages from them reuse the same URL.
     */
    private String getUserAvatar(String userid) {
        String url = null;
        if (mRoomInfo.userid.equals(userid)) {
            url = ApiUrls.getAvatarUrl(userid, mRoomInfo.update_avatar_time);
        } else {
            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            url = mAvatars.get(userid);
            if (StringUtil.isEmpty(url)) {
                url = ApiUrls.getAvatarUrl(userid, String.valueOf(TimeUtil.now()));
            }
            mAvatars.put(userid, url);
        }
        return url;
    }

    /**
     * A user id that is not positive or not numeric gets no avatar. The item type is 0 for fly
     * messages, 1 for service messages and 2 for service red packs.
     */
    private void formatFlyItem(CostumFlyMsgExtra extra, int type, String msg, String userid, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            if (Long.valueOf(userid) <= 0) {
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(userid);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        roomFlyMsgFL.offerMsg(extra, item);
    }

    @Override
    public void onGetFlyMsg(SFMInfo info) {
        super.onGetFlyMsg(info);
        String host_id = "";
        // Anchor points are credited only for messages addressed to this room. Otherwise the
        // receiver id is empty and only the sender's balance can change.
        if (mRoomNumber.equals(info.getRoomnumber())) {
            host_id = mRoomInfo.userid;
        } else {
            host_id = "";
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, host_id, info.getToyue(), info.getTopoint());

        operateSFMInfo(info);
        roomMsgRL.onSfmInfo(info);
    }

    private void operateSFMInfo(SFMInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                // Runs at background priority because building an item may create avatar URLs.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    @Override
    public void onGetServiceMsg(SANInfo info) {
        super.onGetServiceMsg(info);
        String host_id = "";
        if (mRoomNumber.equals(info.getRoomnumber())) {
            host_id = mRoomInfo.userid;
        } else {
            host_id = "";
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, host_id, info.getToyue(), info.getTopoint());

        operateSANInfo(info);
        roomMsgRL.onSanInfo(info);
    }

    private void operateSANInfo(SANInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    @Override
    public void onAddAdmin(AddAdmin info) {
        super.onAddAdmin(info);
        if (info.getUserid().equals(mUserInfo.userid)) {
            roomMsgRL.showTip21Msg();
        }
    }

    @Override
    public void onDelAdmin(DelAdmin info) {
        super.onDelAdmin(info);
        if (info.getUserid().equals(mUserInfo.userid)) {
            roomMsgRL.showTip22Msg();
        }
    }

    @Override
    public void onGetRedPack(HBFInfo info) {
        super.onGetRedPack(info);
        // The receiver arguments are empty, so only the sender's balance can change.
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");

        redpackFL.setTopView(shouhuIconView);
        redpackFL.postPack(info);
        roomMsgRL.onHbfInfo(info);
    }

    @Override
    public void onGetServiceRedPack(HBFInfo info) {
        super.onGetServiceRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        // A fly banner is queued for every service red pack, but the grabbable pack and its chat
        // line appear only when the pack belongs to this room.
        operateHBFInfo(info);
        if (mRoomNumber.equals(info.getRoomnumber())) {
            serviceredpackFL.setTopView(shouhuIconView);
            serviceredpackFL.postPack(info);
            roomMsgRL.onHbfInfo(info);
        }
    }

    private void operateHBFInfo(HBFInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }
        });
    }

    @Override
    public void onTakeRedPackResult(HBQInfo info) {
        // Shows the grab result line right away. The dialog shown by showHBQDialog reads the held
        // info later.
        super.onTakeRedPackResult(info);
        // Held for the result dialog and its share report.
        mHoldHBQInfo = info;
        showHBQInfo(info);
    }


    private HongBaoResultDialog hongBaoQiangTip;
    private HBQInfo mHoldHBQInfo;

    private void showHBQDialog() {
        // Built once. Confirming opens the share chooser with this room's details and mode 5, and
        // onRedPackShared handles the result.
        if (hongBaoQiangTip == null) {
            hongBaoQiangTip = new HongBaoResultDialog(this);
            hongBaoQiangTip.setConfirmListener(new HongBaoResultDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
                    intent.putExtra("NICKNAME", mRoomInfo.nickname);
                    intent.putExtra("MODE", 5);
                    ActivityRouter.getActivity("SHARECHOOSEACTIVITY").launch(FullScreenPushActivity.this, intent);
                }
            });
        }
        hongBaoQiangTip.setInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    /**
     * This handler runs on an async thread, so showHBQInfo is posted to the UI thread here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult result) {
        // Status 0 reports the share for the held pack's sid. Status 1 shows the grab line again
        // on the UI thread.
        if (result.status == 0) {
            roomHelper.reportRedPackShare(mHoldHBQInfo.sid);
        } else if (result.status == 1) {
            //进去显示抢到了多少
            final HBQInfo info = mHoldHBQInfo;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQInfo(info);
                }
            });
        }
    }

    private void showHBQInfo(HBQInfo info) {
        // When the grabber is the current user, the new balance is the old balance plus the
        // amount. Unparsable values count as 0, so a balance of "100" and a grab of "25" give
        // "125".
        if (info.getUserid().equals(mUserInfo.userid)) {
            long before = 0;
            long add = 0;
            try {
                before = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {
            }
            try {
                add = Long.parseLong(info.getGet());
            } catch (Exception e1) {
            }
            checkRefreshInfo(info.getUserid(), String.valueOf(before + add), null, "", "", "");
        }
        thisVerboseInfo().setMsg(String.format(getResources().getString(R.string.qianghongbao_tip_format), info.getGet(), TxtCache.getCache(getApplication()).balance_name));
        roomMsgRL.showVerboseMsg(thisVerboseInfo());
    }


    @Override
    public void onRoomConnectClosed() {
        super.onRoomConnectClosed();
        sendOverPK();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidePkView();
            }
        });
    }

    @Override
    public void onUserLeave(String id) {
        sendOverPK();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidePkView();
            }
        });
    }

    @Override
    public void onSelfLeave() {
        sendOverPK();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidePkView();
            }
        });
    }


    @Override
    public void onUserJoin(String id) {
    }

    //**********************推流监听***************************//

    @Override
    public void onError(int what, int msg1, int msg2) {
        // Every error first tells the server the video stopped and stops the push. The code then
        // decides whether a reconnect message or a device message follows.
        roomConnectHelper.sendVideoStop();
        stopPush();
        // The codes logged as CAMERA, AUDIO_RECORDER and ENCODER errors go to onDeviceError. All
        // others, including unknown codes through default, go to onPushDisConnected.
        switch (what) {
            //推流出错
            case -1006:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                onPushDisConnected();
                break;
            //推流断开
            case -1007:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                onPushDisConnected();
                break;
            //推流停止
            case -1010:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                onPushDisConnected();
                break;
            //域名解析失败
            case -1009:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                onPushDisConnected();
                break;
            case -2004:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                onPushDisConnected();
                break;
            default:
                Log.d(RTMP_TAG, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                onPushDisConnected();
                break;

            case -2007:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                onDeviceError();
                break;
            case -2006:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                onDeviceError();
                break;
            case -2002:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                onDeviceError();
                break;
            case -2001:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -2003:
                Log.d(RTMP_TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                onDeviceError();
                break;
            case -2005:
                Log.d(RTMP_TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -1003:
                Log.d(RTMP_TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -1004:
                Log.d(RTMP_TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                onDeviceError();
                break;
            case -1011:
                Log.d(RTMP_TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -1008:
                Log.d(RTMP_TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                onDeviceError();
                break;

        }
    }

    private AlertInfo mAlertInfo;
    private VerboseInfo mVerboseInfo;

    private AlertInfo thisAlertInfo() {
        if (mAlertInfo == null) {
            mAlertInfo = new AlertInfo();
        }
        return mAlertInfo;
    }

    private VerboseInfo thisVerboseInfo() {
        if (mVerboseInfo == null) {
            mVerboseInfo = new VerboseInfo();
        }
        return mVerboseInfo;
    }

    private void onPushDisConnected() {
        // When a close may be shown, the closed message appears. Otherwise the repush timer is
        // armed with the current time and the error message appears.
        stopPush();
        if (canShowPushClose) {
            thisAlertInfo().setMsg(getResources().getString(R.string.rtmp_connect_close));
        } else {
            roomConnectHelper.getStatusTimer().setLastRepushTime(TimeUtil.now());
            roomConnectHelper.getStatusTimer().setRepushEnabled(true);
            thisAlertInfo().setMsg(getResources().getString(R.string.rtmp_connect_error));
        }
        roomMsgRL.showAlertMsg(thisAlertInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRepush(RepushStatusData cc) {
        // The close flag comes from the event. The streamer is resumed before the push restarts.
        canShowPushClose = cc.canShowClose;
        mPublisher.getStreamer().onResume();
        startPush();
    }


    private void onDeviceError() {
        // Device faults show a message only. The repush timer is left alone.
        thisAlertInfo().setMsg(getResources().getString(R.string.device_connect_error));
        roomMsgRL.showAlertMsg(thisAlertInfo());
    }

    @Override
    public void onInfo(int what, int msg1, int msg2) {
        // Only the open-stream success case acts. It starts a voice or normal show depending on
        // the ROOMTYPE intent extra, sends video start and turns repush off. The other cases only
        // log. Bandwidth values are integer-divided by 1000, so 850000 logs as 850.
        switch (what) {
            case 0:
                Log.d(RTMP_TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                thisVerboseInfo().setMsg(getResources().getString(R.string.rtmp_connect_success));
                roomMsgRL.showVerboseMsg(thisVerboseInfo());
                if ("voice".equals(getIntent().getStringExtra("ROOMTYPE"))) {
                    startVoiceShow();
                } else {
                    startShow();
                }
                roomConnectHelper.sendVideoStart();
                roomConnectHelper.getStatusTimer().setRepushEnabled(false);
                break;
            case 3001:
                Log.d(RTMP_TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                break;
            case 1:
                Log.d(RTMP_TAG, "KSY_STREAMER_OPEN_FILE_SUCCESS");
                break;
            case 1000:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            case 3002:
                Log.d(RTMP_TAG, "BW raise to " + msg1 / 1000 + "kbps");
                break;
            case 3003:
                Log.d(RTMP_TAG, "BW drop to " + msg1 / 1000 + "kpbs");
                break;
            default:
                Log.d(RTMP_TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                break;
        }
    }


    /*********************************end推流监听**************************************/


    private NotifyUserData notifyUserData;

    private NotifyUserData thisNotifyUserData() {
        // One object is reused. The current user cache is attached on every call so subscribers
        // read the latest balances.
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }


}

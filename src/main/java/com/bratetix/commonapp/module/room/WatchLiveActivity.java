/*
 * Decides which viewing screen a room should open in, then forwards there and finishes itself.
 * Room details come from the launching intent, or from a JSON "extraMap" holding only a room
 * number. The flow runs onGetIntent, then afterOnCreate, which checks for self-viewing and for
 * conflicting room screens already on the stack. Camera and microphone permission are requested
 * next. Room info is then taken from the intent or fetched over HTTP, and onGetRoomInfo applies
 * the pay, password and mute rules before starting the target activity. EventBus carries the
 * dynamic-detail result, the pay-dialog trigger and a clear signal back into this activity.
 */
package com.bratetix.commonapp.module.room;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.oto.call.activity.OtoCallActivity;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEntryTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayRoomTipDialog;
import com.bratetix.commonapp.module.room.pwdroom.PasswordEntryActivity;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioPullActivity;
import com.bratetix.commonapp.module.room.viewer.game.GameRoomActivity;
import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;
import com.bratetix.commonapp.module.room.viewer.video.VideoRoomActivity;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观看直播入口，按房间信息跳转到对应的观看页面
 */
public class WatchLiveActivity extends BaseTransActivity {
    public static final int MODE1_NORMAL = 0;
    public static final int MODE1_BOTTOMGAME = 1;
    public static final int MODE1_FULLGAME = 2;
    public static final int MODE1_FULLBOTTOMGAME = 3;

    /**
     * Values for mMode2, read from the "MODE2" extra; onGetRoomInfo can later promote NORMAL to
     * AUDIO.
     */
    public static final int MODE2_NORMAL = 0;
    public static final int MODE2_GAME = 1;
    public static final int MODE2_VIDEO = 2;
    public static final int MODE2_AUDIO = 3;
    public static final int MODE2_REST = 4;
    public static final int MODE2_1V1 = 5;
    /**
     * Null until it is passed in the intent or fetched; onGetRoomInfo replaces it with the
     * resolved room.
     */
    private RoomInfo mRoomInfo;
    private int mMode2 = MODE2_NORMAL;
    private boolean canSendMsg;
    private String mRoomNumber;

    private PayRoomTipDialog payRoomTip;
    private boolean pwdCanEntry = false;//已经输入过密码就设为true
    private boolean payModeCanEntry = false;//已经付费就设为true

    /**
     * When true, the next screen opens while this one stays alive, and the queued conflicting room
     * screens are finished later.
     */
    private boolean isQuickSkip = false;

    /**
     * Conflicting room activities found by checkRoomActivity; they are finished together by
     * clearFinishActivitys.
     */
    private ArrayList<Activity> needFinishActivitys;
    private RxPermissions rxPermissions;

    private String mVideoPath;
    private User mUserInfo;
    private String mOTOPrice;
    private String mDynamicId;
    private String mVideoCover;
    private String thisCover;
    private ImageView iv_cover;

    private DynamicRepository dynamicListHelper;
    private DynamicItem mDynamic;

    private String mViewerSource;

    /**
     * Makes finishReal run only once, even when several failure paths hit in the same flow.
     */
    private boolean hasFinished = false;
    /**
     * Reused event object; posting it makes onShowPayModeTipEntry open the pay dialog on the main
     * thread.
     */
    private PayEntryTipShowData payEntryTipShowData;

    /**
     * Reuses the caller's intent, so its extras reach onGetIntent, and only retargets it to this
     * class. With a null intent every extra takes its default and the room number is null.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, WatchLiveActivity.class);
        } else {
            intent.setClass(context, WatchLiveActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // A non-empty extraMap overrides every other extra. Only the room number is read, and all
        // other fields keep their defaults.
        String extraMap = intent.getStringExtra("extraMap");
        if (StringUtil.isEmpty(extraMap)) {
            mRoomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
            mRoomNumber = intent.getStringExtra("ROOMNUMBER");
            pwdCanEntry = intent.getBooleanExtra("PWDENTRY", false);
            isQuickSkip = intent.getBooleanExtra("ROOMQUICKSKIP", false);
            mMode2 = intent.getIntExtra("MODE2", MODE2_NORMAL);
            mVideoPath = getIntent().getStringExtra("VIDEOPATH");
            mUserInfo = (User) intent.getSerializableExtra("USERINFO");
            mOTOPrice = intent.getStringExtra("PRICE");
            mDynamicId = intent.getStringExtra("DYNAMICID");
            mVideoCover = intent.getStringExtra("VIDEOCOVER");
            thisCover = intent.getStringExtra("THISCOVER");
            mViewerSource = intent.getStringExtra("VIEWERSOURCE");
        } else {
            //只获取房间号就好了
            try {
                JSONObject jsonObject = new JSONObject(extraMap);
                // For {"roomnumber":"1234"}, mRoomNumber becomes "1234" and mMode2 stays NORMAL. A
                // missing key gives "" from optString.
                mRoomNumber = jsonObject.optString("roomnumber");
            } catch (JSONException e) {
                // Unparsable JSON still lets the flow go on, using "-" as the room number.
                mRoomNumber = "-";
            }
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watchlive);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscriber methods are already
        // registered during anything super.onCreate runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (!StringUtil.isEmpty(thisCover)) {//有封面才显示
            ImageLoader.load(this, iv_cover, ApiUrls.getImageUrl(thisCover));
        }
        hasFinished = false;
        // A 1v1 call to one's own user number is refused at once, before any stack or permission
        // check.
        if (mMode2 == MODE2_1V1) {
            UserCache cache = UserCache.getInstance().getCache();
            if (mRoomNumber.equals(cache.usernumber)) {
                showToastShort(getResources().getString(R.string.oto_self_tip));
                finishReal();
                return;
            }
        }

        // Permissions are only requested when no conflicting screen stopped the flow, since every
        // failing branch has already called finishReal.
        boolean isOk = checkRoomActivity();
        if (isOk) {
            requestPermission();
        }

    }

    /**
     * 校验前面是否有与自身冲突的页面
     *
     * @return true-没有冲突，可以在当前页面初始化，false-前面有冲突页面还在栈中，取消初始化流程
     */
    private boolean checkRoomActivity() {
        // Returns false and finishes this activity when the user opens their own audio room, when
        // an anchor room is open, or when a viewer or password screen is open without quick skip.
        // In quick skip, those screens are queued to be finished once the new room info arrives.
        boolean isOK = true;
        if (mMode2 == MODE2_AUDIO && UserCache.getInstance().getCache().usernumber.equals(mRoomNumber)) {
            showToastShort(getResources().getString(R.string.watchlive_tip_self));
            finishReal();
            isOK = false;
        }
        if (isOK) {//判断房间页面情况
            // The loop goes on after a failing match. Later matches may queue more activities or
            // call finishReal again, which the hasFinished guard ignores.
            for (Activity activity : App.initStack().getActivityStack()) {
                if (activity instanceof AnchorActivity) {
                    //主播房间页,需要关闭
                    isOK = false;
                    showToastShort(getResources().getString(R.string.playlive_tip_living));
                    finishReal();
                } else if (activity instanceof VideoRoomActivity) {
                    isQuickSkip = true;
                    //切换播放模式,需要关闭
                    if (isQuickSkip) {
                        addFinishActivitys(activity);
                    } else {
                        isOK = false;
                        showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                        finishReal();
                    }
                } else if (activity instanceof ViewerActivity) {
                    if (isQuickSkip) {
                        addFinishActivitys(activity);
                    } else {
                        isOK = false;
                        showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                        finishReal();
                    }
                } else if (activity instanceof PasswordEntryActivity) {
                    if (isQuickSkip) {//不用做特别处理,还是添加到消除列表
                        addFinishActivitys(activity);
                    } else {
                        isOK = false;
                        showToastShort(getResources().getString(R.string.watchlive_tip_watching));
                        finishReal();
                    }
                }
            }
        }
        return isOK;
    }

    private void addFinishActivitys(Activity activity) {
        if (needFinishActivitys == null) {
            needFinishActivitys = new ArrayList<>();
        }
        needFinishActivitys.add(activity);
    }

    /**
     * Finishes every queued activity and empties the list, so calls from onGetRoomInfo, finishReal
     * and onDestroy never finish an activity twice.
     */
    private void clearFinishActivitys() {
        if (!CollectionUtil.isEmpty(needFinishActivitys)) {
            for (Activity a : needFinishActivitys) {
                overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                a.finish();
            }
            needFinishActivitys.clear();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscriber so no event reaches a destroyed activity. Any
        // still-queued conflicting screens are finished here as well.
        EventBus.getDefault().unregister(this);
        clearFinishActivitys();
        super.onDestroy();
    }

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // RxPermissions emits one combined result for both permissions. It is true only when
        // camera and microphone are both granted; otherwise a toast shows and the activity closes.
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        handlePermissionResult(granted);
                    }

                    private void handlePermissionResult(Boolean granted) {
                        if (granted) {
                            onPermissionOk();
                        } else {
                            showToastLong(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                            finishReal();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Room info passed in the intent skips the network request.
     */
    private void onPermissionOk() {
        if (mRoomInfo == null) {
            getRoomInfo();
        } else {
            onGetRoomInfo(mRoomInfo);
        }
    }

    /**
     * The repository is created lazily and reused. Its result comes back through
     * onDynanmicDetialResult on the EventBus.
     */
    private void getVideoInfo() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        dynamicListHelper.loadDynamicDetail(this, mDynamicId);
    }

    /**
     * Runs on a background thread. The mDynamic null check makes only the first result start
     * getRoomInfo, which then goes past the video branch because mDynamic is set.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDynanmicDetialResult(DynamicDetailData data) {
        if (data.dynamic == null) {
            finish();
        } else {
            if (mDynamic == null) {
                mDynamic = data.dynamic;
                getRoomInfo();
            }
        }
    }

    public void getRoomInfo() {
        // Video playback with a dynamic id needs the dynamic loaded first, so the room request
        // waits until onDynanmicDetialResult calls back here.
        if (MODE2_VIDEO == mMode2 && mDynamic == null && mDynamicId != null) {
            getVideoInfo();
            return;
        }
        HttpManager.ActionParam param = new HttpManager.ActionParam();
        param.setAction("get_room_info");
        param.addParam("roomnumber", mRoomNumber);
        // Posts action "get_room_info" with the room number. A failure shows a network error and
        // closes this activity.
        HttpManager.getInstance(getApplication()).postAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                dismissProgress();
                showNetException();
                finishReal();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                dismissProgress();
                try {
                    Gson gson = new Gson();
                    RoomInfo data = gson.fromJson(result, RoomInfo.class);
                    // A neighbouring room equal to the current one is dropped. For example, with
                    // mRoomNumber "88" and room_bottom "88", room_bottom becomes null.
                    if (!StringUtil.isEmpty(data.room_bottom)) {//底部房间号就是上面,是错误数据
                        if (mRoomNumber.equals(data.room_bottom)) {
                            data.room_bottom = null;
                        }
                    }
                    if (!StringUtil.isEmpty(data.room_top)) {//顶部房间号就是上面,是错误数据
                        if (mRoomNumber.equals(data.room_top)) {
                            data.room_top = null;
                        }
                    }
                    onGetRoomInfo(data);
                } catch (Exception e) {
                    showJsonError();
                    HttpManager.getInstance(getApplication()).reportParseError(message, result);
                    finishReal();
                }
            }

        });
    }

    /**
     * The clear event closes this entry screen, including one kept alive for quick skip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNextActivityOk(WatchliveClearData data) {
        finishReal();
    }

    private void onGetRoomInfo(RoomInfo data) {
        // Conflicting screens queued by checkRoomActivity close just before the new room opens.
        // This also runs again when onYes re-enters after payment.
        clearFinishActivitys();

        mRoomInfo = data;

        // Fetched room info can lack its number, so the requested number is filled in.
        if (StringUtil.isEmpty(mRoomInfo.roomnumber)) {
            mRoomInfo.roomnumber = mRoomNumber;
        }


        if (mMode2 == MODE2_NORMAL && "voice".equals(mRoomInfo.room_type)) {
            mMode2 = MODE2_AUDIO;//是语音房就跳到语聊房模式
        }

        // 1v1 calls return before the pay, password and mute checks.
        if (mMode2 == MODE2_1V1) {
            to1V1CallActivity();
            return;
        }
        // Video playback sets both entry flags, so the pay dialog and the password screen never
        // appear for it.
        if (mMode2 == MODE2_VIDEO) {
            payModeCanEntry = true;//回放不需要付费
            pwdCanEntry = true;//回放不需要密码
        }

        UserCache cache = UserCache.getInstance().getCache();

        // Root users skip the pay, password and block-level checks and go straight to routing.
        if (!cache.isRootUser()) {
            if (mRoomInfo.isPayMode()) {//是付费模式
                //判断自己的等级是否可预直接进入
                if (!payModeCanEntry) {
                    // A user whose level qualifies in ConfigCache enters a paid room without being
                    // asked. Otherwise showPayEntryTip opens the dialog, and onYes re-runs this
                    // method with payModeCanEntry set.
                    payModeCanEntry = ConfigCache.getCache(getApplication()).canEntryPayRoom(cache.getGuiZhuLevel());
                }
                if (!payModeCanEntry) {
                    showPayEntryTip();
                    return;
                }
            }

            // The password screen takes over entry, with the room info, cover and viewer source
            // passed on. This activity stays alive only in quick skip.
            if (!StringUtil.isEmpty(mRoomInfo.pwd) && !pwdCanEntry) {//有密码,且没输入过,需要跳转到密码输入框
                PasswordEntryActivity.startFrom(this, mRoomInfo.pwd, mRoomInfo, thisCover, mViewerSource);
                if (!isQuickSkip) {
                    finishReal();
                }
                return;
            }

            if (mMode2 == MODE2_NORMAL || mMode2 == MODE2_GAME || mMode2 == MODE2_AUDIO) {
                // "0" allows chat and "1" is kicked out, which closes the activity. "2", null or
                // any other value mutes the user, who still enters after a toast.
                String kickStr = mRoomInfo.blocklevel;
                if ("0".equals(kickStr)) {
                    canSendMsg = true;
                } else if ("1".equals(kickStr)) {
                    showToastLong(getResources().getString(R.string.room_check_kickout));
                    finishReal();
                    return;
                } else if ("2".equals(kickStr)) {
                    canSendMsg = false;
                } else {
                    canSendMsg = false;
                }

                if (!canSendMsg) {
                    showToastLong(getResources().getString(R.string.room_check_jinyan));
                }
            }
        }

        // After the checks, a normal room that reports itself as audio is also sent to the audio
        // screen.
        if (mMode2 == MODE2_NORMAL) {//根据配置,准备跳转
            if (mRoomInfo.isAudioRoom()) {//跳转到语音页面
                mMode2 = MODE2_AUDIO;
            }
        }

        // Exactly one target is started for NORMAL, GAME, VIDEO or AUDIO.
        if (mMode2 == MODE2_NORMAL) {
            toFullScreenPullActivity();
        } else if (mMode2 == MODE2_GAME) {
            toGameRoomActivity();
        } else if (mMode2 == MODE2_VIDEO) {
            toVideoRoomActivity();
        } else if (mMode2 == MODE2_AUDIO) {
            toAudioPullActivity();
        }

    }

    private void showPayEntryTip() {
        if (payEntryTipShowData == null) {
            payEntryTipShowData = new PayEntryTipShowData();
        }
        // Going through EventBus makes the dialog open on the main thread via
        // onShowPayModeTipEntry, even when called from the HTTP callback.
        EventBus.getDefault().post(payEntryTipShowData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeTipEntry(PayEntryTipShowData data) {
        // The dialog and its listener are built once. Later calls only refresh the tip text with
        // the current room price and balance name, then show it again.
        if (payRoomTip == null) {
            payRoomTip = new PayRoomTipDialog(this);
            payRoomTip.setListener(new PayRoomTipDialog.PayRoomTipListener() {

                @Override
                public void onYes() {
                    super.onYes();
                    boolean hasEnoughMoney = false;
                    try {
                        UserCache cache = UserCache.getInstance().getCache();
                        // Price and balance are parsed as longs. For example, price "100" with
                        // balance "250" lets the user in, while a non-numeric value counts as not
                        // enough money.
                        long price = Long.valueOf(mRoomInfo.room_price);
                        long balance = Long.valueOf(cache.balance);
                        hasEnoughMoney = balance >= price;
                    } catch (Exception e) {
                        hasEnoughMoney = false;
                    }
                    if (hasEnoughMoney) {
                        payModeCanEntry = true;
                        // payModeCanEntry is now true, so the re-run passes the pay check and goes
                        // on to the password and mute checks.
                        onGetRoomInfo(mRoomInfo);
                    } else {
                        showToastLong(getResources().getString(R.string.payroom_price_tip_nomoney));
                        payModeCanEntry = false;
                        finishReal();
                    }
                }

                @Override
                public void onNo() {
                    super.onNo();
                    payModeCanEntry = false;
                    finishReal();
                }
            });
        }
        // The tip format takes the room price and the configured balance name, in that order.
        payRoomTip.setTip(String.format(getResources().getString(R.string.payroom_price_tip), mRoomInfo.room_price, TxtCache.getCache(getApplication()).balance_name));
        payRoomTip.show();
    }

    /**
     * 准备跳转到单模式拉流地址
     */
    private void toFullScreenPullActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        // The quick-skip flag is passed on. Without quick skip, this entry screen finishes right
        // after starting the next one.
        intent.putExtra("ROOMQUICKSKIP", isQuickSkip);
        intent.putExtra("VIEWERSOURCE", mViewerSource);
        FullScreenPullActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        if (!isQuickSkip) {
            finishReal();
        }
    }

    /**
     * 准备跳转到语音地址
     */
    private void toAudioPullActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        // Audio rooms always close this screen, whatever the quick-skip flag.
        AudioPullActivity.startFrom(this, intent);
        finishReal();
    }

    /**
     * 准备跳转到游戏拉流地址
     */
    private void toGameRoomActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        GameRoomActivity.startFrom(this, intent);
        finishReal();
    }

    /**
     * 准备跳转到视频观看房/视频点播
     */
    private void toVideoRoomActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        // Playback also needs the video path, dynamic id, cover and the dynamic loaded in
        // getRoomInfo, if any.
        intent.putExtra("VIDEOPATH", mVideoPath);
        intent.putExtra("DYNAMICID", mDynamicId);
        intent.putExtra("VIDEOCOVER", mVideoCover);
        intent.putExtra("ROOMQUICKSKIP", isQuickSkip);
        intent.putExtra("DYNAMIC", mDynamic);
        VideoRoomActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        if (!isQuickSkip) {
            finishReal();
        }
    }


    /**
     * 准备跳转到1v1观看窗口
     */
    private void to1V1CallActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        // The call screen receives the target user and price from the original intent, not from
        // the fetched room.
        intent.putExtra("USERINFO", mUserInfo);
        intent.putExtra("PRICE", mOTOPrice);
        OtoCallActivity.startFrom(this, intent);
        finishReal();
    }

    /**
     * Single exit point. It finishes the queued conflicting screens, applies the fade transition
     * and calls finish only on the first call.
     */
    private void finishReal() {
        if (hasFinished) {
            return;
        }
        hasFinished = true;
        clearFinishActivitys();
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        finish();
    }

}

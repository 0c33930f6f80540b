/*
 * Base screen for a host running a live room: it reads start-show options from the launching
 * Intent, copies them into the inherited roomHelper and asks it to start the show. The
 * StartShowResult event, received on the main thread, marks the show as started, may open password
 * sharing, and counts toward starting timed billing. Billing begins only once both the room
 * connection and a successful start have been reported, whichever comes first. Finishing a started
 * show sends an end-show request and opens a summary screen with the points, fan count, viewer
 * count and duration.
 */
package com.bratetix.commonapp.module.room.anchor;

import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.RoomRequestHelper;
import com.bratetix.commonapp.module.room.anchor.finish.FinishShowActivity;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.navigation.route.ActivityRouter;

import lib.util.TimeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AnchorActivity extends RoomActivity {

    protected String mGameId;//游戏Id
    protected String mTitle;//直播间标题
    protected String mTag;//分类Id
    protected String mPwd;//房间密码
    protected String mCity;//定位城市
    protected String mLat;//LAT
    protected String mLng;//LNG
    protected boolean mEnableLocation;//启用定位
    protected boolean mIsPayMode;//是否计时模式
    protected boolean isScreenMode = false;
    /**
     * Passed unchanged to roomHelper.toggleLxgb by toggleLeaveRanking.
     */
    protected boolean isLxgbOn = false;
    private long startshowTime;//开播时间戳

    protected String anchaor_viewer_count;//主播的观看人数，可以重新赋值
    private String anchaor_fans_count;//主播的粉丝数量
    private String anchor_point;//主播的积分数

    /**
     * Set true only once a successful StartShowResult arrives, so the guard in startShow does not
     * block calls made before that event.
     */
    protected boolean hasStartShow = false;//是否已经开播
    protected boolean isEndShow = false;
    private String room_type;

    /**
     * 读取Intent中的开播参数
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mGameId = intent.getStringExtra("GAMEID");
        mTitle = intent.getStringExtra("TITLE");
        mTag = intent.getStringExtra("TAGID");
        mPwd = intent.getStringExtra("ROOMPWD");
        mCity = intent.getStringExtra("CITYNAME");
        mLat = intent.getStringExtra("LOCATION_LAT");
        mLng = intent.getStringExtra("LOCATION_LNG");
        // Location defaults to enabled and pay mode to disabled when the Intent omits these
        // extras.
        mEnableLocation = intent.getBooleanExtra("ENABLELOCATION", true);
        mIsPayMode = intent.getBooleanExtra("ISPAYMODE", false);
    }

    protected void startVoiceShow() {
        // room_type is set only here; a plain startShow leaves it null unless a voice show was
        // started earlier.
        room_type = "voice";
        startShow();
    }

    /*
     * 开始直播
     * */
    protected void startShow() {
        if (hasStartShow) {//如果已经开始直播了
            return;
        }
        isEndShow = false;
        UserCache userCache = UserCache.getInstance().getCache();
        // Point and fan counts are captured at start time and reported unchanged on the finish
        // screen.
        anchor_point = userCache.totalpoint;
        anchaor_fans_count = userCache.fans_num;
        // Every option is pushed into the helper on each call because the helper reads its fields
        // only when startShow builds the request.
        roomHelper.setCity(mCity);
        roomHelper.setLat(mLat);
        roomHelper.setLng(mLng);
        roomHelper.setEnableLocation(mEnableLocation);
        roomHelper.setGameId(mGameId);
        roomHelper.setPayMode(mIsPayMode);
        roomHelper.setPwd(mPwd);
        roomHelper.setScreenMode(isScreenMode);
        roomHelper.setCategoryId(mTag);
        roomHelper.setTitle(mTitle);
        roomHelper.setRoomType(room_type);
        roomHelper.startShow();
    }

    protected void endShow() {
        isEndShow = true;
        roomHelper.endShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartShowResult(StartShowResult result) {
        // On a start error the screen closes; since hasStartShow is still false, finish sends no
        // end-show request and opens no summary screen.
        if (result.isStartError()) {//開播出错
            showToastLong(result.getErrorMsg(getResources()));
            finish();
            return;
        }
        // The start time is recorded when the success event arrives; finish measures the show
        // duration from it.
        hasStartShow = true;
        startshowTime = TimeUtil.now();

        if (result.hasPwd()) {//如果有密码，那么弹出密码分享页面
            showPwdShare(result.roompwd);
            setRoomPwd(result.roompwd);
        }
        if (mIsPayMode) {//如果是计时收费模式,那么需要判断登录成功以及开播成功两个条件
            startPayRoom();
        }

    }

    protected void setRoomPwd(String roompwd) {

    }

    /**
     * Counts how many of the two billing conditions have been reported.
     */
    private int roomStartTag = 0;

    @Override
    protected void onSelfConnected() {
        super.onSelfConnected();
        if (mIsPayMode) {//如果是计时收费模式,那么需要判断登录成功以及开播成功两个条件
            startPayRoom();
        }
    }


    /**
     * Example: connection reported (1), then start succeeds (2), so sendBeginPay is sent; any
     * later call, such as a second connection, also sends it because the check is >= 2.
     */
    private void startPayRoom() {
        roomStartTag++;
        if (roomStartTag >= 2) {
            roomConnectHelper.sendBeginPay();
        }
    }

    private void showPwdShare(String roompwd) {
        UserCache userCache = UserCache.getInstance().getCache();
        Intent intent = new Intent();
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("ROOMPWD", roompwd);
        intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
        ActivityRouter.getActivity("PWDSHAREACTIVITY").launch(this, intent);
    }


    /*
     * 切换leave ranking开关
     * */
    protected final void toggleLeaveRanking() {
        // Creates a helper if none exists yet, so the toggle can be sent even before one has been
        // set up.
        if (roomHelper == null) {
            roomHelper = new RoomRequestHelper(this);
        }
        roomHelper.toggleLxgb(isLxgbOn);
    }

    @Override
    public void finish() {
        // Only a started show outside a one-to-one room is ended and summarized; the end-show
        // request is sent before the activity closes.
        if (hasStartShow && !isOtoRoom) {//如果开了播，调用结束直播
            endShow();
            long longTime = TimeUtil.now() - startshowTime;
            String totalTimeStr = getFixedTime(longTime);
            Intent intent = new Intent();
            intent.putExtra("POINT", anchor_point);
            intent.putExtra("FANSCOUNT", anchaor_fans_count);
            intent.putExtra("VIEWERCOUNT", anchaor_viewer_count);
            intent.putExtra("KAIBO_TIMELONG", totalTimeStr);
            FinishShowActivity.startFrom(this, intent);
        }
        super.finish();
    }

    private String getFixedTime(long time) {
        // Example: 5,430,000 ms gives hour 1 and min 30; leftover seconds are dropped, and the
        // hour part is left out when hour is 0.
        int hour = (int) (time / 3600000L);// 毫秒转成小时
        int min = (int) ((time - 3600000L * hour) / 60000L);
        String hStr = "";
        if (hour > 0) {
            hStr = String.format(getResources().getString(R.string.kaibo_onlinetime_format_hour), String.valueOf(hour));
        }
        String mStr = String.format(getResources().getString(R.string.kaibo_onlinetime_format_minute), String.valueOf(min));
        String s = hStr + mStr;
        return s;
    }

}

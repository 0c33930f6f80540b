/*
 * Reads the other user and the price from the intent, then picks caller or callee mode by
 * comparing the cached own user number with mRoomNumber. Both modes configure the inherited
 * roomConnectHelper from the user cache and connect. The EventBus socket-status handler and the
 * onOTOStart override then move the call along, and started records whether the call has begun.
 * started controls both hang-up paths: the callee refuses only before the start, and the caller
 * opens OtoJudgeActivity only after it.
 */
package com.bratetix.commonapp.module.oto.call.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.oto.call.view.CallView;
import com.bratetix.commonapp.module.oto.call.view.ReceiveView;
import com.bratetix.commonapp.module.oto.judge.OtoJudgeActivity;
import com.bratetix.commonapp.module.room.roomconnection.event.SocketStatusData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.live.entity.OTOStartInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 1v1 call screen: shows the other side's avatar, nickname and price, connects to their room in 1v1 mode and, once connected, says it waits for an answer; the call starts when they answer (onetoone_start).
 * Hanging up a call that started opens the rating screen, one that didn't closes. When the room is one's own (the callee), the incoming call view shows: answer sends onetoone_agree (status 1),
 * hang-up sends onetoone_agree (status 0) and closes.
 */
public class OtoCallActivity extends ViewerActivity {

    /**
     * The other party, read from USERINFO; without it, afterOnCreate finishes at once.
     */
    private User mUser;
    /**
     * Price text handed straight to callView; it is null when the intent has no PRICE extra.
     */
    private String mPrice;
    private CallView callView;
    private ReceiveView receiveView;
    /**
     * True when the cached own user number equals mRoomNumber, meaning this user is the one being
     * called.
     */
    private boolean isCallee;
    /**
     * Set only in onOTOStart and never reset; it decides both hang-up actions and silences the
     * calling toast.
     */
    private boolean started;

    /**
     * Accepts a prepared intent, keeping its extras and replacing its target, or null; with null
     * there is no USERINFO, so the screen closes in afterOnCreate. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, OtoCallActivity.class);
        } else {
            intent.setClass(context, OtoCallActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the base hands this flag to the connection helper in onCreate, so it is set before super.onCreate
        isOtoRoom = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // The cast assumes USERINFO holds a User; a missing extra gives null, which afterOnCreate
        // handles.
        mUser = (User) intent.getSerializableExtra("USERINFO");
        mPrice = intent.getStringExtra("PRICE");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oto_call);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        callView = (CallView) findViewById(R.id.callView);
        receiveView = (ReceiveView) findViewById(R.id.receiveView);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mUser == null) {
            finish();
            return;
        }
        UserCache cache = UserCache.getInstance().getCache();
        // equals is called on the cached usernumber, so that value must not be null.
        isCallee = cache.usernumber.equals(mRoomNumber);
        if (isCallee) {
            // callView is hidden, not removed, so it is still bound below and gets its hang-up
            // listener in callee mode too.
            callView.setVisibility(View.GONE);
            receiveView.setVisibility(View.VISIBLE);
            receiveView.bind(mUser);
            receiveView.setListener(new ReceiveView.ReceiveActionListener() {
                @Override
                public void onHangup() {
                    // Before the call has started, hanging up refuses the offer first; after it
                    // has started, hanging up only closes the screen.
                    if (!started) {
                        roomConnectHelper.sendOneToOneRefuse();
                    }
                    finish();
                }

                @Override
                public void onAnswer() {
                    roomConnectHelper.sendOneToOneAgree();
                }
            });
        }
        callView.bind(mUser, mPrice);
        callView.setListener(new CallView.CallActionListener() {
            @Override
            public void onHangup() {
                // Example: if the caller hangs up after onOTOStart, the rating screen opens with
                // the same USERINFO and this screen closes; before that, the screen just closes.
                if (started) {
                    Intent intent = new Intent(OtoCallActivity.this, OtoJudgeActivity.class);
                    intent.putExtra("USERINFO", mUser);
                    startActivity(intent);
                }
                finish();
            }
        });
        // The identity, token, socket host and target room come from the cache and the intent, and
        // all are set before connect() is called.
        roomConnectHelper.setNickname(cache.nickname);
        roomConnectHelper.setSocketUrl(ApiUrls.websocketHost);
        roomConnectHelper.setRoomNumber(mRoomNumber);
        roomConnectHelper.setToken(cache.token);
        roomConnectHelper.setUserId(cache.userid);
        roomConnectHelper.setUserNumber(cache.usernumber);
        roomConnectHelper.connect();
        roomInitOK();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketStatus(SocketStatusData data) {
        // Only the caller gets the calling toast, and only before the call starts; it shows again
        // each time status 0 arrives.
        if (data.status == 0 && !started && !isCallee) {
            showToastShort(getResources().getString(R.string.oto_calling));
        }
    }

    @Override
    public void onOTOStart(OTOStartInfo otoStartInfo) {
        // The base handling runs first; started becomes true only after it returns.
        super.onOTOStart(otoStartInfo);
        started = true;
    }
}

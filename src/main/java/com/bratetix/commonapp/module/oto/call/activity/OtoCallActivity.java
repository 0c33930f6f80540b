package com.bratetix.commonapp.module.oto.call.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.oto.call.view.CallView;
import com.bratetix.commonapp.module.oto.judge.OtoJudgeActivity;
import com.bratetix.commonapp.module.room.roomconnection.event.SocketStatusData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.live.entity.OTOStartInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 1v1 呼叫页：显示对方头像、昵称和价格，以 1v1 方式连上对方的房间，连上即提示等待对方接听；对方接听（onetoone_start）即接通，
 * 接通过的通话挂断时转到评价页，未接通的挂断即关闭。
 */
public class OtoCallActivity extends ViewerActivity {

    private User mUser;
    private String mPrice;
    private CallView callView;
    private boolean started;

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
        // 基类在 onCreate 里把这个标记交给连接助手，所以要在 super.onCreate 之前设置
        isOtoRoom = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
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
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mUser == null) {
            finish();
            return;
        }
        callView.bind(mUser, mPrice);
        callView.setListener(new CallView.CallActionListener() {
            @Override
            public void onHangup() {
                if (started) {
                    Intent intent = new Intent(OtoCallActivity.this, OtoJudgeActivity.class);
                    intent.putExtra("USERINFO", mUser);
                    startActivity(intent);
                }
                finish();
            }
        });
        UserCache cache = UserCache.getInstance().getCache();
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
        if (data.status == 0 && !started) {
            showToastShort(getResources().getString(R.string.oto_calling));
        }
    }

    @Override
    public void onOTOStart(OTOStartInfo otoStartInfo) {
        super.onOTOStart(otoStartInfo);
        started = true;
    }
}

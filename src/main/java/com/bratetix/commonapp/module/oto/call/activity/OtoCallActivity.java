package com.bratetix.commonapp.module.oto.call.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.oto.call.view.CallView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.user.User;

/**
 * 1v1 呼叫页：显示对方头像、昵称和价格，以 1v1 方式连上对方的房间；挂断即关闭。
 */
public class OtoCallActivity extends ViewerActivity {

    private User mUser;
    private String mPrice;
    private CallView callView;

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
}

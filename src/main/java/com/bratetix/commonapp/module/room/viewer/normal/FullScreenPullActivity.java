package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.util.ImageLoader;

/**
 * 直播间观看页：显示房间海报和主播昵称，并连上房间长连接；界面就绪后通知观看入口收尾。
 */
public class FullScreenPullActivity extends ViewerActivity {

    private ImageView iv_cover;
    private ImageView iv_close;
    private TextView tv_nick;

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
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_close.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(mRoomInfo.upload_cover));
        tv_nick.setText(mRoomInfo.nickname);
        connectRoom();
        roomInitOK();
        checkNetIs4G();
    }

    /**
     * 房间长连接需要的字段都要在 connect 之前设好。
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
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }
}

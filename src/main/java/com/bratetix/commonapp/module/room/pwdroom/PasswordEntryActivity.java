package com.bratetix.commonapp.module.room.pwdroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.StringUtil;

/**
 * 密码房间入口：输入的密码与房间密码一致时，带着“已输入密码”标记重新走观看入口。
 * 本页不自己关闭，由观看入口按快速切换的方式在拿到房间数据后关闭。
 */
public class PasswordEntryActivity extends BaseTransActivity {

    private String mPwd;
    private RoomInfo mRoomInfo;
    private String mCover;
    private String mViewerSource;

    private ImageView iv_cover;
    private ImageView iv_close;
    private EditText et_pwd;
    private TextView tv_yes;

    public static void startFrom(Activity activity, String pwd, RoomInfo roomInfo, String cover, String source) {
        Intent intent = new Intent(activity, PasswordEntryActivity.class);
        intent.putExtra("ROOMPWD", pwd);
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("THISCOVER", cover);
        intent.putExtra("VIEWERSOURCE", source);
        activity.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mPwd = intent.getStringExtra("ROOMPWD");
        mRoomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
        mCover = intent.getStringExtra("THISCOVER");
        mViewerSource = intent.getStringExtra("VIEWERSOURCE");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_entry);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mRoomInfo == null || StringUtil.isEmpty(mPwd)) {
            finish();
            return;
        }
        if (!StringUtil.isEmpty(mCover)) {
            ImageLoader.load(this, iv_cover, ApiUrls.getImageUrl(mCover));
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_close.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.tv_yes) {
            checkPwd();
        }
    }

    private void checkPwd() {
        String input = et_pwd.getText().toString().trim();
        if (!mPwd.equals(input)) {
            showToastShort(getResources().getString(R.string.room_pwd_wrong));
            return;
        }
        hideSoftInput(et_pwd);
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomInfo.roomnumber);
        intent.putExtra("PWDENTRY", true);
        // 快速切换：入口页把本页加入关闭列表，而不是当成冲突页面拒绝进入
        intent.putExtra("ROOMQUICKSKIP", true);
        intent.putExtra("THISCOVER", mCover);
        intent.putExtra("VIEWERSOURCE", mViewerSource);
        WatchLiveActivity.startFrom(this, intent);
    }
}

package com.bratetix.commonapp.module.room.anchor.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.pojo.room.RoomInfo;

import lib.util.StringUtil;

/**
 * 开播页：先过认证检查，填写标题（留空用默认标题）后进入推流页，房间号为自己的靓号。
 */
public class StartShowActivity extends BaseStartShowActivity {

    private EditText et_title;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_startshow);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        et_title = (EditText) findViewById(R.id.et_title);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        checkVerify(true);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_start:
                if (checkVerify(true)) {
                    FullScreenPushActivity.startFrom(this, pushIntent());
                    finish();
                }
                break;
        }
    }

    /** 推流页的参数：房间信息、房间号（自己的靓号）和标题。 */
    protected Intent pushIntent() {
        UserCache userCache = UserCache.getInstance().getCache();
        String title = et_title.getText().toString().trim();
        if (StringUtil.isEmpty(title)) {
            title = TxtCache.getCache(getApplication()).default_kaibo_title;
        }
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.userid = userCache.userid;
        roomInfo.usernumber = userCache.usernumber;
        roomInfo.nickname = userCache.nickname;
        roomInfo.viplevel = userCache.viplevel;
        roomInfo.guizhu = userCache.guizhu;
        roomInfo.update_avatar_time = userCache.update_avatar_time;
        roomInfo.showtitle = title;
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("TITLE", title);
        return intent;
    }
}

/*
 * Gathers the anchor's show settings and turns them into extras on the intent that opens
 * FullScreenPushActivity. The settings come from form fields, a tag dialog and a location result
 * delivered over EventBus. Bus registration happens before super.onCreate and is undone in
 * onDestroy, so location results are received while the screen lives. Location is requested only
 * when the verification check passes at creation. Subclasses extend the flow by overriding
 * pushIntent and onClick.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.amap.LocationHelper;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.module.room.dialog.tag.TagSelectDialog;
import com.bratetix.commonapp.module.room.dialog.tag.TagSelectListener;
import com.bratetix.commonapp.pojo.room.RoomInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.util.StringUtil;

/**
 * Start screen: passes the verification check, then takes the title (empty for the default one), the tag, a room password (optional), the location (can be off) and pay mode, and opens the push screen; the room number is one's own pretty number.
 */
public class StartShowActivity extends BaseStartShowActivity {

    private EditText et_title;
    private EditText et_pwd;
    private TextView tv_tag;
    private TextView tv_location;
    private CompoundButton sw_location;
    private CompoundButton sw_paymode;
    private TagSelectDialog tagSelectDialog;
    /**
     * Stays null until a tag is picked, so TAGID is sent as null if the anchor never chooses one.
     */
    private String tagId;
    /**
     * Holds the last successful location result, or null if none has arrived. A null value here
     * leaves the city and coordinate extras off the intent.
     */
    private LocationResult location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before any base setup
        // runs. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_startshow);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        et_title = (EditText) findViewById(R.id.et_title);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_location = (TextView) findViewById(R.id.tv_location);
        sw_location = (CompoundButton) findViewById(R.id.sw_location);
        sw_paymode = (CompoundButton) findViewById(R.id.sw_paymode);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Location is started only when verification passes. Otherwise location stays null and the
        // push intent carries no city or coordinates.
        if (checkVerify(true)) {
            LocationHelper.getInstance(getApplication()).startLocation();
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_start).setOnClickListener(this);
        tv_tag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, so views it handles still work alongside
        // the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_tag:
                showTags();
                break;
            case R.id.tv_start:
                // Verification is checked again at start, not just at creation. Only on success is
                // the push screen opened with the built intent. This screen then finishes, so the
                // push screen takes its place.
                if (checkVerify(true)) {
                    FullScreenPushActivity.startFrom(this, pushIntent());
                    finish();
                }
                break;
        }
    }

    private void showTags() {
        // The dialog is created lazily and reused. Each choice replaces both tagId and the shown
        // name.
        if (tagSelectDialog == null) {
            tagSelectDialog = new TagSelectDialog(this);
            tagSelectDialog.setTagSelectListener(new TagSelectListener() {
                @Override
                public void onTagChosen(String name, String id) {
                    tagId = id;
                    tv_tag.setText(name);
                }
            });
        }
        tagSelectDialog.show();
    }

    /**
     * Main-thread delivery is needed because the city text view is updated here. Failed results
     * are ignored, so an earlier successful location is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            location = result;
            tv_location.setText(result.cityName);
        }
    }

    /** The push screen's extras: room info, room number (one's own pretty number), title, tag, password, location and pay mode. */
    protected Intent pushIntent() {
        UserCache userCache = UserCache.getInstance().getCache();
        // Trimming means an all-space title counts as empty. For example, "   " becomes "" and the
        // cached default title is used instead.
        String title = et_title.getText().toString().trim();
        if (StringUtil.isEmpty(title)) {
            title = TxtCache.getCache(getApplication()).default_kaibo_title;
        }
        // The room info is built from the cached user fields because the anchor opens their own
        // room. The chosen title goes in as showtitle.
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.userid = userCache.userid;
        roomInfo.usernumber = userCache.usernumber;
        roomInfo.nickname = userCache.nickname;
        roomInfo.viplevel = userCache.viplevel;
        roomInfo.guizhu = userCache.guizhu;
        roomInfo.update_avatar_time = userCache.update_avatar_time;
        roomInfo.showtitle = title;
        roomInfo.totalpoint = userCache.totalpoint;
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("TITLE", title);
        intent.putExtra("TAGID", tagId);
        // The password is trimmed and is never null: with nothing typed, it is sent as an empty
        // string.
        intent.putExtra("ROOMPWD", et_pwd.getText().toString().trim());
        // Coordinates are added only once a successful result has arrived. ENABLELOCATION below is
        // sent either way, taken from the switch.
        if (location != null) {
            intent.putExtra("CITYNAME", location.cityName);
            intent.putExtra("LOCATION_LAT", location.lat);
            intent.putExtra("LOCATION_LNG", location.lng);
        }
        intent.putExtra("ENABLELOCATION", sw_location.isChecked());
        intent.putExtra("ISPAYMODE", sw_paymode.isChecked());
        return intent;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Shows the room cover and a password field, and checks what the user types against the password
 * passed in. On a match it re-enters the room with the same room data and viewer source. startFrom
 * packs four extras and onGetIntent reads them back into the fields under the same keys.
 * afterOnCreate closes the screen when the room data or password is missing. The yes button runs
 * checkPwd, while the close button only finishes.
 */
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
 * Entry to a password room: when the password typed matches the room's, goes through the watch entry again marked "password entered".
 * This screen doesn't close itself: the watch entry closes it, as for a quick switch, once it has the room's data.
 */
public class PasswordEntryActivity extends BaseTransActivity {

    /**
     * The password to match. afterOnCreate finishes the screen when this is empty, so checkPwd
     * works on a non-empty value.
     */
    private String mPwd;
    private RoomInfo mRoomInfo;
    /**
     * Cover image path, optional: when empty no image is loaded. It is passed on unchanged to the
     * watch entry.
     */
    private String mCover;
    private String mViewerSource;

    private ImageView iv_cover;
    private ImageView iv_close;
    private EditText et_pwd;
    private TextView tv_yes;

    /**
     * The extra keys here must match the ones onGetIntent reads. Cover and source may be null. A
     * null room info or an empty password makes the new screen close itself in afterOnCreate.
     */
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
        // Without room data or a password there is nothing to check against, so the screen closes
        // at once. The return skips loading the cover.
        if (mRoomInfo == null || StringUtil.isEmpty(mPwd)) {
            finish();
            return;
        }
        // The cover path is turned into a full address by ApiUrls.getImageUrl. When it is empty
        // the image view keeps whatever the layout gives it.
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
        // Surrounding spaces are dropped before comparing. For example, " 1234 " typed for the
        // password "1234" matches, while "1234x" or a different letter case does not.
        String input = et_pwd.getText().toString().trim();
        // On a mismatch only a toast shows. The typed text stays and the screen remains open for
        // another try.
        if (!mPwd.equals(input)) {
            showToastShort(getResources().getString(R.string.room_pwd_wrong));
            return;
        }
        // The keyboard is hidden before the next screen starts so it does not stay over the room.
        hideSoftInput(et_pwd);
        // The intent has no target class of its own; WatchLiveActivity.startFrom is given it with
        // this screen as the context.
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        // The room number is sent both inside the room info and as its own extra, taken from
        // mRoomInfo.roomnumber.
        intent.putExtra("ROOMNUMBER", mRoomInfo.roomnumber);
        // Marks this entry as coming from a matched password.
        intent.putExtra("PWDENTRY", true);
        // quick switch: the entry screen puts this screen on its close list instead of refusing it as a conflicting screen
        intent.putExtra("ROOMQUICKSKIP", true);
        // Cover and viewer source are passed through exactly as this screen received them.
        intent.putExtra("THISCOVER", mCover);
        intent.putExtra("VIEWERSOURCE", mViewerSource);
        WatchLiveActivity.startFrom(this, intent);
    }
}

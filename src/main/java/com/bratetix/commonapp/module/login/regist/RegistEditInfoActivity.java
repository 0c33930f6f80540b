/*
 * Profile screen shown after registration, where the user sets an avatar, gender, birthday and
 * nickname. Gender and birthday are written into a UserSaveParams as they are picked, and the
 * nickname is read only on submit before saveProfile sends everything. The screen closes on a
 * NotifyUserData event, but only after submit was tapped. The avatar goes from camera or gallery
 * through ImageCropActivity, and the cropped file is shown and uploaded at once, apart from the
 * profile save. Request codes 3, 2 and 7 tie the camera, gallery and crop results to their
 * branches in onActivityResult.
 */
package com.bratetix.commonapp.module.login.regist;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.editinfo.dialog.DateDialog;
import com.bratetix.commonapp.module.editinfo.dialog.GenderDialog;
import com.bratetix.commonapp.module.upload.UploadManager;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.config.PathConfig;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.PhotoPicker;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistEditInfoActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private XfermodeImageView iv_avatar;
    private ImageView iv_addavatar;
    private TextView tv_submit;
    private PhotoTypeDialog mPhotoTypeDialog;
    private RelativeLayout avatarRL;
    private RxPermissions rxPermissions;
    /**
     * Path the camera writes to; it must outlive a recreation while the camera is open, so it is
     * saved in onSaveInstanceState and read back in onCreate.
     */
    private String mTakePhoto;
    private UploadManager fileUpLoadHelper;
    private TextView tv_birth;
    private LinearLayout birthLL;
    private TextView tv_gender;
    private LinearLayout genderLL;
    private EditText et_nick;

    private GenderDialog mGenderDialog;
    private DateDialog mDateDialog;

    /**
     * Not kept in instance state, unlike mTakePhoto; it is rebuilt empty in afterOnCreate.
     */
    private UserSaveParams saveParams;

    /**
     * Set only by tapping submit, so a user-data notification that arrives earlier does not close
     * the screen.
     */
    private boolean hasClickSubmit = false;
    private UserManager userHelper;

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_regist_edit);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
        if (bundle != null) {
            mTakePhoto = bundle.getString("mTakePhoto");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTakePhoto", mTakePhoto);
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {
        saveParams = new UserSaveParams();
    }


    @Override
    protected void onFindView(Bundle bundle) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_avatar = (XfermodeImageView) findViewById(R.id.iv_avatar);
        iv_addavatar = (ImageView) findViewById(R.id.iv_addavatar);
        avatarRL = (RelativeLayout) findViewById(R.id.avatarRL);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_birth = (TextView) findViewById(R.id.tv_birth);
        birthLL = (LinearLayout) findViewById(R.id.birthLL);

        tv_gender = (TextView) findViewById(R.id.tv_gender);
        genderLL = (LinearLayout) findViewById(R.id.genderLL);

        et_nick = (EditText) findViewById(R.id.et_nick);

    }

    @Override
    protected void onSetListener(Bundle bundle) {
        super.onSetListener(bundle);
        iv_back.setOnClickListener(this);
        avatarRL.setOnClickListener(this);
        birthLL.setOnClickListener(this);
        genderLL.setOnClickListener(this);

        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.avatarRL:
                choosePhotoType();
                break;
            case R.id.tv_submit:
                hasClickSubmit = true;
                saveUserInfo();
                break;
            case R.id.birthLL:
                showDateDialog();
                break;
            case R.id.genderLL:
                showGenderDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoNotify(NotifyUserData data) {
        if (hasClickSubmit) {
            finish();
        }
    }

    private void choosePhotoType() {
        // Each dialog is built and given its listener once, then reused on later taps.
        if (mPhotoTypeDialog == null) {
            mPhotoTypeDialog = new PhotoTypeDialog(this);
            mPhotoTypeDialog.setListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestPermission();
                }

                @Override
                public void onDcim() {
                    choosePic();
                }
            });
        }
        mPhotoTypeDialog.show();
    }

    private void showGenderDialog() {
        if (mGenderDialog == null) {
            mGenderDialog = new GenderDialog(this);
            mGenderDialog.setListener(new GenderDialog.OnGenderSelectListener() {
                @Override
                public void onGenderSelected(String gender) {
                    // Only "1" shows the boy label; any other value, including null, shows the
                    // girl label, and the raw value is stored unchanged.
                    if ("1".equals(gender)) {
                        tv_gender.setText(getResources().getString(R.string.gender_boy));
                    } else {
                        tv_gender.setText(getResources().getString(R.string.gender_girl));
                    }
                    saveParams.gender = gender;
                }
            });
        }
        mGenderDialog.show();
    }

    private void showDateDialog() {
        if (mDateDialog == null) {
            mDateDialog = new DateDialog(this);
            mDateDialog.setListener(new DateDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(long selectedTime, String date) {
                    tv_birth.setText(date);
                    // The same dialog string is both displayed and saved as the birthday.
                    saveParams.birthday = date;
                }
            });
        }
        mDateDialog.show();

    }

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                // RxPermissions emits a Boolean for a single-permission request; a denial leads
                // nowhere and shows no message.
                handlePermission((Boolean) value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handlePermission(Boolean aBoolean) {
                if (aBoolean) {
                    takeCamera();
                }
            }
        });

    }

    private void upLoadAvatar(String path) {
        if (fileUpLoadHelper == null) {
            // Created on the first upload and reused for later avatar changes.
            fileUpLoadHelper = new UploadManager(getApplication());
        }
        fileUpLoadHelper.uploadAvatar(this, path, false);
    }

    private void saveUserInfo() {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        String name = et_nick.getText().toString();
        // Read at submit time, so an empty field is sent as an empty string.
        saveParams.nickname = name;
        userHelper.saveProfile(this, saveParams);
    }

    private void takeCamera() {
        // A time-based name gives each capture its own file in the temp directory.
        mTakePhoto = PathConfig.TEMP_DIR + TimeUtil.now() + ".jpg";
        PhotoPicker.takePhoto(RegistEditInfoActivity.this, new File(mTakePhoto), 3);
    }

    private void choosePic() {
        PhotoPicker.pickPhoto(RegistEditInfoActivity.this, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave the avatar unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // mTakePhoto is kept in saved state, so it survives recreation while the camera
                // is open.
                cropImage(mTakePhoto);
            } else if (requestCode == 2) {//相册
                Uri uri = data.getData();
                // The gallery returns a content Uri, so it is converted to a file path, the same
                // form the camera branch passes to cropImage.
                String path = PhotoPicker.getPathFromUri(this, uri);
                cropImage(path);
            } else if (requestCode == 7) {
                // The crop screen returns the cropped file path under PICPATH; the placeholder
                // icon is hidden and the avatar view shown before the image loads.
                String path = data.getStringExtra("PICPATH");
                iv_addavatar.setVisibility(View.INVISIBLE);
                iv_avatar.setVisibility(View.VISIBLE);
                ImageLoader.loadSource(this, iv_avatar, path);
                upLoadAvatar(path);
            }
        }
    }

    private void cropImage(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        // Request code 7 routes the crop result to the branch that displays and uploads the
        // avatar.
        startActivityForResult(intent, 7);
    }


}

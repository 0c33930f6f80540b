/*
 * Lets the user replace their live-room cover image. The screen shows the current cover from the
 * cached user record. The user takes a photo or picks one from the gallery, crops it on a separate
 * screen, sees the cropped file as a preview, and uploads it on submit. Request codes link the
 * steps in onActivityResult: 3 for the camera, 2 for the gallery and 9 for the crop result. The
 * camera's target path is stored in a field and saved with instance state, so a recreated screen
 * can still find the photo.
 */
package com.bratetix.commonapp.module.editinfo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.upload.UploadManager;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.config.PathConfig;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import lib.util.PhotoPicker;
import lib.util.StringUtil;
import lib.util.TimeUtil;

/**
 * 修改直播间封面
 */

public class EditLiveCoverActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private ImageView iv_cover;
    private TextView tv_submit;
    /**
     * Created on the first tap on the cover and reused after that, so its listener is set only
     * once.
     */
    private PhotoTypeDialog mPhotoTypeDialog;
    private RxPermissions rxPermissions;
    /**
     * The file the camera is told to write to. It is set just before the camera starts and read
     * back when request code 3 returns.
     */
    private String mTakePhoto;
    /**
     * Path of the cropped image from the crop screen. It stays empty until a crop succeeds, and
     * while it is empty submit only closes the screen.
     */
    private String changedPath;

    private UploadManager fileUpLoadHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_livecover);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The cached live_banner value goes through ApiUrls.getImageUrl to become a loadable
        // address before it is shown.
        UserCache userCache = UserCache.getInstance().getCache();
        ImageLoader.load(this, iv_cover, ApiUrls.getImageUrl(userCache.live_banner));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path in case the activity is recreated while the camera app is
        // in front.
        outState.putString("TAKE_PHOTO", mTakePhoto);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored here, before the camera result arrives; afterOnCreate runs only later.
        super.onRestoreInstanceState(savedInstanceState);
        mTakePhoto = savedInstanceState.getString("TAKE_PHOTO");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        iv_cover = (ImageView) findViewById(R.id.iv_cover);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_cover) {
            choosePhotoType();
        } else if (i == R.id.tv_submit) {
            saveCover();
        }
    }

    /**
     * The camera choice goes through a permission request first. The gallery choice opens the
     * picker directly.
     */
    private void choosePhotoType() {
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

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // A granted result starts the camera. A denial and an error both do nothing, so the dialog
        // simply closes with no message.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                handlePermissionResult(aBoolean);
            }

            public void handlePermissionResult(Boolean aBoolean) {
                if (aBoolean) {
                    takeCamera();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void takeCamera() {
        // The file name is the temp directory plus a value from TimeUtil.now plus ".jpg", so each
        // capture gets its own time-based name.
        mTakePhoto = PathConfig.TEMP_DIR + TimeUtil.now() + ".jpg";
        // Request code 3 sends this result to the camera branch of onActivityResult.
        PhotoPicker.takePhoto(this, new File(mTakePhoto), 3);
    }

    private void choosePic() {
        // Request code 2 sends the chosen image to the gallery branch of onActivityResult.
        PhotoPicker.pickPhoto(this, 2);
    }

    private void saveCover() {
        // Only a path set by a finished crop leads to an upload.
        if (StringUtil.isEmpty(changedPath)) { //封面未修改
            finish();
        } else {
            upLoadCover(changedPath);
        }
    }

    private void upLoadCover(String changedPath) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadManager(getApplication());
        }
        fileUpLoadHelper.uploadCover(this, changedPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A cancelled crop therefore keeps the earlier changedPath
        // and preview.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // The camera writes to the file given at launch and returns no path, so the stored
                // mTakePhoto is used here.
                cropImage(mTakePhoto);
            } else if (requestCode == 2) {
                // The gallery returns a content Uri, which is turned into a file path before
                // cropping.
                cropImage(PhotoPicker.getPathFromUri(this, data.getData()));
            } else if (requestCode == 9) {
                // The crop screen returns its output under the same "PICPATH" key that cropImage
                // used to send the source in.
                changedPath = data.getStringExtra("PICPATH");
                ImageLoader.loadSource(this, iv_cover, changedPath);
            }
        }
    }

    /**
     * Sends the source path and TYPE 0 to the crop screen. Its result comes back as request code
     * 9.
     */
    private void cropImage(String mTakePhoto2) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", mTakePhoto2);

        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 9);
    }

}

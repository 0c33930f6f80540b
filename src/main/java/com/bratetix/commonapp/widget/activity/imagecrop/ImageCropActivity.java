/*
 * Lets the user crop one image, given by file path, and hands the cropped file's path back to the
 * caller. The intent supplies the source path and a crop mode. The crop view loads the image while
 * a progress dialog shows, and all four of its listener callbacks dismiss that dialog. Confirm
 * saves the crop to a temporary file, and only a successful save sets RESULT_OK with the new path
 * before closing.
 */
package com.bratetix.commonapp.widget.activity.imagecrop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonbase.config.PathConfig;

import lib.glide.costumcrop.CropImageView;
import lib.util.ScreenUtil;
import lib.util.TimeUtil;

public class ImageCropActivity extends BaseTitleActivity {

    private String mPicSrc;
    private int mode;
    private ImageView iv_back;
    private CropImageView iv_src;
    private TextView tv_confirm;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_crop);
    }

    @Override
    protected void onGetIntent(Intent it) {
        super.onGetIntent(it);
        mPicSrc = it.getStringExtra("PICPATH");
        mode = it.getIntExtra("TYPE", 0);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // With no source path there is nothing to crop, so the screen closes at once without
        // setting a result.
        if (TextUtils.isEmpty(mPicSrc)) {
            finish();
            return;
        }
        // The dialog stays up until onLoadComplete or onLoadError dismisses it.
        showProgress(getResources().getString(R.string.crop_image_loading));
        iv_src.setImagePath(mPicSrc);
        // Output is a square two thirds of the screen width, with the integer division done first:
        // a width of 1080 gives 1080 / 3 * 2 = 720, so 720 x 720.
        iv_src.setOutputSize(ScreenUtil.getDisplayMetrics(ImageCropActivity.this).widthPixels / 3 * 2, ScreenUtil.getDisplayMetrics(ImageCropActivity.this).widthPixels / 3 * 2);
        iv_src.setCropMode(mode);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_src = (CropImageView) findViewById(R.id.iv_src);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_confirm.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // iv_src must already be bound by onFindView before the listener is attached here.
        iv_src.setListener(new CropImageView.CropListener() {
            @Override
            public void onLoadError(Exception error) {
                dismissProgress();
            }

            @Override
            public void onSaveError(Exception error) {
                dismissProgress();
            }

            @Override
            public void onLoadComplete() {
                dismissProgress();
            }

            @Override
            public void onSaveComplete(String path) {
                dismissProgress();
                Intent it = new Intent();
                it.putExtra("PICPATH", path);
                setResult(RESULT_OK, it);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                savePic();
                break;
        }

    }

    private void savePic() {
        // The file name is the current time from TimeUtil plus .jpg, placed under the temp
        // directory.
        String path = PathConfig.TEMP_DIR + TimeUtil.now() + ".jpg";
        showProgress(getResources().getString(R.string.crop_image_progress));
        // The dialog shown above is dismissed by onSaveComplete or onSaveError.
        iv_src.saveCropped(0.5f, path);
    }
}

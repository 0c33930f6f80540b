/*
 * Screen with no content of its own that asks for camera and microphone permission through
 * RxPermissions. It opens the recording screen when both are granted and otherwise shows a toast,
 * finishing itself in both cases.
 */
package com.bratetix.commonapp.module.record;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RecordVideoPreActivity extends BaseTransActivity {
    private RxPermissions rxPermissions;

    /**
     * A caller's intent is reused with its class replaced, so its extras reach this activity; null
     * builds a fresh intent.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, RecordVideoPreActivity.class);
        } else {
            intent.setClass(context, RecordVideoPreActivity.class);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle bundle) {
        // The request is made as soon as the screen is created, since there is no content to show
        // first.
        rxPermissions = new RxPermissions(this);
        requestPermission();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    private void requestPermission() {
        String[] Permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // request emits one Boolean, true only when every listed permission is granted.
        rxPermissions.request(Permissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean value) {
                        onPermissionResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onPermissionResult(Boolean aboolean) {
        if (aboolean) {
            onPermissionOk();
        } else {
            showToastLong(getResources().getString(R.string.Permission_tip_camera_audio_failure));
            finish();
        }
    }

    private void onPermissionOk() {
        // The recording screen is launched with a null intent, so extras given to this activity
        // are not passed on; finishing keeps this screen out of the back stack.
        ActivityRouter.getActivity("RECORDVIDEOACTIVITY").launch(RecordVideoPreActivity.this, null);
        finish();
    }

}

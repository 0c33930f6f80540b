/*
 * Shows an available update in a dialog-sized screen and drives its download and installation. The
 * VersionCheckStatus arrives as an intent extra; its text is shown at once and, for APK updates, a
 * background task looks up the file size. Pressing download posts status 4 on the EventBus instead
 * of downloading directly, then the screen follows ApkLoadStatus progress events and a final
 * VersionCheckStatus of 5 (install) or 6 (error). Closing is refused for forced updates, and the
 * install permission result is passed back to ApkUpdateManager.
 */
package com.bratetix.commonapp.module.versioncheck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.network.WifiStatusTipDialog;
import com.bratetix.commonapp.module.versioncheck.ApkLoadStatus;
import com.bratetix.commonapp.module.versioncheck.ApkSizeData;
import com.bratetix.commonapp.module.versioncheck.ApkUpdateManager;
import com.bratetix.commonapp.module.versioncheck.VersionCheckStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.AppUtil;
import lib.util.FileUtil;
import lib.util.IntentUtil;
import lib.util.PhotoPicker;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VersionUpdateActivity extends BaseAppUpdateActivity {

    private TextView tv_update_content;
    private TextView tv_download;
    private TextView tv_browser;
    private TextView tv_apksize;
    private ImageView iv_close;
    private VersionCheckStatus versionCheckStatus;
    private RelativeLayout progressRL;
    private ProgressBar progress;
    /**
     * Upper bound of the bar, matching the whole-percent steps carried by ApkLoadStatus.
     */
    private int PROGRESS_MAX = 100;
    /**
     * Created on the first size query and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;
    private ApkSizeData apkSizeData;
    /**
     * Created on first use and reused for later mobile-network warnings.
     */
    private WifiStatusTipDialog wifiStatusTip;
    private RelativeLayout parentRL;
    private ImageView iv_top;
    private LinearLayout midLL;
    private ImageView iv_bottom;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_update);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the subscriber is in place before base-class
        // setup runs and before any size result can be posted.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Null when the screen is started without the extra; afterOnCreate then finishes the
        // activity.
        versionCheckStatus = (VersionCheckStatus) intent.getSerializableExtra("UPDATESTATUS");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (versionCheckStatus == null) {
            finish();
            return;
        }
        showUpdateInfo();
        // Size is only queried for APK updates; web updates skip it and leave the size text unset.
        if (versionCheckStatus.isApkFile){
            queryApkSize();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_update_content = findViewById(R.id.tv_update_content);
        tv_download = findViewById(R.id.tv_download);
        tv_browser = findViewById(R.id.tv_browser);
        tv_apksize = findViewById(R.id.tv_apksize);
        iv_close = findViewById(R.id.iv_close);
        progress = findViewById(R.id.progress);
        parentRL=findViewById(R.id.parentRL);
        iv_top=findViewById(R.id.iv_top);
        midLL=findViewById(R.id.midLL);
        iv_bottom=findViewById(R.id.iv_bottom);
        progressRL=findViewById(R.id.progressRL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        progress.setMax(PROGRESS_MAX);

        // Width is 70% of the screen and both images scale with it, e.g. on a 1080 px wide screen
        // the box is 756 px wide, the top image 434 px tall and the bottom image 223 px tall.
        int squareWidth=(int)(ScreenUtil.getDisplayMetrics(this).widthPixels*0.7f);
        ViewGroup.LayoutParams layoutParams1=parentRL.getLayoutParams();
        layoutParams1.width=squareWidth;
        parentRL.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2=iv_top.getLayoutParams();
        layoutParams2.height=(int)(0.5745f*squareWidth);
        iv_top.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams3=iv_bottom.getLayoutParams();
        layoutParams3.height=(int)(0.296f*squareWidth);
        iv_bottom.setLayoutParams(layoutParams3);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_browser.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_download) {
            // Non-APK updates take the browser path by reusing the browser button's click handler.
            if (versionCheckStatus.isApkFile){
                checkIsWifi();
            } else {
                tv_browser.callOnClick();
            }
        } else if (id == R.id.tv_browser) {
            startActivity(IntentUtil.getBrowserIntent(versionCheckStatus.mWebUrl));
        } else if (id == R.id.iv_close) {
            doClose();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // shutdownNow interrupts a size query still running so it does not outlive the screen.
        if(mExecutorService!=null){
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Runs off the main thread; a valid local APK reports its own size, otherwise the size is
     * looked up from the remote URL. The result reaches onApkSizeResult through the EventBus on
     * the main thread.
     */
    private void queryApkSize() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                apkSizeData=new ApkSizeData();
                apkSizeData.isexist=AppUtil.isApkValid(VersionUpdateActivity.this,versionCheckStatus.mApkPath);
                if (apkSizeData.isexist){
                    // The long size is narrowed to int to fit ApkSizeData.size.
                    apkSizeData.size=(int)FileUtil.getSize(versionCheckStatus.mApkPath);
                } else {
                    apkSizeData.size=FileUtil.getRemoteFileSize(versionCheckStatus.mApkUrl);
                }
                EventBus.getDefault().post(apkSizeData);
            }
        };
        mExecutorService.submit(runnable);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkSizeResult(ApkSizeData data) {
        // A valid local APK shows as already downloaded with a full bar.
        if (data.isexist){
            progress.setProgress(PROGRESS_MAX);
        } else {
            progress.setProgress(0);
        }
        tv_apksize.setText(data.getSizeMB());
    }

    private void showUpdateInfo() {
        if (StringUtil.isEmpty(versionCheckStatus.mVersion_content)) {
            // The default text is written back into the status object, so later uses of it carry
            // the same text.
            versionCheckStatus.mVersion_content = getResources().getString(R.string.default_update_content);
        }
        tv_update_content.setText(versionCheckStatus.mVersion_content);
    }

    private void doClose() {
        // Forced updates cannot be dismissed; the back key also lands here.
        if (versionCheckStatus.isForceUpDate){
            showToastShort(getResources().getString(R.string.Update_tip_forceupdate));
            return;
        }
        // Status 3 is posted on the same object; this screen's own onApkLoaded receives it and
        // ignores it.
        versionCheckStatus.status=3;
        EventBus.getDefault().post(versionCheckStatus);
        finish();
    }

    private void downLoadApk() {
        // Hidden and disabled so a second tap cannot post another download request; the done and
        // failed handlers in onApkLoaded restore it.
        tv_download.setEnabled(false);
        tv_download.setVisibility(View.INVISIBLE);
        progressRL.setVisibility(View.VISIBLE);
        // Only announces status 4; this screen then waits for progress events and a status of 5 or
        // 6.
        ApkUpdateManager.postDownloadingStatus(versionCheckStatus);
    }
    private void checkIsWifi() {
        // Off Wi-Fi the user must confirm in the dialog before the same download path runs.
        if (PhotoPicker.isWifiConnected(this)) {
            downLoadApk();
        } else {
            show4GTip();
        }
    }

    private void show4GTip() {
        if (wifiStatusTip == null) {
            wifiStatusTip = new WifiStatusTipDialog(this);
            wifiStatusTip.setListener(new WifiStatusTipDialog.WifiTipCallback() {
                @Override
                public void onConfirm() {
                    downLoadApk();
                }
            });
        }
        wifiStatusTip.show();
    }

    @Override
    public void onBackPressed() {
        doClose();
    }

    /**
     * Receives every posted VersionCheckStatus; only 5 and 6 change the screen, and other values,
     * including the 3 and 4 this screen posts itself, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkLoaded(VersionCheckStatus versionCheckStatus) {
       if(versionCheckStatus.status==5){
           progress.setProgress(PROGRESS_MAX);
           tv_download.setEnabled(true);
           tv_download.setVisibility(View.VISIBLE);
           progressRL.setVisibility(View.INVISIBLE);
           // Adopts the posted object so mApkPath comes from the object the download filled;
           // onActivityResult later reads it for a retried install.
           this.versionCheckStatus = versionCheckStatus;
           ApkUpdateManager.installApk(this, versionCheckStatus.mApkPath);
       } else if (versionCheckStatus.status == 6) {
           tv_download.setEnabled(true);
           tv_download.setVisibility(View.VISIBLE);
           progressRL.setVisibility(View.INVISIBLE);
           showNetException();
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkLoading(ApkLoadStatus status) {
            // Values rise by one percent per event as ApkUpdateManager.downloadApk posts them.
            progress.setProgress(status.progress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded; ApkUpdateManager acts only on request code 1.
        ApkUpdateManager.onInstallPermissionResult(requestCode,resultCode,this,versionCheckStatus.mApkPath);
    }

}

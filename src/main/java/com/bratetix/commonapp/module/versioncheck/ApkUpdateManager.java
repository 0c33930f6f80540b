/*
 * Runs the in-app update flow: checkForUpdate asks the server for the latest release,
 * handleUpdateFound opens the update screen, downloadApk fetches the package, and installApk hands
 * it to the installer. One VersionCheckStatus instance is shared by every step and changed in
 * place; each stage sets its status field and posts that same object on the default EventBus,
 * where VersionUpdateActivity reacts. downloadApk relies on mUpdateVersion, mApkUrl and mApkPath
 * having been filled by a successful check first. Failed checks are retried up to maxRetryCount
 * times before status 1 is posted.
 */
package com.bratetix.commonapp.module.versioncheck;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.versioncheck.activity.BaseAppUpdateActivity;
import com.bratetix.commonapp.pojo.update.AppUpdate;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.PathConfig;

import java.io.File;
import java.io.IOException;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.AppUtil;
import lib.util.FileUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class ApkUpdateManager {

    public static final String APK_SUFFIX = ".apk";
    /**
     * Counts check attempts in the current round; checkForUpdate increments it, and it is reset to
     * 0 after a parsed response or once retries run out.
     */
    private int retryCount = 0;
    /**
     * With 3, a failing check runs at most three times: attempts 1 and 2 retry, and attempt 3 sees
     * 3 >= 3 and posts failure.
     */
    private int maxRetryCount = 3;
    private Application application;
    /**
     * Shared state for the whole flow; filled by checkForUpdate, read by downloadApk and
     * remindInstallIfDownloaded, and passed to the update screen.
     */
    private VersionCheckStatus versionCheckStatus;
    /**
     * Created on the first download and reused, so every progress event posts the same object.
     */
    private ApkLoadStatus apkLoadStatus;
    /**
     * Starts at 0, so the first reminder is never throttled.
     */
    private long lastRemindTime;

    /**
     * Posts a fresh status object with status 0, separate from any manager's shared instance.
     */
    public static void postCheckingStatus() {
        VersionCheckStatus versionCheckStatus = new VersionCheckStatus();
        versionCheckStatus.status = 0;
        EventBus.getDefault().post(versionCheckStatus);
    }

    public static void postFindLocalApkStatus() {
        FindLocalApkStatus findLocalApkStatus = new FindLocalApkStatus();
        EventBus.getDefault().post(findLocalApkStatus);
    }

    /**
     * Sets status 4 on the caller's object and posts it; the download itself is not started here.
     */
    public static void postDownloadingStatus(VersionCheckStatus versionCheckStatus) {
        versionCheckStatus.status = 4;
        EventBus.getDefault().post(versionCheckStatus);
    }

    public ApkUpdateManager(Application application) {
        this.application = application;
        versionCheckStatus = new VersionCheckStatus();

    }

    /**
     * Replaces the shared status object; later checks and downloads write into the new one.
     */
    public void setVersionCheckStatus(VersionCheckStatus versionCheckStatus) {
        this.versionCheckStatus = versionCheckStatus;
    }

    public void checkForUpdate() {

        retryCount++;
        String version = AppUtil.getVersionName(application);
        // Only the part before the first underscore is sent as the current version, e.g.
        // "2.1.0_beta" becomes "2.1.0".
        String[] vs = version.split("_");
        versionCheckStatus.mCurrentVersion = vs[0];

        // Runs after mCurrentVersion is set, because deleteOldApkFiles returns early when it is
        // empty.
        deleteOldApkFiles();

        ActionParam param = new ActionParam();
        param.setAction("app_update");
        param.addParam("version",versionCheckStatus.mCurrentVersion);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message,Throwable e) {
                retryCheckOrFail();
            }

            @Override
            public void onSuccess(CallMessage message,String data) {
                try{
                AppUpdate update = new Gson().fromJson(data, AppUpdate.class);
                // Any code other than "200" is treated as no update and posts failure without
                // retrying.
                if (update.getCode().equals("200")) {
                    versionCheckStatus.mApkUrl = update.url;
                    versionCheckStatus.mVersion_content = update.android_update_info;
                    versionCheckStatus.mWebUrl = update.getWebUrl();
                    versionCheckStatus.mUpdateVersion = update.version;
                    versionCheckStatus.isForceUpDate = update.isForceUpdate();
                    versionCheckStatus.isApkFile=update.isApk();
                    // The local file name is built from the server-sent version, e.g. version
                    // 2.2.0 maps to APK_DIR + "2.2.0.apk".
                    versionCheckStatus.mApkPath = PathConfig.APK_DIR + versionCheckStatus.mUpdateVersion + APK_SUFFIX;
                    // A version that would place the file anywhere but directly in APK_DIR, such
                    // as one containing a path separator, is treated as a failed check.
                    if (isInApkDir(versionCheckStatus.mApkPath)) {
                        handleUpdateFound();
                    } else {
                        postCheckFailedStatus();
                    }
                } else {
                    postCheckFailedStatus();
                }
                // Reached only when parsing and handling did not throw, so the next check starts
                // counting attempts from zero.
                retryCount = 0;
            }catch (Exception e) {
                // A malformed response is retried like a network failure and also reported to
                // HttpManager.
                retryCheckOrFail();
               HttpManager.getInstance(application).reportParseError(message,data);
            }
            }
        });
    }

    /**
     * Compares canonical paths so ".." segments and links are resolved; true only when the file's
     * direct parent is APK_DIR itself, not a subfolder.
     */
    private static boolean isInApkDir(String path) {
        try {
            File base = new File(PathConfig.APK_DIR).getCanonicalFile();
            File parent = new File(path).getCanonicalFile().getParentFile();
            return parent != null && parent.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recursion through checkForUpdate is bounded by retryCount, which checkForUpdate increments
     * on each call.
     */
    private void retryCheckOrFail() {
        if (retryCount >= maxRetryCount) {
            retryCount = 0;
            postCheckFailedStatus();
        } else {
            checkForUpdate();
        }
    }

    private void postCheckFailedStatus() {
        versionCheckStatus.status = 1;
        EventBus.getDefault().post(versionCheckStatus);
    }

    /**
     * Only the top of the activity stack is checked, and only while the app is in the foreground.
     * A forced update opens the screen over anything but the launcher or an update screen already
     * shown; an optional one opens only over a BaseMainNoTitleActivity. Status 2 is posted whether
     * or not the screen opened.
     */
    private void handleUpdateFound() {
        if (AppUtil.isAppForeground(application)) {
            Activity activity = App.getInstance().getActivityStack().peek();
            if (versionCheckStatus.isForceUpDate) {
                if (!(activity instanceof LauncherActivity) && !(activity instanceof BaseAppUpdateActivity)) {
                    openUpdateActivity(activity, versionCheckStatus);
                }
            } else if(activity instanceof BaseMainNoTitleActivity) {
                openUpdateActivity(activity, versionCheckStatus);
            }
        }
        versionCheckStatus.status = 2;
        EventBus.getDefault().post(versionCheckStatus);
    }

    public void downloadApk() {
        // Empty until a check has found an update, so a call before that does nothing.
        if (StringUtil.isEmpty(versionCheckStatus.mUpdateVersion)) {
            return;
        }
        if (apkLoadStatus == null) {
            apkLoadStatus = new ApkLoadStatus();
        }
        File file = new File(versionCheckStatus.mApkPath);
        // A valid file from an earlier download is reused without network access; an invalid one
        // is deleted so the download writes a fresh file.
        if (file.exists()) {
            if (AppUtil.isApkValid(application,versionCheckStatus.mApkPath)) {
                onApkDownloaded();
                return;
            } else {
                file.delete();
            }
        }
        apkLoadStatus.progress = 0;
        HttpManager.getInstance(application).downloadAsync(versionCheckStatus.mApkUrl, versionCheckStatus.mApkPath, new HttpCallback() {
            @Override
            public void onDownloadProgress(long current, long total, boolean isDown) {
                float percent = (((float) current / total) * 100);
                // Posts at most one step per callback, each when the next whole percent is
                // reached: with progress 10 and percent 12.5 it posts 11, and 12 follows on a
                // later callback.
                if (percent >= (apkLoadStatus.progress + 1)) {
                    apkLoadStatus.progress++;
                    EventBus.getDefault().post(apkLoadStatus);
                }
            }

            @Override
            public void onFileDownloaded(String fileUrl) {
                super.onFileDownloaded(fileUrl);
                onApkDownloaded();
            }

            @Override
            public void onFailure(CallMessage message,Throwable e) {
                // Download failure uses status 6, which VersionUpdateActivity.onApkLoaded handles
                // by re-enabling the download button.
                versionCheckStatus.status = 6;
                EventBus.getDefault().post(versionCheckStatus);
            }
        });
    }

    /**
     * Shared by a fresh download and a reused valid file; it opens the update screen unless one is
     * already on top, then posts status 5, which makes the screen start installation.
     */
    private void onApkDownloaded() {
        if (AppUtil.isAppForeground(application)) {
            Activity activity = App.getInstance().getActivityStack().peek();
            if (!(activity instanceof BaseAppUpdateActivity)) {
                openUpdateActivity(activity, versionCheckStatus);
            }
        }
        versionCheckStatus.status = 5;
        EventBus.getDefault().post(versionCheckStatus);
    }

    public void remindInstallIfDownloaded() {
        if (versionCheckStatus == null) {
            return;
        }
        if (StringUtil.isEmpty(versionCheckStatus.mApkPath)) {
            return;
        }
        // remind at most once every five minutes
        long now = TimeUtil.now();
        // 300000 ms; lastRemindTime is updated before the file check, so an invalid APK still uses
        // up the interval.
        if (now - lastRemindTime >= 5 * 60 * 1000) {
            lastRemindTime = now;
        } else {
            return;
        }
        // Reopens the update screen only when a downloaded APK passes validation.
        if (AppUtil.isApkValid(application,versionCheckStatus.mApkPath)) {
            Activity activity = App.getInstance().getActivityStack().peek();
            openUpdateActivity(activity, versionCheckStatus);
        }

    }

    /**
     * Files whose name contains .apk have the suffix removed and the rest compared as a version;
     * the file is deleted when AppUtil.compareVersion(current, fileVersion) returns 1 or 0, and
     * kept for any other result.
     */
    private void deleteOldApkFiles() {
        if (StringUtil.isEmpty(versionCheckStatus.mCurrentVersion)) {
            return;
        }
        File apkDir = new File(PathConfig.APK_DIR);
        if (apkDir.exists()) {
            File[] files = apkDir.listFiles();
            for (File f : files) {
                if (f.getName().contains(APK_SUFFIX)) {
                    String fileVersion = f.getName().replace(APK_SUFFIX, "");
                    int compareResult = AppUtil.compareVersion(versionCheckStatus.mCurrentVersion, fileVersion);
                    if (compareResult == 1 || compareResult == 0) {
                        FileUtil.deleteFiles(f.getPath());
                    }
                }
            }
        }
    }


    public static void installApk(Activity activity, String apkPath) {
        if(StringUtil.isEmpty(apkPath)){
            return;
        }
        // Request code 1 must match the check in onInstallPermissionResult; installation runs here
        // only when checkInstallPermission returns true.
        if (AppUtil.checkInstallPermission(activity,1)){
            AppUtil.installApk(activity,apkPath);
        }
    }

    /**
     * Called from VersionUpdateActivity.onActivityResult with every result; other request codes
     * are ignored, and a granted result retries installApk.
     */
    public static void onInstallPermissionResult(int requestCode, int resultCode, BaseActivity activity, String apkPath) {
        if(requestCode==1){
            if (resultCode == Activity.RESULT_OK) {
                installApk(activity, apkPath);
            } else {
                activity.showToastLong(activity.getResources().getString(R.string.Permission_tip_installapk_failure));
            }
        }

    }


    /**
     * The status travels as a Serializable extra under "UPDATESTATUS", the key
     * VersionUpdateActivity.onGetIntent reads, and the screen is resolved through the
     * "UPDATEACTIVITY" route.
     */
    public static void openUpdateActivity(Activity mActivity, VersionCheckStatus status) {
        Intent intent = new Intent();
        intent.putExtra("UPDATESTATUS", status);
        ActivityRouter.getActivity("UPDATEACTIVITY").launch(mActivity, intent);
    }
}

package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Stand-in for Tinker's DefaultTinkerResultService (tinker-android-lib 1.9.x, not served), the
 * base of Bugly's TinkerResultService: hands the PatchResult it is started with to onPatchResult.
 * Nothing applies patches here, so nothing starts it.
 */
public class DefaultTinkerResultService extends IntentService {
    private static final String TAG = "Tinker.DefaultTinkerResultService";
    private static final String RESULT_EXTRA = "result_extra";

    public DefaultTinkerResultService() {
        super(DefaultTinkerResultService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    /**
     * Only logs; Tinker's own deletes the raw patch file after a successful patch and may kill the
     * process so that the patch loads.
     */
    public void onPatchResult(PatchResult result) {
        TinkerLog.i(TAG, "DefaultTinkerResultService received a result:%s ", result);
    }
}

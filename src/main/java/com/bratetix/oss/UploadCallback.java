/*
 * A base callback whose progress and success hooks do nothing. Subclasses override only the hooks
 * they need, and a failure they don't handle is logged.
 */
package com.bratetix.oss;

import android.util.Log;

/**
 * Callback of an OssUploader upload; progress comes as text such as "42.5%". Called on the SDK's
 * worker thread.
 */
public class UploadCallback {

    public void onUploadProgress(String progress) {
    }

    public void onUploadSuccess() {
    }

    public void onUploadFailure(String msg) {
        Log.e("OssUploader", "upload failed: " + msg);
    }
}

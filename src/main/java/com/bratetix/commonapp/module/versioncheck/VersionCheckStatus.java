/*
 * Serializable, so one object can go out on EventBus and also be put into an Intent extra. All
 * fields are public and are set directly by whoever posts it, with no checks here.
 */
package com.bratetix.commonapp.module.versioncheck;

import java.io.Serializable;

/**
 * State of the update check, passed over EventBus and in the "UPDATESTATUS" extra.
 * status: 0 check requested, 1 check failed, 2 update found, 4 download requested, 5 apk downloaded,
 * 6 apk download failed.
 */
public class VersionCheckStatus implements Serializable {
    public int status;
    public String mCurrentVersion;
    public String mApkUrl;
    public String mVersion_content;
    public String mWebUrl;
    public String mUpdateVersion;
    public boolean isForceUpDate;
    public boolean isApkFile;
    public String mApkPath;
}

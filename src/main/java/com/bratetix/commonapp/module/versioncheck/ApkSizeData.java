/*
 * Holds an APK's byte size and whether a valid local copy exists, for display in megabytes.
 */
package com.bratetix.commonapp.module.versioncheck;

import java.io.Serializable;

import lib.util.StringUtil;

public class ApkSizeData implements Serializable {

    public int size = 0; // 单位B
    public boolean isexist = false;// 是否存在
    public String getSizeMB() {
        if (size <= 0) {
            return "unknown";
        }
        // Example: 5242880 bytes divided by 1048576 gives 5.0 before formatting.
        float mb = size / (1024f * 1024f);
        return StringUtil.format(mb, "0.00") + "M";
    }
}

/*
 * Carries a ready-to-show size string, not a raw byte count.
 */
package com.bratetix.commonapp.module.setting.cachehelper;

import java.io.Serializable;

/**
 * Formatted size of the temp folders, posted by CacheSizeHelper.
 */
public class TempCacheSizeData implements Serializable {
    public String cacheSize;
}

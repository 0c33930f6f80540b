/*
 * Holds an already formatted string, so receivers show it without converting units.
 */
package com.bratetix.commonapp.module.setting.cachehelper;

import java.io.Serializable;

/**
 * Formatted size of all cache folders together, posted by CacheSizeHelper.
 */
public class AllCacheSizeData implements Serializable {
    public String cacheSize;
}

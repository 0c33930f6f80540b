/*
 * The size arrives as display text, so receivers need no unit conversion.
 */
package com.bratetix.commonapp.module.setting.cachehelper;

import java.io.Serializable;

/**
 * Formatted size of the room (gift animation) cache, posted by CacheSizeHelper.
 */
public class LuxCacheSizeData implements Serializable {
    public String cacheSize;
}

/*
 * Holds two string keys, mode and extraMap, as shared constants.
 */
package com.bratetix.alipush;

public class PushConstants {
    public static final String modeKey="mode";
    public static final String extraMapKey="extraMap";
}

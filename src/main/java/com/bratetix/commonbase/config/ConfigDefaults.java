/*
 * Holds one shared integer constant, a default value of zero, for other code to use.
 */
package com.bratetix.commonbase.config;

public class ConfigDefaults {
    public static final int DEFAULT_VALUE = 0;
}

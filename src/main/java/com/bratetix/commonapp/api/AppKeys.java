package com.bratetix.commonapp.api;

/**
 * Parent of the key settings; the values are declared by the subclass (SignConfig)
 */
public class AppKeys {
}

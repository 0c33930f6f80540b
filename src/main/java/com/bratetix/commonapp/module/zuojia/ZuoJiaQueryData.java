package com.bratetix.commonapp.module.zuojia;

import java.io.Serializable;

/**
 * Carries no data; posting it asks AppService to reload the mount list.
 */
public class ZuoJiaQueryData implements Serializable {
}

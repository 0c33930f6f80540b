package com.bratetix.commonapp.module.zuojia;

import java.io.Serializable;

/**
 * Carries no data; posted when a mount purchase succeeded.
 */
public class ZuoJiaBuyResult implements Serializable {
}

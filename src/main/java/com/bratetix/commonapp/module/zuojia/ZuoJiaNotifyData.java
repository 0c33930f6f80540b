/*
 * Empty event type; its arrival alone signals subscribers.
 */
package com.bratetix.commonapp.module.zuojia;

import java.io.Serializable;

public class ZuoJiaNotifyData implements Serializable {

}

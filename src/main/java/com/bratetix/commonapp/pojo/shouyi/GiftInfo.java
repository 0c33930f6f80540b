package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * Gift part of the withdraw info answer; the app reads none of its fields.
 */
public class GiftInfo implements Serializable {
}

package com.bratetix.commonapp.module.gift;

import java.io.Serializable;

/**
 * Carries no data; posted after a gift reload, when GiftCache holds what the server sent.
 */
public class GiftNotifyData implements Serializable {
}

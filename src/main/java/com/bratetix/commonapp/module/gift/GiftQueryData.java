package com.bratetix.commonapp.module.gift;

import java.io.Serializable;

/**
 * Carries no data; posting it asks AppService to reload the gift categories and list.
 */
public class GiftQueryData implements Serializable {
}

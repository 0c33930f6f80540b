/*
 * Serializable; money is text and is not parsed here.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * A game income record: the game's name and the income.
 */
public class GameShouyiRecordItem implements Serializable {
    public String name;
    public String money;
}

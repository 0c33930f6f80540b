/*
 * Plain event holding the balance as display text, not as a number.
 */
package com.bratetix.commonapp.widget.view.roomgift;

/**
 * Wallet (万能汇) balance loaded by RoomGiftRL; amount is the text shown.
 */
public class WanNengHuiPointData {
    public String amount;
}

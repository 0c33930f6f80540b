package com.bratetix.commonapp.module.room.dialog.paymode;

/**
 * Asks the main thread to show the pay room's entry tip.
 */
public class PayEntryTipShowData {
}

package com.bratetix.commonapp.module.personalfunc.shouyi.tuiguangrecord;

/**
 * Posted after a promotion income page loaded or failed; the rows are already in the screen's list.
 */
public class TuiGuangShouYiData {
}

package com.bratetix.commonapp.module.personalfunc.shouyi.tixianrecord;

/**
 * Posted after a withdraw record page loaded or failed; the rows are already in the screen's list.
 */
public class TiXianListData {
}

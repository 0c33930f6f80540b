package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

/**
 * Posted after an exchange record page loaded or failed; the rows are already in the screen's list.
 */
public class DuiHuanListData {
}

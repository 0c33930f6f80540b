package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

/**
 * Posted after a scout commission page loaded or failed; the rows are already in the fragment's list.
 */
public class XingTanShouyiRecordListData {
}

package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

/**
 * Posted after a page of promoted users loaded or failed; the rows are already in the fragment's list.
 */
public class XingTanUserListData {
}

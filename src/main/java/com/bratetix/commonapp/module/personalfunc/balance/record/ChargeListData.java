package com.bratetix.commonapp.module.personalfunc.balance.record;

/**
 * Event posted when a record request has finished, whether it succeeded or not; the rows are
 * already in the fragment's list.
 */
public class ChargeListData {
}

package com.bratetix.commonapp.module.personalfunc.shouyi.gamerecord;

/**
 * Posted after a game income record page loaded or failed; the rows are already in the screen's list.
 */
public class GameShouyiRecordListData {
}

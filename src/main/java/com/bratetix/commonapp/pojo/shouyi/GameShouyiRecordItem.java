package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * 一条游戏收益记录：游戏名和收益。
 */
public class GameShouyiRecordItem implements Serializable {
    public String name;
    public String money;
}

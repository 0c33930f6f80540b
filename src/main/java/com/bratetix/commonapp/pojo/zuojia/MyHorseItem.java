package com.bratetix.commonapp.pojo.zuojia;

import java.io.Serializable;

/**
 * 我拥有的一个坐骑。
 */
public class MyHorseItem implements Serializable {
    public String id;
    public int active;//1 正在使用
    public String expiration;//到期时间 yyyy-MM-dd HH:mm:ss
    public HorseItem horse;
}

package com.bratetix.commonapp.pojo.zuojia;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一类坐骑。
 */
public class HorseGroup implements Serializable {
    public String type;
    public String name;
    public ArrayList<HorseItem> horses;
}

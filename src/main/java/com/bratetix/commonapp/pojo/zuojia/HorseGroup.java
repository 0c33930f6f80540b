/*
 * Serializable group of HorseItem entries, labelled by a type code and a display name.
 */
package com.bratetix.commonapp.pojo.zuojia;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A kind of ride.
 */
public class HorseGroup implements Serializable {
    public String type;
    public String name;
    public ArrayList<HorseItem> horses;
}

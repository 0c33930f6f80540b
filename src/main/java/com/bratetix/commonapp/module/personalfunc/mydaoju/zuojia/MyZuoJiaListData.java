/*
 * Readers should check list for null before using it; an empty list is a distinct, non-null case.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;

import java.util.ArrayList;

/**
 * Posted with the user's mounts; list is null when loading failed.
 */
public class MyZuoJiaListData {
    public ArrayList<MyHorseItem> list;
}

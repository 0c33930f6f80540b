/*
 * Both lists are plain public fields that start null, so readers need a null check before
 * iterating either one.
 */
package com.bratetix.commonapp.module.personal;

import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The personal-centre function lists: list for the grid, list_top for the strip above it.
 */
public class PersonalFuncData implements Serializable {
    public ArrayList<FunctionItem> list;
    public ArrayList<FunctionItem> list_top;
}

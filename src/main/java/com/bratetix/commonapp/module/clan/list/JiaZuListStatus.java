/*
 * Wraps one ArrayList of clan items under its own class, so subscribers pick this page result by
 * type.
 */
package com.bratetix.commonapp.module.clan.list;

import com.bratetix.commonapp.pojo.clan.JiaZuItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying one page of the clan list; list is null when the request or parse failed.
 */
public class JiaZuListStatus implements Serializable {
    public ArrayList<JiaZuItem> list;
}

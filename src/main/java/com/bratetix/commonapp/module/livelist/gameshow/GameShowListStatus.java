/*
 * A one-field event holder. Heads share the list with the shows, so its size is not the number of
 * shows.
 */
package com.bratetix.commonapp.module.livelist.gameshow;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Game show list, flattened with category heads; livelist is null when the request or parse failed.
 */
public class GameShowListStatus implements Serializable {
    public ArrayList<LiveItem> livelist;
}

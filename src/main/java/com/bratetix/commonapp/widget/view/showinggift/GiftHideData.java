/*
 * Plain event carrying a view id so the receiver knows which banner slot has become free.
 */
package com.bratetix.commonapp.widget.view.showinggift;

/**
 * Posted by a ShowingGiftView when its banner has hidden; viewId is that view's id.
 */
public class GiftHideData {
    public int viewId;

    public GiftHideData(int viewId) {
        this.viewId = viewId;
    }
}

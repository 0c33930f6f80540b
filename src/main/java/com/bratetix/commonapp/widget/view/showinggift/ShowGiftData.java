/*
 * Plain event whose constructor sets all three fields: the gift info, the target banner view and
 * whether to start a fresh banner or merge into the current one.
 */
package com.bratetix.commonapp.widget.view.showinggift;

import com.bratetix.live.entity.SGGInfo;

/**
 * Event from ShowingGiftRL's worker to its main-thread half: show sggInfo on showingGiftView, as a
 * new banner when isnew, else as an update of the banner already showing.
 */
public class ShowGiftData {
    public SGGInfo sggInfo;
    public ShowingGiftView showingGiftView;
    public boolean isnew;

    public ShowGiftData(SGGInfo sggInfo, ShowingGiftView showingGiftView, boolean isnew) {
        this.sggInfo = sggInfo;
        this.showingGiftView = showingGiftView;
        this.isnew = isnew;
    }
}

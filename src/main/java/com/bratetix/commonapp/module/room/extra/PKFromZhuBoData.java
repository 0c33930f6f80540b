/*
 * Carries a PKApplyInfo, the same type that PkFromZhuBoDialog.setApplyInfo accepts.
 */
package com.bratetix.commonapp.module.room.extra;

import com.bratetix.live.entity.PKApplyInfo;

/**
 * A PK invitation from another anchor; the main thread shows the confirm dialog.
 */
public class PKFromZhuBoData {
    public PKApplyInfo info;
}

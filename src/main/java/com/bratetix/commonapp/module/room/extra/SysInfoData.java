/*
 * A plain event object whose only state is the public tip string.
 */
package com.bratetix.commonapp.module.room.extra;

/**
 * A system message to show in a dialog.
 */
public class SysInfoData {
    public String tip;
}

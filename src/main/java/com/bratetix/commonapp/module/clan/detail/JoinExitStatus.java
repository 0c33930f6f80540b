/*
 * Holds the clan id and a success flag; JiaZuDetailActivity reloads on this event without reading
 * either.
 */
package com.bratetix.commonapp.module.clan.detail;

import java.io.Serializable;

/**
 * Event posted when a join or quit request for a clan succeeded.
 */
public class JoinExitStatus implements Serializable {
    public String clanid;
    public boolean success;
}

/*
 * Pairs a clan id with its JiaZuInfo detail; both fields are public, mutable and unchecked.
 */
package com.bratetix.commonapp.module.clan.detail;

import com.bratetix.commonapp.pojo.clan.JiaZuInfo;

import java.io.Serializable;

/**
 * Event carrying one clan's detail; ClanManager reuses the instance for every result.
 */
public class JiaZuDetailStatus implements Serializable {
    public String clanid;
    public JiaZuInfo detail;
}

/*
 * A separate type around a single AdvResponse, so only subscribers of this event get this result.
 */
package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

import java.io.Serializable;

/**
 * Event carrying the hot-tab icon row (mobile_jingang) banner result; advResponse is null when the request or parse failed.
 */
public class JinGangStatus implements Serializable {
    public AdvResponse advResponse;

}

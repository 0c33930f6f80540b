/*
 * Holds a single AdvResponse, and its class alone tells subscribers which banner slot the result
 * belongs to.
 */
package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

import java.io.Serializable;

/**
 * Event carrying the paid video top (mobile_letui) banner result; advResponse is null when the request or parse failed.
 */
public class VideoTopAdvStatus implements Serializable {
    public AdvResponse advResponse;

}

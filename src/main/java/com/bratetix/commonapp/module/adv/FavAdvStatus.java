/*
 * Holds one AdvResponse in its own class, so subscribers receive this banner result by type alone.
 */
package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

import java.io.Serializable;

/**
 * Event carrying the following-tab (mobile_fav) banner result; advResponse is null when the request or parse failed.
 */
public class FavAdvStatus implements Serializable {
    public AdvResponse advResponse;

}

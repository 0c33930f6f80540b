/*
 * Keyed by userid so that a screen can drop answers that belong to another user.
 */
package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.OtoInfoResponse;

import java.io.Serializable;

/**
 * One-to-one status of userid (price, free call) as the server answered it.
 */
public class UserOtoInfoData implements Serializable {
    public String userid;
    public OtoInfoResponse info;
}

/*
 * Adds only cover to what ResponseResult already carries.
 */
package com.bratetix.commonapp.pojo.lequan_adv;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Result of an ad cover upload; cover is the stored image path.
 */
public class LQAdvUpCoverResponse extends ResponseResult {

    public String cover;
}

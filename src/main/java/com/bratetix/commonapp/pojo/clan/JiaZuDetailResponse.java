/*
 * Single-object payload: data holds one JiaZuInfo rather than a list.
 */
package com.bratetix.commonapp.pojo.clan;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Clan detail for the viewing user.
 */
public class JiaZuDetailResponse extends ResponseResult {

    public JiaZuInfo data;
}

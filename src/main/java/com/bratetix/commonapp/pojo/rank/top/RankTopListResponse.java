/*
 * Wraps RankTopItem tabs; the same shape serves both role tabs and period tabs.
 */
package com.bratetix.commonapp.pojo.rank.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Tab list for the rank pages (roles or periods).
 */
public class RankTopListResponse extends ResponseResult {

    public ArrayList<RankTopItem> data;
}

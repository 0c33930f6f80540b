/*
 * Wraps RankItem entries in data; the order is whatever the answer gives.
 */
package com.bratetix.commonapp.pojo.rank.list;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One rank list.
 */
public class RankListResponse extends ResponseResult {

    public ArrayList<RankItem> data;
}

/*
 * Holds a flat ShouHuItem list plus one ShouHuType for each guard, each with its own price tiers.
 */
package com.bratetix.commonapp.pojo.shouhu;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Guard purchase list, with the two guards, trainee (jianxi) and angel (tianshi).
 */
public class ShouHuListResponse extends ResponseResult {

    public ArrayList<ShouHuItem> data;
    public ShouHuType jianxi;
    public ShouHuType tianshi;
}

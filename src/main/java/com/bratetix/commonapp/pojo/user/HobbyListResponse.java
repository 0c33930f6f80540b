/*
 * Unlike most lists here, data holds plain strings, not item objects.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * The hobby names to choose from.
 */
public class HobbyListResponse extends ResponseResult {

    public ArrayList<String> data;
}

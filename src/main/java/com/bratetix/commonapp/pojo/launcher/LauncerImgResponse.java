/*
 * The two shapes are held side by side, and either list may be null, so readers should check both.
 */
package com.bratetix.commonapp.pojo.launcher;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Welcome images, either as items (imgs) or as plain picture paths (data).
 */
public class LauncerImgResponse extends ResponseResult {

    public ArrayList<ImgItem> imgs;
    public ArrayList<String> data;
}

/*
 * Wraps Admin entries; read each user through its guard field.
 */
package com.bratetix.commonapp.pojo.room;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Admins of a room.
 */
public class AdminListResponse extends ResponseResult {

    public ArrayList<Admin> data;
}

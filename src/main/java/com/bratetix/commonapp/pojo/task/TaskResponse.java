/*
 * Wraps Task entries in data; nothing else is carried.
 */
package com.bratetix.commonapp.pojo.task;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * My task list.
 */
public class TaskResponse extends ResponseResult {

    public ArrayList<Task> data;
}

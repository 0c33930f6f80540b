package com.bratetix.commonapp.pojo.task;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 我的任务列表。
 */
public class TaskResponse extends ResponseResult {

    public ArrayList<Task> data;
}

/*
 * Holds one task with an id, name, value, numeric status and button text.
 */
package com.bratetix.commonapp.pojo.task;

import java.io.Serializable;

public class Task implements Serializable {

    public String id;
    public String name;
    public String value;

    public int status;//0任务，1可兑换，2已兑换
    public String btntxt;
}

/*
 * Holds a refusal: a message, plus the refused service's title and price. msg is write-only, while
 * title and money have getters.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * The anchor refused a paid-service application.
 */
public class WanRefuseInfo implements Serializable {
    private String msg;
    private String title;
    private String money;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

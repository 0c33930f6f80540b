/*
 * Holds one paid-service application: the service's id, title, introduction and price, and the
 * applying viewer's nickname, id and avatar. Every value is a string, so money must be parsed
 * before any arithmetic. introduce has a setter but no getter, so it cannot be read back here.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A viewer applies for one of the anchor's paid services.
 */
public class WanApplyInfo implements Serializable {
    private String id;
    private String title;
    private String introduce;
    /**
     * Price kept as text, for example "10"; no format is checked here.
     */
    private String money;
    private String nickname;
    private String userid;
    /**
     * Stored exactly as given; no url is built from it in this class.
     */
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

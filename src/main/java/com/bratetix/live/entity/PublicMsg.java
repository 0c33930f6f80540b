/*
 * Holds one public room message: the target name, text, sender id, name and level, two image
 * values, a user category and a state. Most accessors are plain, but usercate and state have
 * setters only. isHideUser is the one place that reads state, turning it into a flag.
 * svga_assets_path is a public field that callers set and read directly.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Public chat message in the room; toname is "ALL" or the nickname it is addressed to.
 */
public class PublicMsg implements Serializable {
    /**
     * Stays null when never set, which equals neither "ALL" nor any nickname.
     */
    private String toname;
    private String content;
    private String fromid;
    private String fromname;
    /**
     * The level is kept as text, so a reader must parse it before comparing levels as numbers.
     */
    private String fromlevel;
    /**
     * img and imgh are stored and returned exactly as set; nothing here links one to the other.
     */
    private String img;
    private String imgh;
    /**
     * Write-only: there is no getter, so nothing in this class reads the category back.
     */
    private String usercate;
    private String state;
    /**
     * Svga emoji played in the message line, null for plain text.
     */
    public String svga_assets_path;

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getFromlevel() {
        return fromlevel;
    }

    public void setFromlevel(String fromlevel) {
        this.fromlevel = fromlevel;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgh() {
        return imgh;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public void setUsercate(String usercate) {
        this.usercate = usercate;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Only the exact lowercase value "hide" counts; null or a different case returns false.
     */
    public boolean isHideUser() {
        return "hide".equals(state);
    }
}

/*
 * Plain holder of a fly message's style values, all kept as raw strings so odd values survive
 * parsing and are judged only where they are used. Only skiproomnumber and the nl, nt, nr and nb
 * fields have setters, so those can be changed after parsing; the rest are read-only. getTxtScroll
 * is the one getter with logic, giving a default for an empty scroll style.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * Look of a fly message, read by Gson from the top level of the socket message: background,
 * text size and colour, nine-patch insets, paddings, avatar place, stay time and scroll style.
 * Numbers are strings; FlyMsgItemFiller parses them.
 */
public class CostumFlyMsgExtra implements Serializable {
    private String bg;
    private String skiproomnumber;
    private String size;
    private String color;
    private String pl;
    private String pr;
    private String sizeTop;
    private String staytime;
    private String nl;
    private String nt;
    private String nr;
    private String nb;
    private String pos;
    private String asize;
    private String aleft;
    private String atop;
    /**
     * Null until it is filled in; each Colorz entry colours one span of the message text.
     */
    private ArrayList<Colorz> colors;
    private String textscroll;

    public String getBg() {
        return bg;
    }

    public String getSkiproomnumber() {
        return skiproomnumber;
    }

    public void setSkiproomnumber(String skiproomnumber) {
        this.skiproomnumber = skiproomnumber;
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getPl() {
        return pl;
    }

    public String getPr() {
        return pr;
    }

    public String getSizeTop() {
        return sizeTop;
    }

    public String getStaytime() {
        return staytime;
    }

    public String getNl() {
        return nl;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getNb() {
        return nb;
    }

    public void setNb(String nb) {
        this.nb = nb;
    }

    public String getPos() {
        return pos;
    }

    public String getAsize() {
        return asize;
    }

    public String getAleft() {
        return aleft;
    }

    public String getAtop() {
        return atop;
    }

    public ArrayList<Colorz> getColors() {
        return colors;
    }

    /**
     * 0 normal fly, 1 first marquee style, 2 second marquee style; empty counts as 0.
     */
    public String getTxtScroll() {
        // Empty becomes "0"; any other value is returned unchanged, so "1" stays "1" and even "5"
        // passes through for the caller to handle.
        if (StringUtil.isEmpty(textscroll)) return "0";
        return textscroll;
    }

    /**
     * Colour of the characters from start to end of the message.
     */
    public static class Colorz implements Serializable {
        /**
         * The colour string is passed on as received, with no check here.
         */
        private String color;
        /**
         * start and end stay as strings; the class does no range or order check on them.
         */
        private String start;
        private String end;

        public String getColor() {
            return color;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}

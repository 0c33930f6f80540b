/*
 * One-field event; receivers must tell a null list (failed) apart from an empty one (no items).
 */
package com.bratetix.commonapp.module.setting.about;

import com.bratetix.commonapp.pojo.setting.about.AboutItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * About-page items posted by AboutDetailLoader; list is null when the request failed.
 */
public class AboutDetailData implements Serializable {
    public ArrayList<AboutItem> list;
}

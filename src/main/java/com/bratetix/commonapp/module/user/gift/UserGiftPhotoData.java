/*
 * userid tags the result, so receivers can ignore gift lists for a user they are not showing.
 */
package com.bratetix.commonapp.module.user.gift;

import com.bratetix.commonapp.pojo.gift.Gift;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gifts received by userid; gifts is null when the request failed.
 */
public class UserGiftPhotoData implements Serializable {
    public String userid;
    public ArrayList<Gift> gifts;
}

/*
 * Holds the path as a public list of float lists, which stays null until Gson fills it.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Points of a doodle gift's path, read by Gson from the sendGiftResult message.
 */
public class ImagePath implements Serializable {
    public ArrayList<ArrayList<Float>> roadpoints;
}

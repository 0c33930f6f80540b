/*
 * Serializable, so a welcome image can be handed to another screen together with its cached path.
 */
package com.bratetix.commonapp.pojo.launcher;

import java.io.Serializable;

/**
 * Welcome image: pic is the remote image, url the link it opens, localfile the cached copy.
 */
public class ImgItem implements Serializable {

    public String pic;
    public String url;
    public String localfile;
}

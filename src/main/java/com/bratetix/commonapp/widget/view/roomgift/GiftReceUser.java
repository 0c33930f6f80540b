/*
 * Serializable holder for a gift recipient's id, nickname and selection flag.
 */
package com.bratetix.commonapp.widget.view.roomgift;

import java.io.Serializable;

public class GiftReceUser implements Serializable {
    public String userid;
    public String nickname;
    public boolean isSelected=false;
}

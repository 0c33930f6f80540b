/*
 * Plain event with public fields; starId and starName only matter when isChoosed is true.
 */
package com.bratetix.commonapp.module.search.activity.star;

import java.io.Serializable;

/**
 * Event posted by the zodiac picker; isChoosed is false when the user backed out without a choice.
 */
public class StarResultData implements Serializable {
    public boolean isChoosed;
    public String starId;
    public String starName;
}

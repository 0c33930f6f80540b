/*
 * Serializable colour span: color is text, while start and end are character offsets.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import java.io.Serializable;

/**
 * Colour of the characters from start to end of a fly message.
 */
public class MColor implements Serializable {
    public String color;
    public int start;
    public int end;
}

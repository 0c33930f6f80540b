/*
 * Serializable emoji record holding a shown name, an icon asset path, a second asset path and a
 * tag used to cache click listeners.
 */
package com.bratetix.commonapp.widget.dialog.emoji;

import java.io.Serializable;

public class EmojiSvgaItem implements Serializable {
    public String name;
    public String pngassetspath;
    public String svgaassetspath;
    public String tag;
}

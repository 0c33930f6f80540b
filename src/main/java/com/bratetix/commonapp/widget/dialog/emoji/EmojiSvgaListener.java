/*
 * Callback with one method that receives the chosen EmojiSvgaItem.
 */
package com.bratetix.commonapp.widget.dialog.emoji;

/**
 * Told which emoji was picked in EmojiSvgaDialog.
 */
public interface EmojiSvgaListener {
    void onSelect(EmojiSvgaItem item);
}

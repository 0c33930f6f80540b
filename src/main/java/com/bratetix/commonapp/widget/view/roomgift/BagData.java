package com.bratetix.commonapp.widget.view.roomgift;

/**
 * Posted by RoomGiftRL when its backpack gifts have been reloaded.
 */
public class BagData {
}

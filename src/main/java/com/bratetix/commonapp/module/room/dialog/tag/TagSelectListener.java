/*
 * Callback that TagSelectDialog invokes with a tag's name and id; the default does nothing.
 */
package com.bratetix.commonapp.module.room.dialog.tag;

public class TagSelectListener {
    public void onTagChosen(String name,String id) {

    }
}

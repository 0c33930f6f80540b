/*
 * Concrete class whose two callbacks do nothing by default, so a subclass can override one and
 * ignore the other.
 */
package com.bratetix.commonapp.widget.view.edit;

/**
 * Told by EditParentView when the soft keyboard opens (with its height in px) or closes; override
 * the one needed.
 */
public class EditListener {

    public void onKeyboardShown(int keyboardHeight) {
    }

    public void onKeyboardHidden() {
    }
}

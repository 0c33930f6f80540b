/*
 * Concrete class with an empty onItemClick, so an instance that is not overridden ignores the
 * selection.
 */
package com.bratetix.commonapp.widget.activity.pay.adapter;

import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;

/**
 * Told which pay option is selected; override only what is needed.
 */
public class PayItemClickListener {

    public void onItemClick(VideoTopPayItem item) {
    }
}

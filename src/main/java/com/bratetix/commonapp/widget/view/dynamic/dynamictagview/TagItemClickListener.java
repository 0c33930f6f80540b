/*
 * Callback for tag clicks. Subclasses override onItemClick, which does nothing by default.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import com.bratetix.commonapp.pojo.tag.TagItem;

public class TagItemClickListener {
    public void onItemClick(TagItem tagItem){}
}

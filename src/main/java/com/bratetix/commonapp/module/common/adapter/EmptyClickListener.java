/*
 * Default click handler that EmptyDataAdapter forwards empty-state row clicks to.
 */
package com.bratetix.commonapp.module.common.adapter;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        //缺省图被点击
    }
}

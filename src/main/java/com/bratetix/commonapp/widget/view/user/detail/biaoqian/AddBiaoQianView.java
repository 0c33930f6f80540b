/*
 * Inflates layout_add_biaoqian into itself with attachToRoot true, so the inflated views become
 * children of this LinearLayout; all three constructors do the same, and the class adds no
 * behaviour or click handling of its own.
 */
package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;

/**
 * "Add impression" button: shows layout_add_biaoqian; the host handles the tap.
 */
public class AddBiaoQianView extends LinearLayout {

    public AddBiaoQianView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_add_biaoqian, this, true);
    }

    public AddBiaoQianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_add_biaoqian, this, true);
    }

    public AddBiaoQianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_add_biaoqian, this, true);
    }
}

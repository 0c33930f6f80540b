package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;

/**
 * “添加印象”按钮:显示 layout_add_biaoqian,点击由宿主处理。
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

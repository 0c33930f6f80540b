/*
 * Binds a grid of TeQuanItem entries and shades each as reached or not by comparing its level with
 * the current GuiZuBuyItem. Cell sizes are computed once from the host view's width, or the screen
 * width if no host is set, divided by spanSize, and the first bind also stretches the host to fit
 * every row. Callers set spanSize and the current item before any bind, and setMainView when the
 * host should be resized.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class TeQuanAdapter extends BaseAdapter<TeQuanHolder, TeQuanItem> {

    /**
     * Read on every bind, so it must be set before the list is first shown.
     */
    private GuiZuBuyItem mNowGuiZu;
    private int spanSize;
    private View mainView;
    private int itemSize;
    private int iconSize;
    private int itemHight;

    private int tqnormalColor;
    private int tqlightColor;

    public TeQuanAdapter(Context context, ArrayList<TeQuanItem> datas) {
        super(context, datas);
        tqnormalColor = context.getResources().getColor(R.color.guizu_tequan_txt_no);
        tqlightColor = context.getResources().getColor(R.color.guizu_tequan_txt_on);
    }

    public void setNowGuiZu(GuiZuBuyItem item) {
        mNowGuiZu = item;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_guizu_tequan, parent, false);
    }

    @Override
    protected TeQuanHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new TeQuanHolder(itemView);
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(TeQuanHolder holder, int position) {
        // A zero height means the sizes are not yet computed; they are worked out once and cached,
        // e.g. a 1080 px width with spanSize 3 gives 360 px cells, 414 px tall, with 120 px wide
        // icons.
        if (itemHight == 0) {
            if (mainView == null) {
                itemSize = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
            } else {
                itemSize = mainView.getWidth() / spanSize;
            }
            itemHight = (int) (itemSize * 1.15);
            iconSize = itemSize / 3;
        }
        // Binding position 0 sizes the host to whole rows: 7 items over 3 columns round up to 3
        // rows, so 3 × 414 = 1242 px.
        if (position == 0 && mainView != null) {
            ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
            layoutParams.height = (int) (itemHight * Math.ceil(getDatas().size() / (float) spanSize));
            mainView.setLayoutParams(layoutParams);
        }

        TeQuanItem item = getItem(position);

        holder.itemView.getLayoutParams().height = itemHight;
        holder.iv_icon.getLayoutParams().width = iconSize;
        holder.iv_icon.getLayoutParams().height = (int) (iconSize / 1.12);

        holder.tv_name.setText(item.name);
        holder.tv_txt.setText(item.txt);

        // An entry counts as reached when the current level is at least its own, so an equal level
        // shows the lit colour and the "on" icon.
        if (mNowGuiZu.getLevel() >= item.getLevel()) {
            holder.tv_txt.setTextColor(tqlightColor);
            holder.tv_name.setTextColor(tqlightColor);
            holder.iv_icon.setImageResource(item.imgResIdOn);
        } else {
            holder.tv_txt.setTextColor(tqnormalColor);
            holder.tv_name.setTextColor(tqnormalColor);
            holder.iv_icon.setImageResource(item.imgResIdNo);
        }

        // Positions 2, 5, 8 and so on hide their right divider, ending each group of three.
        if (position % 3 == 2) {
            holder.line_right.setVisibility(View.INVISIBLE);
        } else {
            holder.line_right.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Binds FunctionItem entries as square cells in a row, with no footer and no resizing of the
 * container. The cell side is mainView's width, or the screen width, divided by spanSize; it is
 * computed once and then cached. The icon box takes 45% of that side, the right divider is hidden
 * on every spanSize-th cell, and a red marker shows when the item asks for it. Taps go to
 * PersonalFunctionHelper.openFunction with the activity from setActivity.
 */
package com.bratetix.commonapp.module.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalFunctionHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class FunctionHorAdapter extends BaseAdapter<FunctionHolder, FunctionItem> {

    private Activity mActivity;
    private View mainView;
    private int mItemWidth;
    private int spanSize;

    private int itemSpace;
    private int nowModule = 15;

    public FunctionHorAdapter(Context context, ArrayList<FunctionItem> list) {
        super(context, list);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Must be positive before binding, since it divides both the width and the position.
     */
    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_hor, parent, false);
    }

    @Override
    protected FunctionHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        FunctionHolder holder = new FunctionHolder(itemView);
        return holder;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(FunctionHolder holder, int position) {
        FunctionItem item = getItem(position);
        if (item != null) {
            HorItemClickListener clickListener = new HorItemClickListener(item);
            // Stays 0 and is retried on the next bind while mainView is unmeasured. Example: a
            // 1080-pixel container with spanSize 5 gives 216-pixel cells.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }
            // The last position in each group of spanSize hides its right divider; with spanSize 5
            // those are positions 4, 9 and 14.
            int spanIndex = position % spanSize;
            if (spanIndex == 0) {
                if (holder.rightline != null) {
                    holder.rightline.setVisibility(View.VISIBLE);
                }
            } else if (spanIndex == spanSize - 1) {
                if (holder.rightline != null) {
                    holder.rightline.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.rightline != null) {
                    holder.rightline.setVisibility(View.VISIBLE);
                }
            }

            // Both sides are set here, unlike the grid adapter, which only sets height.
            holder.itemView.getLayoutParams().width = mItemWidth;
            holder.itemView.getLayoutParams().height = mItemWidth;

            if (holder.tv_name != null) {
                holder.tv_name.setText(item.getName());
            }
            if (holder.iv_icon != null) {
                ImageLoader.loadWithPlaceholder(getContext(), holder.iv_icon, item.getIcon());
            }

            if (holder.iconRL != null) {
                // With a 216-pixel cell, the icon box is (int)(216*0.45) = 97 pixels wide, and its
                // height copies that width.
                holder.iconRL.getLayoutParams().width = (int) (mItemWidth * 0.45f);
                holder.iconRL.getLayoutParams().height = holder.iconRL.getLayoutParams().width;
            }

            if (holder.v_red != null) {
                // The explicit INVISIBLE matters for recycled holders: without it, a marker shown
                // for an earlier item would stay visible.
                if (item.needShowRed()) {
                    holder.v_red.setVisibility(View.VISIBLE);
                } else {
                    holder.v_red.setVisibility(View.INVISIBLE);
                }
            }

            holder.itemView.setOnClickListener(clickListener);

        }
    }

    private class HorItemClickListener implements View.OnClickListener {
        private FunctionItem temp;

        public HorItemClickListener(FunctionItem item) {
            this.temp = item;
        }

        @Override
        public void onClick(View v) {
            // Reads mActivity at tap time rather than at bind time.
            PersonalFunctionHelper.openFunction(mActivity, temp);
        }
    }


}

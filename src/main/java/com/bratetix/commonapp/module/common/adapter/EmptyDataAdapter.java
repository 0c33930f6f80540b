/*
 * Shows a placeholder row that fills the list area: status 0 gives a loading layout, status 1
 * gives an empty-state layout picked by nowModule. Binding sizes the row to mainView, or to the
 * whole screen when none is set. It also sets the bottom spacer from bottomHeightView and shows
 * the background bitmap for module 3. The bound background ImageView is kept in a field, so a
 * bitmap set later through setBgbitmap still reaches the visible row. Clicks go to
 * emptyClickListener, which is looked up at click time.
 */
package com.bratetix.commonapp.module.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class EmptyDataAdapter extends BaseAdapter<EmptyDataHolder, EmptyData> {
    private static final int LAYOUT_TYPE_LOADING = 0;
    private static final int LAYOUT_TYPE_FINISH = 1;
    private View mainView;
    private EmptyClickListener emptyClickListener;
    /**
     * Picks the empty-state layout in createItemView, and only value 3 lets the background bitmap
     * be applied during binding.
     */
    private int nowModule = 0;
    private Bitmap bgbitmap;
    /**
     * Background view from the last bound row, kept so setBgbitmap can update it after binding.
     */
    private ImageView mBGImageView;
    private View bottomHeightView;

    public EmptyDataAdapter(Context mContext, ArrayList<EmptyData> mList) {
        super(mContext, mList);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        EmptyData info = getItem(position);
        // Status 0 means still loading and status 1 means finished with no data; any other status
        // falls back to the base view type, which createItemView maps to the common empty layout.
        if (info.status == 0) {
            return LAYOUT_TYPE_LOADING;
        } else if (info.status == 1) {
            return LAYOUT_TYPE_FINISH;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading, parent, false);
        } else if (viewType == LAYOUT_TYPE_FINISH) {
            // Modules 3, 20, 32, 25 and 24 each have their own empty layout; any other value,
            // including the default 0, gets the common one.
            if (nowModule == 3) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_attentionlive_list_empty, parent, false);
            } else if (nowModule == 20) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_room_onlinelist_empty, parent, false);
            } else if (nowModule == 32) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_lqadv_room_empty, parent, false);
            } else if (nowModule == 25) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_shouhu_list_empty, parent, false);
            } else if (nowModule == 24) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_roomguizu_list_empty, parent, false);
            }

            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
        } else{
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
        }
    }

    @Override
    protected EmptyDataHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new EmptyDataHolder(itemView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
    public void setBottomHeightView(View bottomHeightView){
        this.bottomHeightView = bottomHeightView;
    }
    public void setBgbitmap(Bitmap bgbitmap){
        this.bgbitmap = bgbitmap;
        if(mBGImageView != null){
            // Applies a bitmap that arrives after binding straight to the shown view; unlike
            // binding, this path does not check nowModule.
            mBGImageView.setImageBitmap(bgbitmap);
        }
    }
    @Override
    protected void afterBindViewHolder(EmptyDataHolder holder, int position) {
        // The row takes mainView's current size, otherwise the full screen size, so the
        // placeholder fills the list area.
        if (mainView != null) {
            holder.itemView.getLayoutParams().width = mainView.getWidth();
            holder.itemView.getLayoutParams().height = mainView.getHeight();
        }else {
            holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            holder.itemView.getLayoutParams().height = ScreenUtil.getDisplayMetrics(getContext()).heightPixels;
        }

        if(holder.v_realbottom != null){
            if(bottomHeightView != null){
                // The spacer copies bottomHeightView's height and is zero when no such view was
                // set.
                holder.v_realbottom.getLayoutParams().height = bottomHeightView.getHeight();
            }else{
                holder.v_realbottom.getLayoutParams().height = 0;
            }
        }

        if(holder.iv_bg != null){
            // Kept even when no bitmap is set yet, so a later setBgbitmap call can fill it.
            mBGImageView = holder.iv_bg;
            if(bgbitmap != null && nowModule == 3){
                holder.iv_bg.setImageBitmap(bgbitmap);
            }
        }
        // emptyClickListener is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emptyClickListener != null){
                    emptyClickListener.onClick(v);
                }
            }
        });
    }
}

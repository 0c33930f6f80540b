/*
 * Binds gifts into square cells whose side is set by setItemSize. Each cell loads the gift's image
 * from the URL built from giftimage and, when a count view exists, shows giftnum through the
 * userinfo_gift_list_num format string.
 */
package com.bratetix.commonapp.module.user.gift;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter<GiftHolder, Gift> {

    /**
     * Side in pixels for both width and height; 0 until setItemSize is called.
     */
    private int mItemSize;
    private Activity mActivity;

    public GiftAdapter(Context context, ArrayList<Gift> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_ugiftlist_hor, parent, false);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setItemSize(int size) {
        mItemSize = size;
    }

    @Override
    protected GiftHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        GiftHolder holder = new GiftHolder(itemView);
        return holder;
    }

    @Override
    protected void afterBindViewHolder(GiftHolder holder, int position) {
        holder.itemView.getLayoutParams().width = mItemSize;
        holder.itemView.getLayoutParams().height = mItemSize;
        Gift gift = getItem(position);
        // A null gift leaves the cell sized but without an image or count.
        if (gift != null) {
            ImageLoader.load(getContext(), holder.iv_gift, ApiUrls.getImageUrl(gift.giftimage));

            // When tv_count is null, the count is skipped and only the image is bound.
            if (holder.tv_count != null) {
                String format = getContext().getResources().getString(R.string.userinfo_gift_list_num);
                String numStr = String.format(format, String.valueOf(gift.giftnum));
                holder.tv_count.setText(numStr);
            }
        }
    }

}

/*
 * Holds the iv_img ImageView of a banner page, looked up once so each bind can reuse it without
 * searching the view again.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;

import lib.viewpager.banner.adapter.BannerViewHolder;

public class BannerHolder extends BannerViewHolder {

    public ImageView imageView;

    public BannerHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_img);
    }
}

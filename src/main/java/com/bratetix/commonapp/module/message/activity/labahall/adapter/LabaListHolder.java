/*
 * Built by LabaListAdapter for both its message layout and its footer layout; the views are looked
 * up once here and reused on every rebind of the recycled holder.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One loudspeaker message: sender avatar, sender name and text. The load-more footer has none of
 * these views, so the fields are null there.
 */
public class LabaListHolder extends RecyclerView.ViewHolder {
    public ImageView iv_avatar;
    public TextView tv_nick;
    public TextView tv_content;

    /**
     * Binding code must test the item for null before using these fields.
     */
    public LabaListHolder(View itemView) {
        super(itemView);
        iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
    }
}

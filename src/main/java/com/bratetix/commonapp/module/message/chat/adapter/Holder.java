/*
 * View holder shared by every chat row layout; the constructor looks up all nine views once so the
 * binding code can reach them as fields.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class Holder extends RecyclerView.ViewHolder {
    public ImageView iv_avatar;
    public TextView tv_time;
    public View v_resend;
    public TextView tv_text;
    public ImageView iv_pic;
    public TextView tv_interval;
    public ImageView iv_voice;
    public ImageView iv_anim;

    public View bubbleLL;

    /**
     * findViewById returns null for any id the inflated layout lacks, so a field can be used only
     * on row types whose layout defines it; the voice animation code null-checks iv_anim and
     * iv_voice before using them.
     */
    public Holder(View itemView) {
        super(itemView);

        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        tv_time = itemView.findViewById(R.id.tv_time);
        v_resend = itemView.findViewById(R.id.v_resend);
        tv_text = itemView.findViewById(R.id.tv_text);
        iv_pic = itemView.findViewById(R.id.iv_pic);
        tv_interval = itemView.findViewById(R.id.tv_interval);
        iv_voice = itemView.findViewById(R.id.iv_voice);
        iv_anim = itemView.findViewById(R.id.iv_anim);
        bubbleLL = itemView.findViewById(R.id.bubbleLL);
    }
}

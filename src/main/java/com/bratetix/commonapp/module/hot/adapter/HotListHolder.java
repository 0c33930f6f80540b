/*
 * Keeps references to the child views of one recycler view row, so adapters can set them directly
 * without searching the view tree on every bind. The constructor looks up each field once by
 * resource id. An id that is absent from the inflated layout leaves its field null, so binding
 * code must check for null before using a field that its row layout lacks.
 */
package com.bratetix.commonapp.module.hot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;
import com.bratetix.commonapp.widget.view.live.LocationView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;

public class HotListHolder extends RecyclerView.ViewHolder {
    /**
     * Cover, user and live-status views. Several of these are custom widget classes, so the layout
     * element carrying the matching id must be that class or a subclass.
     */
    public RelativeLayout coverRL;
    public ImageView iv_cover;
    public AvatarView avatarView;
    public LevelView levelView;
    public TextView tv_name;
    public BiaoQianView biaoqianView;
    public TextView tv_num;
    public StatusView statusView;
    public LocationView tv_location;
    public GenderView iv_gender;
    public LiveTitleView livetitleView;
    public SummaryView tv_summary;
    public TextView tv_usernumber;
    public TextView tv_haomapre;
    public TextView tv_fannum;
    public TextView tv_gameshow_title;
    public TextView tv_price;
    public TextView tv_oto_status;

    /**
     * Container, stats, text and action views used next to the fields above. All are public so
     * that adapters read and set them directly.
     */
    public LinearLayout gameshowHeadLL;
    public RelativeLayout userRL;
    public LinearLayout numLL;
    public GenderAgeView genderAgeView;
    public TextView tv_time;
    public TextView tv_distance;
    public TextView tv_viewnum;
    public TextView tv_likenum;
    public TextView tv_commentnum;
    public ImageView iv_like;
    public ImageView iv_likestatus;
    public TextView tv_content;
    public DynamicNinePicView ninepicView;
    public CoverIconsView coverIconsView;
    public TextView tv_report;
    public TextView tv_delete;

    /**
     * itemView is the inflated row layout. The lookups run once per holder here and are not
     * repeated anywhere else in this class.
     */
    public HotListHolder(View itemView) {
        super(itemView);
        // Each assignment relies on the generic findViewById to infer the field type without a
        // cast. If the layout element with this id has a different class, building the holder
        // fails with a ClassCastException.
        coverIconsView=itemView.findViewById(R.id.coverIconsView);
        coverRL = itemView.findViewById(R.id.coverRL);
        iv_cover = itemView.findViewById(R.id.iv_cover);

        statusView=itemView.findViewById(R.id.statusView);
        avatarView=itemView.findViewById(R.id.avatarView);
        levelView = itemView.findViewById(R.id.levelView);
        biaoqianView=itemView.findViewById(R.id.biaoqianView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_location = itemView.findViewById(R.id.tv_location);
        iv_gender = itemView.findViewById(R.id.iv_gender);
        numLL = itemView.findViewById(R.id.numLL);
        tv_num = itemView.findViewById(R.id.tv_num);
        userRL = itemView.findViewById(R.id.userRL);
        livetitleView=itemView.findViewById(R.id.livetitleView);
        tv_gameshow_title = itemView.findViewById(R.id.tv_gameshow_title);
        gameshowHeadLL = itemView.findViewById(R.id.gameshowHeadLL);
        tv_usernumber=itemView.findViewById(R.id.tv_usernumber);
        tv_haomapre=itemView.findViewById(R.id.tv_haomapre);
        tv_oto_status = itemView.findViewById(R.id.tv_oto_status);
        tv_summary = itemView.findViewById(R.id.tv_summary);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_fannum = itemView.findViewById(R.id.tv_fannum);
        genderAgeView=itemView.findViewById(R.id.genderAgeView);
        tv_distance = itemView.findViewById(R.id.tv_distance);
        tv_viewnum = itemView.findViewById(R.id.tv_viewnum);
        tv_likenum = itemView.findViewById(R.id.tv_likenum);
        tv_commentnum = itemView.findViewById(R.id.tv_commentnum);
        iv_like = itemView.findViewById(R.id.iv_like);
        iv_likestatus = itemView.findViewById(R.id.iv_likestatus);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_report = itemView.findViewById(R.id.tv_report);
        tv_delete = itemView.findViewById(R.id.tv_delete);
        ninepicView=itemView.findViewById(R.id.ninepicView);
    }
}

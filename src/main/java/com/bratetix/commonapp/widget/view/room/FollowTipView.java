/*
 * Shows a tip panel offering to follow the user described by a RoomInfo: avatar, VIP and noble
 * levels, nickname and signature, with clicks reported through a FollowTipListener. A click on the
 * follow button calls onFollow and then onClose; a click anywhere else on the panel calls only
 * onClose. The panel shows no user data until setInfo has been given a RoomInfo.
 */
package com.bratetix.commonapp.widget.view.room;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.SummaryView;

public class FollowTipView extends RelativeLayout implements View.OnClickListener {

    private AvatarView avatarView;
    private TextView nickView;
    private SummaryView summaryView;
    private TextView followButton;
    /**
     * The last RoomInfo passed to setInfo; it is read only inside setInfo.
     */
    private RoomInfo info;
    private FollowTipListener listener;

    public FollowTipView(Context context) {
        super(context);
        initView();
    }

    public FollowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FollowTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FollowTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view itself, so the click listener set on v
        // below covers the whole panel.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_followtip, this, true);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.addRule(12);

        avatarView = (AvatarView) v.findViewById(R.id.avatarView);
        nickView = (TextView) v.findViewById(R.id.tv_nick);
        summaryView = (SummaryView) v.findViewById(R.id.tv_summary);
        followButton = (TextView) v.findViewById(R.id.tv_follow);

        followButton.setOnClickListener(this);

        v.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The follow event is reported first, and the panel then asks to close on every click.
        if (v.getId() == R.id.tv_follow) {
            if (listener != null) {
                listener.onFollow();
            }
        }
        notifyClose();
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void setInfo(RoomInfo i) {
        this.info = i;
        if (avatarView != null) {
            // The avatar URL is built from the user id and the avatar update time.
            avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(this.info.userid, this.info.update_avatar_time));
            avatarView.setLevels(this.info.vip_vailddate, this.info.viplevel);
            avatarView.setGuiZuLevel(this.info.guizhu);
            nickView.setText(this.info.nickname);
            // A null or empty signature hides the summary view with GONE, so it takes no space.
            if (TextUtils.isEmpty(this.info.gxqm)) {
                summaryView.setVisibility(GONE);
            } else {
                summaryView.setVisibility(VISIBLE);
                summaryView.setSummary(this.info.gxqm);
            }
        }
    }

    public void setListener(FollowTipListener listener) {
        this.listener = listener;
    }

    /**
     * A concrete class with empty methods, so callers override only the events they need; with no
     * listener set, clicks report nothing.
     */
    public static class FollowTipListener {
        public void onFollow() {

        }

        public void onClose() {

        }
    }
}

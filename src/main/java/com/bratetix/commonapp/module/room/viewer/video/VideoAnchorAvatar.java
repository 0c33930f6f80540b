/*
 * Compound view showing a room anchor's avatar with a follow icon. Every constructor inflates the
 * same layout and wires both clicks to this view. setUserInfo fills the view from a RoomInfo.
 * Clicks on the avatar or the follow icon are forwarded to an optional AnchorListener.
 */
package com.bratetix.commonapp.module.room.viewer.video;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class VideoAnchorAvatar extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private ImageView followIcon;
    private AvatarView avatarView;

    private AnchorListener listener;

    public VideoAnchorAvatar(Context context) {
        super(context);
        initViews();
    }


    public VideoAnchorAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoAnchorAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoAnchorAvatar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates with attachToRoot false and then adds the root by hand, so the inflated layout
        // becomes the single child of this RelativeLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_anchoravatar, this, false);
        this.addView(rootView);
        // Replaces any params from XML so the view wraps its content in both directions.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        followIcon = (ImageView) rootView.findViewById(R.id.iv_follow);
        avatarView = (AvatarView) rootView.findViewById(R.id.avatarView);

        followIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id, and a click does nothing while no listener is set.
        switch (v.getId()) {
            case R.id.avatarView:
                if (listener != null) {
                    listener.onAvatarClick();
                }
                break;
            case R.id.iv_follow:
                if (listener != null) {
                    listener.onFollowClick();
                }
                break;
        }
    }

    /**
     * roomInfo must be non-null. The follow icon is hidden when isFav() returns true and shown
     * otherwise. The avatar URL is built from the user id plus the avatar update time, so a new
     * time yields a new URL.
     */
    public void setUserInfo(RoomInfo roomInfo) {
        if (roomInfo.isFav()) {
            followIcon.setVisibility(View.GONE);
        } else {
            followIcon.setVisibility(View.VISIBLE);
        }

        avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(roomInfo.userid, roomInfo.update_avatar_time));
        avatarView.setGuiZuLevel(roomInfo.guizhu);
        avatarView.setLevels(roomInfo.vip_vailddate, roomInfo.viplevel);
    }

    /**
     * The listener can be swapped at any time, because onClick reads it on each click.
     */
    public void setListener(AnchorListener listener) {
        this.listener = listener;
    }

    /**
     * A concrete class with empty methods, so callers override only the callbacks they need.
     */
    public static class AnchorListener {
        public void onAvatarClick() {

        }

        public void onFollowClick() {

        }
    }
}

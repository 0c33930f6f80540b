/*
 * Builds its layout the same way as the call view, but shows no price and offers both hang-up and
 * answer buttons. Taps are routed by view id to a ReceiveActionListener.
 */
package com.bratetix.commonapp.module.oto.call.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import lib.shapeview.xfer.XfermodeImageView;

/*
 * 邀请接通的界面
 * */
public class ReceiveView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rootView;
    private XfermodeImageView avatarView;
    private TextView nameView;
    private ImageView hangupButton;
    private ImageView answerButton;
    private ImageView photoView;
    private ReceiveActionListener listener;

    public ReceiveView(Context context) {
        super(context);
        initViews();
    }

    public ReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReceiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReceiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot set to true adds the children to this view and returns this
        // view, so every findViewById below searches this view's own subtree.
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_1v1_receive, this, true);
        avatarView = (XfermodeImageView) rootView.findViewById(R.id.iv_avatar);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        hangupButton = (ImageView) rootView.findViewById(R.id.iv_hungup);
        answerButton = (ImageView) rootView.findViewById(R.id.iv_jietong);
        photoView = (ImageView) rootView.findViewById(R.id.iv_photo);

        // Both buttons share this view as their click listener, so onClick tells them apart by id.
        hangupButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // With no listener set, both taps are dropped. Nothing in this class hides or removes the
        // view on a tap, so the listener has to change the screen itself.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.iv_hungup:
                    listener.onHangup();
                    break;
                case R.id.iv_jietong:
                    listener.onAnswer();
                    break;
            }
        }
    }

    /**
     * user must be non-null. The avatar and the photo load the same URL built from id and
     * update_avatar_time, and only the avatar gets a placeholder.
     */
    public void bind(User user) {
        ImageLoader.loadWithPlaceholder(getContext(), avatarView, ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
        ImageLoader.load(getContext(), photoView, ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
        nameView.setText(user.nickname);
    }

    public void setListener(ReceiveActionListener listener) {
        this.listener = listener;
    }

    /**
     * An interface, so every implementer must handle both hang-up and answer.
     */
    public interface ReceiveActionListener {

        void onHangup();

        void onAnswer();
    }
}

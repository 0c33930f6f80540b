/*
 * Shows a call screen for one other user: avatar, a larger photo, nickname and a caller-supplied
 * price string, plus a hang-up button. Every constructor funnels into initViews, so the child
 * views exist before bind or setListener is called. Hang-up taps go to a CallActionListener.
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

public class CallView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rootView;
    private XfermodeImageView avatarView;
    private TextView nameView;
    private ImageView hangupButton;
    private TextView priceView;
    private ImageView photoView;
    private CallActionListener listener;

    public CallView(Context context) {
        super(context);
        initViews();
    }

    public CallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, the layout's children are added under this view and
        // inflate returns the root, so rootView is this CallView itself cast to RelativeLayout.
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_1v1_call, this, true);
        avatarView = (XfermodeImageView) rootView.findViewById(R.id.iv_avatar);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        hangupButton = (ImageView) rootView.findViewById(R.id.iv_hungup);
        priceView = (TextView) rootView.findViewById(R.id.tv_price);
        photoView = (ImageView) rootView.findViewById(R.id.iv_photo);

        // Only the hang-up image gets a click listener, which is why onClick reports a hang-up
        // without checking the view id.
        hangupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps made before setListener is called are dropped.
        if (listener != null) {
            listener.onHangup();
        }
    }

    /**
     * user must be non-null. Both images load from the same avatar URL built from id and
     * update_avatar_time; only the avatar uses a placeholder. price is shown exactly as passed,
     * with no formatting.
     */
    public void bind(User user, String price) {
        ImageLoader.loadWithPlaceholder(getContext(), avatarView, ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
        ImageLoader.load(getContext(), photoView, ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
        nameView.setText(user.nickname);
        priceView.setText(price);
    }

    public void setListener(CallActionListener listener) {
        this.listener = listener;
    }

    public interface CallActionListener {

        void onHangup();
    }
}

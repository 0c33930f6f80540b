/*
 * Shows follow state as one image stretched over the whole view, switching between the follow_on
 * and follow_no bitmaps from BitmapCache. When the statusText field is non-null, its text, color
 * and selected state follow the same flag.
 */
package com.bratetix.commonapp.widget.view.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

public class FollowView extends RelativeLayout {

    /**
     * Created in initView, which every constructor calls, so it is non-null after construction.
     */
    private ImageView icon;
    private TextView statusText;

    public FollowView(Context context) {
        super(context);
        initView();
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        icon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(icon, layoutParams);
        // FIT_XY scales the bitmap to the view's exact bounds, so the picture takes the view's
        // aspect ratio rather than its own.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * true picks the "on" bitmap, string and color and marks the text selected; false picks the
     * "off" set and clears the selection. Each child is touched only when non-null.
     */
    public void setData(boolean isfollow) {
        if (isfollow) {
            if (icon != null) {
                icon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.follow_on));
            }
            if (statusText != null) {
                statusText.setText(getContext().getResources().getString(R.string.followview_status_follow));
                statusText.setTextColor(getContext().getResources().getColor(R.color.followview_txt_on));
                statusText.setSelected(true);
            }
        } else {
            if (icon != null) {
                icon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.follow_no));
            }
            if (statusText != null) {
                statusText.setText(getContext().getResources().getString(R.string.followview_status_unfollow));
                statusText.setTextColor(getContext().getResources().getColor(R.color.followview_txt_no));
                statusText.setSelected(false);
            }
        }
    }
}

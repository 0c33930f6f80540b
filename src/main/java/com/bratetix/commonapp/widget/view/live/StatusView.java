/*
 * Shows a status icon and label for one list entry, in one of two modes read from a styled
 * attribute. The live mode tells apart video, paid, password, live and resting entries, while the
 * other mode only tells free entries from the rest. Each constructor reads the mode if it has
 * attributes, then inflates the status layout and finds the icon and the label. setData picks the
 * status from a LiveItem in a fixed order, while setUserStatus sets only the icon from a plain
 * flag.
 */
package com.bratetix.commonapp.widget.view.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.BitmapCache;

public class StatusView extends RelativeLayout {

    private static final int MODE_LIVE = 1;
    private static final int MODE_OTO = 2;
    /**
     * Holds MODE_LIVE or MODE_OTO when read from attributes, with 1 as the default. The
     * one-argument constructor reads no attributes, so mode stays 0 and setData then changes
     * nothing.
     */
    private int mode;

    private ImageView statusIcon;//状态控件
    private TextView statusText;

    public StatusView(Context context) {
        super(context);
        initViews();
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(21)
    public StatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusView, defStyleAttr, 0);
        // First attribute of the StatusView styleable, falling back to 1, the live mode.
        mode = a.getInteger(0, 1);
        a.recycle();
    }

    private void initViews() {
        // Inflated and attached to this view, so the lookups below search inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_status, this, true);
        statusIcon = (ImageView) view.findViewById(R.id.iv_status_in);
        statusText = (TextView) view.findViewById(R.id.tv_status_in);
    }

    /**
     * Checks run in order and the first match wins: a video entry, then a live entry that is paid,
     * then one whose anchor has a password, then any other live entry, and last a non-live entry
     * shown as resting. The null checks let a layout that lacks either view still work.
     */
    public void setData(LiveItem item) {
        if (mode == MODE_LIVE) {
            // The video case sets only the icon, so the label keeps whatever text it had before.
            if (item.isVideoItem()) {
                if (statusIcon != null) {
                    statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.littlevideo));
                }
            } else if (item.isLiving()) {
                if (item.isPayMode()) {
                    if (statusIcon != null) {
                        statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.shoufei));
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_shoufei));
                    }
                } else if (!TextUtils.isEmpty(item.anchor.pwd)) {//房间有密码
                    if (statusIcon != null) {
                        statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.mima));
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_mima));
                    }
                } else {//正常直播
                    if (statusIcon != null) {
                        statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.living));
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_ing));
                    }
                }
            } else {
                if (statusIcon != null) {
                    statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.rest));
                }
                if (statusText != null) {
                    statusText.setText(getResources().getString(R.string.LiveList_status_rest));
                }
            }
        } else if (mode == MODE_OTO) {
            // Here a free entry shows the same icon and text as a live entry, and any other entry
            // shows as resting.
            if (item.isOtoFree()) {
                if (statusIcon != null) {
                    statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.living));
                }
                if (statusText != null) {
                    statusText.setText(getResources().getString(R.string.LiveList_status_ing));
                }
            } else {
                if (statusIcon != null) {
                    statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.rest));
                }
                if (statusText != null) {
                    statusText.setText(getResources().getString(R.string.LiveList_status_rest));
                }
            }
        }
    }

    /**
     * 设置是否直播中
     *
     * @param living
     */
    public void setUserStatus(boolean living) {
        // Only the icon changes; the label keeps its current text.
        if (living) {
            statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.living));
        } else {
            statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.rest));
        }
    }
}

/*
 * A view that inflates the mute layout into itself and starts invisible. setMuted only swaps the
 * icon between the on and off drawables, so showing or hiding the view is left to callers.
 */
package com.bratetix.commonapp.module.room.extra.pk.muteview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;

public class PkMuteView extends RelativeLayout {

    private RelativeLayout container;
    private ImageView muteIcon;

    public PkMuteView(Context context) {
        super(context);
        initView();
    }

    public PkMuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkMuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkMuteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view, so container is the PkMuteView itself
        // and the RelativeLayout cast holds.
        container = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_mute, this, true);
        muteIcon = container.findViewById(R.id.iv_status_mute);
        // INVISIBLE rather than GONE, so the view still takes its place in the parent layout while
        // hidden.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Changes only the icon image; the visibility set in initView is left unchanged.
     */
    public void setMuted(boolean isMute) {
        if (isMute) {
            muteIcon.setImageResource(R.drawable.pk_mute_on);
        } else {
            muteIcon.setImageResource(R.drawable.pk_mute_no);
        }
    }
}

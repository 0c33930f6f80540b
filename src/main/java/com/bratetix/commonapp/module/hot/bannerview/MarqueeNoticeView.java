/*
 * Shows a single scrolling notice line that hides itself when the notice text is empty. A tap on
 * the text opens the stored jump URL in the activity registered as "WEBACTIVITY", with the current
 * user's token added when the user is valid. Start and stop only drive the text view's own
 * scrolling, and setActivity must be called before a tap can launch anything.
 */
package com.bratetix.commonapp.module.hot.bannerview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.StringUtil;

public class MarqueeNoticeView extends LinearLayout implements View.OnClickListener {
    private AlwaysMarqueeTextView textView;

    /**
     * Raw pixel padding, since setPadding takes pixels, applied on all four sides of the row.
     */
    private final int paddingX = 10;
    private final int paddingY = 4;

    public MarqueeNoticeView(Context context) {
        super(context);
        initView();
    }

    public MarqueeNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarqueeNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_marquee_notice, this, true);
        textView = (AlwaysMarqueeTextView) findViewById(R.id.tv_msg);
        textView.setOnClickListener(this);

        setOrientation(HORIZONTAL);
        setPadding(paddingX, paddingY, paddingX, paddingY);
    }

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private String jumpUrl;

    public void setNotice(String notice, String jumpUrl) {
        this.jumpUrl = jumpUrl;
        // The jump URL is stored even when the notice is empty and the view is hidden.
        if (StringUtil.isEmpty(notice)) {
            textView.setText("");
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            textView.setText(notice);
        }
    }

    public void startMarquee() {
        if (textView != null) {
            textView.startScroll();
        }
    }

    /**
     * Both pause and stop only pause the scroll, so startMarquee can resume it either way.
     */
    public void pauseMarquee() {
        stopMarquee();
    }

    public void stopMarquee() {
        if (textView != null) {
            textView.pauseScroll();
        }
    }


    @Override
    public void onClick(View v) {
        if (!StringUtil.isEmpty(jumpUrl)) {
            // A token is taken only from a valid user; otherwise an empty token goes to
            // appendToken.
            UserCache userCache = UserCache.getInstance().getCache();
            String token = "";
            if (userCache.validUser()) {
                token = userCache.token;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", UrlBuilder.appendToken(jumpUrl, token));
            // The target page gets the URL in the "URL" extra, and the route is launched from the
            // Activity given to setActivity.
            ActivityRouter.getActivity("WEBACTIVITY").launch(activity, intent);
        }
    }
}

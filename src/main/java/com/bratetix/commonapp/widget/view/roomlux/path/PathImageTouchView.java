/*
 * Lets the user tap a gift icon onto a touch area, one icon per accepted touch, and then send
 * those tap positions with the gift. showGift must run first: it stores the gift and recipients
 * and creates the shared points list, and onTouch ignores input while either is null. Each
 * accepted touch goes through addPoint, which records the position, draws the icon and updates the
 * total cost. sendGift hands the points to the listener, and hide then clears them. Clearing also
 * runs on close, on the clear button and on every new showGift.
 */
package com.bratetix.commonapp.widget.view.roomlux.path;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;

import java.util.ArrayList;

import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.TimeUtil;

/**
 * Listens to its own close, clear and send buttons and to touches on the touch area.
 */
public class PathImageTouchView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout container;
    private RelativeLayout touchLayout;
    private TextView sendGiftView;
    private TextView moneyView;
    private ImageView clearView;
    private ImageView closeView;
    private GiftSendListener listener;
    private Gift gift;

    private static final float NO_VALUE = -1;
    private float lastX = NO_VALUE;
    private float lastY = NO_VALUE;
    /**
     * Time of the last accepted touch, read through TimeUtil.now() and compared with
     * TOUCH_INTERVAL to drop events that arrive too soon after it.
     */
    private long lastTouchTime = 0;
    private static final long TOUCH_INTERVAL = 100;
    /**
     * Each inner list is one tap as [x fraction, y fraction] of this view's size; it stays null
     * until the first showGift.
     */
    private ArrayList<ArrayList<Float>> points;
    private String userId;
    private String nickname;
    private ArrayList<GiftReceUser> receUsers;

    public PathImageTouchView(Context context) {
        super(context);
        initViews();
    }

    public PathImageTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PathImageTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PathImageTouchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root, so container is this view itself with
        // the layout's children added to it.
        container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_pathimage_touch, this, true);
        touchLayout = container.findViewById(R.id.touchRL);
        sendGiftView = container.findViewById(R.id.tv_sendgift);
        moneyView = container.findViewById(R.id.tv_money);
        clearView = container.findViewById(R.id.iv_clear);
        closeView = container.findViewById(R.id.iv_close);

        // Starts hidden; only showGift makes it visible.
        setVisibility(GONE);
        touchLayout.setOnTouchListener(this);
        closeView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sendgift:
                sendGift();
                break;
            case R.id.iv_clear:
                clearPoints();
                break;
            case R.id.iv_close:
                hide();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Before any showGift both points and gift are null, so touches are not consumed.
        if (points == null) {
            return false;
        }
        if (gift == null) {
            return false;
        }
        long nowtime = TimeUtil.now();
        // Throttle: an event less than TOUCH_INTERVAL after the last accepted one is rejected and
        // does not move lastX/lastY.
        if (nowtime - lastTouchTime < TOUCH_INTERVAL) {
            return false;
        }

        lastTouchTime = nowtime;

        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // The first touch after showGift always adds a point because showGift resets both
        // coordinates to NO_VALUE; after that a point is added only when the position changed.
        if (lastX == NO_VALUE && lastY == NO_VALUE) {
            addPoint(x, y);
        } else if (lastX != x || lastY != y) {
            addPoint(x, y);
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void addPoint(float x, float y) {
        ArrayList<Float> item = new ArrayList<>();
        // Stored as fractions so the receiver can scale them, e.g. x = 540 on a 1080-wide view is
        // stored as 0.5.
        item.add(x / getWidth());
        item.add(y / getHeight());
        points.add(item);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = ScreenUtil.dpToPx(60.0F, getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        // width / 2 is integer division before widening, and the offset centres the 60dp icon on
        // the touch point.
        float half = width / 2;
        imageView.setTranslationX(x - half);
        imageView.setTranslationY(y - half);
        touchLayout.addView(imageView, lp);
        ImageLoader.loadWithPlaceholder(getContext(), imageView, ApiUrls.getImageUrl(gift.icon));
        sendGiftView.setEnabled(true);
        // The total is the unit price times the number of points, e.g. price 10 with 3 points
        // shows 30.
        long m = Long.valueOf(gift.price);
        m = m * points.size();
        moneyView.setText(String.valueOf(m));
    }

    /**
     * Removes every icon, disables sending and shows 0; lastX/lastY are left as they are.
     */
    private void clearPoints() {
        if (points != null) {
            points.clear();
        }
        touchLayout.removeAllViews();
        sendGiftView.setEnabled(false);
        moneyView.setText("0");
    }

    private void sendGift() {
        // With no points this returns without calling the listener or hiding.
        if (CollectionUtil.isEmpty(points)) {
            return;
        }
        boolean sent = false;
        if (listener != null) {
            if (!CollectionUtil.isEmpty(receUsers)) {
                // Sends once for each selected receiver, every time with the same points list and
                // with the point count as both count arguments.
                for (GiftReceUser user : receUsers) {
                    if (user.isSelected) {
                        listener.onSend(user.userid, user.nickname, gift.id, points.size(), points.size(), points);
                        sent = true;
                    }
                }
            }
            // If no receiver is selected, or the list is empty or null, the single user given to
            // showGift receives the gift.
            if (!sent) {
                listener.onSend(userId, nickname, gift.id, points.size(), points.size(), points);
            }
        }
        // hide clears the same list passed to onSend, so a listener that keeps the points after
        // onSend returns has to copy them.
        hide();
    }

    /**
     * Replaces the gift and the recipients, empties any earlier taps and shows the view.
     */
    public void showGift(Gift gift, String userId, String nickname, ArrayList<GiftReceUser> receUsers) {
        this.gift = gift;
        this.userId = userId;
        this.nickname = nickname;
        this.receUsers = receUsers;
        if (points == null) {
            points = new ArrayList<>();
        }
        lastX = NO_VALUE;
        lastY = NO_VALUE;
        clearPoints();
        setVisibility(VISIBLE);
    }

    /**
     * Runs after every send as well as on close, so onClose is also called after a send.
     */
    public void hide() {
        setVisibility(GONE);
        clearPoints();
        if (listener != null) {
            listener.onClose();
        }
    }

    public void setListener(GiftSendListener listener) {
        this.listener = listener;
    }

    /**
     * Callback base with empty bodies, so a caller overrides only the events it needs.
     */
    public static class GiftSendListener {
        public void onClose() {
        }

        public void onSend(String touserid, String nicknames, String gitfid, int sendCount, int lightCount, ArrayList<ArrayList<Float>> points) {
        }
    }

}

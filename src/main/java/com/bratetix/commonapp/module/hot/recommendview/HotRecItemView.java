/*
 * Shows one recommended live item as a tile: a cover image, viewer count, anchor name and cover
 * icons, and opens that item when the tile is tapped. Every constructor inflates the tile layout
 * into the view itself and caches its child views. A parent must call setActivity before
 * setRecData, because both branches of setRecData read the activity, and onClick passes it on. A
 * null item switches the tile to a waiting cover and hides its text and icons.
 */
package com.bratetix.commonapp.module.hot.recommendview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;

import lib.shapeview.xfer.XfermodeImageView;

public class HotRecItemView extends RelativeLayout implements View.OnClickListener {
    private LiveItem liveItem;
    private RelativeLayout contentView;
    private XfermodeImageView coverImage;
    private LinearLayout numLayout;
    private TextView peopleNumText;
    private TextView nameText;
    private CoverIconsView coverIcons;
    private LiveListLoader liveListHelper;
    private Activity activity;

    public HotRecItemView(Context context) {
        super(context);
        initViews();
    }

    public HotRecItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, inflate returns the root, so contentView is this view
        // itself and the cast to RelativeLayout succeeds.
        contentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_hot_rec_content, this, true);
        coverImage = (XfermodeImageView) contentView.findViewById(R.id.iv_cover);
        numLayout = (LinearLayout) contentView.findViewById(R.id.numLL);
        peopleNumText = (TextView) contentView.findViewById(R.id.tv_num);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
        coverImage = (XfermodeImageView) contentView.findViewById(R.id.iv_cover);
        coverIcons = (CoverIconsView) contentView.findViewById(R.id.coverIconsView);
        // The whole tile is the click target, so taps anywhere on it reach onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tile showing the waiting cover has no item, so a tap on it does nothing.
        if (liveItem == null) {
            return;
        }
        LiveListLoader.openLiveItem(activity,liveItem);
    }

    public void setLiveListHelper(LiveListLoader helper) {
        this.liveListHelper = helper;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the item before binding so that later clicks open the same item that is shown.
     */
    public void setRecData(LiveItem item) {
        this.liveItem = item;
        if (item == null) {
            // The waiting image comes from a bitmap cache that is bound to the application, so
            // activity must already be set or this line throws.
            coverImage.setImageBitmap(BitmapCache.getInstance(activity.getApplication()).getBitmap(R.drawable.hot_rec_wait));
            coverImage.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden views' space, so the tile keeps its size
            // while it waits.
            numLayout.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.INVISIBLE);
            coverIcons.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.loadWithPlaceholder(activity, coverImage, ApiUrls.getImageUrl(item.anchor.live_banner));
            // getWidth() is the tile's current laid-out width, which is 0 if this runs before the
            // first layout pass.
            coverIcons.setIcons(getWidth(), item.img1, item.img2, item.img3, item.img4);
            coverImage.setVisibility(View.VISIBLE);
            nameText.setText(item.anchor.nickname);
            peopleNumText.setText(item.people_num);
            numLayout.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            coverIcons.setVisibility(View.VISIBLE);
        }
    }
}

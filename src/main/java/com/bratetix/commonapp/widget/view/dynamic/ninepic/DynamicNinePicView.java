/*
 * Shows up to nine thumbnails of a dynamic item in a fixed grid of image slots, and opens a
 * large-picture screen at the tapped image. initViews inflates the layout and keeps the nine
 * ImageViews. bindData loads the thumbnails, sizes the used slots and hides the unused ones. A tap
 * pairs each large URL with its thumbnail and routes to the viewer with the tapped index.
 * setActivity must be called first, because onClick does nothing while the activity is null.
 */
package com.bratetix.commonapp.widget.view.dynamic.ninepic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;

import java.util.ArrayList;

public class DynamicNinePicView extends LinearLayout implements View.OnClickListener {

    private DynamicItem dynamicItem;

    public DynamicNinePicView(Context context) {
        super(context);
        initViews();
    }

    public DynamicNinePicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicNinePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicNinePicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public ImageView img1;
    public ImageView img2;
    public ImageView img3;
    public ImageView img4;
    public ImageView img5;
    public ImageView img6;
    public ImageView img7;
    public ImageView img8;
    public ImageView img9;

    private void initViews() {
        // The layout is attached to this view, so the findViewById calls below find the slots
        // inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_picview, this, true);
        img1 = (ImageView) findViewById(R.id.iv_img1);
        img2 = (ImageView) findViewById(R.id.iv_img2);
        img3 = (ImageView) findViewById(R.id.iv_img3);
        img4 = (ImageView) findViewById(R.id.iv_img4);
        img5 = (ImageView) findViewById(R.id.iv_img5);
        img6 = (ImageView) findViewById(R.id.iv_img6);
        img7 = (ImageView) findViewById(R.id.iv_img7);
        img8 = (ImageView) findViewById(R.id.iv_img8);
        img9 = (ImageView) findViewById(R.id.iv_img9);
    }

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * itemH becomes the height of every shown slot. A null or empty thumbnail list leaves count at
     * 0, so all slots are hidden.
     */
    public void bindData(int itemH, DynamicItem item) {
        this.dynamicItem = item;
        ArrayList<String> urls = item.getImgs_thumb();
        int count = 0;
        if (urls != null && urls.size() != 0) {
            count = urls.size();
        }
        ImageView[] imgs = {img1, img2, img3, img4, img5, img6, img7, img8, img9};
        for (int i = 0; i < count; i++) {
            ImageLoader.loadWithPlaceholder(getContext(), imgs[i], urls.get(i));
            imgs[i].setVisibility(View.VISIBLE);
            imgs[i].getLayoutParams().height = itemH;
            imgs[i].setOnClickListener(this);
        }
        for (int i = count; i < 9; i++) {
            // Empty slots in the same row as the last image become INVISIBLE so that row keeps its
            // width, and rows with no image become GONE. For count 4, slots 4 and 5 are INVISIBLE
            // and 6 to 8 are GONE. For count 3 or 6 the row is full, so every remaining slot is
            // GONE. For count 0, slots 0 to 2 are INVISIBLE.
            if ((count < 3 && i < 3) || (count < 6 && count > 3 && i < 6) || (count < 9 && count > 6 && i < 9)) {
                imgs[i].setVisibility(View.INVISIBLE);
            } else {
                imgs[i].setVisibility(View.GONE);
            }
            // Clearing the listener keeps a hidden slot from opening the viewer after the view is
            // rebound with fewer images.
            imgs[i].setOnClickListener(null);
        }

    }


    private ArrayList<PicItem> picItems;

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        // The list is rebuilt on every tap. Entry i pairs imgs[i] with thumbnail i, so the
        // thumbnail list must be at least as long as imgs.
        picItems = new ArrayList<>();
        ArrayList<String> imgs = dynamicItem.imgs;
        if (imgs != null && imgs.size() != 0) {
            for (int i = 0; i < imgs.size(); i++) {
                PicItem it = new PicItem();
                it.large = imgs.get(i);
                it.thum = dynamicItem.getImgs_thumb().get(i);
                picItems.add(it);
            }

        }
        // Maps the tapped slot's id to its zero-based position in picItems.
        switch (v.getId()) {

            case R.id.iv_img1: {
                openLargePic(0);
            }
            break;
            case R.id.iv_img2: {
                openLargePic(1);
            }
            break;
            case R.id.iv_img3: {
                openLargePic(2);
            }
            break;
            case R.id.iv_img4: {
                openLargePic(3);
            }
            break;
            case R.id.iv_img5: {
                openLargePic(4);
            }
            break;
            case R.id.iv_img6: {
                openLargePic(5);
            }
            break;
            case R.id.iv_img7: {
                openLargePic(6);
            }
            break;
            case R.id.iv_img8: {
                openLargePic(7);
            }
            break;
            case R.id.iv_img9: {
                openLargePic(8);
            }
            break;
        }

    }

    /**
     * Sends the position and the picItems list as the "POSITION" and "LIST" extras, then launches
     * the route registered as "LARGEPICACTIVITY" from the stored activity.
     */
    private void openLargePic(int position) {
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        intent.putExtra("LIST", picItems);
        ActivityRouter.getActivity("LARGEPICACTIVITY").launch(activity, intent);
    }
}

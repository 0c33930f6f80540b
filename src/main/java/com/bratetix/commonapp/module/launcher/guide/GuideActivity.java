/*
 * Shows the guide images in a ViewPager, one full-screen ImageView per drawable, and reveals the
 * start button only on the last page. BaseActivity drives setup in order: the layout is set, the
 * views are found, then afterOnCreate attaches the adapter and both listeners. A tap on the start
 * button goes on through MessageStarter when a cached user passes the check, and otherwise to the
 * login screen. The guide closes itself in either case.
 */
package com.bratetix.commonapp.module.launcher.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.MessageStarter;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * Guide shown at the first start of a new version: swipe through a few guide pictures; the button on the last opens login or (when signed in) the main screen.
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Page order and page count both come from this array, and its last index decides when the
     * start button appears.
     */
    private static final int[] GUIDE_IMGS = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private ViewPager vp_guide;
    private TextView tv_start;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        tv_start = (TextView) findViewById(R.id.tv_start);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Pages are plain ImageViews built in code, so no page layout is inflated.
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDE_IMGS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough to match a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GuideActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(GUIDE_IMGS[position]);
                // The pager shows only what instantiateItem attaches, so the view must be added to
                // the container here before it is returned.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager has dropped from its offscreen range; this is the same
                // view instantiateItem returned.
                container.removeView((View) object);
            }
        });
        vp_guide.addOnPageChangeListener(this);
        // The activity is the click listener, and onClick below filters by view id.
        tv_start.setOnClickListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // With three images the button shows only at position 2 and hides again on a swipe back.
        // onPageSelected is not called for the first page when the adapter is set, so the starting
        // visibility comes from the layout.
        tv_start.setVisibility(position == GUIDE_IMGS.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Runs BaseActivity's own click handling before the guide's id check.
        super.onClick(v);
        if (v.getId() == R.id.tv_start) {
            if (UserManager.checkCachedUser(getApplication(), false)) {
                MessageStarter.onUserLogin(this, UserCache.getInstance().getCache());
            } else {
                ActivityRouter.getActivity(ActivityRouter.LOGIN_ACTIVITY).launch(this, null);
            }
            // Finishing in both branches keeps back navigation from returning to the guide.
            finish();
        }
    }
}

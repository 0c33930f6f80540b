/*
 * Shows an earnings screen as a swipeable banner of point pages that all share one pair of
 * background bitmaps. After setup, afterOnCreate submits a background task that decodes two
 * drawables into a single BitmapData and posts that object on EventBus after each decode. The
 * first event, delivered on the main thread, builds the pages once. The fragments shown here
 * receive the same events and paint the second bitmap. onDestroy stops the executor, recycles both
 * bitmaps and unregisters from EventBus.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.flavors.ShouYiFragmentProvider;
import com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig.ShouYiFragmentItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.CollectionUtil;
import lib.util.PhotoPicker;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.transform.ABaseTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收益界面
 */
public class MyShouYiActivity extends BaseTitleActivity {

    private ConvenientBanner cb_banner;
    private ImageView iv_back;
    private String mTitle;
    private TextView tv_title;
    /**
     * Created lazily in loadBitmap and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;
    /**
     * Filled on the worker thread and handed by reference to every page fragment, so recycling it
     * in onDestroy affects all of them.
     */
    private BitmapData bitmapData;
    private TextView tv_withdrawrecord;
    private ImageView iv_withdrawrecord;
    private ImageView iv_kefu;
    /**
     * Guards init, because the loader posts the same BitmapData twice.
     */
    private boolean mInited;

    /**
     * Reuses a caller's intent when one is given, so extras such as TITLE reach onGetIntent;
     * setClass only retargets it at this screen.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyShouYiActivity.class);
        } else {
            intent.setClass(context, MyShouYiActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Adds nothing to the base adapter; it only supplies the fragment list to the banner.
     */
    private class PointFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {


        public PointFragmentAdapter(Context mContext, FragmentManager fm, ArrayList<BaseFragment> list) {
            super(mContext, fm, list);
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myshouyi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, because a BitmapData posted while this activity is not
        // registered would be missed and the pages would never be built.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Null when the extra is absent; onInitViews then keeps the layout's own title.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Pages are not built here; init waits for the first decoded bitmap through onBitmapData.
        loadBitmap();
    }

    /**
     * Builds one fragment per configured item, in list order, and each fragment holds the same
     * BitmapData. An empty configuration closes the screen instead. Items whose tag matches none
     * of the four branches are skipped, so the page count can be smaller than the list size.
     */
    private void init() {

        ArrayList<ShouYiFragmentItem> list = ShouYiFragmentProvider.getShouYiFragmentItems();
        if (CollectionUtil.isEmpty(list)) {
            finish();
            return;
        }

        ArrayList<BaseFragment> fs = new ArrayList<>();

        for (ShouYiFragmentItem item : list) {
            if (item.tag == ShouYiFragmentItem.LIVEPOINT) {
                LivePointFragment fr = new LivePointFragment(bitmapData);
                fs.add(fr);
            } else if (item.tag == ShouYiFragmentItem.GAMEPOINT) {
                GamePointFragment fr = new GamePointFragment(bitmapData);
                fs.add(fr);
            } else if (item.tag == ShouYiFragmentItem.XINGTANPOINT) {
                XingTanPointFragment fr = new XingTanPointFragment(bitmapData);
                fs.add(fr);
            } else if (item.tag == ShouYiFragmentItem.TUIGUANGPOINT) {
                TuiGuangPointFragment fr = new TuiGuangPointFragment(bitmapData);
                fs.add(fr);
            }
        }


        PointFragmentAdapter adapter = new PointFragmentAdapter(MyShouYiActivity.this, getSupportFragmentManager(), fs);
        cb_banner.setAdapter(adapter);
        // Keeps all pages alive. With four items the limit is four, which is more than the three
        // neighbours any page can have, so swiping never destroys and recreates a page.
        cb_banner.getViewPager().setOffscreenPageLimit(list.size());
        // Passing true makes the ViewPager draw pages from last to first.
        cb_banner.getViewPager().setPageTransformer(true, new ScaleTransformer());
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_withdrawrecord = (TextView) findViewById(R.id.tv_withdrawrecord);
        iv_withdrawrecord = (ImageView) findViewById(R.id.iv_withdrawrecord);
        iv_kefu = (ImageView) findViewById(R.id.iv_kefu);
        cb_banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        if (!StringUtil.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        iv_back.setOnClickListener(this);
        // findViewById returns null when the layout lacks a view, so these three are optional,
        // while iv_back is required.
        if (iv_kefu != null) {
            iv_kefu.setOnClickListener(this);
        }
        if (tv_withdrawrecord != null) {
            tv_withdrawrecord.setOnClickListener(this);
        }
        if (iv_withdrawrecord != null) {
            iv_withdrawrecord.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_kefu:
                TxtCache txtCache = TxtCache.getCache(getApplication());
                // With no cached number, the click does nothing.
                if (!StringUtil.isEmpty(txtCache.kefu_phone_number)) {
                    PhotoPicker.callPhone(this, txtCache.kefu_phone_number);
                }
                break;
            // The text and the icon open the same record screen through the router key.
            case R.id.tv_withdrawrecord:
            case R.id.iv_withdrawrecord:
                ActivityRouter.getActivity("TIXIANRECORDACTIVITY").launch(this, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            // Called after shutdown, this also tries to stop a decode that is still running.
            mExecutorService.shutdownNow();
        }
        if (bitmapData != null) {
            // Both bitmaps are shared with the fragments, so they are recycled here, when the
            // whole screen goes.
            Bitmap bitmap1 = bitmapData.bitmap1;
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
            Bitmap bitmap2 = bitmapData.bitmap2;
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
            }
            bitmapData = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 在后台依次加载两张背景图，每加载一张发送一次事件
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // A bitmap is decoded only when it is missing or recycled, so a repeated call
                // reuses the one already loaded.
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }

                Bitmap bitmap1 = bitmapData.bitmap1;
                if (bitmap1 == null || bitmap1.isRecycled()) {
                    bitmap1 = BitmapUtil.decodeResource(getResources(), R.drawable.shouyibg1);
                    bitmapData.bitmap1 = bitmap1;
                }
                // Posted after the first decode so the pages can be built without waiting for the
                // second. The same object is posted again once bitmap2 is set.
                EventBus.getDefault().post(bitmapData);

                Bitmap bitmap2 = bitmapData.bitmap2;
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    bitmap2 = BitmapUtil.decodeResource(getResources(), R.drawable.shouyibg2);
                    bitmapData.bitmap2 = bitmap2;
                }

                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData dataEvent) {
        // Only the first non-null event builds the pages. The second post is ignored here but
        // still reaches the fragments.
        if (dataEvent != null && !mInited) {
            mInited = true;
            init();
        }
    }


    /**
     * Shrinks neighbouring pages and slides them toward the centre. At position 0 the pivot sits
     * at the bottom edge and the scale is 0.9. At 0.5 the pivot is at 0.8 of the height, the scale
     * is 0.7 and the page moves left by 0.165 of its width. From position 1 outward, the clamps
     * hold the pivot at 0.6 and the scale at 0.5.
     */
    private class ScaleTransformer extends ABaseTransformer {

        @Override
        protected void onTransform(View view, float position) {
            float scale = -0.4f * Math.abs(position) + 1;
            if (scale < 0.6f) {
                scale = 0.6f;
            }

            view.setPivotX(view.getWidth() * 0.5f);
            view.setPivotY(view.getHeight() * scale);

            scale = -0.4f * Math.abs(position) + 0.9f;
            if (scale < 0.5f) {
                scale = 0.5f;
            }
            view.setScaleX(scale);

            scale = -0.4f * Math.abs(position) + 0.9f;
            if (scale < 0.5f) {
                scale = 0.5f;
            }
            view.setScaleY(scale);
            // Not clamped: a page at position 1 moves left by a third of its width, and a page at
            // -1 moves right by the same amount.
            view.setTranslationX(-0.33f * position * view.getWidth());
            view.setAlpha(1.0f);
        }
    }
}

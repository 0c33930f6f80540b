/*
 * Shows the current user's level screen: the level number and name, experience within the level as
 * text and as a progress bar, and a badge image. afterOnCreate reads the cached user, starts
 * decoding the badge on a cached thread pool, and fills the text from LevelCache. The worker posts
 * the BitmapData holder on EventBus, and onLoadBitmap displays it on the main thread. onDestroy
 * shuts the pool down, recycles the bitmap and unregisters from the bus. The help icon opens a web
 * page through the router, passing a URL and title extra.
 */
package com.bratetix.commonapp.module.personalfunc.level;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.view.level.BiYinRankLevelView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLevelActivity extends BaseTitleActivity {
    private UserCache mUserInfo;
    private ExecutorService mExecutorService;
    private ImageView iv_back;
    private ImageView iv_large;
    private TextView tv_level;
    private TextView tv_levelname;
    private TextView tv_exp;
    private ProgressBar progress;
    /**
     * Shared between the worker thread and the main thread. The worker creates it lazily, and
     * onDestroy recycles its bitmap and clears it.
     */
    private BitmapData bitmapData;
    private TextView tv_title;
    private String mTitle;

    public static void startFrom(Context context, Intent intent) {
        // A caller's intent is reused and retargeted, keeping extras such as TITLE; a null intent
        // gets a fresh one.
        if (intent == null) {
            intent = new Intent(context, MyLevelActivity.class);
        } else {
            intent.setClass(context, MyLevelActivity.class);
        }
        context.startActivity(intent);
    }

    private BiYinRankLevelView rankLevelView;
    private BiYinRankLevelView anchorLevelView;

    private ImageView iv_help;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylevel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscription exists before the base activity's
        // creation work runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Optional; a missing or empty title keeps the layout's own text.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // showInfo dereferences this without a check, so the user cache must be loaded before this
        // screen opens.
        mUserInfo = UserCache.getInstance().getCache();
        loadBitmap();
        showInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_large = (ImageView) findViewById(R.id.iv_large);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_levelname = (TextView) findViewById(R.id.tv_levelname);
        tv_exp = (TextView) findViewById(R.id.tv_exp);
        progress = (ProgressBar) findViewById(R.id.progress);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rankLevelView = (BiYinRankLevelView) findViewById(R.id.rankLevelView);
        anchorLevelView = (BiYinRankLevelView) findViewById(R.id.anchorLevelView);
        iv_help = (ImageView) findViewById(R.id.iv_help);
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
        // findViewById returns null when the layout has no such view, so the help icon is
        // optional.
        if (iv_help != null) {
            iv_help.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                Intent intent = new Intent();
                // The help page address is built from ApiUrls.mainHost and handed, with a title,
                // to the activity registered as WEBACTIVITY.
                intent.putExtra("URL", ApiUrls.mainHost + "iumobile_beibei/apis/help_page.php?type=new&id=11");
                intent.putExtra("TITLE", getResources().getString(R.string.Level_helpactivity_title));
                ActivityRouter.getActivity("WEBACTIVITY").launch(this, intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            // shutdown refuses new tasks, and shutdownNow then also tries to interrupt a decode
            // still running.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }

        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                // Frees the pixel memory. onLoadBitmap ignores recycled bitmaps, so an event
                // arriving late shows nothing.
                bitmap.recycle();
            }
            bitmapData = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showInfo() {
        // With no rank id, a placeholder of level 1 with an empty bar is shown.
        if (StringUtil.isEmpty(mUserInfo.rank_id)) {
            tv_level.setText("LV 1");
            tv_levelname.setText("1级");
            progress.setMax(100);
            progress.setProgress(0);
            tv_exp.setText("0/0");
        } else {
            UserLevel level = LevelCache.getInstance().getLevel(mUserInfo.rank_id);
            // If the level isn't in LevelCache, the views keep their layout defaults.
            if (level != null) {
                tv_levelname.setText(level.name);
                tv_level.setText("LV " + level.level);
                // Requires the user's exp and the level's min and max to parse as longs.
                long exp = Long.parseLong(mUserInfo.exp);
                long mm = Long.parseLong(level.min);
                long diffExp = exp - mm;
                long maxLevelExp = Long.parseLong(level.max);
                // Both values are measured from the level's minimum. With exp 1500, min 1000 and
                // max 3000, the text reads 500/2000 and the bar is a quarter full.
                long diffLevelExp = maxLevelExp - mm;
                tv_exp.setText(diffExp + "/" + diffLevelExp);
                // scale both values down until they fit the ProgressBar's int range
                while (diffLevelExp > Integer.MAX_VALUE || diffExp > Integer.MAX_VALUE) {
                    diffLevelExp = diffLevelExp / 10;
                    diffExp = diffExp / 10;
                }

                // After scaling, both casts keep their value and the ratio roughly holds. For
                // example, 5,000,000,000 and 3,000,000,000 become 500,000,000 and 300,000,000,
                // which still shows a 60% fill.
                progress.setMax((int) diffLevelExp);
                progress.setProgress((int) diffExp);

            }
        }


    }


    private void loadBitmap() {
        if (mExecutorService == null) {

            // Created once and reused if loadBitmap runs again; onDestroy shuts it down.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. The badge is decoded only when there is no bitmap yet
                // or the old one was recycled.
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    Bitmap bitmap1 = BitmapUtil.decodeResource(getResources(), R.drawable.badge);
                    bitmapData.bitmap = bitmap1;
                }
                // Posted from the worker thread; the MAIN thread mode makes onLoadBitmap run on
                // the UI thread.
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        // Skips an empty event or a bitmap already recycled by onDestroy, since setting a recycled
        // bitmap on a view is not allowed.
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        iv_large.setImageBitmap(bitmap);
    }

    private void showBiYinLevelInfo() {
        rankLevelView.updateLevel(mUserInfo, mUserInfo.rank_id);
        anchorLevelView.updateLevel(mUserInfo, mUserInfo.anchor_rank_id);
    }
}

/*
 * Shows the end-of-broadcast summary screen. Viewer count and duration come straight from intent
 * extras. Fans and points gained are the current profile totals minus the values passed in the
 * intent, clamped at zero. afterOnCreate reads the cached profile, starts a background decode of
 * the backdrop image, fills the fields, shows a first delta and then requests a fresh user query.
 * EventBus carries both the refreshed profile (NotifyUserData) and the decoded bitmap (BitmapData)
 * back to main-thread handlers. onDestroy unregisters, stops the executor and recycles the bitmap.
 */
package com.bratetix.commonapp.module.room.anchor.finish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinishShowActivity extends BaseRouterActivity {

    private String mViewerCount;
    private String mPoint;
    private String mFansCount;
    private UserCache mUserInfo;
    private ImageView iv_bg;
    private TextView tv_backhome;
    private TextView tv_fans;
    private TextView tv_point;
    private TextView tv_point_align;
    private TextView tv_viewercount;
    private TextView tv_name;
    private GenderView iv_gender;
    private LevelView levelView;
    private AvatarView avatarView;
    private String mTimeLong;
    private TextView tv_timelong;

    private BitmapData bitmapData;
    private ExecutorService mExecutorService;

    /**
     * Reuses the caller's intent, keeping its extras, by retargeting it to this class, or builds a
     * bare one when null; with no extras both "before" values parse as 0, so the shown gains equal
     * the profile totals.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, FinishShowActivity.class);
        } else {
            intent.setClass(context, FinishShowActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_finish);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Extras are kept as strings and parsed only in showInfo, so a missing or non-numeric
        // value becomes 0 there instead of failing here.
        mViewerCount = intent.getStringExtra("VIEWERCOUNT");
        mPoint = intent.getStringExtra("POINT");
        mFansCount = intent.getStringExtra("FANSCOUNT");
        mTimeLong = intent.getStringExtra("KAIBO_TIMELONG");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate and is paired with the unregister in onDestroy;
        // it enables onUserInfoChange and onLoadBitmap.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // showBaseInfo and showInfo dereference this profile's fields, so it must be read before
        // them; onUserInfoChange later replaces it.
        mUserInfo = UserCache.getInstance().getCache();
        loadBitmap();
        showBaseInfo();
        // The first pass uses the cached totals; the query started by getUserInfo leads to
        // NotifyUserData, which runs showInfo again with fresh totals.
        showInfo();
        getUserInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_backhome = (TextView) findViewById(R.id.tv_backhome);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_point_align = (TextView) findViewById(R.id.tv_point_align);
        tv_viewercount = (TextView) findViewById(R.id.tv_viewercount);

        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_gender = (GenderView) findViewById(R.id.iv_gender);

        levelView = (LevelView) findViewById(R.id.levelView);
        avatarView = (AvatarView) findViewById(R.id.avatarView);

        tv_timelong = (TextView) findViewById(R.id.tv_timelong);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        // The string resource's placeholder is filled with the configured point name from
        // TxtCache.
        tv_point_align.setText(String.format(getResources().getString(R.string.room_finish_newpoingtxt), txtCache.point_name));
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_backhome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_backhome) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown refuses new tasks and shutdownNow also interrupts a decode still in progress.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        if (bitmapData != null) {
            Bitmap b = bitmapData.bitmap;
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            bitmapData = null;
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getUserInfo() {
        UserManager.postUserQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(NotifyUserData data) {
        // Only the fan and point gains are redrawn; name, avatar, gender and level keep the values
        // from the cached profile shown by showBaseInfo.
        mUserInfo = data.userCache;
        showInfo();
    }

    private void showBaseInfo() {
        avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
        avatarView.setGuiZuLevel(mUserInfo.guizhu);
        avatarView.setLevels(mUserInfo.vip_util, mUserInfo.viplevel);

        tv_name.setText(mUserInfo.nickname);
        iv_gender.setGender(mUserInfo.gender);
        levelView.setLevel(mUserInfo.rank_id);

        tv_viewercount.setText(mViewerCount);
        tv_timelong.setText(mTimeLong);
    }

    /**
     * Each parse that fails (null, empty, non-numeric) leaves its operand at 0. Example: POINT
     * "1200" and totalpoint "1500" give 300; totalpoint "1000" gives -200, which is clamped to 0.
     */
    private void showInfo() {
        long point = 0;
        try {
            point = Long.valueOf(mPoint);
        } catch (Exception e) {
        }
        long point2 = 0;
        try {
            point2 = Long.valueOf(mUserInfo.totalpoint);
        } catch (Exception e) {
        }
        long p = point2 - point;
        if (p < 0) {
            p = 0;
        }

        long fansCount = 0;
        try {
            fansCount = Long.valueOf(mFansCount);
        } catch (Exception e) {
        }
        long fansCount2 = 0;
        try {
            fansCount2 = Long.valueOf(mUserInfo.fans_num);
        } catch (Exception e) {
        }
        // Same rule for fans: FANSCOUNT "40" with fans_num "45" shows 5, and a lower current count
        // shows 0.
        long f = fansCount2 - fansCount;
        if (f < 0) {
            f = 0;
        }

        tv_fans.setText(String.valueOf(f));
        tv_point.setText(String.valueOf(p));

    }

    /**
     * The post comes from a pool thread, and ThreadMode.MAIN moves delivery to the main thread so
     * the ImageView can be touched. A recycled bitmap is skipped, since setting one would fail
     * when drawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap b = data.bitmap;
        if (b != null && !b.isRecycled()) {
            iv_bg.setImageBitmap(b);
        }
    }

    /**
     * The decoded bitmap is kept in bitmapData and decoded again only when absent or recycled. The
     * same BitmapData object is then posted so that onLoadBitmap can display it.
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            // Created lazily so repeated calls share one pool.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap b = bitmapData.bitmap;
                if (b == null || b.isRecycled()) {
                    b = BitmapUtil.decodeResource(getResources(), R.drawable.playfinishbg);
                    bitmapData.bitmap = b;
                }

                EventBus.getDefault().post(bitmapData);
            }
        });
    }
}

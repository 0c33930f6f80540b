/*
 * Shows and clears three separate caches: picture, lux and temp. On every resume, each label shows
 * an in-progress string and one shared CacheSizeHelper is asked for each size. The answers come
 * back as PicCacheSizeData, LuxCacheSizeData and TempCacheSizeData events on the main thread, and
 * each type goes to its own label. Tapping a row shows a clearing string and starts that cache's
 * clear; that label changes only when a size event of the matching type arrives or the screen
 * resumes again. The helper is created lazily by whichever call comes first and is shut down in
 * onDestroy.
 */
package com.bratetix.commonapp.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.setting.cachehelper.CacheSizeHelper;
import com.bratetix.commonapp.module.setting.cachehelper.LuxCacheSizeData;
import com.bratetix.commonapp.module.setting.cachehelper.PicCacheSizeData;
import com.bratetix.commonapp.module.setting.cachehelper.TempCacheSizeData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClearCacheActivity extends BaseTitleActivity {


    private ImageView iv_back;
    private TextView tv_pic;
    private LinearLayout picLL;
    private TextView tv_temp;
    private LinearLayout tempLL;
    private TextView tv_lux;
    private LinearLayout luxLL;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clear_cache);
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers before the base onCreate and unregisters in onDestroy, so size
        // events can arrive for the whole life of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_pic = (TextView) findViewById(R.id.tv_pic);
        picLL = (LinearLayout) findViewById(R.id.picLL);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tempLL = (LinearLayout) findViewById(R.id.tempLL);
        tv_lux = (TextView) findViewById(R.id.tv_lux);
        luxLL = (LinearLayout) findViewById(R.id.luxLL);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);

        picLL.setOnClickListener(this);
        tempLL.setOnClickListener(this);
        luxLL.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row id maps to one cache; any other id only gets the base class handling.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.picLL:
                clearPic();
                break;

            case R.id.luxLL:
                clearLux();
                break;

            case R.id.tempLL:
                clearTemp();
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The sizes reload on every resume, so the labels are refreshed after returning from
        // elsewhere.
        sizeCaches();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (cacheSizeHelper != null) {
            // shutdown is called only when some size or clear call has created the helper.
            cacheSizeHelper.shutdown();
        }
        super.onDestroy();
    }

    private CacheSizeHelper cacheSizeHelper;

    private void sizeCaches() {
        if (cacheSizeHelper == null) {
            cacheSizeHelper = new CacheSizeHelper(getApplication());
        }
        // Each label is set to the in-progress text before its request starts, so a fast reply is
        // not overwritten by the placeholder.
        tv_pic.setText(getResources().getString(R.string.setting_cache_size_ing));
        cacheSizeHelper.loadPicCacheSize();
        tv_lux.setText(getResources().getString(R.string.setting_cache_size_ing));
        cacheSizeHelper.loadLuxCacheSize();
        tv_temp.setText(getResources().getString(R.string.setting_cache_size_ing));
        cacheSizeHelper.loadTempCacheSize();
    }

    /**
     * The three overloads are told apart by event type, so each answer updates only its own label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSize(PicCacheSizeData data) {
        tv_pic.setText(data.cacheSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSize(LuxCacheSizeData data) {
        tv_lux.setText(data.cacheSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSize(TempCacheSizeData data) {
        tv_temp.setText(data.cacheSize);
    }


    private void clearPic() {
        // The same lazy creation appears in every clear method, so a tap works whether or not
        // sizing has already built the helper.
        if (cacheSizeHelper == null) {
            cacheSizeHelper = new CacheSizeHelper(getApplication());
        }
        tv_pic.setText(getResources().getString(R.string.setting_clear_cache_ing));
        cacheSizeHelper.clearPicCache();
    }

    private void clearLux() {
        if (cacheSizeHelper == null) {
            cacheSizeHelper = new CacheSizeHelper(getApplication());
        }
        tv_lux.setText(getResources().getString(R.string.setting_clear_cache_ing));
        cacheSizeHelper.clearLuxCache();
    }

    private void clearTemp() {
        if (cacheSizeHelper == null) {
            cacheSizeHelper = new CacheSizeHelper(getApplication());
        }
        tv_temp.setText(getResources().getString(R.string.setting_clear_cache_ing));
        cacheSizeHelper.clearTempCache();
    }


}

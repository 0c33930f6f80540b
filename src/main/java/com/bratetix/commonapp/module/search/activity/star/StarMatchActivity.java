/*
 * Lets the user pick one of twelve constellation buttons and reports the choice to other screens
 * as a StarResultData event before closing. An optional STARID extra preselects a button. Each
 * valid index given to initSelect selects one button, clears the other eleven, and sets
 * selectIndex and selectStar together. The background image is decoded on a worker thread and
 * posted back as a StarBitmapData event, which onLoadBitmap applies on the main thread. Confirm
 * posts the choice only when both fields are set and back always posts an unchosen result;
 * onDestroy stops the executor, recycles the bitmap and unregisters from the bus.
 */
package com.bratetix.commonapp.module.search.activity.star;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.search.activity.StarBitmapData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StarMatchActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private ImageView iv_bg;
    private TextView tv_confirm;

    /**
     * Chosen number as a string, "1" to "12" once initSelect has matched an index; before that it
     * may hold the raw STARID extra.
     */
    private String selectIndex;
    /**
     * Display name of the chosen constellation; it stays null until initSelect matches an index,
     * and confirm requires it.
     */
    private String selectStar;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_starmatch);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        // Null when the extra is absent, in which case afterOnCreate leaves every button
        // unselected.
        selectIndex = intent.getStringExtra("STARID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so onLoadBitmap is subscribed before the decode started
        // from afterOnCreate can post its result.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        loadBitmap();
        // A non-numeric STARID makes parseInt throw NumberFormatException. A number outside 1 to
        // 12 matches no case, so nothing is selected, selectStar stays null and confirm posts
        // nothing.
        if(!TextUtils.isEmpty(selectIndex)) {
            initSelect(Integer.parseInt(selectIndex));
        }
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // These views are bound here, and onSetListener and initSelect dereference them without
        // null checks, so the layout must contain every one of them.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        aries = (TextView) findViewById(R.id.star_btn_aries);
        taurus = (TextView) findViewById(R.id.star_btn_taurus);
        gemini = (TextView) findViewById(R.id.star_btn_gemini);
        cancer = (TextView) findViewById(R.id.star_btn_cancer);
        leo = (TextView) findViewById(R.id.star_btn_leo);
        virgo = (TextView) findViewById(R.id.star_btn_virgo);
        libra = (TextView) findViewById(R.id.star_btn_libra);
        scorpio = (TextView) findViewById(R.id.star_btn_scorpio);
        sagittaus = (TextView) findViewById(R.id.star_btn_sagittaus);
        capricorn = (TextView) findViewById(R.id.star_btn_capricorn);
        aquarius = (TextView) findViewById(R.id.star_btn_aquarius);
        pisces = (TextView) findViewById(R.id.star_btn_pisces);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        aries.setOnClickListener(this);
        taurus.setOnClickListener(this);
        gemini.setOnClickListener(this);
        cancer.setOnClickListener(this);
        leo.setOnClickListener(this);
        virgo.setOnClickListener(this);
        libra.setOnClickListener(this);
        scorpio.setOnClickListener(this);
        sagittaus.setOnClickListener(this);
        capricorn.setOnClickListener(this);
        aquarius.setOnClickListener(this);
        pisces.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back posts a result with isChoosed false and no id or name, then closes.
                StarResultData data1 = new StarResultData();
                data1.isChoosed = false;
                EventBus.getDefault().post(data1);
                finish();
                break;
            case R.id.tv_confirm:
                // Both the number and the name must be present. Otherwise the screen closes
                // without posting anything, unlike back, which always posts.
                if (!(StringUtil.isEmpty(selectIndex) || StringUtil.isEmpty(selectStar))) {
                    StarResultData data = new StarResultData();
                    data.isChoosed = true;
                    data.starId = selectIndex;
                    data.starName = selectStar;
                    EventBus.getDefault().post(data);
                }
                finish();
                break;
            // Buttons map in order to indexes 1 to 12, matching the cases in initSelect; for
            // example tapping leo calls initSelect(5).
            case R.id.star_btn_aries:
                initSelect(1);
                break;
            case R.id.star_btn_taurus:
                initSelect(2);
                break;
            case R.id.star_btn_gemini:
                initSelect(3);
                break;
            case R.id.star_btn_cancer:
                initSelect(4);
                break;
            case R.id.star_btn_leo:
                initSelect(5);
                break;
            case R.id.star_btn_virgo:
                initSelect(6);
                break;
            case R.id.star_btn_libra:
                initSelect(7);
                break;
            case R.id.star_btn_scorpio:
                initSelect(8);
                break;
            case R.id.star_btn_sagittaus:
                initSelect(9);
                break;
            case R.id.star_btn_capricorn:
                initSelect(10);
                break;
            case R.id.star_btn_aquarius:
                initSelect(11);
                break;
            case R.id.star_btn_pisces:
                initSelect(12);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // shutdown refuses new tasks and shutdownNow then interrupts a decode that is still
        // running; the executor exists only if loadBitmap has run.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        // The bitmap is recycled here, which is why onLoadBitmap and the worker task both check
        // isRecycled before using it.
        if(bitmapData != null){
            Bitmap bitmap = bitmapData.bitmap;
            if(bitmap !=null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            bitmapData = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Shared between the worker thread, which fills it, and the main thread, which displays,
     * recycles and clears it.
     */
    private StarBitmapData bitmapData;//bitmap数据结构
    /**
     * Created lazily by the first loadBitmap call and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;

    private void loadBitmap() {
        if (mExecutorService == null) {
            // A cached pool creates threads on demand; each loadBitmap call submits one decode
            // task.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The holder and its bitmap are reused across calls; decoding happens only when no
                // bitmap exists yet or the previous one was recycled.
                if (bitmapData == null) {
                    bitmapData = new StarBitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.xingzuo_starmatchbg);
                    bitmapData.bitmap = bitmap;
                }
                // The holder object itself is posted, so the subscriber receives the same
                // reference that onDestroy later recycles and clears.
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    /**
     * Runs on the main thread because it touches iv_bg; a null event, or a missing or recycled
     * bitmap, leaves the view unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(StarBitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        iv_bg.setImageBitmap(bitmap);
    }



    /***************
     * 星座匹配
     ************/
    private TextView aries;
    /**
     * Constellation buttons bound in onFindView; their selected state is changed only by
     * initSelect.
     */
    private TextView taurus;
    private TextView gemini;
    private TextView cancer;
    private TextView leo;
    private TextView virgo;
    private TextView libra;
    private TextView scorpio;
    private TextView sagittaus;
    private TextView capricorn;
    private TextView aquarius;
    private TextView pisces;

    /**
     * Each case from 1 to 12 selects its own button, clears the other eleven, and sets selectIndex
     * to the same number as a string and selectStar to the matching display name. For example,
     * initSelect(3) selects gemini and sets selectIndex to "3". Any other index changes nothing
     * and leaves the previous selection in place.
     */
    private void initSelect(int index) {
        switch (index) {
            case 1:
                aries.setSelected(true);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                // selectIndex and selectStar are set as a pair, so after any match confirm sees
                // both of them.
                selectIndex = "1";
                selectStar ="白羊座";
                break;
            case 2:
                aries.setSelected(false);
                taurus.setSelected(true);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "2";
                selectStar ="金牛座";
                break;
            case 3:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(true);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "3";
                selectStar ="双子座";
                break;
            case 4:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(true);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "4";
                selectStar ="巨蟹座";
                break;
            case 5:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(true);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "5";
                selectStar ="狮子座";
                break;
            case 6:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(true);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "6";
                selectStar ="处女座";
                break;
            case 7:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(true);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "7";
                selectStar ="天秤座";
                break;
            case 8:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(true);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "8";
                selectStar ="天蝎座";
                break;
            case 9:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(true);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "9";
                selectStar ="射手座";
                break;
            case 10:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(true);
                aquarius.setSelected(false);
                pisces.setSelected(false);
                selectIndex = "10";
                selectStar ="摩羯座";
                break;
            case 11:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(true);
                pisces.setSelected(false);
                selectIndex = "11";
                selectStar ="水瓶座";
                break;
            // Last valid index. Adding a button needs a new case here and a false setting for it
            // in every existing case, so that a single button stays selected.
            case 12:
                aries.setSelected(false);
                taurus.setSelected(false);
                gemini.setSelected(false);
                cancer.setSelected(false);
                leo.setSelected(false);
                virgo.setSelected(false);
                libra.setSelected(false);
                scorpio.setSelected(false);
                sagittaus.setSelected(false);
                capricorn.setSelected(false);
                aquarius.setSelected(false);
                pisces.setSelected(true);
                selectIndex = "12";
                selectStar ="双鱼座";
                break;
        }
    }

}

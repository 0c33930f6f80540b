/*
 * Runs a seven-day sign-in screen: it shows which days are signed, lets the user sign today,
 * requires a share, and then confirms the sign-in with the server. Data comes from the "SIGN"
 * intent extra or, when that is absent, from SignHelper.checkSign, whose CheckSignData arrives on
 * the main thread through EventBus. The tip button moves from no action, to share after preSign,
 * to finish after shareOk, and the server call in sign runs only after a successful
 * SignShareResult. The background image is decoded on a worker thread and returned as BitmapData
 * through EventBus, and every cached bitmap is recycled in onDestroy.
 */
package com.bratetix.commonapp.module.sign.newsign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.sign.SignResponse;
import com.bratetix.commonapp.widget.activity.share.SignShareResult;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignActivity extends BaseTransActivity {

    private ImageView iv_back;
    private ImageView iv_bg;
    private RelativeLayout signbgRL;
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;
    private ImageView iv_6;
    private ImageView iv_7;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_status;

    /**
     * Day-slot images, decoded on first use in showData and cached; "No" marks an unreached day
     * and "On" a reached one. Day 7 has only an "On" image because both loops in showData give it
     * the same picture.
     */
    private Bitmap item1No;
    private Bitmap item1On;
    private Bitmap item2No;
    private Bitmap item2On;
    private Bitmap item3No;
    private Bitmap item3On;
    private Bitmap item4No;
    private Bitmap item4On;
    private Bitmap item5No;
    private Bitmap item5On;
    private Bitmap item6No;
    private Bitmap item6On;
    private Bitmap item7On;

    /**
     * Tip-panel images: preSign chooses the normal or day-7 one, and shareOk swaps in tipOn.
     */
    private Bitmap tipNormalNo;
    private Bitmap tipShenmiNo;

    private Bitmap tipOn;

    /**
     * Stays null until the intent extra or a check result fills it; preSign does nothing while it
     * is null.
     */
    private SignResponse mSignResponse;
    /**
     * Reward amounts read by day number, so showData reads indexes 1 to 6 and never index 0.
     */
    private ArrayList<Integer> signGetBalances;
    /**
     * Count of days signed so far; preSign raises it by one before the server has confirmed
     * anything.
     */
    private int signDay;

    private ImageView iv_tip;
    private RelativeLayout tipRL;
    private TextView tv_tip;
    private TextView tv_btn;

    /**
     * Set from the response, then by a SignData event; once true, preSign and sign both return
     * early.
     */
    private boolean isSignToday = false;

    /**
     * The worker pool and BitmapData are shared by the worker thread, the main-thread subscriber
     * and onDestroy.
     */
    private ExecutorService mExecutorService;
    private BitmapData bitmapData;

    private SignHelper signHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // A missing extra leaves mSignResponse null, and afterOnCreate then asks the server
        // instead.
        mSignResponse = (SignResponse) intent.getSerializableExtra("SIGN");
        if (mSignResponse != null) {
            initSignData();
        }
    }

    /**
     * Requires mSignResponse to be non-null; both callers check for that or receive a filled
     * response.
     */
    private void initSignData() {
        signGetBalances = mSignResponse.give_money;
        signDay = mSignResponse.leiji;
        isSignToday = mSignResponse.isSignToday();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is in place for whatever the base
        // setup starts; EventBus drops events posted to an object that is not registered.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The background decode starts first and runs in parallel; the calendar is drawn now from
        // the intent data, or later in onSignCheckResult once the server answers.
        loadBitmap();
        if (mSignResponse == null) {
            checkSign();
        } else {
            showData();
        }
    }

    /**
     * States for tv_btn: NO until preSign, SHARE until the sign-in is confirmed, then FINISH,
     * which closes the screen.
     */
    private final int BTNSTATUS_NO = 0;
    private final int BTNSTATUS_SHARE = 1;
    private final int BTNSTATUS_FINISH = 2;
    private int btnStatus = BTNSTATUS_NO;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        iv_bg = findViewById(R.id.iv_bg);
        signbgRL = findViewById(R.id.signbgRL);
        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_3 = findViewById(R.id.iv_3);
        iv_4 = findViewById(R.id.iv_4);
        iv_5 = findViewById(R.id.iv_5);
        iv_6 = findViewById(R.id.iv_6);
        iv_7 = findViewById(R.id.iv_7);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_status = findViewById(R.id.tv_status);
        iv_tip = findViewById(R.id.iv_tip);

        tipRL = findViewById(R.id.tipRL);
        tv_tip = findViewById(R.id.tv_tip);
        tv_btn = findViewById(R.id.tv_btn);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Full screen width, height kept at a 16:9 ratio
        ViewGroup.LayoutParams layoutParams = signbgRL.getLayoutParams();
        // For a 1080-pixel-wide screen the box is 1080 wide and (int)(1080 * 1.778) = 1920 high.
        layoutParams.width = (int) (ScreenUtil.getDisplayMetrics(this).widthPixels * 1.0f);
        layoutParams.height = (int) (layoutParams.width * 1.778f);
        signbgRL.setLayoutParams(layoutParams);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_status.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_status:
                preSign();
                break;
            case R.id.tv_btn:
                // Before preSign the tip button has no action.
                if (btnStatus == BTNSTATUS_NO) {

                } else if (btnStatus == BTNSTATUS_SHARE) {
                    share();
                } else if (btnStatus == BTNSTATUS_FINISH) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            // shutdown stops new tasks, and shutdownNow also tries to interrupt a decode that is
            // still running.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }


        // Each cached bitmap is recycled only if it is not already recycled, then the field is
        // cleared so nothing reuses it.
        if (bitmapData != null) {
            if (bitmapData.bitmap != null && !bitmapData.bitmap.isRecycled()) {
                bitmapData.bitmap.recycle();
            }
            bitmapData = null;
        }

        if (item1No != null) {
            if (!item1No.isRecycled()) {
                item1No.recycle();
            }
            item1No = null;
        }
        if (item1On != null) {
            if (!item1On.isRecycled()) {
                item1On.recycle();
            }
            item1On = null;
        }

        if (item2No != null) {
            if (!item2No.isRecycled()) {
                item2No.recycle();
            }
            item2No = null;
        }
        if (item2On != null) {
            if (!item2On.isRecycled()) {
                item2On.recycle();
            }
            item2On = null;
        }
        if (item3No != null) {
            if (!item3No.isRecycled()) {
                item3No.recycle();
            }
            item3No = null;
        }
        if (item3On != null) {
            if (!item3On.isRecycled()) {
                item3On.recycle();
            }
            item3On = null;
        }

        if (item4No != null) {
            if (!item4No.isRecycled()) {
                item4No.recycle();
            }
            item4No = null;
        }
        if (item4On != null) {
            if (!item4On.isRecycled()) {
                item4On.recycle();
            }
            item4On = null;
        }

        if (item5No != null) {
            if (!item5No.isRecycled()) {
                item5No.recycle();
            }
            item5No = null;
        }
        if (item5On != null) {
            if (!item5On.isRecycled()) {
                item5On.recycle();
            }
            item5On = null;
        }

        if (item6No != null) {
            if (!item6No.isRecycled()) {
                item6No.recycle();
            }
            item6No = null;
        }
        if (item6On != null) {
            if (!item6On.isRecycled()) {
                item6On.recycle();
            }
            item6On = null;
        }

        if (item7On != null) {
            if (!item7On.isRecycled()) {
                item7On.recycle();
            }
            item7On = null;
        }

        if (tipShenmiNo != null) {
            if (!tipShenmiNo.isRecycled()) {
                tipShenmiNo.recycle();
            }
            tipShenmiNo = null;
        }
        if (tipNormalNo != null) {
            if (!tipNormalNo.isRecycled()) {
                tipNormalNo.recycle();
            }
            tipNormalNo = null;
        }
        if (tipOn != null) {
            if (!tipOn.isRecycled()) {
                tipOn.recycle();
            }
            tipOn = null;
        }
        // Unregistering here stops late BitmapData, SignData or check results from reaching a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Decodes the background off the main thread and posts it as BitmapData; onLoadBitmap displays
     * it on the main thread.
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }

                Bitmap bg = bitmapData.bitmap;
                // A bitmap that is already decoded and not recycled is reused, so a repeat call
                // only reposts it.
                if (bg == null || bg.isRecycled()) {
                    bg = BitmapUtil.decodeResource(getResources(), R.drawable.signlgbg);
                    bitmapData.bitmap = bg;

                }

                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        // The local name shadows the field; the recycled check matters because onDestroy may
        // recycle the bitmap after it was posted.
        if (data == null) {
            return;
        }
        Bitmap bitmapData = data.bitmap;
        if (bitmapData != null && !bitmapData.isRecycled()) {
            iv_bg.setImageBitmap(bitmapData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSign(SignData data) {
        if (data != null) {
            isSignToday = data.isSignToday;
        }
        showData();
        if (isSignToday) {
            shareOk();
        }
    }


    /**
     * Paints all seven slots from signDay: the first loop marks days 1 to signDay as reached and
     * the second marks days signDay+1 to 7 as not reached, so each slot is set exactly once for
     * any signDay. Requires signGetBalances to be set and to hold an index for every slot from 1
     * to 6 that the loops label.
     */
    private void showData() {
        if (isSignToday) {
            tv_status.setText(getResources().getString(R.string.sign_btnok_txt));
        } else {
            tv_status.setText(getResources().getString(R.string.sign_btn_txt));
        }
        // Example: signDay 3 marks slots 1 to 3 as reached with amounts from indexes 1 to 3, and
        // the next loop runs i = 7, 6, 5, 4. Values above 7 only make extra passes that match no
        // slot.
        for (int i = 1; i <= signDay; i++) {
            if (i == 1) {
                if (item1On == null) {
                    item1On = BitmapUtil.decodeResource(getResources(), R.drawable.day1on);
                }
                iv_1.setImageBitmap(item1On);
                tv_1.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 2) {
                if (item2On == null) {
                    item2On = BitmapUtil.decodeResource(getResources(), R.drawable.day2on);
                }
                iv_2.setImageBitmap(item2On);
                tv_2.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 3) {
                if (item3On == null) {
                    item3On = BitmapUtil.decodeResource(getResources(), R.drawable.day3on);
                }
                iv_3.setImageBitmap(item3On);
                tv_3.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 4) {
                if (item4On == null) {
                    item4On = BitmapUtil.decodeResource(getResources(), R.drawable.day4on);
                }
                iv_4.setImageBitmap(item4On);
                tv_4.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 5) {
                if (item5On == null) {
                    item5On = BitmapUtil.decodeResource(getResources(), R.drawable.day5on);
                }
                iv_5.setImageBitmap(item5On);
                tv_5.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 6) {
                if (item6On == null) {
                    item6On = BitmapUtil.decodeResource(getResources(), R.drawable.day6on);
                }
                iv_6.setImageBitmap(item6On);
                tv_6.setText(String.valueOf(signGetBalances.get(i)));
            }
            // Day 7 shows only an image; its amount is never written.
            if (i == 7) {
                if (item7On == null) {
                    item7On = BitmapUtil.decodeResource(getResources(), R.drawable.shenmi);
                }
                iv_7.setImageBitmap(item7On);
            }
        }

        // Runs from 7 down to signDay + 1; with signDay 0 or less every slot is unreached, and
        // with 7 or more this loop does not run.
        for (int i = 7; i > signDay; i--) {
            if (i == 1) {
                if (item1No == null) {
                    item1No = BitmapUtil.decodeResource(getResources(), R.drawable.day1no);
                }
                iv_1.setImageBitmap(item1No);
                tv_1.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 2) {
                if (item2No == null) {
                    item2No = BitmapUtil.decodeResource(getResources(), R.drawable.day2no);
                }
                iv_2.setImageBitmap(item2No);
                tv_2.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 3) {
                if (item3No == null) {
                    item3No = BitmapUtil.decodeResource(getResources(), R.drawable.day3no);
                }
                iv_3.setImageBitmap(item3No);
                tv_3.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 4) {
                if (item4No == null) {
                    item4No = BitmapUtil.decodeResource(getResources(), R.drawable.day4no);
                }
                iv_4.setImageBitmap(item4No);
                tv_4.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 5) {
                if (item5No == null) {
                    item5No = BitmapUtil.decodeResource(getResources(), R.drawable.day5no);
                }
                iv_5.setImageBitmap(item5No);
                tv_5.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 6) {
                if (item6No == null) {
                    item6No = BitmapUtil.decodeResource(getResources(), R.drawable.day6no);
                }
                iv_6.setImageBitmap(item6No);
                tv_6.setText(String.valueOf(signGetBalances.get(i)));
            }
            if (i == 7) {
                if (item7On == null) {
                    item7On = BitmapUtil.decodeResource(getResources(), R.drawable.shenmi);
                }
                iv_7.setImageBitmap(item7On);
            }
        }
    }

    /**
     * Launches the screen registered as SHARECHOOSEACTIVITY with MODE 6; sign runs only when a
     * SignShareResult with result true comes back over EventBus.
     */
    private void share() {
        Intent intent2 = new Intent();
        intent2.putExtra("MODE", 6);
        ActivityRouter.getActivity("SHARECHOOSEACTIVITY").launch(this, intent2);
    }

    /**
     * Signs today on the screen only: it disables tv_status, counts the day, redraws, and opens
     * the tip panel in share mode. The server is not contacted until sharing succeeds.
     */
    private void preSign() {
        if (mSignResponse == null || isSignToday) {
            return;
        }
        tv_status.setEnabled(false);
        // Incremented before redrawing so today's slot already shows as reached.
        signDay++;
        onSign(null);
        // signDay is the new count here: a response with leiji 5 gives 6 and the normal tip, while
        // leiji 6 gives 7 and the day-7 tip with the jiangli text.
        if (signDay < 7) {
            if (tipNormalNo == null) {
                tipNormalNo = BitmapUtil.decodeResource(getResources(), R.drawable.normalsign);
            }
            iv_tip.setImageBitmap(tipNormalNo);
            tv_tip.setVisibility(View.INVISIBLE);
        } else {
            if (tipShenmiNo == null) {
                tipShenmiNo = BitmapUtil.decodeResource(getResources(), R.drawable.shengmisign);
            }
            iv_tip.setImageBitmap(tipShenmiNo);

            // An empty jiangli keeps whatever text tv_tip already had.
            if (!TextUtils.isEmpty(mSignResponse.jiangli)) {
                tv_tip.setText(mSignResponse.jiangli);
            }
            tv_tip.setVisibility(View.VISIBLE);
        }
        tv_btn.setText(getResources().getString(R.string.Sign_tip_2));
        btnStatus = BTNSTATUS_SHARE;
        tipRL.setVisibility(View.VISIBLE);
    }

    /**
     * Final panel state after the server confirms: the done image, no reward text, and tv_btn now
     * finishes the screen.
     */
    private void shareOk() {
        if (tipOn == null) {
            tipOn = BitmapUtil.decodeResource(getResources(), R.drawable.oksign);
        }
        iv_tip.setImageBitmap(tipOn);
        tv_tip.setVisibility(View.INVISIBLE);
        tv_btn.setText(getResources().getString(R.string.Sign_tip_3));
        btnStatus = BTNSTATUS_FINISH;
    }

    /**
     * Second guard against a repeat server sign-in once SignData has set isSignToday.
     */
    private void sign() {
        if (isSignToday) {
            return;
        }
        if (signHelper == null) {
            // The Application, not the activity, goes to the helper's HTTP client; the activity
            // itself is passed to sign only for error messages.
            signHelper = new SignHelper(getApplication());
        }
        signHelper.sign(this);
    }

    private void checkSign() {
        if (signHelper == null) {
            signHelper = new SignHelper(getApplication());
        }
        // No result comes back here; on success onSignCheckResult receives CheckSignData, and on
        // failure nothing happens and the calendar is not drawn.
        signHelper.checkSign();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignCheckResult(CheckSignData data) {
        mSignResponse = data.signResponse;
        initSignData();
        showData();
    }


    // The actual sign-in is sent once sharing has succeeded
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSignShareResult(SignShareResult result) {
        // Runs on an EventBus background thread; sign only touches fields and starts an
        // asynchronous request, whose SignData reply returns on the main thread through onSign.
        if (result.result) {
            sign();
        }
    }

}

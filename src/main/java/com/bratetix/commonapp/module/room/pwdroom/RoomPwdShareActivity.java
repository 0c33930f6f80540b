/*
 * Shows a room password one character per slot on a card sized from the screen width, and lets the
 * user close, share the room or copy the password. onGetIntent reads the extras and sets
 * passwordlen, which onInitViews uses to show or hide the six slots and showPwd uses to fill them;
 * afterOnCreate closes at once when there is no password. The card background is decoded on a
 * worker thread and handed back through EventBus to onLoadBitmap on the main thread, and share
 * status events also arrive through EventBus and close the activity. onDestroy unregisters, stops
 * the worker pool and recycles the bitmap.
 */
package com.bratetix.commonapp.module.room.pwdroom;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.lsp.share.ShareHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 房间密码分享界面
public class RoomPwdShareActivity extends BaseTransActivity {

    private RelativeLayout parentRL;
    private RelativeLayout cardRL;
    private ImageView iv_card;
    private ImageView iv_close;
    private LinearLayout qqLL;
    private LinearLayout wxLL;
    private LinearLayout fzLL;

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;

    private View v_p_1;
    private View v_p_2;
    private View v_p_3;
    private View v_p_4;
    private View v_p_5;

    /**
     * Extras from the starting intent; mNickName, mShowTitle and mRoomNumber only feed the share
     * text and link built in initShare.
     */
    private String mPwd;
    private String mShowTitle;
    private String mNickName;
    private String mRoomNumber;
    private ShareHelper shareHelper;
    private ExecutorService mExecutorService;
    /**
     * Holder written by the loader task on a worker thread, read on the main thread through
     * onLoadBitmap and recycled in onDestroy.
     */
    private PwdBgBitmapData bitmapData;

    /**
     * Rebuilt by initShare on every share tap, except mShareUrl, which is kept once set.
     */
    private String mShareTitle;
    private String mShareDes;
    private String mShareUrl;
    private String mSharePic;

    // number of password digit slots shown
    private int passwordlen = 4;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_pwd_share);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mPwd = intent.getStringExtra("ROOMPWD");
        mShowTitle = intent.getStringExtra("SHOWTITLE");
        mNickName = intent.getStringExtra("NICKNAME");
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
        // An empty or missing password leaves passwordlen at its default of 4, and afterOnCreate
        // then finishes anyway. Only six slots exist, so characters past the sixth are never
        // shown.
        if (!StringUtil.isEmpty(mPwd)) {
            passwordlen = mPwd.length();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; without it neither the loaded bitmap nor the share
        // status events would reach this activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Nothing to show without a password. The early return skips creating the executor and
        // shareHelper, which is why onDestroy checks both for null.
        if (StringUtil.isEmpty(mPwd)) {
            finish();
            return;
        }
        // The load is asynchronous, so the digits are set before the card background arrives.
        loadBitmap();
        showPwd();
        // Created once per activity and released in onDestroy.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getApplication());
            shareHelper.init();
            shareHelper.setActivity(this);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentRL = findViewById(R.id.parentRL);
        cardRL = findViewById(R.id.cardRL);
        iv_card = findViewById(R.id.iv_card);
        iv_close = findViewById(R.id.iv_close);
        qqLL = findViewById(R.id.qqLL);
        wxLL = findViewById(R.id.wxLL);
        fzLL = findViewById(R.id.fzLL);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);

        v_p_1 = findViewById(R.id.v_p_1);
        v_p_2 = findViewById(R.id.v_p_2);
        v_p_3 = findViewById(R.id.v_p_3);
        v_p_4 = findViewById(R.id.v_p_4);
        v_p_5 = findViewById(R.id.v_p_5);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(this);
        float scale = 0.75f;
        // The card takes 75% of the screen width and its height is 1.115 times that width, e.g. a
        // 1080 px wide screen gives a card 810 px wide and (int)(810 × 1.115) = 903 px tall.
        float widthPixels = dm.widthPixels * scale;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardRL.getLayoutParams();
        layoutParams.width = (int) (widthPixels);
        float bgScale = 1.115f;
        layoutParams.height = (int) (widthPixels * bgScale);
        cardRL.setLayoutParams(layoutParams);

        // Slot i (0 to 5) is visible when i < passwordlen and GONE otherwise; slot six has a text
        // view but no v_p view. With passwordlen 4, tv_1 to tv_4 and v_p_1 to v_p_4 stay visible
        // while tv_5, tv_6 and v_p_5 leave the layout. This reads passwordlen, so it needs
        // onGetIntent to have run first for the slot count to match the password.
        for (int i = 0; i < 6; i++) {
            if (i < passwordlen) {
                if (i == 0) {
                    tv_1.setVisibility(View.VISIBLE);
                    v_p_1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    tv_2.setVisibility(View.VISIBLE);
                    v_p_2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    tv_3.setVisibility(View.VISIBLE);
                    v_p_3.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    tv_4.setVisibility(View.VISIBLE);
                    v_p_4.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    tv_5.setVisibility(View.VISIBLE);
                    v_p_5.setVisibility(View.VISIBLE);
                } else if (i == 5) {
                    tv_6.setVisibility(View.VISIBLE);
                }
            } else {
                if (i == 0) {
                    tv_1.setVisibility(View.GONE);
                    v_p_1.setVisibility(View.GONE);
                } else if (i == 1) {
                    tv_2.setVisibility(View.GONE);
                    v_p_2.setVisibility(View.GONE);
                } else if (i == 2) {
                    tv_3.setVisibility(View.GONE);
                    v_p_3.setVisibility(View.GONE);
                } else if (i == 3) {
                    tv_4.setVisibility(View.GONE);
                    v_p_4.setVisibility(View.GONE);
                } else if (i == 4) {
                    tv_5.setVisibility(View.GONE);
                    v_p_5.setVisibility(View.GONE);
                } else if (i == 5) {
                    tv_6.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        parentRL.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        qqLL.setOnClickListener(this);
        wxLL.setOnClickListener(this);
        fzLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap on the background or the close icon dismisses without sharing.
            case R.id.parentRL:
            case R.id.iv_close:
                finish();
                break;
            // qqLL passes type 0 and wxLL passes type 2 through share() to ShareHelper.share.
            case R.id.qqLL:
                share(0);
                break;
            case R.id.wxLL:
                share(2);
                break;
            case R.id.fzLL:
                // Copies only the bare password, not the share text built by initShare.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mPwd);
                showToastLong(getResources().getString(R.string.room_pwd_share_copydone));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops EventBus from delivering a bitmap or share status while the
        // activity is torn down.
        EventBus.getDefault().unregister(this);
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            // shutdownNow after shutdown also tries, by interrupting, to stop a decode still
            // running in the loader task.
            mExecutorService.shutdownNow();
        }
        // The image view drops the bitmap before it is recycled, so it is not left holding a
        // recycled bitmap.
        iv_card.setImageBitmap(null);
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }

        super.onDestroy();
    }

    private void showPwd() {
        // Writes character i into slot i+1; afterOnCreate has already ensured mPwd is non-empty
        // and passwordlen equals its length, so charAt stays in range. For "1234", tv_1 to tv_4
        // get "1", "2", "3" and "4".
        for (int i = 0; i < passwordlen; i++) {
            if (i == 0) {
                tv_1.setText(String.valueOf(mPwd.charAt(i)));
            } else if (i == 1) {
                tv_2.setText(String.valueOf(mPwd.charAt(i)));
            } else if (i == 2) {
                tv_3.setText(String.valueOf(mPwd.charAt(i)));
            } else if (i == 3) {
                tv_4.setText(String.valueOf(mPwd.charAt(i)));
            } else if (i == 4) {
                tv_5.setText(String.valueOf(mPwd.charAt(i)));
            } else if (i == 5) {
                tv_6.setText(String.valueOf(mPwd.charAt(i)));
            }
        }
    }

    private void loadBitmap() {
        if (mExecutorService == null) {
            // A cached pool is made on first use and shut down in onDestroy.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Reuses the holder and its bitmap when still present and not recycled, decoding
                // card_room_pwd only otherwise; the same holder is posted either way.
                if (bitmapData == null) {
                    bitmapData = new PwdBgBitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.card_room_pwd);
                    bitmapData.bitmap = bitmap;
                }
                EventBus.getDefault().post(bitmapData);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(PwdBgBitmapData data) {
        // Skips a null event or a bitmap already recycled, such as one freed in onDestroy, since a
        // recycled bitmap cannot be drawn.
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        iv_card.setImageBitmap(bitmap);
    }

    private void share(int type) {
        // Share text is rebuilt on every tap before the content is handed to shareHelper.
        initShare();
        shareHelper.setShareIcon(R.mipmap.ic_launcher);
        shareHelper.setShareContent(mShareUrl, mShareTitle, mShareDes, mSharePic);
        shareHelper.share(type);
    }

    private void initShare() {
        TxtCache cache = TxtCache.getCache(getApplication());
        // Cached texts win when non-empty; the string resources are the fallback.
        if (StringUtil.isEmpty(cache.room_share_title)) {
            mShareTitle = getResources().getString(R.string.default_share_title);
        } else {
            mShareTitle = cache.room_share_title;
        }
        if (StringUtil.isEmpty(cache.room_share_des)) {
            mShareDes = getResources().getString(R.string.default_share_des);
        } else {
            mShareDes = cache.room_share_des;
        }

        // Placeholders are replaced in both title and description, e.g. "[nickname]'s room" with
        // nickname "Ann" becomes "Ann's room". String.replace throws NullPointerException when
        // mNickName or mShowTitle is null, as when the intent lacked that extra.
        mShareTitle = mShareTitle.replace("[nickname]", mNickName);
        mShareTitle = mShareTitle.replace("[title]", mShowTitle);
        mShareDes = mShareDes.replace("[nickname]", mNickName);
        mShareDes = mShareDes.replace("[title]", mShowTitle);

        // The password goes into the description through the room_pwd_share_pwdformat resource,
        // passed as the first argument with the description as the second.
        mShareDes = String.format(getResources().getString(R.string.room_pwd_share_pwdformat), mPwd, mShareDes);

        // The link is built once from ApiUrls.shareHost, e.g. room number 1234 gives shareHost +
        // "/live/1234"; a null room number yields "/live/null".
        if (StringUtil.isEmpty(mShareUrl)) {
            mShareUrl = ApiUrls.shareHost + "/live/" + mRoomNumber;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatus(ShareStatusData data) {
        // Status 0 shows the progress dialog and 1, 2 and 3 dismiss it, but every status, 0 and
        // unknown values included, then finishes the activity, so the screen closes on the first
        // share event.
        if (data.status == 0) {
            showProgress();
        } else if (data.status == 3) {
            dismissProgressAll();
        } else if (data.status == 1) {
            dismissProgressAll();
        } else if (data.status == 2) {
            dismissProgressAll();
        }
        finish();
    }

}

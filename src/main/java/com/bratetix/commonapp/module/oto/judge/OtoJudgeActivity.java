/*
 * Lets the user rate the other party of a one-to-one session with one to five stars, report them,
 * or close the screen. onGetIntent reads a User from the intent, and afterOnCreate then fills in
 * the cover, avatar and name. Star taps repaint all five star images and record the score as a
 * string. submit sends the user id and that score in an asynchronous request and finishes the
 * screen on success. Two star bitmaps are decoded on demand, shared by all five image views and
 * recycled in onDestroy.
 */
package com.bratetix.commonapp.module.oto.judge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.ImageLoader;
import lib.okhttp.simple.RequestParam;
import com.bratetix.commonapp.widget.view.user.AvatarView;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;

/*
 * 一对一评价界面
 * */

public class OtoJudgeActivity extends BaseRouterActivity {

    private ImageView iv_cover;
    private TextView tv_jubao;
    private ImageView iv_close;
    private TextView tv_submit;
    private AvatarView avatarView;
    private TextView tv_name;
    private ImageView iv_star1;
    private ImageView iv_star2;
    private ImageView iv_star3;
    private ImageView iv_star4;
    private ImageView iv_star5;
    private User mUserInfo;
    /**
     * The score sent by submit, kept in step with the star images by start1 to start5. It defaults
     * to "1", matching the one-star state that afterOnCreate draws.
     */
    private String star = "1";
    /**
     * Each of these bitmaps can be shown by several ImageViews at once, so they are recycled only
     * in onDestroy, not when a star changes.
     */
    private Bitmap mStarOnBM;
    private Bitmap mStarNoBM;
    private UserManager userHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otojudge);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // The caller must put a User under "USERINFO"; afterOnCreate, jubao and submit all read
        // its fields.
        mUserInfo = (User) intent.getSerializableExtra("USERINFO");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(mUserInfo.live_banner));
        avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
        // The noble and level badges are fixed at "0" here rather than read from mUserInfo.
        avatarView.setGuiZuLevel("0");
        avatarView.setLevels("0", "0");
        tv_name.setText(mUserInfo.nickname);
        // Draws the default one-star state so the images agree with the initial value of star.
        start1();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_jubao = (TextView) findViewById(R.id.tv_jubao);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_star1 = (ImageView) findViewById(R.id.iv_star1);
        iv_star2 = (ImageView) findViewById(R.id.iv_star2);
        iv_star3 = (ImageView) findViewById(R.id.iv_star3);
        iv_star4 = (ImageView) findViewById(R.id.iv_star4);
        iv_star5 = (ImageView) findViewById(R.id.iv_star5);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_jubao.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_star1.setOnClickListener(this);
        iv_star2.setOnClickListener(this);
        iv_star3.setOnClickListener(this);
        iv_star4.setOnClickListener(this);
        iv_star5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each star id maps to the startN method that lights stars 1 to N, so a lower tap after a
        // higher one clears the higher stars.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_jubao:
                jubao();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.iv_star1:
                start1();
                break;
            case R.id.iv_star2:
                start2();
                break;
            case R.id.iv_star3:
                start3();
                break;
            case R.id.iv_star4:
                start4();
                break;
            case R.id.iv_star5:
                start5();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The recycle happens only if the bitmap is not already recycled, and the field is then
        // nulled, so a later getter call decodes a fresh bitmap instead of returning a dead one.
        if (mStarOnBM != null) {
            if (!mStarOnBM.isRecycled()) {
                mStarOnBM.recycle();
            }
            mStarOnBM = null;
        }

        if (mStarNoBM != null) {
            if (!mStarNoBM.isRecycled()) {
                mStarNoBM.recycle();
            }
            mStarNoBM = null;
        }
        super.onDestroy();
    }

    private void jubao() {
        // The UserManager is built on the first report tap and reused for any later taps.
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        userHelper.reportUser(this, mUserInfo.id);
    }

    private void submit() {
        RequestParam params = new RequestParam();
        // Sends the rated user's id and the current star string; for example, after tapping the
        // fourth star the score is "4".
        params.addParam("touserid", mUserInfo.id);
        params.addParam("score", star);

        // The progress indicator is dismissed in both callbacks. On failure the screen stays open
        // so the user can submit again; on success a toast is shown and the activity finishes.
        showProgress();
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/onetoone_score?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                OtoJudgeActivity.this.dismissProgress();
                OtoJudgeActivity.this.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                OtoJudgeActivity.this.dismissProgress();
                OtoJudgeActivity.this.showToastShort(OtoJudgeActivity.this.getResources().getString(R.string.OTO_tip_5));
                OtoJudgeActivity.this.finish();
            }
        });
    }

    /**
     * Example: start1 lights only the first star, sets stars 2 to 5 to the off bitmap, and sets
     * star to "1". The other startN methods follow the same pattern with N lit stars.
     */
    private void start1() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getNoBitmap());
        iv_star3.setImageBitmap(getNoBitmap());
        iv_star4.setImageBitmap(getNoBitmap());
        iv_star5.setImageBitmap(getNoBitmap());
        star = "1";
    }

    private void start2() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getOnBitmap());
        iv_star3.setImageBitmap(getNoBitmap());
        iv_star4.setImageBitmap(getNoBitmap());
        iv_star5.setImageBitmap(getNoBitmap());
        star = "2";
    }

    private void start3() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getOnBitmap());
        iv_star3.setImageBitmap(getOnBitmap());
        iv_star4.setImageBitmap(getNoBitmap());
        iv_star5.setImageBitmap(getNoBitmap());
        star = "3";
    }

    private void start4() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getOnBitmap());
        iv_star3.setImageBitmap(getOnBitmap());
        iv_star4.setImageBitmap(getOnBitmap());
        iv_star5.setImageBitmap(getNoBitmap());
        star = "4";
    }

    private void start5() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getOnBitmap());
        iv_star3.setImageBitmap(getOnBitmap());
        iv_star4.setImageBitmap(getOnBitmap());
        iv_star5.setImageBitmap(getOnBitmap());
        star = "5";
    }

    /**
     * Decodes the bitmap on first use, or again after it was recycled. Every lit star receives
     * this same Bitmap instance.
     */
    private Bitmap getOnBitmap() {
        if (mStarOnBM == null || mStarOnBM.isRecycled()) {
            mStarOnBM = BitmapUtil.decodeResource(getResources(), R.drawable.star_on);
        }
        return mStarOnBM;
    }

    /**
     * Mirrors getOnBitmap for the unlit star image, with its own cached field.
     */
    private Bitmap getNoBitmap() {
        if (mStarNoBM == null || mStarNoBM.isRecycled()) {
            mStarNoBM = BitmapUtil.decodeResource(getResources(), R.drawable.star_no);
        }
        return mStarNoBM;
    }
}

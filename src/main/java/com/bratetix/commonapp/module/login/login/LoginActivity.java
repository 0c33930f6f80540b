/*
 * Login screen that first tries a silent login with cached credentials on a background thread, and
 * only sets up the helpers and the screen when that fails. Almost all results come back as
 * EventBus events delivered on the main thread: LoginMainThread starts the background, video and
 * advert loading; BitmapData, LoginAdvStatus, SdkLoginData and LoginData update the UI; and
 * NotifyUserData closes the screen. Clicks are ignored until both helpers exist. One single-thread
 * executor runs both the cached-user check and the bitmap decode, so they run in turn. onDestroy
 * stops the executor, releases the player and SDK helper, recycles the bitmap and unregisters.
 */
package com.bratetix.commonapp.module.login.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.module.adv.LoginAdvStatus;
import com.bratetix.commonapp.module.message.MessageStarter;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.facebooklogin.FacebookLoginHelper;
import com.bratetix.googlelogin.GoogleLoginHelper;
import com.bratetix.lsp.login.SdkLoginHelper;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseRouterActivity implements Runnable {
    private TextView tv_regist;
    private TextView tv_login;
    private TextView tv_forget;
    private EditText et_mobile;
    private EditText et_pwd;
    private TextView tv_adv;

    private LinearLayout mobileLL;
    private LinearLayout wxLL;
    private LinearLayout sinaLL;
    private LinearLayout qqLL;
    private LinearLayout googleLL;
    private TextView tv_clause;
    /**
     * Created lazily by checkUser or loadBitmap and shared by both, so the cached-user check and
     * the background decode never run at the same time.
     */
    private ExecutorService mExecutorService;

    private SdkLoginHelper sdkLoginHelper;
    private LoginHelper loginHelper;
    private KSYTextureView videoview;
    private ImageView iv_bg;
    private GoogleLoginHelper googleLoginHelper;

    private FacebookLoginHelper faceBookHelper;
    private LinearLayout facebookLL;
    private AdvItem mLoginAdv;
    private AdvHelper mAdvHelper;
    /**
     * Posted from the executor thread only to switch onto the main thread; it carries no data, and
     * the same instance is reused.
     */
    private LoginMainThread loginMainThread = new LoginMainThread();
    /**
     * Holds the decoded background. It is written on the executor thread, read on the main thread
     * in onLoadBitmap, and recycled in onDestroy.
     */
    private BitmapData bitmapData;

    /**
     * Set by the first NotifyUserData, so repeated login notifications open the message screen and
     * finish the activity only once.
     */
    private boolean isLogin = false;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribes before the base class runs its creation steps, so no event posted as a result
        // of that work is missed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PersonalFunCache.saveCache(getApplication(), null);
        // checkUser returns at once; the cached-login attempt itself runs on the executor.
        checkUser();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_clause = (TextView) findViewById(R.id.tv_clause);
        tv_adv = (TextView) findViewById(R.id.tv_adv);

        wxLL = (LinearLayout) findViewById(R.id.wxLL);
        sinaLL = (LinearLayout) findViewById(R.id.sinaLL);
        googleLL = (LinearLayout) findViewById(R.id.googleLL);
        qqLL = (LinearLayout) findViewById(R.id.qqLL);
        mobileLL = (LinearLayout) findViewById(R.id.mobileLL);
        videoview = (KSYTextureView) findViewById(R.id.videoview);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        facebookLL = (LinearLayout) findViewById(R.id.facebookLL);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Each view is null-checked so that a layout without one of these ids still works; all of
        // them share onClick.
        if (tv_regist != null) {
            tv_regist.setOnClickListener(this);
        }
        if (tv_login != null) {
            tv_login.setOnClickListener(this);
        }
        if (tv_forget != null) {
            tv_forget.setOnClickListener(this);
        }
        if (qqLL != null) {
            qqLL.setOnClickListener(this);
        }
        if (sinaLL != null) {
            sinaLL.setOnClickListener(this);
        }
        if (wxLL != null) {
            wxLL.setOnClickListener(this);
        }
        if (mobileLL != null) {
            mobileLL.setOnClickListener(this);
        }
        if (tv_clause != null) {
            tv_clause.setOnClickListener(this);
        }

        if (tv_adv != null) {
            tv_adv.setOnClickListener(this);
        }

        if (googleLL != null) {
            googleLL.setOnClickListener(this);
        }
        if (facebookLL != null) {
            facebookLL.setOnClickListener(this);
        }

        if (videoview != null) {
            // Playback starts only after prepareAsync in initVideoView completes. Both volume
            // channels are set to 0, so the video plays silently.
            videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    videoview.setVolume(0, 0);
                    videoview.start();
                }
            });
        }

    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (tv_clause != null) {
            tv_clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        }
        if (tv_adv != null) {
            tv_adv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        }
    }


    @Override
    public void onClick(View v) {
        // Both helpers are created only in initLoginAndSdk, which runs only when the cached login
        // fails. Until then, or for good after a successful cached login, every click is dropped,
        // including the register, clause and advert links.
        if (sdkLoginHelper == null) {
            return;
        }
        if (loginHelper == null) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.facebookLL:
                loginFaceBook();
                break;
            case R.id.googleLL:
                loginGoogle();
                break;
            case R.id.mobileLL:
                ActivityRouter.getActivity("MOBILELOGINACTIVITY").launch(this, null);
                break;
            case R.id.qqLL:
                sdkLoginHelper.loginQq(this);
                break;
            case R.id.sinaLL:
                sdkLoginHelper.loginSina(this);
                break;
            case R.id.wxLL:
                sdkLoginHelper.loginWeChat(this);
                break;
            case R.id.tv_regist:
                ActivityRouter.getActivity("REGISTACTIVITY").launch(this, null);
                break;
            case R.id.tv_login:
                // Empty fields are not checked here; LoginHelper.login posts ACCOUNTERROR or
                // PWDERROR for them instead of sending a request.
                loginHelper.login(et_mobile.getText().toString(), et_pwd.getText().toString());
                break;
            case R.id.tv_forget:
                ActivityRouter.getActivity("FORGETACTIVITY").launch(this, null);
                break;
            case R.id.tv_clause:
                Intent in = new Intent();
                in.putExtra("URL", ApiUrls.mainHost + "iumobile_beibei/apis/help_page.php?id=4&type=new");
                in.putExtra("TITLE", getResources().getString(R.string.Login_txt_agree_2));
                ActivityRouter.getActivity("WEBACTIVITY").launch(this, in);
                break;
            case R.id.tv_adv:
                // mLoginAdv is set only after the advert query returned at least one item, so
                // before that a tap does nothing.
                if (mLoginAdv != null && mAdvHelper != null) {
                    mAdvHelper.openAdvItem(this, mLoginAdv);
                }


                break;

        }
    }

    private void loginGoogle() {
        // The helper is created once and kept in the field, so onActivityResult can forward
        // sign-in results to it.
        if (googleLoginHelper == null) {
            googleLoginHelper = new GoogleLoginHelper(this);
        }
        googleLoginHelper.onSignInResult(19);
    }

    private void loginFaceBook() {
        // Created once and kept so that onActivityResult can pass results to it.
        if (faceBookHelper == null) {
            faceBookHelper = new FacebookLoginHelper(this);
        }
        faceBookHelper.release();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            // shutdownNow also tries to interrupt a running cached-user check or bitmap decode.
            // Nulling the field lets a later checkUser or loadBitmap build a new executor.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        if (sdkLoginHelper != null) {
            sdkLoginHelper.release();
        }

        if (videoview != null) {
            videoview.release();
        }
        // Recycles the background bitmap and drops bitmapData, so a later loadBitmap would decode
        // it again.
        clearBitmap();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app instead of returning to an earlier screen; super.onBackPressed
        // is never called.
        App.getInstance().exitApp(false);
    }


    private void checkUser() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mExecutorService.submit(this);
    }

    @Override
    public void run() {
        // Runs on the executor thread, so the blocking check stays off the UI thread. When it
        // returns true nothing below runs: no helpers, background, video or advert are set up
        // here.
        boolean loginOk = UserManager.checkCachedUser(getApplication(), true);//用缓存的登录信息去登录
        if (!loginOk) {
            //没有登录,准备第三方登录信息
            initLoginAndSdk();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(NotifyUserData userData) {
        if (isLogin) {
            return;
        }
        isLogin = true;
        // The cached user from the event is handed to MessageStarter before the login screen is
        // closed.
        MessageStarter.onUserLogin(this, userData.userCache);
        finish();
    }

    private void initLoginAndSdk() {
        // Called on the executor thread. The helpers are built here, but all view work is deferred
        // through the event posted below.
        if (sdkLoginHelper == null) {
            sdkLoginHelper = new SdkLoginHelper(getApplication());
        }
        if (loginHelper == null) {
            loginHelper = new LoginHelper(getApplication());
        }

        sdkLoginHelper.init();
        // EventBus delivers this to onMainThread on the main thread, because the views must not be
        // touched from the executor.
        EventBus.getDefault().post(loginMainThread);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(LoginMainThread loginMainThread) {
        // None of these steps waits for another: the decode is queued on the executor, the video
        // is prepared asynchronously and the advert request is sent.
        loadBitmap();
        initVideoView();
        queryAdv();
    }

    private void queryAdv() {
        if (tv_adv == null) {
            return;
        }
        // Created once and reused by the tv_adv click; the query result comes back as a
        // LoginAdvStatus event.
        if (mAdvHelper == null) {
            mAdvHelper = new AdvHelper(this.getApplication());
        }
        mAdvHelper.loadLoginAdv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAdvResult(LoginAdvStatus advStatus) {
        if (tv_adv == null) {
            return;
        }
        AdvResponse advResponse = advStatus.advResponse;
        if (advResponse == null) {
            return;
        }
        ArrayList<AdvItem> data = advResponse.data;
        if (tv_adv != null) {
            // A null or empty list hides the link with INVISIBLE, so it keeps its space in the
            // layout. Otherwise only the first advert is shown and kept for clicks.
            if (CollectionUtil.isEmpty(data)) {
                tv_adv.setVisibility(View.INVISIBLE);
            } else {
                mLoginAdv = data.get(0);
                tv_adv.setText(mLoginAdv.title);
                tv_adv.setVisibility(View.VISIBLE);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkLogin(SdkLoginData data) {
        // Only status 2 forwards account data to LoginHelper; 0 shows the progress dialog and 1
        // and 3 only dismiss it. loginHelper is not null-checked here; it is created in
        // initLoginAndSdk just before sdkLoginHelper.init runs.
        switch (data.sdk_status) {
            case 0:
                showProgress();
                break;
            case 1:
            case 3:
                dismissProgress();
                break;
            case 2:
                dismissProgress();
                if (data.sdk_platform == 0) {//qq登陆
                    loginHelper.loginByQq(data.unionid, data.openid, data.access_token, data.screen_name, data.profile_image_url, data.gender);
                } else if (1 == data.sdk_platform) {//微信登陆
                    loginHelper.loginByWeChat(data.unionid, data.openid, data.screen_name, data.profile_image_url, data.gender);
                } else if (2 == data.sdk_platform) {//微博登陆
                    loginHelper.loginByWeibo(data.unionid, data.screen_name, data.profile_image_url, data.gender);
                } else if (SdkLoginData.FACEBOOK == data.sdk_platform) {//facebook登陆
                    loginHelper.loginByFacebook(data.unionid, data.screen_name, data.profile_image_url, data.gender);
                } else if (SdkLoginData.GOOGLE == data.sdk_platform) {//Google登录
                    loginHelper.loginByGoogle(data.unionid, data.screen_name, data.profile_image_url, data.gender);
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(LoginData data) {
        switch (data.status) {
            case LoginData.START:
                showProgress();
                break;
            case LoginData.NETERROR:
                dismissProgress();
                showNetException();
                break;
            case LoginData.APIERROR:
                dismissProgress();
                showApiError(data.msg);
                break;
            case LoginData.JSONERROR:
                dismissProgress();
                showJsonError();
                break;
            case LoginData.ACCOUNTERROR:
                // No dismissProgress here: LoginHelper.login posts these two statuses before
                // START, so no progress was shown for that attempt.
                showToastLong(getResources().getString(R.string.Login_tip_account));
                break;
            case LoginData.PWDERROR:
                showToastLong(getResources().getString(R.string.Login_tip_password));
                break;

            case LoginData.SUCCESS:
                // SUCCESS only hides the progress dialog. The screen stays open until a
                // NotifyUserData event reaches onUserLogin.
                dismissProgress();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each helper that already exists receives every result; a helper that is still null, such
        // as Google before its button was tapped, is skipped.
        if (sdkLoginHelper != null) {
            sdkLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (googleLoginHelper != null) {
            googleLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (faceBookHelper != null) {
            faceBookHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initVideoView() {
        if (videoview == null) {
            return;
        }
        // Any exception during setup is swallowed, so the screen then shows only the still
        // background.
        try {
            //设置视频播放地址
            String uriPath = "android.resource://" + getPackageName() + "/2131492864";
            videoview.setDataSource(this, Uri.parse(uriPath));
            videoview.setVideoScalingMode(2);
            // prepareAsync returns at once; the onPrepared listener set in onSetListener mutes the
            // video and starts it.
            videoview.prepareAsync();
        } catch (Exception e) {

        }


    }


    private void loadBitmap() {
        if (iv_bg == null) {
            return;
        }
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        // Queued on the shared single-thread executor, so it runs after any earlier task such as
        // the cached-user check.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                // A bitmap is decoded only on the first call or after clearBitmap recycled it;
                // otherwise the cached bitmap is posted again.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.login_bg);
                    bitmapData.bitmap = bitmap;
                }
                // The result comes back to the main thread through onLoadBitmap.
                EventBus.getDefault().post(bitmapData);
            }
        });

    }

    private void clearBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            // An already recycled bitmap is not recycled again; bitmapData is nulled in both
            // cases.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        if (iv_bg == null) {
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        // A bitmap recycled after it was posted is never set on the view.
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_bg.setImageBitmap(bitmap);
        }
    }
}

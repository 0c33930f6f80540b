/*
 * Shows a web page from the "URL" intent extra inside a frame of three images sized to 85% of the
 * screen width. It closes itself when the URL is empty, when the close image is tapped, or when
 * the web view reports a handled payment on resume. The three frame bitmaps are decoded on a
 * worker thread in loadBitmap and handed back through EventBus to onLoadBitmap on the main thread,
 * which applies them only if they are still this activity's current BitmapData. init wires the web
 * view to a JsBridge, a UrlInterceptor and a WebViewListener before loading, and this activity
 * serves as the WebGameListener for bridge calls. onDestroy tears down the web view, then the
 * executor, then the bitmaps, then the EventBus registration.
 */
package com.bratetix.commonapp.widget.dialog.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.module.js.UrlInterceptor;
import com.bratetix.commonbase.web.WebGameListener;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsBridge;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWebTipActivity extends BaseTransActivity implements WebGameListener {

    private WebView webView;
    private String mUrl;
    private LinearLayout webViewLL;
    private RelativeLayout webViewRL;
    private ImageView iv_top;
    private ImageView iv_mid;
    private ImageView iv_bottom;
    private ImageView iv_close;

    private JsBridge jsNativeInterface;
    private WebViewListener mWebListener;
    private UrlCheckHelper mUrlCheckHeper;

    /**
     * Shared width in pixels of the web container and of the top and bottom frame images, set in
     * onInitViews.
     */
    private int mWidth;

    public HomeWebTipActivity() {

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hometipwebview);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // afterOnCreate finishes the activity when StringUtil.isEmpty reports this value empty,
        // before any bitmap or page work starts.
        mUrl = intent.getStringExtra("URL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration has to come before loadBitmap posts its BitmapData, because EventBus drops
        // a plain post that has no subscriber and the frame images would then stay blank.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Returning here skips loadBitmap and init, so the executor and bitmaps are never created
        // and no page is loaded, while onDestroy still tears down the web view and unregisters
        // from EventBus.
        if (StringUtil.isEmpty(mUrl)) {
            finish();
            return;
        }
        loadBitmap();
        init();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Example: a 1080 px wide screen gives mWidth = (int)(1080 * 0.85) = 918.
        mWidth = (int) (ScreenUtil.getDisplayMetrics(this).widthPixels * 0.85f);

        ViewGroup.LayoutParams linearLayoutParams = webViewLL.getLayoutParams();
        linearLayoutParams.width = mWidth;
        webViewLL.setLayoutParams(linearLayoutParams);

        ViewGroup.LayoutParams layoutParams = iv_top.getLayoutParams();
        layoutParams.width = mWidth;
        // The top image keeps a height of 0.392 of its width, so with mWidth 918 it gets
        // (int)359.856 = 359 px.
        layoutParams.height = (int) (layoutParams.width * 0.392f);
        iv_top.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams bLayoutParams = iv_bottom.getLayoutParams();
        bLayoutParams.width = mWidth;
        // The bottom strip is 0.0428 of the width, so 918 gives (int)39.29 = 39 px; the middle
        // image is not resized here.
        bLayoutParams.height = (int) (bLayoutParams.width * 0.0428f);
        iv_bottom.setLayoutParams(bLayoutParams);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        webViewRL = (RelativeLayout) findViewById(R.id.webViewRL);
        webViewLL = (LinearLayout) findViewById(R.id.webViewLL);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_mid = (ImageView) findViewById(R.id.iv_mid);
        iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Only the close image is bound to this listener here, and onClick finishes the activity
        // for that id and ignores any other.
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (webView != null) {
            // A payment handled inside the page ends the tip once the user comes back to this
            // activity.
            if (webView.isPayHandled()) {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        webView.clearContent();
        webView.destroy();

        if (mExecutorService != null) {
            mExecutorService.shutdown();
            // shutdown stops new tasks from being accepted, and shutdownNow then tries to
            // interrupt a decode task still running before the bitmaps are recycled below.
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        // clearBitmap sets bitmapData to null, so a BitmapData event delivered after this point
        // fails the identity check in onLoadBitmap.
        clearBitmap();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void init() {
        // The bridge name "liveapp" and this setup order match WebTipDialog and WebFragment, and
        // the page is loaded only after the bridge, URL checker and listener are attached.
        jsNativeInterface = new JsBridge(this);
        webView.setupWebView(jsNativeInterface, "liveapp");
        webView.setActivity(this);
        webView.setUrlCheckHeper(newUrlCheckHeper());
        webView.setListener(newWebListener());
        webView.loadPage(mUrl);
    }

    /**
     * Created lazily by loadBitmap and shut down and nulled in onDestroy; a cached pool starts
     * threads on demand.
     */
    private ExecutorService mExecutorService;
    /**
     * Holds the three decoded frame bitmaps, written on the worker thread, read on the main thread
     * in onLoadBitmap, and recycled and nulled in clearBitmap.
     */
    private BitmapData bitmapData;

    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Each bitmap is decoded only if it is missing or recycled, so a repeated call
                // reuses bitmaps that are still valid and decodes only the rest.
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap1 = bitmapData.bitmap1;
                if (bitmap1 == null || bitmap1.isRecycled()) {
                    Bitmap bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.home_web_tip_bg_top);
                    bitmapData.bitmap1 = bitmap;
                }

                Bitmap bitmap2 = bitmapData.bitmap2;
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    Bitmap bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.home_web_tip_bg_mid);
                    bitmapData.bitmap2 = bitmap;
                }
                Bitmap bitmap3 = bitmapData.bitmap3;
                if (bitmap3 == null || bitmap3.isRecycled()) {
                    Bitmap bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.home_web_tip_bg_bottom);
                    bitmapData.bitmap3 = bitmap;
                }

                // The post is made from the worker thread, and the MAIN thread mode on
                // onLoadBitmap moves delivery to the main thread, where the ImageViews may be
                // changed.
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    private void clearBitmap() {
        // A null bitmapData means nothing was loaded or it was already cleared, and each bitmap is
        // recycled only if it exists and is not yet recycled.
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap1;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            Bitmap bitmap2 = bitmapData.bitmap2;
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
            }

            Bitmap bitmap3 = bitmapData.bitmap3;
            if (bitmap3 != null && !bitmap3.isRecycled()) {
                bitmap3.recycle();
            }
            bitmapData = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        // EventBus delivers a BitmapData to every registered subscriber of that type, so this
        // identity check drops events belonging to another instance of this activity and events
        // that arrive after clearBitmap nulled the field.
        if (bitmapData == null || bitmapData != this.bitmapData) {
            return;
        }
        Bitmap bitmap1 = bitmapData.bitmap1;

        // A recycled bitmap is skipped because drawing a recycled Bitmap throws, and the image
        // view is then left unchanged.
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            iv_top.setImageBitmap(bitmap1);
        }
        Bitmap bitmap2 = bitmapData.bitmap2;
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            iv_mid.setImageBitmap(bitmap2);
        }
        Bitmap bitmap3 = bitmapData.bitmap3;
        if (bitmap3 != null && !bitmap3.isRecycled()) {
            iv_bottom.setImageBitmap(bitmap3);
        }
    }

    private WebViewListener newWebListener() {
        // Built once and reused, so repeated calls hand the web view the same listener.
        if (mWebListener == null) {
            mWebListener = new WebViewListener() {

                @Override
                public void onPageStarted() {
                    super.onPageStarted();
                }

                @Override
                public void onReceivedTitle(String title) {
                    super.onReceivedTitle(title);
                }

                @Override
                public void onPageLoaded() {
                    super.onPageLoaded();
                    // Asks the loaded page to run its fromAppGetShare() script function.
                    webView.callJs("fromAppGetShare()");
                }
            };
        }
        return mWebListener;
    }

    private UrlCheckHelper newUrlCheckHeper() {
        if (mUrlCheckHeper == null) {
            // This activity is passed both as the context and as the WebGameListener, and
            // handleUrl adds nothing beyond the UrlInterceptor behaviour.
            mUrlCheckHeper = new UrlInterceptor(this, this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return mUrlCheckHeper;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so results for screens the web view
        // started reach it.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tip page has no share button, gifts or balance, so the page's bridge calls are ignored.
     */
    @Override
    public void onGetShareUrlFromWeb(String url) {
    }

    @Override
    public void onGetShareUrlFromWeb(String url, String shareTitle, String shareDes) {
    }

    @Override
    public void onWebGameLoadComplete() {
    }

    @Override
    public void onWebGameCallSendGift(String info) {
    }

    @Override
    public void onWebGameCallShowGift(String id, String count) {
    }

    @Override
    public void onWebGameRefreshBalance(String params) {
    }
}

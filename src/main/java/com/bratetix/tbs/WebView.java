package com.bratetix.tbs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.bratetix.tbs.js.JsBridge;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

/**
 * The app's web view, built on the system android.webkit.WebView (the X5 core can't load in this build).
 * setupWebView turns JS on and registers JsBridge; links opened in the page go first to UrlCheckHelper,
 * and the WeChat and Alipay payment links it hands to other apps count as "gone to pay" (isPayHandled) until the next loadPage.
 * The page's file chooser opens through setActivity's screen, and the result comes back through onActivityResult.
 */
public class WebView extends android.webkit.WebView {

    private static final int REQUEST_FILE_CHOOSER = 0x3a1;

    private Activity activity;
    private UrlCheckHelper urlCheckHelper;
    private WebViewListener listener;
    private ValueCallback<Uri[]> fileCallback;
    private boolean payHandled;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWebView(JsBridge bridge, String name) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(bridge, name);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                if (urlCheckHelper == null || !urlCheckHelper.handleUrl(url)) {
                    return false;
                }
                if (url.startsWith("weixin://wap/pay") || url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    payHandled = true;
                }
                return true;
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageLoaded();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (activity == null) {
                    return false;
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                try {
                    activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                fileCallback = callback;
                return true;
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUrlCheckHeper(UrlCheckHelper urlCheckHelper) {
        this.urlCheckHelper = urlCheckHelper;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void loadPage(String url) {
        payHandled = false;
        loadUrl(url);
    }

    /**
     * Runs a piece of JS in the page, such as "fromAppGetShare()"; may be called on any thread.
     */
    public void callJs(final String js) {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    public boolean isPayHandled() {
        return payHandled;
    }

    /**
     * Stops and clears the current page; the next loadPage loads from scratch.
     */
    public void clearContent() {
        stopLoading();
        loadUrl("about:blank");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }
}

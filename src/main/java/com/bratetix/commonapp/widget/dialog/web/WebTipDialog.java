/*
 * Shows a fixed help page in a web view inside a dialog, with a confirm text that cancels it.
 * afterOnCreate wires the web view to a JsBridge, a UrlInterceptor and a WebViewListener once, but
 * loading waits for onShow. Each showing therefore loads the page afresh, and onStop clears it
 * again. The dialog is the WebGameListener for bridge calls and ignores every one of them.
 */
package com.bratetix.commonapp.widget.dialog.web;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.js.UrlInterceptor;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.commonbase.web.WebGameListener;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsBridge;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

public class WebTipDialog extends BaseDialog implements DialogInterface.OnShowListener, WebGameListener {

    private TextView confirmView;
    private WebView webView;
    private String url;
    private JsBridge jsNativeInterface;
    private WebViewListener webListener;
    private UrlCheckHelper urlCheckHelper;

    public WebTipDialog(@NonNull Context context) {
        super(context);
    }

    public WebTipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected WebTipDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tip_chengfa);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initWebView();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        confirmView = (TextView) findViewById(R.id.tv_yes);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0.6f, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        confirmView.setOnClickListener(this);
        // The dialog listens to its own show event, because that is where the page load happens.
        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
        // The switch has no cases, so every click that reaches this method, including one on the
        // confirm text, cancels the dialog.
        cancel();
    }


    @Override
    public void onShow(DialogInterface dialog) {
        if (webView != null) {
            // Ignores the url field set through setUrl. It always loads this server help page,
            // built from ApiUrls.mainHost.
            webView.loadPage(ApiUrls.mainHost + "/iumobile_beibei/apis/help_page.php?type=new&id=12");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing on stop pairs with the load in onShow, so a dialog shown again starts from an
        // empty web view and reloads the page.
        webView.clearContent();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The bridge callbacks are all empty, so nothing the page sends to the app has any effect in
     * this dialog.
     */
    @Override
    public void onGetShareUrlFromWeb(String url) {

    }

    @Override
    public void onGetShareUrlFromWeb(String url, String title, String icon) {

    }

    @Override
    public void onWebGameCallSendGift(String sgiftname) {

    }

    @Override
    public void onWebGameCallShowGift(String actname, String gamename) {

    }

    @Override
    public void onWebGameRefreshBalance(String chatId) {

    }

    @Override
    public void onWebGameLoadComplete() {

    }

    private void initWebView() {
        jsNativeInterface = new JsBridge(this);
        webView.setupWebView(jsNativeInterface, "liveapp");
        // The host activity must be an AppCompatActivity, because any other type makes this cast
        // throw ClassCastException.
        webView.setActivity((AppCompatActivity) getActivity());
        // No page is loaded during setup; loading is left to onShow.
        webView.setUrlCheckHeper(newUrlCheckHelper());
        webView.setListener(newWebListener());
    }

    private WebViewListener newWebListener() {
        if (webListener == null) {
            // Created once per dialog, and its only override delegates to WebViewListener without
            // adding behaviour.
            webListener = new WebViewListener() {

                @Override
                public void onReceivedTitle(String title) {
                    super.onReceivedTitle(title);
                }
            };
        }
        return webListener;
    }

    private UrlCheckHelper newUrlCheckHelper() {
        if (urlCheckHelper == null) {
            // Takes the host activity as context and this dialog as the WebGameListener, and
            // handleUrl only delegates.
            urlCheckHelper = new UrlInterceptor(getActivity(), this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlCheckHelper;
    }
}

/*
 * Hosts a web view in a fragment and loads the page named by the "URL" argument, wiring a
 * JsBridge, a UrlInterceptor and a WebViewListener before the load. When it resumes after the web
 * view reports a handled payment, it reloads the same URL instead of closing. It also forwards
 * activity results to the web view.
 */
package com.bratetix.commonapp.widget.fragment.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsBridge;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.StringUtil;

public class WebFragment extends BaseFragment {

    private WebView webView;
    private String mUrl;
    private JsBridge jsNativeInterface;
    private WebViewListener mWebListener;
    private UrlCheckHelper mUrlCheckHeper;

    public WebFragment() {

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_webview);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // The "URL" key in the fragment arguments is the same key that HomeWebTipActivity reads
        // from its intent.
        mUrl = bundle.getString("URL");
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // With no URL the web view is left unconfigured and blank, but onDestroy still clears and
        // destroys it.
        if (StringUtil.isEmpty(mUrl)) {
            return;
        }
        init();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        if (webView != null) {
            if (webView.isPayHandled()) {
                // Reloading mUrl refreshes the page after a payment handled in it, where
                // HomeWebTipActivity finishes instead.
                webView.loadPage(mUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        webView.clearContent();
        webView.destroy();

        super.onDestroy();
    }


    private void init() {
        jsNativeInterface = new JsBridge(this);
        webView.setupWebView(jsNativeInterface, "liveapp");
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        webView.setActivity((AppCompatActivity) getActivity());
        webView.setUrlCheckHeper(newUrlCheckHeper());
        webView.setListener(newWebListener());
        // The load comes last, after the bridge, URL checker and listener are attached.
        webView.loadPage(mUrl);
    }

    private WebViewListener newWebListener() {
        if (mWebListener == null) {
            mWebListener = new WebViewListener() {

                @Override
                public void onReceivedTitle(String title) {
                    super.onReceivedTitle(title);
                }
            };
        }
        return mWebListener;
    }

    private UrlCheckHelper newUrlCheckHeper() {
        if (mUrlCheckHeper == null) {
            mUrlCheckHeper = new com.bratetix.commonapp.module.js.UrlInterceptor(getActivity(), this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return mUrlCheckHeper;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the web view whatever its request code.
        webView.onActivityResult(requestCode, resultCode, data);
    }
}

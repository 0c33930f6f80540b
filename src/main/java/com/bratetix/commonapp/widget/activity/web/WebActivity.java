/*
 * Shows the web page from the "URL" extra in the app's WebView, with a title bar, a back button
 * and a share button. init wires a JsBridge, a UrlInterceptor and a listener into the WebView
 * before loading the page, so they apply from the first request. Share data starts from the SHARE*
 * extras, takes the page title when the title or description is empty, and can be replaced through
 * onGetShareUrlFromWeb. The share button appears once a share URL is known and passes the four
 * values to the activity routed as "SHARECHOOSEACTIVITY".
 */
package com.bratetix.commonapp.widget.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.tbs.js.JsBridge;
import com.bratetix.commonapp.module.js.UrlInterceptor;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.StringUtil;

public class WebActivity extends BaseTitleActivity {

    private ImageView iv_back;

    private WebView webView;
    private JsBridge jsNativeInterface;
    private UrlCheckHelper mUrlCheckHeper;
    private WebViewListener mWebListener;
    private String mUrl;
    private String mTitle;

    private TextView tv_title;

    private ImageView iv_share;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareDes;
    private String mSharePic;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUrl = intent.getStringExtra("URL");
        mTitle = intent.getStringExtra("TITLE");
        mShareUrl = intent.getStringExtra("SHAREURL");
        mSharePic = intent.getStringExtra("SHAREPIC");
        mShareTitle = intent.getStringExtra("SHARETITLE");
        mShareDes = intent.getStringExtra("SHAREDES");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without a URL there is nothing to show, so the screen closes, and the return skips init
        // so the WebView is never set up.
        if (StringUtil.isEmpty(mUrl)) {
            finish();
            return;
        }
        if (!StringUtil.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
        init();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The share button keeps its layout visibility unless the intent already gave a share URL;
        // share URLs that arrive later from the page also reveal it.
        if (!StringUtil.isEmpty(mShareUrl)) {
            iv_share.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        webView = findViewById(R.id.webView);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_share = findViewById(R.id.iv_share);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Values are read at click time, so they include any title or description filled
                // in from the page or its share callbacks.
                Intent intent=new Intent();
                intent.putExtra("SHARETITLE",mShareTitle);
                intent.putExtra("SHAREDES",mShareDes);
                intent.putExtra("SHAREPIC",mSharePic);
                intent.putExtra("SHAREURL",mShareUrl);
                ActivityRouter.getActivity("SHARECHOOSEACTIVITY").launch(this,intent);
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Closes the screen on return to it once the WebView reports a payment as handled.
        if (webView != null && webView.isPayHandled()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears and destroys the WebView before super.onDestroy; webView is bound in onFindView,
        // which holds even when afterOnCreate finished early.
        webView.clearContent();
        webView.destroy();
        super.onDestroy();
    }

    private void init() {
        jsNativeInterface = new JsBridge(this);
        // Registers the bridge under the name "liveapp"; the checker and listener come from lazy
        // getters that build each one only once.
        webView.setupWebView(jsNativeInterface, "liveapp");
        webView.setActivity(this);
        webView.setUrlCheckHeper(newUrlCheckHeper());
        webView.setListener(newWebListener());
        webView.loadPage(mUrl);
    }

    private WebViewListener newWebListener() {
        if (mWebListener == null) {
            mWebListener = new WebViewListener() {
                @Override
                public void onReceivedTitle(String title) {
                    super.onReceivedTitle(title);
                    tv_title.setText(title);
                    // Page titles fill only empty share fields, so values from extras or from the
                    // page's share data are kept, while the bar title always follows the page.
                    if (StringUtil.isEmpty(mShareTitle)) {
                        mShareTitle = title;
                    }
                    if(StringUtil.isEmpty(mShareDes)){
                        mShareDes=title;
                    }
                }

                @Override
                public void onPageLoaded() {
                    super.onPageLoaded();
                    // Once loading finishes, calls the page's fromAppGetShare() function.
                    webView.callJs("fromAppGetShare()");
                }
            };
        }
        return mWebListener;
    }

    private UrlCheckHelper newUrlCheckHeper() {
        if (mUrlCheckHeper == null) {
            mUrlCheckHeper = new UrlInterceptor(this, this) {
                @Override
                public boolean handleUrl(String url) {
                    // Delegates to UrlInterceptor without change.
                    return super.handleUrl(url);
                }
            };
        }
        return mUrlCheckHeper;
    }

    //只给出分享链接
    @Override
    public void onGetShareUrlFromWeb(String url) {
        // Only the URL is replaced, and the title and description keep their earlier values; the
        // visibility change is handed to runAbsHandler instead of being set directly.
        if (!StringUtil.isEmpty(url)) {
            mShareUrl = url;
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    iv_share.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    //给出全部分享数据
    @Override
    public void onGetShareUrlFromWeb(String url, String title, String content) {
        // Overwrites title and description with whatever the page sent, even if null or empty, as
        // long as the URL is not empty.
        if (!StringUtil.isEmpty(url)) {
            mShareTitle = title;
            mShareDes = content;
            mShareUrl = url;
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    iv_share.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed on to the WebView.
        webView.onActivityResult(requestCode, resultCode, data);
    }
}

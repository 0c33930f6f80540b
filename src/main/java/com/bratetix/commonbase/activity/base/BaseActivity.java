/*
 * Abstract activity base that adds View.OnClickListener and WebGameListener to AbsActivity with
 * empty bodies, so each subclass overrides only the clicks and web-game events it handles, and
 * every other event is ignored.
 */
package com.bratetix.commonbase.activity.base;

import android.view.View;

import com.bratetix.commonbase.activity.abs.AbsActivity;
import com.bratetix.commonbase.web.WebGameListener;

/**
 * 项目里使用的Baseactivity
 */
public abstract class BaseActivity extends AbsActivity implements View.OnClickListener, WebGameListener {

    @Override
    public void onClick(View v) {

    }

    /**
     * Single-argument share overload; a subclass must override whichever of the two overloads its
     * caller invokes.
     */
    @Override
    public void onGetShareUrlFromWeb(String data){

    }
    @Override
    public void onGetShareUrlFromWeb(String url,String shareTitle,String shareDes) {

    }

    @Override
    public void onWebGameLoadComplete() {

    }

    @Override
    public void onWebGameCallSendGift(String info) {

    }

    @Override
    public void onWebGameCallShowGift(String id,String count) {

    }

    @Override
    public void onWebGameRefreshBalance(String params) {

    }
}

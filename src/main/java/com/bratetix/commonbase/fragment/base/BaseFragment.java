/*
 * Combines View.OnClickListener and WebGameListener into one abstract fragment base. Every
 * callback has an empty body, so subclasses override only the events they need. Calls they do not
 * override have no effect.
 */
package com.bratetix.commonbase.fragment.base;

import android.view.View;

import com.bratetix.commonbase.fragment.abs.AbsFragment;
import com.bratetix.commonbase.web.WebGameListener;

/**
 * 将监听器合并到一起的基类
 */
public abstract class BaseFragment extends AbsFragment implements View.OnClickListener, WebGameListener {

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWebGameCallShowGift(String mesg, String isweb) {

    }

    @Override
    public void onWebGameCallSendGift(String code) {

    }

    @Override
    public void onWebGameLoadComplete() {

    }

    @Override
    public void onWebGameRefreshBalance(String money) {

    }

    @Override
    public void onGetShareUrlFromWeb(String mesg) {

    }

    @Override
    public void onGetShareUrlFromWeb(String title, String content, String url) {

    }
}

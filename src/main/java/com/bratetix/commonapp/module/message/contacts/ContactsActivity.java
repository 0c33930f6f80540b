/*
 * Contacts screen with a top tab strip over a paged banner of fragments, plus the main bottom bar.
 * Startup is event driven: a helper loads the tab list, the result arrives as a ContactsTopData
 * event, and READ_CONTACTS is then requested. Page fragments are built only once the permission is
 * granted, and a refusal closes the screen. The tab strip and pager stay in step, with tab clicks
 * arriving as ItemSelectData events and page changes calling back into the strip. Unread totals
 * for the bottom bar arrive as TotalUnReadData events.
 */
package com.bratetix.commonapp.module.message.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.contacts.fragment.contacts.ContactsFragment;
import com.bratetix.commonapp.module.message.contacts.fragment.tuijian.TuiJianFragment;
import com.bratetix.commonapp.module.message.contacts.topview.ContactsTopData;
import com.bratetix.commonapp.module.message.contacts.topview.ContactsTopHelper;
import com.bratetix.commonapp.module.message.contacts.topview.ContactsTopView;
import com.bratetix.commonapp.module.message.contacts.topview.ItemSelectData;
import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    /**
     * May be absent from the layout, so every use below checks for null.
     */
    private MainBottomView mainBottomView;
    private ImageView iv_back;
    private ContactsTopView contactsTopView;
    private ConvenientBanner cb_banner;
    private ArrayList<BaseFragment> mFragments;
    private ContactsPagerAdapter mAdapter;

    /**
     * Created on the first query and reused afterwards.
     */
    private ContactsTopHelper rankTopListHelper;
    /**
     * Tab items kept from the top-list event until permission is granted, when they become the
     * pages.
     */
    private ArrayList<ContactsTopItem> topItems;
    /**
     * Index of the last item marked selected, or 0 if none is.
     */
    private int mIndex;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contacts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so events posted during the base class's creation
        // steps already reach this screen; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = findViewById(R.id.mainBottom);
        iv_back = findViewById(R.id.iv_back);
        contactsTopView = findViewById(R.id.contactsTopView);
        cb_banner = findViewById(R.id.cb_banner);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.loadIcons(getApplication(), this);
            mainBottomView.selectTab(1);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.setClickListeners();
        }
        // The back icon's click is handled in onClick, which closes the screen.
        iv_back.setOnClickListener(this);

        cb_banner.setOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Requests a fresh unread total on every resume while the bottom bar exists; the answer comes
     * back through onTotalUnReadChanged.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        if (mainBottomView != null) {
            MessageHelper.postQueryUnRead();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(data.unread);
        }
    }

    /**
     * The load result is delivered as a ContactsTopData event to onGetTopList.
     */
    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new ContactsTopHelper(getApplication(), this);
        }
        rankTopListHelper.load();
    }

    /**
     * Fills the tab strip, keeps the items, then asks for READ_CONTACTS; pages are built only
     * after the grant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ContactsTopData data) {
        contactsTopView.setData(this, data.items);
        this.topItems = data.items;
        requestPermission();

    }

    /**
     * Moves the pager to the clicked tab, which in turn reports back through onPageSelected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        cb_banner.setCurrentItem(data.position);
    }


    /**
     * Creates one fragment for each item of type "tuijian" or "contacts"; items of any other type
     * add no page, so later page indexes, including mIndex, then differ from item indexes.
     * mFragments is reused and appended to.
     */
    private void initRankBanner(final ArrayList<ContactsTopItem> list) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            ContactsTopItem item = list.get(i);
            if (item.selected) {
                mIndex = i;
            }
            if ("tuijian".equals(item.type)) {
                TuiJianFragment fragment = new TuiJianFragment();
                mFragments.add(fragment);
            } else if ("contacts".equals(item.type)) {
                ContactsFragment fragment = new ContactsFragment();
                mFragments.add(fragment);
            }

        }

        mAdapter = new ContactsPagerAdapter(this, getSupportFragmentManager(), mFragments);
        cb_banner.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        cb_banner.getViewPager().setOffscreenPageLimit(1);
        cb_banner.setCurrentItem(mIndex);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Keeps the tab strip highlighting the page the user swiped to.
     */
    @Override
    public void onPageSelected(int index) {
        contactsTopView.selectPosition(index);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private class ContactsPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public ContactsPagerAdapter(Context c, FragmentManager fragmentManager, ArrayList<BaseFragment> data) {
            super(c, fragmentManager, data);
        }

    }

    /**
     * Builds the pages from the tab items stored by onGetTopList.
     */
    public void onPermissionOK() {
        initRankBanner(topItems);
    }

    private RxPermissions rxPermissions;

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // The request emits a Boolean: true builds the pages and false finishes the activity;
        // errors are ignored.
        rxPermissions.request("android.permission.READ_CONTACTS").subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean aBoolean) {
                if (aBoolean) {
                    onPermissionOK();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}

/*
 * Screen showing a user's fan and follow lists as swipeable pages, with a search box shown only on
 * the signed-in user's own list. afterOnCreate starts FriendTopListHelper loading. A FriendTopData
 * event, received on the main thread, then fills both the top tab view and the banner pages. The
 * tabs and banner keep each other in step: page swipes select the tab, and ItemSelectData events
 * move the banner. Typing in the search box is debounced through a Handler, and results appear in
 * a UserListFragment that a FragmentSwitcher places over framelayout.
 */
package com.bratetix.commonapp.module.user.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListFragment;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListFragment;
import com.bratetix.commonapp.module.user.friend.search.UserListFragment;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopData;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopListHelper;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopView;
import com.bratetix.commonapp.module.user.friend.topview.ItemSelectData;
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.fragmentswitch.FragmentSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListActivity extends BaseTitleActivity {

    /**
     * Whose lists are shown; it is also compared with the cached user id to decide whether search
     * is offered.
     */
    private String mUserId;
    /**
     * Banner page to open first, read from the FRIENDINDEX extra; -1 is turned into 0 when the
     * banner is built.
     */
    private int mIndex;
    private LinearLayout searchLL;
    private ImageView iv_back;
    private EditText et_search;

    private FriendTopView friendTopView;
    private ConvenientBanner cb_banner;
    /**
     * Created in the constructor, so it is bound to the looper of the thread constructing the
     * activity.
     */
    private FriendListHandler mHandler;
    private FriendPagerAdapter mAdapter;
    /**
     * Milliseconds of idle typing before a search runs.
     */
    private long keysearchDelay = 1000;
    private FriendTopListHelper homeTopListHelper;
    /**
     * Pages built in initHomeBanner, one for each fan or fav tab item.
     */
    private ArrayList<BaseFragment> mFragments;
    private UserListFragment mUserListFragment;
    private FragmentSwitcher mFragmentManager;
    /**
     * Message code for the delayed search, used both to queue and to cancel it.
     */
    private final int SEARCH = 0;

    public FriendListActivity() {
        mHandler = new FriendListHandler(this);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friendlist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before the base class
        // setup runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserId = intent.getStringExtra("USERID");
        // Defaults to the first page when the extra is absent.
        mIndex = intent.getIntExtra("FRIENDINDEX", 0);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only starts the load; the views are filled later, when onGetTopList receives the result.
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        searchLL = (LinearLayout) findViewById(R.id.searchLL);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        friendTopView = (FriendTopView) findViewById(R.id.friendTopView);

        cb_banner = (ConvenientBanner) findViewById(R.id.cb_banner);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        UserCache uc = UserCache.getInstance().getCache();
        // mUserId must have been set from the USERID extra; a null value makes this call throw.
        if (!mUserId.equals(uc.userid)) {
            searchLL.setVisibility(View.GONE);
        } else {
            searchLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search key runs the search at once, and returning false leaves the key
                // to the editor's default handling. A SEARCH message already queued by typing is
                // not removed, so it still runs showSearchResult again with the same text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    hideSoftInput(et_search);
                    showSearchResult();
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending search and queues a new one, so typing "abc"
                // quickly fires one search about 1000 ms after the last key.
                mHandler.removeMessages(SEARCH);
                if (StringUtil.isEmpty(et_search.getText().toString())) {
                    // Clearing the box hides results at once instead of waiting for the delay.
                    hideSearchResult();
                } else {
                    mHandler.sendEmptyMessageDelayed(SEARCH, keysearchDelay);
                }
            }
        });
        cb_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes; onTopItemClick handles the opposite
                // direction.
                friendTopView.selectItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler sees every click first; only the back icon closes the screen here.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops a queued SEARCH so it cannot run showSearchResult after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void queryTopList() {
        if (homeTopListHelper == null) {
            homeTopListHelper = new FriendTopListHelper(getApplication(), this);
        }
        homeTopListHelper.load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(FriendTopData friendTopData) {
        // isActive comes from the base activity; events that arrive while it is false are dropped.
        if (!isActive) {
            return;
        }
        friendTopView.setData(this, friendTopData.items);
        initHomeBanner(friendTopData.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData itemSelectData) {
        if (!isActive) {
            return;
        }
        // Moves the banner to the page whose position was clicked in the top view.
        cb_banner.setCurrentItem(itemSelectData.position);
    }

    private void initHomeBanner(ArrayList<FriendTopItem> tabItems) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        // Only fan and fav items produce a page, so page positions match tab positions only while
        // every item has one of these two types.
        for (int i = 0; i < tabItems.size(); i++) {
            FriendTopItem tabItem = tabItems.get(i);
            if ("fan".equals(tabItem.type)) {
                FanListFragment mFanListFragment = new FanListFragment(mUserId);
                mFragments.add(mFanListFragment);
            } else if ("fav".equals(tabItem.type)) {
                FavListFragment mFavListFragment = new FavListFragment(mUserId);
                mFragments.add(mFavListFragment);
            }
        }
        mAdapter = new FriendPagerAdapter(this, getSupportFragmentManager(), mFragments);
        cb_banner.setAdapter(mAdapter);
        // Keeps every page alive instead of recreating fragments as the user swipes away from
        // them.
        cb_banner.getViewPager().setOffscreenPageLimit(mFragments.size());
        if (mIndex == -1) {
            mIndex = 0;
        }
        cb_banner.setCurrentItem(mIndex);
    }


    private void showSearchResult() {
        if (mFragmentManager == null) {
            // The switcher and the fragment are both created on the first search and reused
            // afterwards, so once the switcher exists the fragment does too.
            mFragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        }
        if (mUserListFragment == null) {
            mUserListFragment = new UserListFragment();
        }
        // The text is read when the search runs, not when the message was queued, so a delayed
        // search uses the latest input.
        mUserListFragment.setSearchKey(et_search.getText().toString());
        mFragmentManager.show(mUserListFragment);
    }

    private void hideSearchResult() {
        // nothing has been shown yet
        if (mFragmentManager == null) {
            return;
        }
        // This point is reached only after showSearchResult has run, and that call created
        // mUserListFragment together with the switcher.
        mFragmentManager.hide(mUserListFragment);
    }

    /**
     * Forwards queued messages to the activity only while the weak reference still resolves.
     */
    private class FriendListHandler extends Handler {
        private WeakReference<FriendListActivity> activityRef;

        public FriendListHandler(FriendListActivity activity) {
            activityRef = new WeakReference<FriendListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                FriendListActivity activity = activityRef.get();
                if (activity != null) {
                    activity.handleMessage(msg);
                }
            }
        }
    }

    private void handleMessage(Message message) {
        // SEARCH is the only code acted on; any other code is ignored.
        if (message.what == SEARCH) {
            showSearchResult();
        }
    }

    /**
     * Adds nothing to the base adapter; it supplies the page fragments to the banner.
     */
    private class FriendPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public FriendPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> mFragments) {
            super(context, fm, mFragments);
        }
    }

}

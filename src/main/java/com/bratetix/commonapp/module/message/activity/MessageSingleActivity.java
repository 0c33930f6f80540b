/*
 * Loads the tab list through MessageTopListHelper after creation, then builds both the tab row and
 * the pager from the MessageTopData event it receives. Tab taps arrive as ItemSelectData and move
 * the pager, and pager swipes call onPageSelected and move the tab highlight, so the two stay in
 * step by position. A tab position is used directly as a page position, which lines up only while
 * every tab type maps to one page. The activity stays an EventBus subscriber from before
 * super.onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.message.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.message.fragment.conversation.ConversationListFragment;
import com.bratetix.commonapp.module.message.fragment.focus.AttentionListFragment;
import com.bratetix.commonapp.module.message.fragment.friend.FriendListFragment;
import com.bratetix.commonapp.module.message.topview.ItemSelectData;
import com.bratetix.commonapp.module.message.topview.MessageTopData;
import com.bratetix.commonapp.module.message.topview.MessageTopListHelper;
import com.bratetix.commonapp.module.message.topview.MessageTopView;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

/**
 * Messages screen (home's top right): the messages/friends/follows tabs at the top follow the pages below, one page a tab.
 */
public class MessageSingleActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    private ImageView iv_back;
    private MessageTopView messageTopView;
    private ConvenientBanner cb_banner;
    private MessageTopListHelper topListHelper;
    /**
     * Pages in the same order as the tabs; this list is rebuilt from scratch on every
     * MessageTopData event.
     */
    private ArrayList<BaseFragment> mFragments;
    /**
     * Index of the selected tab, used as the opening page; it stays at its earlier value (0 at
     * first) when no item is marked selected.
     */
    private int mIndex;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_single);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so a top list posted during base setup is not missed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Created only once per activity instance and reused if afterOnCreate runs again.
        if (topListHelper == null) {
            topListHelper = new MessageTopListHelper(getApplication(), this);
        }
        // The result comes back asynchronously as MessageTopData to onGetTopList, not as a return
        // value.
        topListHelper.load();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        messageTopView = findViewById(R.id.messageTopView);
        cb_banner = findViewById(R.id.cb_banner);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        // Swipes report here, and onPageSelected moves the tab highlight to match.
        cb_banner.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before teardown so no tab events reach views that are being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(MessageTopData data) {
        // The tab row and the pager get the same list, so index i means the same tab in both.
        messageTopView.setData(this, data.items);
        initBanner(data.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // The tab index is used unchanged as the page index.
        cb_banner.setCurrentItem(data.position);
    }

    /** One page each for conversation, friend and focus, in the tabs' order; the first page shown is the selected tab. */
    private void initBanner(ArrayList<MessageTopItem> items) {
        mFragments = new ArrayList<>();
        // Example: for items [conversation, friend (selected), focus] this builds pages 0 to 2,
        // sets mIndex to 1, and the pager opens on friends.
        for (int i = 0; i < items.size(); i++) {
            MessageTopItem item = items.get(i);
            // If several items are marked selected, the last one wins.
            if (item.selected) {
                mIndex = i;
            }
            // Calling equals on the literal keeps a null type from throwing; such an item simply
            // adds no page.
            if ("conversation".equals(item.type)) {
                mFragments.add(new ConversationListFragment());
            } else if ("friend".equals(item.type)) {
                mFragments.add(new FriendListFragment());
            } else if ("focus".equals(item.type)) {
                mFragments.add(new AttentionListFragment());
            }
        }
        cb_banner.setAdapter(new MessagePagerAdapter(this, getSupportFragmentManager(), mFragments));
        // Keeps one page on each side alive; with three pages, showing the middle one keeps all
        // three created.
        cb_banner.getViewPager().setOffscreenPageLimit(1);
        cb_banner.setCurrentItem(mIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        messageTopView.selectItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Adds nothing to its base; page order is the order of the list passed in.
     */
    private class MessagePagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public MessagePagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }
}

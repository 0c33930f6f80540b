/*
 * Shows the conversation list under a collapsing app bar, with a system-message row kept at the
 * top. Each resume and each pull-to-refresh runs refreshMsgData, which builds the adapter once,
 * then starts the unread query and a background conversation reload on mExecutorService. Neither
 * call returns data: the list changes only in the SysMsgListData and AllConversationData handlers,
 * which run on the main thread. The fragment is on EventBus from onCreate to onDestroy, so new
 * XMPP messages and delete requests also arrive there. A delete goes through a confirmation
 * dialog, then a background delete, then another reload.
 */
package com.bratetix.commonapp.module.message.fragment.conversation;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.module.dynamic.comments.DeleteCommentDialog;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.module.message.activity.AllConversationData;
import com.bratetix.commonapp.module.message.activity.DeleteConversationReq;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.NewXmppMessageEvent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private View recyclerTopTransView;
    private AppBarLayout appbar;
    private MyRecyclerView rv_list;

    private MessageAdapter mAdapter;

    /**
     * Backing list of the adapter; after each conversation result, index 0 holds a placeholder
     * system row and the loaded conversations follow.
     */
    private ArrayList<Conversation> mConversations;//会话列表
    /**
     * Created on the first reload; conversation loads and deletes run on it, and onDestroy shuts
     * it down.
     */
    private ExecutorService mExecutorService;//多线程池
    private PullLayout pullView;
    /**
     * First system item of the latest SysMsgListData, or null when that list was empty; kept so
     * every conversation reload re-applies it to the adapter.
     */
    private SysNewItem mSysInfo;
    private MessageCache messageCache;
    private MessageHelper messageHelper;
    private DeleteCommentDialog mDeleteCommentTip;
    /**
     * Conversation named by the latest delete request; the worker thread reads it when the user
     * confirms.
     */
    private Conversation mOperateConversation;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_conversation_list);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        pullView = (PullLayout) findViewById(R.id.pullView);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshMsgData();
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded; only then can the list be pulled
        // down to refresh, and the overlay view stays hidden.
        pullView.setCanPullHead(verticalOffset == 0);
        if (recyclerTopTransView != null) {
            if (verticalOffset == 0) {
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Fetched before refreshing because both result handlers pass it to the adapter together
        // with the system item.
        messageCache = MessageCache.getCache(getActivity().getApplication());
        refreshMsgData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mExecutorService != null) {
            // shutdown stops new submissions; shutdownNow then also interrupts running loads and
            // drops queued ones.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    private void refreshMsgData() {
        // Must run first: the result handlers skip their update while the list or the adapter is
        // still null.
        initMsgList();
        querySysInfo();
        queryConversation();
    }

    private void initMsgList() {
        // The list and adapter are built once; the list is later cleared and refilled in place,
        // never replaced.
        if (mConversations == null) {
            mConversations = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(getActivity(), mConversations);
            mAdapter.setActivity(getActivity());
            rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_list.setAdapter(mAdapter);
        }
    }

    private void querySysInfo() {
        MessageHelper.postQueryUnRead();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSysList(SysMsgListData data) {
        ArrayList<SysNewItem> list = data.list;
        if (!CollectionUtil.isEmpty(list)) {
            mSysInfo = list.get(0);
        } else {
            mSysInfo = null;
        }
        if (mAdapter != null) {
            mAdapter.setSysItemInfo(mSysInfo, messageCache);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void queryConversation() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (messageHelper == null) {
            messageHelper = new MessageHelper(getActivity().getApplication());
        }

        // The reload runs off the main thread; nothing here touches the list.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                messageHelper.refreshConversations();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData data) {
        if (mConversations == null) {
            // The list is not built yet; the first resume reloads it.
            return;
        }
        mConversations.clear();
        // A fresh placeholder typed TYPE_SYS goes first, so three loaded conversations give the
        // adapter four rows, and an empty result still leaves the system row.
        Conversation top = new Conversation();
        top.item_type = MessageAdapter.TYPE_SYS;
        mConversations.add(top);
        if (!CollectionUtil.isEmpty(data.list)) {
            mConversations.addAll(data.list);
        }
        if (mAdapter != null) {
            mAdapter.setSysItemInfo(mSysInfo, messageCache);
            mAdapter.notifyDataSetChanged();
        }
        // Ends the pull animation on every result, also when the reload came from a new message or
        // a delete.
        pullView.finishRefresh();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        queryConversation();
    }

    private void deleteConversation() {

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // A reload is queued only when the helper reports success; otherwise the list
                // stays as it is.
                if (messageHelper.deleteConversation(mOperateConversation)) {
                    queryConversation();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq req) {
        showDeleteCommentTip(req.conversation);
    }

    private void showDeleteCommentTip(Conversation conversation) {
        // Set before showing; the dialog and its listener are built once and reused, so confirm
        // deletes the conversation of the most recent request.
        mOperateConversation = conversation;
        if (mDeleteCommentTip == null) {
            mDeleteCommentTip = new DeleteCommentDialog(getActivity());
            mDeleteCommentTip.setConfirmListener(new DeleteCommentDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    deleteConversation();
                }
            });
        }
        mDeleteCommentTip.show();
    }
}

/*
 * Reloads the list on every resume and on every NewXmppMessageEvent. Each load runs on one
 * background thread that reads the database and sorts, then swaps the rows in on the main thread.
 * The adapter holds this same mList, so the list is changed only inside runOnUiThread and is
 * followed by notifyDataSetChanged. Subclasses change two hooks: getMode picks which chat a tap
 * opens, and loadConversations picks how the rows are obtained.
 */
package com.bratetix.commonapp.module.message.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;
import com.bratetix.smack.db.XmppDataBaseHolder;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.NewXmppMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Messages from non-friends (the summary row of the conversation list): conversations with non-friends, newest first, a tap opens the chat; read again on each return and each new message.
 */
public class NoFriendMsgActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private RecyclerView rv_list;
    /**
     * Shared with the adapter by reference and protected so subclasses can refill it; change it
     * only on the main thread.
     */
    protected ArrayList<Conversation> mList = new ArrayList<>();
    protected MessageAdapter mAdapter;
    /**
     * One thread runs loads one at a time in the order they were submitted, so the rows of the
     * last load submitted are the ones left on screen.
     */
    protected ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nofriend_msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so message events during setup are not missed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mAdapter = new MessageAdapter(this, mList);
        mAdapter.setActivity(this);
        // The mode is read once, when the adapter is set up; a subclass override of getMode takes
        // effect here.
        mAdapter.setMode(getMode());
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(mAdapter);
    }

    /** A tapped conversation opens the plain chat screen; the room's subclass opens the room chat instead. */
    protected int getMode() {
        return MessageAdapter.MODE_NORMAL;
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Runs on every return to this screen, not just the first.
        loadConversations();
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
        EventBus.getDefault().unregister(this);
        // Unregistered first so no event can submit work after shutdown; tasks already queued
        // still run to the end.
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        loadConversations();
    }

    /** Reads the non-friend conversations; the room's private list reads all conversations instead. */
    protected void loadConversations() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final List<Conversation> list = XmppDataBaseHolder.getInstance(getApplication()).getDatabase()
                        .getConversationDao().getNonFriendConversations();
                Collections.sort(list, new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation o1, Conversation o2) {
                        // Newest first: rows with times 100 and 200 come out as 200, then 100.
                        return Long.compare(o2.time, o1.time);
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clear and refill happen together on the main thread, so the adapter
                        // never sees a half-filled list.
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}

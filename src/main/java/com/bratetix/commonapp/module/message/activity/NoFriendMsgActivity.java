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
 * 非好友私信（会话列表里的汇总行）：与非好友的会话，新的在前，点开进入私信页；每次回到本页和收到新消息时重读。
 */
public class NoFriendMsgActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private RecyclerView rv_list;
    protected ArrayList<Conversation> mList = new ArrayList<>();
    protected MessageAdapter mAdapter;
    protected ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nofriend_msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        mAdapter.setMode(getMode());
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(mAdapter);
    }

    /** 点开会话时打开普通私信页；房间里的子类改为房间私信页。 */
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
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        loadConversations();
    }

    /** 读非好友会话；房间私信列表改为读全部会话。 */
    protected void loadConversations() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final List<Conversation> list = XmppDataBaseHolder.getInstance(getApplication()).getDatabase()
                        .getConversationDao().getNonFriendConversations();
                Collections.sort(list, new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation o1, Conversation o2) {
                        return Long.compare(o2.time, o1.time);
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}

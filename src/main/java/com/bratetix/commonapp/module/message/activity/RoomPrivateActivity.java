package com.bratetix.commonapp.module.message.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.NewXmppMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 直播间里的私信列表（ROOMPRIVATEACTIVITY）：好友会话和非好友汇总行，点开进入房间私信页或房间非好友私信。
 */
public class RoomPrivateActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView rv_list;
    private ArrayList<Conversation> mList = new ArrayList<>();
    private MessageAdapter mAdapter;
    private MessageHelper messageHelper;
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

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
        tv_title = findViewById(R.id.tv_title);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_title.setText(R.string.room_private_title);
        mAdapter = new MessageAdapter(this, mList);
        mAdapter.setActivity(this);
        mAdapter.setMode(MessageAdapter.MODE_ROOM);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(mAdapter);
        messageHelper = new MessageHelper(getApplication());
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

    private void loadConversations() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                messageHelper.refreshConversations();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData data) {
        mList.clear();
        if (data.list != null) {
            mList.addAll(data.list);
        }
        mAdapter.notifyDataSetChanged();
    }
}

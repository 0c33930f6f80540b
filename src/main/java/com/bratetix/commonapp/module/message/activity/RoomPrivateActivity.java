package com.bratetix.commonapp.module.message.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间里的私信列表（ROOMPRIVATEACTIVITY）：好友会话和非好友汇总行，点开进入房间私信页或房间非好友私信。
 */
public class RoomPrivateActivity extends NoFriendMsgActivity {
    private MessageHelper messageHelper;

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.room_private_title);
        messageHelper = new MessageHelper(getApplication());
    }

    @Override
    protected int getMode() {
        return MessageAdapter.MODE_ROOM;
    }

    @Override
    protected void loadConversations() {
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

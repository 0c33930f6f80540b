/*
 * Reuses the NoFriendMsgActivity screen but loads through MessageHelper.refreshConversations on
 * the background thread and receives the rows as AllConversationData on the main thread. Taps open
 * the room chat.
 */
package com.bratetix.commonapp.module.message.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Private messages in a live room (ROOMPRIVATEACTIVITY): friends' conversations and the non-friend summary row, opening the room chat or the room's non-friend list.
 */
public class RoomPrivateActivity extends NoFriendMsgActivity {
    /**
     * Created in onInitViews, before the first resume load submits work that uses it.
     */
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

    /**
     * The main-thread delivery lets the shared list be changed directly; a null list leaves an
     * empty screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData data) {
        mList.clear();
        if (data.list != null) {
            mList.addAll(data.list);
        }
        mAdapter.notifyDataSetChanged();
    }
}

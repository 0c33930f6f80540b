/*
 * Binds a list of Conversation records to three row layouts chosen by item_type: a system row, a
 * collect row, and a chat row for every other value. The system row takes its text and unread
 * badge from the SysNewItem and MessageCache given to setSysItemInfo, not from its Conversation.
 * Clicks route through ActivityRouter to a screen picked by row kind and by the mode set with
 * setMode. Long presses on collect and chat rows post a DeleteConversationReq on the default
 * EventBus, and the adapter itself removes nothing.
 */
package com.bratetix.commonapp.module.message.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.message.activity.DeleteConversationReq;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.smack.db.table.Conversation;

import java.util.ArrayList;

import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapter extends BaseAdapter<ListHolder, Conversation> {
    /**
     * One request object is reused for every delete. Each long press overwrites its conversation
     * field before posting it.
     */
    private DeleteConversationReq deleteCommentReq;
    private SysNewItem mSysItem;
    private MessageCache messageCache;
    /**
     * This is the launch context for every route, so it must be set through setActivity before any
     * row is clicked.
     */
    private Activity mActivity;

    /**
     * Picks between the plain and the room variants of the target screens. It defaults to
     * MODE_NORMAL.
     */
    private int mMode = MODE_NORMAL;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ROOM = 1;

    /**
     * The view types reuse the item_type values. An item_type of 1 gives the system row and 2
     * gives the collect row. Any other value, such as 0 or 3, falls through to TYPE_NORMAL.
     */
    public static final int TYPE_SYS = 1;
    public static final int TYPE_COLLECT = 2;
    public static final int TYPE_NORMAL = 3;


    public MessageAdapter(Context context, ArrayList<Conversation> list) {
        super(context, list);
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        Conversation conversation = getItem(position);
        if (conversation.item_type == TYPE_SYS) {
            return TYPE_SYS;
        } else if (conversation.item_type == TYPE_COLLECT) {
            return TYPE_COLLECT;
        }
        return TYPE_NORMAL;
    }

    /**
     * Each view type inflates its own layout, but createViewHolder wraps all three in the same
     * ListHolder class.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SYS) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_sys, parent, false);
        }
        if (viewType == TYPE_COLLECT) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_collect, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_conversation, parent, false);
    }

    @Override
    protected ListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ListHolder(itemView);
    }

    /**
     * Dispatches on item_type with the same tests as getItemViewType, so each row's binding
     * matches the layout that was inflated for it.
     */
    @Override
    protected void afterBindViewHolder(ListHolder holder, int position) {
        Conversation conversation = getItem(position);
        if (conversation.item_type == TYPE_SYS) {
            showSys(holder);
        } else if (conversation.item_type == TYPE_COLLECT) {
            showCollect(holder, position, conversation);
        } else {
            showConversation(holder, position, conversation);
        }
    }

    private class DeleteLongClickListener implements View.OnLongClickListener {
        private Conversation conversation;

        public DeleteLongClickListener(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public boolean onLongClick(View v) {
            if (conversation != null) {
                deleteConversation(conversation);
            }
            // Returning true consumes the long press, so the click listener does not also fire
            // after the delete request is posted.
            return true;
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setSysItemInfo(SysNewItem mSysItem, MessageCache messageCache) {
        this.mSysItem = mSysItem;
        this.messageCache = messageCache;
    }

    /**
     * The badge is visible only when a cache exists and lastsysisread is false, and with no cache
     * it stays hidden. No count text is set on this row.
     */
    private void showSys(ListHolder holder) {
        if (messageCache == null) {
            holder.tv_unread.setVisibility(View.INVISIBLE);
        } else {
            if (!messageCache.lastsysisread) {
                holder.tv_unread.setVisibility(View.VISIBLE);
            } else {
                holder.tv_unread.setVisibility(View.INVISIBLE);
            }
        }

        holder.tv_title.setText(getContext().getResources().getString(R.string.message_sysitem_title));
        // With no system item yet, content and time are set to blank rather than left holding
        // earlier text.
        if (mSysItem == null) {
            holder.tv_content.setText("");
            holder.tv_time.setText("");
        } else {
            holder.tv_content.setText(mSysItem.title);
            holder.tv_time.setText(mSysItem.getStrdate());
        }
        // A null conversation is how OpenConversationListener recognises the system row. No
        // long-click listener is set here, so the system row cannot post a delete.
        holder.itemView.setOnClickListener(new OpenConversationListener(null));
    }

    private void showConversation(ListHolder holder, int position, Conversation conversation) {
        ImageLoader.loadWithPlaceholder(getContext(),holder.iv_avatar,conversation.remoteavatar);
        holder.tv_nick.setText(conversation.remotename);

        holder.tv_content.setText(conversation.text);
        // The pattern shows only month, day and hour followed by the 时 character, with no minutes.
        holder.tv_time.setText(TimeUtil.format(conversation.time, "MM-dd HH时"));

        // A count of zero or below hides the badge. A positive count shows as its digits, so an
        // unreadcount of 5 shows "5".
        if (conversation.unreadcount <= 0) {
            holder.tv_unread.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_unread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText(String.valueOf(conversation.unreadcount));
        }

        holder.itemView.setOnClickListener(new OpenConversationListener(conversation));
        holder.itemView.setOnLongClickListener(new DeleteLongClickListener(conversation));
    }

    private void showCollect(ListHolder holder, int position, Conversation conversation) {
        holder.tv_title.setText(conversation.title);
        holder.tv_content.setText(conversation.content);

        if (conversation.unreadcount <= 0) {
            holder.tv_unread.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_unread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText(String.valueOf(conversation.unreadcount));
        }
        holder.itemView.setOnClickListener(new OpenConversationListener(conversation));
        holder.itemView.setOnLongClickListener(new DeleteLongClickListener(conversation));
    }

    private class OpenConversationListener implements View.OnClickListener {
        private Conversation conversation;

        public OpenConversationListener(Conversation conversation) {
            this.conversation = conversation;
        }

        /**
         * There are three routes. A null conversation opens the system list and marks the system
         * notice read. A collect row opens the plain or room variant according to mMode. Any other
         * row opens a chat screen with the remote id and name passed as USERID and NICKNAME
         * extras.
         */
        @Override
        public void onClick(View v) {
            if (conversation == null) {//系统消息
                ActivityRouter.getActivity("SYSLISTACTIVITY").launch(mActivity, null);
                if (messageCache != null) {
                    messageCache.lastsysisread = true;
                    // The read flag is saved at once through saveCache. This listener does not
                    // rebind the row, so the badge changes only on the next bind.
                    MessageCache.saveCache(App.initStack(), messageCache);
                }
            } else {
                if (conversation.item_type == TYPE_COLLECT) {
                    if (mMode == MODE_NORMAL) {
                        ActivityRouter.getActivity("NOFRIENDMSGACTIVITY").launch(mActivity, null);
                    } else {
                        ActivityRouter.getActivity("ROOMNOFRIENDMSGACTIVITY").launch(mActivity, null);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", conversation.remoteid);
                    intent.putExtra("NICKNAME", conversation.remotename);
                    if (mMode == MODE_NORMAL) {
                        ActivityRouter.getActivity("CHATACTIVITY").launch(mActivity, intent);
                    } else {
                        ActivityRouter.getActivity("ROOMCHATACTIVITY").launch(mActivity, intent);
                    }
                }
            }

        }
    }

    /**
     * The request is created on first use and then shared. Whatever EventBus subscriber handles
     * DeleteConversationReq decides what happens to the conversation.
     */
    private void deleteConversation(Conversation conversation) {
        if (deleteCommentReq == null) {
            deleteCommentReq = new DeleteConversationReq();
        }
        deleteCommentReq.conversation = conversation;
        EventBus.getDefault().post(deleteCommentReq);
    }
}

/*
 * Binds CommentItem rows. A null item renders the loading footer and, on its first bind, asks
 * listLoadMoreListener for more. Every other item fills the avatar, name, time and content. The
 * isLoadMore flag blocks repeated requests until the owner clears it through setIsLoadMore.
 * Long-pressing one's own comment posts a DeleteCommentReq on the EventBus and leaves the actual
 * deletion to whoever subscribes.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.comments.DeleteCommentReq;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Comment list. A null item is the load-more footer; a long press on one's own comment posts DeleteCommentReq.
 */
public class CommentsListAdapter extends BaseAdapter<CommentHolder, CommentItem> {

    protected static final int LAYOUT_TYPE_LOADMORE = 0;
    protected static final int LAYOUT_TYPE_NORMAL = 1;

    protected Activity mActivity;
    protected int nowModule = 9;
    protected View mainView;
    /**
     * Set on the first footer bind. While it is true, further footer binds request nothing.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public CommentsListAdapter(Context context, ArrayList<CommentItem> list) {
        super(context, list);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listener) {
        this.listLoadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the footer slot in the list.
        if (getItem(position) == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_comment_list, parent, false);
    }

    @Override
    protected CommentHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new CommentHolder(itemView);
    }

    protected int getMainWidth() {
        // Falls back to the screen width when no main view is set or it has not been laid out yet
        // and reports width 0.
        if (mainView == null || mainView.getWidth() == 0) {
            return ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
        }
        return mainView.getWidth();
    }

    @Override
    protected void afterBindViewHolder(CommentHolder holder, int position) {
        CommentItem item = getItem(position);
        if (item == null) {
            // The footer spans the full main width.
            holder.itemView.getLayoutParams().width = getMainWidth();
            if (!isLoadMore) {
                // The flag is set before the listener is called, so a rebind during the callback
                // cannot fire a second request.
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        // Declared final so the avatar click listener can capture it.
        final User user = item.user;
        if (user != null) {
            // Each view is checked, since CommentHolder leaves missing ids null.
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setLevels(user.vip_util, user.viplevel);
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveListLoader.openUserInfo(mActivity, user);
                    }
                });
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(user.nickname);
            }
        }
        if (holder.tv_time != null) {
            holder.tv_time.setText(TimeUtil.format(item.getCreateTimeMS(), "yyyy-MM-dd HH:mm"));
        }
        if (holder.tv_content != null) {
            holder.tv_content.setText(item.content);
        }
        // A new listener on every bind keeps it tied to the item now shown in this recycled row.
        holder.itemView.setOnLongClickListener(new DeleteLongClickListener(item));
    }

    /**
     * Only one's own comments can be deleted
     */
    private class DeleteLongClickListener implements View.OnLongClickListener {
        private CommentItem item;

        public DeleteLongClickListener(CommentItem item) {
            this.item = item;
        }

        @Override
        public boolean onLongClick(View v) {
            // Compares the cached user id with the comment author's id. No match, no author or no
            // cached id leaves the press unconsumed.
            String myId = UserCache.getInstance().getCache().userid;
            if (item.user == null || myId == null || !myId.equals(item.user.id)) {
                return false;
            }
            // Only a request is posted; the adapter's list is not changed here.
            EventBus.getDefault().post(new DeleteCommentReq(item.id));
            return true;
        }
    }
}

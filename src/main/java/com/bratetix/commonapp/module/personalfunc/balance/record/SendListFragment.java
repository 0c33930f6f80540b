/*
 * Lists gift-send records fetched page by page from the send-list endpoint, with pull-to-refresh
 * and pull-to-load-more. Every request ends, whether it succeeds or fails, by posting the shared
 * SendListData through EventBus back to this fragment. onListDataChange then stops the pull
 * animations, shows the bullet count and redraws the list. currentMode decides whether a response
 * replaces or extends mUsers. haveListData, set in onListDataChange, switches the adapter between
 * record rows and a single full-size empty placeholder. Click listeners are cached per receiver id
 * and dropped on refresh and on destroy.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.record.SendDetail;
import com.bratetix.commonapp.pojo.record.SendGiftRecordResponse;
import com.bratetix.commonapp.pojo.record.SendRecordItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class SendListFragment extends BaseFragment {

    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    private int currentMode = MODE_REFRESH;// 记录当前加载的是刷新还是加载更多模式
    private PullLayout pullView;
    private MyRecyclerView rv_users;
    private UserCache mUserInfo;
    private ArrayList<SendRecordItem> mUsers;
    private SendRecordAdapter mUserAdapter;
    private HashMap<String, UserClickListener> mUserInfoListeners;
    /**
     * Zero-based page index sent as "page"; pageNum is the page size sent as "num" and is also
     * used to decide whether another page may exist.
     */
    private int pageNo = 0;
    private int pageNum = 15;
    /**
     * Posted only as a signal that a request finished; onListDataChange never reads its contents.
     */
    private SendListData searchKeyListData = new SendListData();
    /**
     * Read by the adapter for view type, inflation and binding, so it must be updated before each
     * notifyDataSetChanged.
     */
    private boolean haveListData = true;
    private TextView tv_flymsg;
    /**
     * Taken from bullet_count only on a successful refresh-mode response, so loading more pages
     * keeps the earlier value.
     */
    private String bulletNum;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_sendrecord);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so events posted after destruction no longer
        // reach this instance.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        // Relies on onFindView having already filled pullView and rv_users.
        pullView.setPullableView(rv_users);
        pullView.setDelayDist(150);

        initData();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_users = (MyRecyclerView) findViewById(R.id.rv_users);
        tv_flymsg = (TextView) findViewById(R.id.tv_flymsg);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                getUserList();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                // Derives the next page from the rows held, e.g. 30 records with pageNum 15 gives
                // page 2, the third page. Load-more is enabled only for a non-empty multiple of
                // pageNum, so the null placeholder is never counted here.
                pageNo = mUsers.size() / pageNum;
                currentMode = MODE_LOADMORE;
                getUserList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onDestroy() {
        clearItemListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        initList();
        getUserList();
    }

    private void initList() {
        // The adapter keeps this same list, so later clear, addAll and remove calls change its
        // rows in place before the notify.
        mUsers = new ArrayList<>();
        mUserAdapter = new SendRecordAdapter(getActivity(), mUsers);
        rv_users.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_users.setAdapter(mUserAdapter);
    }

    private void getUserList() {
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("page", String.valueOf(pageNo));
        actionParam.addParam("num", String.valueOf(pageNum));
        String url = ApiUrls.mainHost + "v2/user/gift/send/list?";
        HttpManager.getInstance(getActivity().getApplication()).getAsync(url, actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // Footer pulling stays on only when the list holds a non-empty multiple of
                // pageNum, e.g. 15 or 30 rows enable it, while 0 or 22 rows mean the last page
                // came back short.
                if (mUsers.size() % pageNum == 0 && mUsers.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                // Posted even on failure, so the refresh or load-more animation still stops.
                EventBus.getDefault().post(searchKeyListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String str) {
                try {
                    Gson gson = new Gson();
                    SendGiftRecordResponse response = gson.fromJson(str, SendGiftRecordResponse.class);
                    // A non-200 code leaves mUsers untouched, but the footer update and the post
                    // below still run.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<SendRecordItem> items = response.items;
                        // Refresh replaces the list; this also clears any earlier null placeholder
                        // and the cached listeners of replaced rows.
                        if (currentMode != MODE_LOADMORE) {
                            bulletNum = response.bullet_count;
                            mUsers.clear();
                            clearItemListener();
                        }
                        if (items == null || items.size() == 0) {
                            // 没有新数据了
                        } else {
                            mUsers.addAll(items);
                        }
                    }
                } catch (Exception e) {
                }
                // A parse error is swallowed and falls through to here, so the pull UI is always
                // released.
                if (mUsers.size() % pageNum == 0 && mUsers.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(searchKeyListData);
            }
        });
    }


    /**
     * Runs on the main thread whichever thread posted the event, so touching views here is
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(SendListData data) {
        pullView.finishRefresh();
        pullView.finishLoadMore();
        dismissProgress();
        if (TextUtils.isEmpty(bulletNum)) {
            tv_flymsg.setText("0");
        } else {
            tv_flymsg.setText(bulletNum);
        }
        // An empty result gets one null row, so the adapter shows a single full-size empty
        // placeholder instead of nothing. Any earlier placeholder is removed first, so it is never
        // counted as a record.
        if (mUsers != null) {
            mUsers.remove(null);
        }
        if (mUsers == null || mUsers.size() == 0) {
            haveListData = false;
            mUsers.add(null);
        } else {
            haveListData = true;
        }
        mUserAdapter.notifyDataSetChanged();

    }

    /**
     * The view type and layout are chosen for the whole list through haveListData, not per item;
     * when it is false, the only item is the null placeholder.
     */
    private class SendRecordAdapter extends BaseAdapter<SendRecordHolder, SendRecordItem> {

        public SendRecordAdapter(Context context, ArrayList<SendRecordItem> mDatas) {
            super(context, mDatas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_sendrecord, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
        }

        @Override
        public int getItemViewType(int position) {
            // A separate type for the placeholder keeps record-row views from being recycled into
            // the empty layout and the reverse.
            if (haveListData) {
                return 0;
            }
            return 1;
        }

        @Override
        protected SendRecordHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new SendRecordHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(SendRecordHolder holder, int position) {
            if (haveListData) {
                SendRecordItem sendRecordItem = getItem(position);
                // Skips a null row, which is the placeholder.
                if (sendRecordItem != null) {
                    User user = sendRecordItem.receiver;
                    // created_at is a string of seconds, scaled to milliseconds for formatting,
                    // e.g. "60" becomes 60000.
                    holder.tvTime.setText(TimeUtil.format(Long.parseLong(sendRecordItem.created_at) * 1000, "yyyy-MM-dd HH:mm:ss"));
                    SendDetail item = sendRecordItem.item;
                    ImageLoader.load(getContext(), holder.ivWhat, ApiUrls.getImageUrl(item.icon));
                    // The avatar and level badges come from mUserInfo, the cached user, while the
                    // name and click target come from the receiver.
                    holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
                    holder.avatarView.setGuiZuLevel(mUserInfo.guizhu);
                    holder.avatarView.setLevels(mUserInfo.vip_util, mUserInfo.viplevel);
                    holder.tvWhat.setText(item.name);
                    holder.tvWho.setText(user.nickname);
                    // Reuses the cached listener for this receiver id instead of creating one on
                    // each bind.
                    holder.itemView.setOnClickListener(addItemListener(user.id, user));
                }
            } else {
                // Stretches the placeholder to the list's current size so the empty layout fills
                // the whole area.
                holder.itemView.getLayoutParams().height = rv_users.getHeight();
                holder.itemView.getLayoutParams().width = rv_users.getWidth();
            }
        }
    }

    private class SendRecordHolder extends RecyclerView.ViewHolder {
        public AvatarView avatarView;
        public TextView tvWho;
        public TextView tvCount;
        public TextView tvWhat;
        public TextView tvTime;
        public ImageView ivWhat;

        public SendRecordHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
            tvWho = (TextView) itemView.findViewById(R.id.tv_who);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvWhat = (TextView) itemView.findViewById(R.id.tv_what);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivWhat = (ImageView) itemView.findViewById(R.id.iv_what);
        }
    }


    /**
     * Opens the user-info screen through the router, passing the receiver id as "USERID".
     */
    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("USERID", user.id);
            ActivityRouter.getActivity("USERINFOACTIVITY").launch(getActivity(), intent);
        }
    }

    /**
     * Keeps one listener per key; a repeated key returns the listener created first, which holds
     * the User seen first under that id.
     */
    private UserClickListener addItemListener(String key, User user) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        UserClickListener itemListener = mUserInfoListeners.get(key);
        if (itemListener == null) {
            itemListener = new UserClickListener(user);
            mUserInfoListeners.put(key, itemListener);
        }
        return itemListener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

}

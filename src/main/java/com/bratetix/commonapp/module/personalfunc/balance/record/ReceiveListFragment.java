/*
 * Shows a paged list of received gifts from the "v2/user/gift/receive/list" endpoint, with
 * pull-to-refresh and pull-to-load-more. A pull sets pageNo and currentMode, then getUserList
 * sends an async GET. Its callback merges the parsed rows into mUsers, sets whether the footer can
 * be pulled, and posts searchKeyListData so onListDataChange can end the pull state on the main
 * thread and redraw. Each row shows the sender's avatar, nickname and the gift's icon and name. A
 * tap opens that sender's user-info screen through a click listener cached per user id in
 * mUserInfoListeners. The cache is cleared when a refresh replaces the rows and when the fragment
 * is destroyed.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.record.ReceiveDetail;
import com.bratetix.commonapp.pojo.record.ReceiveGiftRecordResponse;
import com.bratetix.commonapp.pojo.record.ReceiveRecordItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonapp.util.ImageLoader;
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
public class ReceiveListFragment extends BaseFragment {

    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    private PullLayout pullView;
    private MyRecyclerView rv_users;

    private ArrayList<ReceiveRecordItem> mUsers;
    private ReceiveListAdapter mUserAdapter;
    /**
     * currentMode decides whether a successful response replaces the list (refresh) or is appended
     * to it (load more).
     */
    private int currentMode = MODE_REFRESH;
    private int pageNo = 0;
    /**
     * Page size sent as "num"; a nonzero multiple of it in mUsers is taken as a sign that another
     * page may exist.
     */
    private int pageNum = 15;
    /**
     * A single reused event object whose content is never read; posting it only triggers
     * onListDataChange.
     */
    private ReceiveListData searchKeyListData = new ReceiveListData();
    /**
     * Shared with the adapter: false means mUsers holds only the null placeholder and the row is
     * drawn as the empty view.
     */
    private boolean haveListData = true;
    /**
     * Created lazily by addItemListener; it maps a consumer id to the one listener reused by every
     * row of that consumer.
     */
    private HashMap<String, ItemClickListener> mUserInfoListeners;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_receiverecord);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unregistered in onDestroy, so onListDataChange gets posts only while the fragment is
        // registered.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        pullView.setDelayDist(150);
        // initList uses rv_users, so the views must already be found before this runs.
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
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout mpPullLayout) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                getUserList();
            }

            @Override
            public void onLoadMore(PullLayout mpPullLayout) {
                // The next page index comes from the row count by integer division: 45 rows / 15 =
                // 3.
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
        // Dropping the cached listeners releases the User objects they hold.
        clearItemListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        initList();
        getUserList();
    }

    private void initList() {
        mUsers = new ArrayList<>();
        mUserAdapter = new ReceiveListAdapter(getActivity(), mUsers);
        rv_users.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_users.setAdapter(mUserAdapter);
    }

    private void getUserList() {
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("page", String.valueOf(pageNo));
        actionParam.addParam("num", String.valueOf(pageNum));
        HttpManager.getInstance(getActivity().getApplication()).getAsync(ApiUrls.mainHost + "v2/user/gift/receive/list?", actionParam, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String responseInfo) {
                try {
                    // A parse error, a null api_code or any code other than "200" leaves the rows
                    // and listeners as they were; the footer check and post still run.
                    ReceiveGiftRecordResponse response = new Gson().fromJson(responseInfo, ReceiveGiftRecordResponse.class);
                    String api_code = response.getApi_code();
                    if (api_code.equals("200")) {
                        ArrayList<ReceiveRecordItem> users = response.items;
                        if (currentMode != MODE_LOADMORE) {
                            mUsers.clear();
                            // Listeners are cleared along with the rows, so a refreshed list does
                            // not reuse a listener built from an older User object.
                            clearItemListener();
                        }
                        if (users == null || users.size() == 0) {
                        } else {
                            mUsers.addAll(users);
                        }
                    }
                } catch (Exception e) {
                }
                // Footer pull is allowed only when the count is a nonzero multiple of pageNum: 15
                // or 30 rows enable it, while 7 or 0 rows disable it.
                if (mUsers.size() % pageNum == 0 && mUsers.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(searchKeyListData);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                // A failed request leaves the list untouched but still applies the footer rule and
                // posts the event, so the pull indicators stop.
                if (mUsers.size() % pageNum == 0 && mUsers.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(searchKeyListData);
            }
        });
    }

    private class ReceiveListAdapter extends BaseAdapter<ReceiveViewHolder, ReceiveRecordItem> {

        public ReceiveListAdapter(Context mContext, ArrayList<ReceiveRecordItem> mData) {
            super(mContext, mData);
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on the flag, not on the position, so one notifyDataSetChanged
            // switches all rows between record and empty layouts.
            if (haveListData) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_receiverecord, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }


        @Override
        protected ReceiveViewHolder createViewHolder(ViewGroup parent, View itemView, int type) {
            return new ReceiveViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ReceiveViewHolder holder, int position) {
            if (haveListData) {
                // Skips the null placeholder if it is bound.
                ReceiveRecordItem cri = getItem(position);
                if (cri == null) {
                    return;
                }
                User consumer = cri.consumer;

                // created_at is a string of seconds, multiplied by 1000 to get the milliseconds
                // that the formatter takes.
                holder.tvTime.setText(TimeUtil.format(Long.parseLong(cri.created_at) * 1000, "yyyy-MM-dd HH:mm:ss"));
                ReceiveDetail item = cri.item;
                ImageLoader.loadWithPlaceholder(getContext(),holder.ivWhat, ApiUrls.getImageUrl(item.icon));
                // The avatar URL is built from the consumer id together with its avatar update
                // time.
                holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(consumer.id, consumer.update_avatar_time));
                holder.avatarView.setGuiZuLevel(consumer.guizhu);
                holder.avatarView.setLevels(consumer.vip_util,consumer.viplevel);
                holder.tvWhat.setText(item.name);
                holder.tvWho.setText(consumer.nickname);
                // Rows from the same consumer get the same listener object from the cache instead
                // of a new one on each bind.
                holder.itemView.setOnClickListener(addItemListener(consumer.id, consumer));
            } else {
                // The empty view is sized to the RecyclerView's current size so it fills the list
                // area.
                holder.itemView.getLayoutParams().height = rv_users.getHeight();
                holder.itemView.getLayoutParams().width = rv_users.getWidth();
            }
        }

    }


    private class ReceiveViewHolder extends RecyclerView.ViewHolder {

        public AvatarView avatarView;
        public TextView tvWho;
        public TextView tvCount;
        public TextView tvWhat;
        public TextView tvTime;
        public ImageView ivWhat;

        public ReceiveViewHolder(View itemView) {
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
     * Looks up the listener by uid and creates one from info only on a miss, so the first User
     * stored for an id is the one any later tap uses.
     */
    private ItemClickListener addItemListener(String uid, User info) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        ItemClickListener infoClickListener = mUserInfoListeners.get(uid);
        if (infoClickListener == null) {
            infoClickListener = new ItemClickListener(info);
            mUserInfoListeners.put(uid, infoClickListener);
        }
        return infoClickListener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    /**
     * Opens the user-info activity through ActivityRouter and passes the stored user's id as the
     * "USERID" extra.
     */
    private class ItemClickListener implements View.OnClickListener {

        private User user;

        public ItemClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("USERID", user.id);
            ActivityRouter.getActivity("USERINFOACTIVITY").launch(getActivity(), intent);
        }
    }

    // 请求结束后刷新列表状态，无数据时显示空视图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ReceiveListData data) {
        // Both finish calls run whichever pull started the request, so neither indicator is left
        // spinning.
        pullView.finishRefresh();
        pullView.finishLoadMore();
        dismissProgress();
        // With no rows, a null entry stands in for the empty view. Any earlier placeholder is
        // removed first, so it is never counted as a record.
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


}

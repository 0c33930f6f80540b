/*
 * Shows a paged list of users fetched from the server for the cached user id, with pull-to-refresh
 * and pull-to-load-more. The pull listener sets pageNo and currentMode, then calls getUserList.
 * The HTTP callback updates mUsers and the footer state, then posts the shared XingTanUserListData
 * through EventBus. onListDataChange, which this fragment subscribes, receives it on the main
 * thread, ends the pull animations and redraws. The adapter reads haveListData to choose between a
 * user row and a full-size empty layout. Row click listeners are cached per user id in a map that
 * is cleared on refresh and on destroy.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangUser;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangUserListResponse;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XingTanUserListFragment extends BaseFragment {
    /**
     * currentMode decides whether a successful response replaces mUsers (refresh) or appends to it
     * (load more).
     */
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    private PullLayout pullView;
    private MyRecyclerView rv_users;
    private ArrayList<TuiGuangUser> mUsers;
    private UserListAdapter mUserAdapter;
    private HashMap<String, UserClickListener> mUserInfoListeners;

    /**
     * Zero-based page index sent as the "page" parameter; refresh resets it and load more derives
     * it from the list size.
     */
    private int pageNo = 0;
    /**
     * Page size sent as "num". The list size modulo this value also decides whether another page
     * may exist.
     */
    private int pageNum = 15;
    private int currentMode = MODE_REFRESH;
    /**
     * Event object posted after every request outcome. The receiver never reads its contents; it
     * only uses the event as a signal that loading has finished.
     */
    private XingTanUserListData searchKeyListData = new XingTanUserListData();
    /**
     * False means mUsers holds a single null placeholder and the adapter renders the empty layout
     * instead of user rows.
     */
    private boolean haveListData = true;

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.fragment_xingtanuserlist);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        pullView.setDelayDist(150.0F);
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
        initList();
        getUserList();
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
            public void onRefresh(PullLayout pullLayout) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                getUserList();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                // The next page follows from how many users are loaded, e.g. 30 users / 15 per
                // page = page 2. This only holds because load more is enabled for exact multiples
                // of pageNum.
                pageNo = mUsers.size() / pageNum;
                currentMode = MODE_LOADMORE;
                getUserList();
            }
        });
    }

    @Override
    public void onDestroy() {
        clearItemListener();
        // Pairs with the registration in onCreate so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void initList() {
        mUsers = new ArrayList<>();
        // The adapter shares this list instance, so later changes to mUsers show after
        // notifyDataSetChanged.
        mUserAdapter = new UserListAdapter(getActivity(), mUsers);
        rv_users.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_users.setAdapter(mUserAdapter);
    }

    private void getUserList() {
        UserCache userCache = UserCache.getInstance().getCache();
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(pageNo));
        param.addParam("num", String.valueOf(pageNum));
        param.addParam("userid", userCache.userid);
        HttpManager.getInstance(getActivity().getApplication()).getAsync(ApiUrls.mainHost + "v2/my/shows?", param, new HttpCallback() {

            @Override
            public void onFailure(final CallMessage call, Throwable e) {
                // Footer pull is allowed only for a non-zero exact multiple of the page size: 30
                // enables it, while 37 or 0 disables it, since a short last page means no more
                // data. The single null placeholder (size 1) therefore also disables it.
                if (mUsers.size() % pageNum == 0 && mUsers.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }

                // Posting even on failure makes onListDataChange stop the refresh or load-more
                // animation and dismiss the progress indicator.
                EventBus.getDefault().post(searchKeyListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                // Parse errors are swallowed and any non-"200" code changes nothing. In both cases
                // mUsers keeps its previous contents, and the footer update and event still run.
                try {
                    TuiGuangUserListResponse response = new Gson().fromJson(result, TuiGuangUserListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<TuiGuangUser> list = response.data;

                        // Refresh replaces the list, which also drops an empty-state placeholder.
                        // Cached click listeners are cleared because the rows are rebuilt.
                        if (currentMode != MODE_LOADMORE) {
                            mUsers.clear();
                            clearItemListener();
                        }
                        if (list != null && list.size() != 0) {
                            mUsers.addAll(list);
                        }
                    }
                } catch (Exception e) {

                }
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
     * Runs on the main thread, so the view and adapter calls below are safe from the HTTP
     * callback's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(XingTanUserListData listData) {
        pullView.finishRefresh();
        pullView.finishLoadMore();
        dismissProgress();

        // An empty result adds one null entry, giving the adapter a single position to draw the
        // empty layout.
        if (mUsers != null && mUsers.size() != 0) {
            haveListData = true;
        } else {
            haveListData = false;
            // a single null entry lets the adapter show the empty layout
            mUsers.add(null);
        }

        mUserAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the listener cached for this user id, creating it on first bind, so rebinding a row
     * reuses the same object. A repeated user id keeps the first user object stored for it.
     */
    private UserClickListener addItemListener(String userid, TuiGuangUser user) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        UserClickListener listener = mUserInfoListeners.get(userid);
        if (listener == null) {
            listener = new UserClickListener(user);
            mUserInfoListeners.put(userid, listener);
        }
        return listener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    private class TuiGuangUserViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public TextView nickText;
        public TextView longText;
        public TextView userNumberText;
        public TextView timeText;

        public TuiGuangUserViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_num);
            nickText = (TextView) itemView.findViewById(R.id.tv_nick);
            longText = (TextView) itemView.findViewById(R.id.tv_long);
            userNumberText = (TextView) itemView.findViewById(R.id.tv_usernumber);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }


    private class UserListAdapter extends BaseAdapter {

        public UserListAdapter(Context context, ArrayList<TuiGuangUser> datas) {
            super(context, datas);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets the same type, chosen by the list-wide haveListData flag rather
            // than by the item.
            if (haveListData) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Inflates the row or the empty layout to match getItemViewType, since both read the
            // same flag.
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_tuiguang_user, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return buildViewHolder(parent, itemView, viewType);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemData((TuiGuangUserViewHolder) holder, position);
        }

        protected TuiGuangUserViewHolder buildViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TuiGuangUserViewHolder(itemView);
        }

        protected void bindItemData(TuiGuangUserViewHolder holder, int position) {
            if (!haveListData) {
                // Stretches the lone empty-state item to the RecyclerView's current size so it
                // fills the list area.
                holder.itemView.getLayoutParams().height = rv_users.getHeight();
                holder.itemView.getLayoutParams().width = rv_users.getWidth();
                return;
            }
            TuiGuangUser item = (TuiGuangUser) getItem(position);
            // Guards against the null placeholder if it is bound while haveListData is true.
            if (item == null) {
                return;
            }
            holder.nickText.setText(item.nickname);
            holder.longText.setText(item.kaibo_time);
            holder.numberText.setText(item.qixia_shows);
            holder.timeText.setText(item.regtime);
            holder.userNumberText.setText(item.usernumber);
            // Clicking a row opens the user info screen through the per-user cached listener.
            holder.itemView.setOnClickListener(addItemListener(item.userid, item));
        }
    }

    /**
     * Launches the screen registered as "USERINFOACTIVITY", passing the clicked user's id as the
     * "USERID" extra.
     */
    private class UserClickListener implements View.OnClickListener {
        private TuiGuangUser user;

        public UserClickListener(TuiGuangUser It) {
            user = It;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("USERID", user.userid);
            ActivityRouter.getActivity("USERINFOACTIVITY").launch(getActivity(), intent);
        }
    }


}

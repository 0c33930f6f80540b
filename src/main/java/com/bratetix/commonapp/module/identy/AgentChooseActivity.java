/*
 * Shows a searchable list of agents loaded from the server and returns the tapped agent to the
 * calling screen. The full download is kept in mUsers, and the displayed subset is kept in
 * mTempUsers, which is the adapter's own list. The load callback and both search paths only
 * rewrite mTempUsers and then post agentListData on EventBus. The main-thread subscriber then
 * decides between real rows and a single empty placeholder and refreshes the adapter. A tap sets
 * RESULT_OK with the agent's userid as CODE and nickname as NAME, then finishes.
 */
package com.bratetix.commonapp.module.identy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.iden.Agent;
import com.bratetix.commonapp.pojo.iden.AgentListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经纪人选择
 */
public class AgentChooseActivity extends BaseTitleActivity {
    /**
     * A single event instance is reused for every post; it carries no data and only signals that
     * mTempUsers changed.
     */
    private AgentListData agentListData = new AgentListData();
    private EditText et_search;
    private MyRecyclerView rv_agents; // 经纪人列表
    private ArrayList<Agent> mUsers; // 经纪人列表
    private ArrayList<Agent> mTempUsers; // 经纪人列表,临时数据，用于搜索时显示用
    private AgentAdapter mAdapter; // 经纪人列表Adapter
    private HashMap<String, AgentClickListener> mUserInfoListeners; // 列表项点击事件
    /**
     * Read by the adapter to pick the layout, the view type and the binding path, so it must be
     * updated before notifyDataSetChanged.
     */
    private boolean haveListData = true; // 有没有数据，用来做空白占位的，为false时列表里add一个null
    private ImageView iv_back;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agentchoose);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so the subscriber is already in place before
        // any base-class hook runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initList();
        showProgress();
        getAgentList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_agents = (MyRecyclerView) findViewById(R.id.rv_agents);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        // The hint text is the search_hint string resource with the cached usernumber_name
        // substituted into it.
        et_search.setHint(String.format(getResources().getString(R.string.SearchUser_search_hint), txtCache.usernumber_name));
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box restores the full list; any other text filters it again from mUsers
                // on every edit.
                String s = et_search.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    hideSearchResult();
                } else {
                    showSearchResult(s);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the cached row listeners releases the Agent references they hold.
        this.clearItemListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //初始化列表
    private void initList() {
        mUsers = new ArrayList<Agent>();
        mTempUsers = new ArrayList<Agent>();
        // The adapter is given mTempUsers itself, so later clear and addAll calls on that list
        // change what is shown without a new adapter.
        mAdapter = new AgentAdapter(this, mTempUsers);
        rv_agents.setLayoutManager(new LinearLayoutManager(this));
        rv_agents.setAdapter(mAdapter);
    }

    //获取列表
    private void getAgentList() {
        // The request is sent with no parameters.
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "ajax/get_all_agent.php?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    AgentListResponse response = gson.fromJson(result, AgentListResponse.class);
                    // The lists are replaced only when result is "200". On any other code, or on a
                    // parse exception that the catch swallows, the old lists stay. Progress is
                    // dismissed and the event is posted in every case.
                    if (response.result.equals("200")) {
                        ArrayList<Agent> list = response.content;
                        mUsers.clear();
                        mTempUsers.clear();
                        // Cached listeners are keyed by userid and hold the old Agent objects, so
                        // they are dropped whenever the data is replaced.
                        AgentChooseActivity.this.clearItemListener();
                        if (list == null || list.size() == 0) {
                            // 空处理
                        } else {
                            mUsers.addAll(list);
                            mTempUsers.addAll(mUsers);
                        }
                    }

                } catch (Exception e) {

                }
                dismissProgress();
                EventBus.getDefault().post(agentListData);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                dismissProgress();
                EventBus.getDefault().post(agentListData);
            }
        });
    }

    // 隐藏搜索结果
    private void hideSearchResult() {
        // Clearing first also removes any null placeholder that an earlier empty state added.
        mTempUsers.clear();
        mTempUsers.addAll(mUsers);
        EventBus.getDefault().post(agentListData);
    }

    //显示搜索结果
    private void showSearchResult(String s) {
        mTempUsers.clear();
        for (Agent agent : mUsers) {
            if (agent == null) {
                continue;
            }
            // The nickname match ignores case, but the usernumber match is an exact substring. For
            // example, "li" matches nickname "Li Wei", and "02" matches usernumber "1023".
            if (agent.nickname.toLowerCase().contains(s.toLowerCase()) || agent.usernumber.contains(s)) {
                mTempUsers.add(agent);
            }
        }
        EventBus.getDefault().post(agentListData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(AgentListData listdata) {
        // When nothing is shown, one null is appended so the adapter has a single item to draw as
        // the full-size empty placeholder.
        if (mTempUsers != null && mTempUsers.size() != 0) {
            haveListData = true;
        } else {
            //没有数据，添加空白占位
            haveListData = false;
            mTempUsers.add(null);
        }
        mAdapter.notifyDataSetChanged();
    }

    //添加列表项点击事件
    private AgentClickListener addItemListener(String name, Agent agent) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<String, AgentClickListener>();
        }
        // One listener is made per userid and reused on later binds. If two agents share an id,
        // the first agent's listener wins.
        AgentClickListener friendsClickListener = mUserInfoListeners.get(name);
        if (friendsClickListener == null) {
            friendsClickListener = new AgentClickListener(agent);
            mUserInfoListeners.put(name, friendsClickListener);
        }
        return friendsClickListener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    // 经纪人列表项点击事件
    private class AgentClickListener implements View.OnClickListener {
        private Agent agent;

        public AgentClickListener(Agent agent) {
            super();
            this.agent = agent;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The extras are read by the caller: CODE holds the userid and NAME holds the
            // nickname.
            intent.putExtra("CODE", agent.userid);
            intent.putExtra("NAME", agent.nickname);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    // 列表项Adapter定义
    private class AgentAdapter extends BaseAdapter {

        public AgentAdapter(Context mContext, ArrayList<Agent> mData) {
            super(mContext, mData);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int realPosition) {
            bindAgentItem((AgentViewHolder) holder, realPosition);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
        /*
         如果没有数据,则加载空白占位
         */
            if (haveListData) {
                // Both layouts are inflated with attachToRoot false, so the RecyclerView does the
                // attaching.
                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_agent_list, parent, false);
                return view;
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
                return view;
            }
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup view, View holderView, int viewType) {
            return createAgentHolder(view, holderView, viewType);
        }

        /**
         * 创建一个Holder对象
         *
         * @param view item的View
         * @return
         */
        protected AgentViewHolder createAgentHolder(ViewGroup viewGroup, View view, int ReycleViewType) {
            return new AgentViewHolder(view);
        }

        /**
         * 为一个item对象填充数据
         *
         * @param holder
         * @param realPosition 数据索引
         */
        protected void bindAgentItem(AgentViewHolder holder, int realPosition) {

            if (haveListData) {
                Agent agent = (Agent) getItem(realPosition);
                // Null entries are skipped so that a stray null never reaches the text binding.
                if (agent == null) {
                    return;
                }
                holder.nameText.setText(agent.nickname + "(" + agent.usernumber + ")");
                holder.itemView.setOnClickListener(addItemListener(agent.userid, agent));
            } else {
                // The placeholder row takes the RecyclerView's current width and height, so it
                // fills the whole list area.
                holder.itemView.getLayoutParams().height = rv_agents.getHeight();
                holder.itemView.getLayoutParams().width = rv_agents.getWidth();
            }
        }

        @Override
        public int getItemViewType(int realPosition) {
            // The type follows the flag, so a holder inflated with one layout is never reused for
            // the other.
            if (haveListData) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    // 列表项View定义
    private class AgentViewHolder extends RecyclerView.ViewHolder {
        /**
         * 经纪人昵称、号码显示
         */
        public TextView nameText;

        public AgentViewHolder(View convertView) {
            super(convertView);
            // This lookup expects tv_agent in the row layout. The empty layout gets a holder too,
            // but its nameText is only used when haveListData is true.
            this.nameText = (TextView) convertView.findViewById(R.id.tv_agent);
        }
    }
}

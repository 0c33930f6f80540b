/*
 * Shows the withdrawal records returned by the withdraw list endpoint as a paged, pull-to-refresh
 * list. Refresh and load-more gestures set pageNo and currentMode before queryDynamic issues an
 * asynchronous GET. Its success callback updates the shared mDynamics list, and both callbacks set
 * whether load-more is allowed and then post dynamicListData on EventBus. onDynamicsChange
 * receives that event, ends the pull states and sets hasDynamic, which the adapter reads to draw
 * either record rows or one full-size empty view. The EventBus registration made in onCreate and
 * dropped in onDestroy is what lets a finished request reach the screen.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.tixianrecord;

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
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pojo.shouyi.WithDrawRecordItem;
import com.bratetix.commonapp.pojo.shouyi.WithDrawRecordResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TixianRecordActivity extends BaseTitleActivity{

    /**
     * currentMode takes one of these: a successful response replaces the list on MODE_REFRESH and
     * appends to it on MODE_LOADMORE.
     */
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_dynamic;
    private ArrayList<WithDrawRecordItem> mDynamics;
    private TixianRecordAdapter mDynamicAdapter;
    /**
     * Zero-based page index sent as "page"; refresh resets it to 0 and load more derives it from
     * the list size.
     */
    private int pageNo = 0;
    /**
     * Page size sent as "num", and the divisor that decides whether another page may exist.
     */
    private int pageNum = 15;
    private int currentMode = MODE_REFRESH;
    /**
     * Posted after every request; nothing is set on it here, and its type alone routes it to
     * onDynamicsChange.
     */
    private TiXianListData dynamicListData = new TiXianListData();
    /**
     * Set only in onDynamicsChange; the adapter checks it for every row instead of the row's item.
     */
    private boolean hasDynamic = false;
    private String txsuccess;
    private String txing;
    private String txfail;

    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, TixianRecordActivity.class);
        } else {
            intent.setClass(context, TixianRecordActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_tixianrecord);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration has to be in place before any request completes, or the posted event never
        // reaches onDynamicsChange.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        txsuccess=getResources().getString(R.string.tixian_record_item_success);
        txing=getResources().getString(R.string.tixian_record_item_ing);
        txfail=getResources().getString(R.string.tixian_record_item_failure);

        // The list and adapter must exist before the first query, since its callbacks write into
        // mDynamics.
        initDynamicList();
        queryDynamic();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_dynamic = (MyRecyclerView) findViewById(R.id.rv_dynamic);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                queryDynamic();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                // Next page from items already held: 30 records with pageNum 15 gives page 2, the
                // third page.
                pageNo = mDynamics.size() / pageNum;
                currentMode = MODE_LOADMORE;
                queryDynamic();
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
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initDynamicList() {
        mDynamics = new ArrayList<>();
        mDynamicAdapter = new TixianRecordAdapter(this, mDynamics);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(this));
        rv_dynamic.setAdapter(mDynamicAdapter);
    }

    /**
     * Uses the current pageNo and pageNum; every outcome, including a failed call, ends with the
     * event post, so the pull layout is always released.
     */
    private void queryDynamic() {
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(pageNo));
        param.addParam("num", String.valueOf(pageNum));
        HttpManager httpManager = HttpManager.getInstance(this.getApplication());
        httpManager.getAsync(ApiUrls.mainHost + "v2/withdraw/list?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // Load-more stays on only when the list is a non-empty whole number of pages: 30
                // items with pageNum 15 enable it, while 0 or 22 disable it.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(dynamicListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    Gson g = new Gson();
                    WithDrawRecordResponse response = g.fromJson(s, WithDrawRecordResponse.class);

                    // Only an api_code of "200" touches the list; any other code, or an exception
                    // from parsing, which is swallowed below, leaves mDynamics unchanged.
                    if (response.getApi_code().equals("200")) {

                        ArrayList<WithDrawRecordItem> users = response.data;

                        // Clearing on refresh also removes the null placeholder left by an earlier
                        // empty result.
                        if (currentMode != MODE_LOADMORE) {
                            mDynamics.clear();
                        }
                        if (users != null & users.size() != 0) {
                            mDynamics.addAll(users);
                        }
                    }
                } catch (Exception e) {

                }
                // Checked after the update, so a full page of 15 keeps load-more on and a short
                // page of 7 turns it off.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(dynamicListData);
            }
        });
    }

    /**
     * The main-thread mode lets this touch views whichever thread posted; both pull states are
     * ended because the same event follows refresh and load more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(TiXianListData data) {
        pullView.finishRefresh();
        pullView.finishLoadMore();
        dismissProgress();
        if (mDynamics != null && mDynamics.size() != 0) {
            hasDynamic = true;
        } else {
            // Cleared before the notify below, so the placeholder row gets the empty layout.
            hasDynamic = false;
            // a single null entry makes the adapter show the empty view
            mDynamics.add(null);
        }
        mDynamicAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the shared mDynamics list; layout choice and binding follow the activity's hasDynamic
     * flag rather than the item at each position.
     */
    private class TixianRecordAdapter extends BaseAdapter {

        public TixianRecordAdapter(Context context, ArrayList<WithDrawRecordItem> data) {
            super(context, data);
        }

        @Override
        public int getItemViewType(int position) {
            // Distinct view types keep RecyclerView from recycling a record row as the empty view
            // or the reverse.
            if (hasDynamic) {
                return 0;
            } else {
                return 1;
            }

        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (hasDynamic) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_withdraw_record, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }

        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return newViewHolder(parent, itemView, viewType);
        }

        protected TixianRecordHolder newViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TixianRecordHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            fillHolder((TixianRecordHolder) holder, position);
        }

        protected void fillHolder(TixianRecordHolder holder, int position) {
            if (hasDynamic) {
                WithDrawRecordItem item = (WithDrawRecordItem) getItem(position);
                if (item != null) {
                    // Status 1 shows the success label, 0 the in-progress label, and any other
                    // value the failure label.
                    if(item.status==1){
                        holder.textStatus.setText(txsuccess);
                    }else if(item.status==0){
                        holder.textStatus.setText(txing);
                    }else{
                        holder.textStatus.setText(txfail);
                    }

                    // created_at is parsed as a whole number and multiplied by 1000 before
                    // formatting, so "1600000000" is formatted as 1600000000000.
                    holder.textTime.setText(TimeUtil.format(Long.parseLong(item.created_at)*1000, "yyyy-MM-dd HH:mm:ss"));
                    holder.textShell.setText(item.amount);
                }
            } else {
                // Sizes the empty view to the RecyclerView so it fills the visible area; before
                // the list is laid out these sizes read 0.
                holder.itemView.getLayoutParams().height = rv_dynamic.getHeight();
                holder.itemView.getLayoutParams().width = rv_dynamic.getWidth();
            }
        }
    }

    /**
     * Resolves the three record text views once per inflated row.
     */
    private class TixianRecordHolder extends RecyclerView.ViewHolder {

        public TextView textShell;
        public TextView textStatus;
        public TextView textTime;

        public TixianRecordHolder(View itemView) {
            super(itemView);
            textShell = (TextView) itemView.findViewById(R.id.tv_shell);
            textStatus = (TextView) itemView.findViewById(R.id.tv_status);
            textTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}

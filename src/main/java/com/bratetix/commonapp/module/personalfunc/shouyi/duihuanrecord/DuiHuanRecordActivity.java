/*
 * Shows a paged list of exchange records fetched from v2/exchange/list, with pull-to-refresh and
 * pull-up load-more. Each query, whether it succeeds or fails, only updates the record list and
 * the foot-pull flag, then posts the shared DuiHuanListData object on EventBus. The activity's own
 * main-thread subscriber then ends the pull animations, chooses between record rows and a
 * full-size empty row, and notifies the adapter. The inner adapter picks one view type for every
 * row from the hasDynamic flag that the subscriber sets.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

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
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.shouyi.ExchangeRecordItem;
import com.bratetix.commonapp.pojo.shouyi.ExchangeRecordResponse;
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

public class DuiHuanRecordActivity extends BaseTitleActivity {

    private String pointName;
    private String balanceName;
    private String duihuanTxt;

    /**
     * The adapter holds this list by reference. It is cleared and refilled in place, never
     * replaced, so the adapter always sees the current contents. When there are no records it
     * holds a single null placeholder.
     */
    private ArrayList<ExchangeRecordItem> mDynamics;

    private RecordAdapter mDynamicAdapter;

    /**
     * Zero-based page index sent as "page". Refresh resets it to 0, and load-more derives it from
     * the loaded count.
     */
    private int pageNo = 0;
    /**
     * Page size sent as "num". The same value decides whether a further page may exist.
     */
    private int pageNum = 15;

    private final static int MODE_REFRESH = 0;
    private final static int MODE_LOADMORE = 1;
    /**
     * Read when a reply arrives. In refresh mode a successful reply replaces the list; in
     * load-more mode it appends.
     */
    private int currentMode = MODE_REFRESH;

    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_dynamic;

    /**
     * One instance is reused as the event. Its contents are never read; only its type routes it to
     * onDynamicsChange.
     */
    private DuiHuanListData dynamicListData = new DuiHuanListData();

    /**
     * Set in onDynamicsChange and read by the adapter. True means the rows are records; false
     * means the list holds only the empty placeholder.
     */
    private boolean hasDynamic = false;


    /**
     * A caller's Intent is reused so its extras carry over, with its target switched to this
     * activity. A null intent is replaced with a new explicit one.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, DuiHuanRecordActivity.class);
        } else {
            intent.setClass(context, DuiHuanRecordActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle onSavedInstanceState) {
        setContentView(R.layout.activity_duihuanrecord);
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before any hook run from
        // the base class can start a query whose callback posts an event.
        EventBus.getDefault().register(this);
        super.onCreate(onSavedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle onSavedInstanceState) {
        // The names and the label text are loaded before the first query. This way, rows bound
        // after the reply can show the unit and tip text.
        TxtCache mTxtCache =TxtCache.getCache(getApplication());
        duihuanTxt = getResources().getString(R.string.duihuan_record_item_duihuan);
        pointName = mTxtCache.point_name;
        balanceName = mTxtCache.balance_name;
        initDynamicList();
        queryDynamic();
    }

    @Override
    protected void onFindView(Bundle onSavedInstanceState) {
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
                // Integer division gives the next page. For example, 30 loaded records with
                // pageNum 15 gives page 2, after pages 0 and 1.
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
        mDynamicAdapter = new RecordAdapter(this, mDynamics);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(this));
        rv_dynamic.setAdapter(mDynamicAdapter);
    }

    private void queryDynamic() {
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(pageNo));
        param.addParam("num", String.valueOf(pageNum));
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/exchange/list?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                // Foot pull stays enabled only when the list is non-empty and an exact multiple of
                // pageNum. For example, 15 or 30 records allow another load, while 22 or 0 do not.
                // On failure the list is unchanged, so the flag reflects what was already loaded.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                // The result goes through the EventBus subscriber so that the pull states end and
                // the progress is dismissed even after a failure.
                EventBus.getDefault().post(dynamicListData);
            }

            @Override
            public void onSuccess(CallMessage message, String str) {
                try {
                    Gson gson = new Gson();
                    ExchangeRecordResponse result = gson.fromJson(str, ExchangeRecordResponse.class);
                    // Only a "200" reply changes the list. Other codes, and exceptions that the
                    // empty catch drops, leave it as it was, and the shared ending below still
                    // runs.
                    if (result.getApi_code().equals("200")) {
                        ArrayList<ExchangeRecordItem> list = result.data;
                        // Clearing on refresh also removes an earlier empty placeholder before the
                        // new page is added.
                        if (currentMode != MODE_LOADMORE) {
                            mDynamics.clear();
                        }
                        if (list != null && list.size() != 0) {
                            mDynamics.addAll(list);
                        }
                    }
                } catch (Exception e) {
                }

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
     * ThreadMode.MAIN delivers the event on the main thread, where the view calls below must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(DuiHuanListData data) {
        pullView.finishRefresh();
        pullView.finishLoadMore();
        dismissProgress();

        // An empty list gets one null entry so the adapter has a single row to show as the empty
        // view. A later successful refresh clears it.
        if (mDynamics != null && mDynamics.size() != 0) {
            hasDynamic = true;
        } else {
            hasDynamic = false;
            // placeholder item so the empty view gets shown
            mDynamics.add(null);
        }
        mDynamicAdapter.notifyDataSetChanged();
    }



    private class RecordAdapter extends BaseAdapter {

        public RecordAdapter(Context context, ArrayList<ExchangeRecordItem> list) {
            super(context, list);
        }

        /**
         * Every position returns the same type. The type is chosen by hasDynamic, not by the item
         * at that position.
         */
        @Override
        public int getItemViewType(int position) {
            if (hasDynamic) {
                return 0;//有动态的普通类型
            } else {
                return 1;//空状态类型
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (hasDynamic) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_exchange_record, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return newRecordHolder(parent, itemView, viewType);
        }

        protected RecordViewHolder newRecordHolder(ViewGroup parent, View itemView, int viewType) {
            return new RecordViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRecord((RecordViewHolder) holder, position);
        }

        protected void bindRecord(RecordViewHolder holder, int position) {
            if (hasDynamic) {
                // The null check skips the placeholder entry, which can only appear while
                // hasDynamic is false.
                ExchangeRecordItem mItem = (ExchangeRecordItem) getItem(position);
                if (mItem != null) {
                    holder.exchangeAmount.setText(mItem.exchange_amount);
                    holder.status.setText(mItem.receive_amount);
                    // created_at is parsed as seconds and scaled to milliseconds, so "1600000000"
                    // becomes 1600000000000 before formatting. A non-numeric value throws
                    // NumberFormatException.
                    holder.time.setText(TimeUtil.format(Long.parseLong(mItem.created_at) * 1000, "yyyy-MM-dd HH:mm:ss"));
                    holder.shell.setText(mItem.receive_amount);
                    holder.unit.setText(balanceName);
                    holder.unitSecond.setText(balanceName);
                    // The tip is the cached point name followed by the localized exchange label,
                    // so both names come from TxtCache.
                    holder.tip.setText(pointName+duihuanTxt);
                }
            } else {
                // The empty row is stretched to the RecyclerView's current width and height so it
                // fills the list area. The size is read at bind time.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.height = rv_dynamic.getHeight();
                lp.width = rv_dynamic.getWidth();
            }
        }
    }

    /**
     * The same holder is used for both layouts. Its fields are only written to when rows are
     * records.
     */
    private class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView shell;
        public TextView status;
        public TextView time;
        public TextView exchangeAmount;
        public TextView unit;
        public TextView unitSecond;
        public TextView tip;

        public RecordViewHolder(View itemView) {
            super(itemView);
            shell = (TextView) itemView.findViewById(R.id.tv_shell);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            exchangeAmount = (TextView) itemView.findViewById(R.id.tv_rmb);
            unit = (TextView)itemView.findViewById(R.id.tv_unit);
            unitSecond = (TextView)itemView.findViewById(R.id.tv_unit1);
            tip = (TextView)itemView.findViewById(R.id.tv_tip);
        }
    }
}

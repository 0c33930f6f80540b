/*
 * Shows a paged list of commission records for the cached user between a start and an end date, by
 * default the last 30 days up to now. Pull-to-refresh, load-more and date picks set pageNo and
 * currentMode, then call queryDynamic, which sends a GET with page, num, userid, start and end.
 * Its callbacks merge results into mDynamics, set whether the footer can be pulled, and post
 * dynamicListData on EventBus. onDynamicsChange then stops the pull animations on the main thread,
 * sets hasDynamic and redraws the list. The adapter shows either record rows or one full-size
 * empty view, depending on hasDynamic.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

import android.content.Context;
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
import com.bratetix.commonapp.module.editinfo.dialog.DateDialog;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangShouyiRecordItem;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangShouyiRecordResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XingTanShouyiRecordFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_dynamic;
    private RecordAdapter mDynamicAdapter;
    private ArrayList<TuiGuangShouyiRecordItem> mDynamics;
    /**
     * Which date the open dialog edits: 0 means the start date, 1 means the end date.
     */
    private int mWitch;
    private TextView tv_start;
    private TextView tv_end;
    /**
     * The formatted yyyy-MM-dd dates sent as the start and end query parameters. They change only
     * in selecteStart and selecteEnd, so a new time value must be formatted before querying.
     */
    private String startString;
    private String endString;

    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;

    private long startTime;
    private long endTime;
    private DateDialog mDateDialog;

    /**
     * pageNo is the page index requested next. pageNum is both the page size sent to the server
     * and the divisor that load-more and footer logic rely on. currentMode decides whether a
     * result replaces or extends the list.
     */
    private int pageNo = 0;
    private int pageNum = 15;
    private int currentMode = 0;

    private String mPointName;
    private String congzhi;
    private String tixian;

    /**
     * One event object is reused for every post; the subscriber reads the fragment's own fields
     * rather than anything inside it.
     */
    private XingTanShouyiRecordListData dynamicListData = new XingTanShouyiRecordListData();
    /**
     * Set in onDynamicsChange. The adapter uses it to choose between record rows and the empty
     * view.
     */
    private boolean hasDynamic = false;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_xingtanshouyirecord);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before any query can run, so each posted result reaches onDynamicsChange; it
        // is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mPointName = getResources().getString(R.string.money_name);
        congzhi = getResources().getString(R.string.xingtan_record_chongzhi);
        tixian = getResources().getString(R.string.xingtan_record_tixian);

        // The default range starts 30 days before the current time.
        startTime = TimeUtil.getTimeOffset(Calendar.DATE, -30);
        endTime = TimeUtil.now();
        pullView.setDelayDist(150);
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
        // The dates are formatted first because queryDynamic sends startString and endString. The
        // list is built before the query because its callbacks use mDynamics.
        selecteStart();
        selecteEnd();
        initDynamicList();
        queryDynamic();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_dynamic = (MyRecyclerView) findViewById(R.id.rv_record);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                // 下拉刷新操作
                pageNo = 0;
                currentMode = MODE_REFRESH;
                queryDynamic();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Next page index from the number of items already loaded: 30 items with pageNum
                // 15 gives page 2.
                pageNo = mDynamics.size() / pageNum;
                currentMode = MODE_LOADMORE;
                queryDynamic();// 获取更多的
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start:
                showStart();
                break;
            case R.id.tv_end:
                showEnd();
                break;
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One dialog is created and reused. The field mWitch, not the argument, tells its listener
     * which bound to update, and any pick reloads from page 0.
     */
    private void showDateDialog(int witch) {
        mWitch = witch;
        if (mDateDialog == null) {
            mDateDialog = new DateDialog(getActivity());
        }
        // Opens the dialog on the date currently in use for the chosen bound.
        mDateDialog.setSelectedTime(witch == 0 ? startTime : endTime);
        mDateDialog.setListener(new DateDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long dateTime, String selectedTime) {
                if (mWitch == 0) {
                    startTime = dateTime;
                    selecteStart();
                } else if (mWitch == 1) {
                    endTime = dateTime;
                    selecteEnd();
                }
                pageNo = 0;
                currentMode = MODE_REFRESH;
                queryDynamic();
            }
        });
        mDateDialog.show();
    }


    private void showStart() {
        showDateDialog(0);
    }

    private void showEnd() {
        showDateDialog(1);
    }


    private void selecteStart() {
        startString = TimeUtil.format(startTime, "yyyy-MM-dd");
        tv_start.setText(startString);
    }

    private void selecteEnd() {
        endString = TimeUtil.format(endTime, "yyyy-MM-dd");
        tv_end.setText(endString);
    }

    private void initDynamicList() {
        mDynamics = new ArrayList<>();
        mDynamicAdapter = new RecordAdapter(getActivity(), mDynamics);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_dynamic.setAdapter(mDynamicAdapter);
    }


    /**
     * Uses whatever pageNo and currentMode the caller set beforehand.
     */
    private void queryDynamic() {
        UserCache ucache = UserCache.getInstance();
        UserCache cache = ucache.getCache();
        ActionParam alist = new ActionParam();
        alist.addParam("page", String.valueOf(pageNo));
        alist.addParam("num", String.valueOf(pageNum));
        alist.addParam("userid", cache.userid);
        alist.addParam("start", startString);
        alist.addParam("end", endString);

        HttpManager.getInstance(getActivity().getApplication()).getAsync(ApiUrls.mainHost + "v2/xingtan/yongjin?", alist, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                // On failure the list is left as it was. The footer can be pulled only when the
                // item count is a nonzero multiple of pageNum, meaning the last page came back
                // full: 30 allows it, while 22 or 0 does not. The event is still posted so the
                // pull animations stop.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(dynamicListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String showapi_res_body) {
                try {
                    TuiGuangShouyiRecordResponse reponse = new Gson().fromJson(showapi_res_body, TuiGuangShouyiRecordResponse.class);
                    // Only api_code "200" changes the list; any other code keeps what is already
                    // shown.
                    if (reponse.getApi_code().equals("200")) {
                        ArrayList<TuiGuangShouyiRecordItem> data = reponse.data;
                        // A refresh empties the list first, which also removes any null empty-view
                        // entry left by onDynamicsChange.
                        if (currentMode != MODE_LOADMORE) { // 不是加载更多，清空列表
                            mDynamics.clear();
                        }

                        if (data != null & data.size() != 0) {
                            mDynamics.addAll(data);
                        }
                    }
                } catch (Exception e) {

                }

                // Same footer rule as on failure, applied to the updated list.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(dynamicListData);
            }

        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(XingTanShouyiRecordListData event) {
        // Stops both animations, because the event does not say whether a refresh or a load-more
        // triggered it.
        pullView.finishRefresh();
        pullView.finishLoadMore();

        dismissProgress();
        // An empty result becomes one null entry, so the adapter has exactly one row in which to
        // show the empty layout.
        if (mDynamics == null || mDynamics.size() == 0) {
            hasDynamic = false;
            // 空列表时添加占位项，显示空视图
            mDynamics.add(null);
        } else {
            hasDynamic = true;
        }
        mDynamicAdapter.notifyDataSetChanged();

    }

    /**
     * The empty layout is wrapped in this holder too, so its text fields may be null there;
     * bindItem does not touch them when hasDynamic is false.
     */
    private class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView num;
        public TextView nick;
        public TextView longTime;
        public TextView userNumber;
        public TextView time;
        public TextView tagLabel;
        public TextView pointName;

        public RecordViewHolder(View itemView) {
            super(itemView);
            num = (TextView) itemView.findViewById(R.id.tv_num);
            nick = (TextView) itemView.findViewById(R.id.tv_nick);
            longTime = (TextView) itemView.findViewById(R.id.tv_long);
            userNumber = (TextView) itemView.findViewById(R.id.tv_usernumber);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            tagLabel = (TextView) itemView.findViewById(R.id.tv_1);
            pointName = (TextView) itemView.findViewById(R.id.tv_pointname);
        }
    }

    private class RecordAdapter extends BaseAdapter {

        public RecordAdapter(Context context, ArrayList<TuiGuangShouyiRecordItem> mDatas) {
            super(context, mDatas);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RecordViewHolder) holder, position);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new RecordViewHolder(view);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The layout choice follows hasDynamic at the moment the row is created; the view type
            // below keeps the two kinds apart.
            if (hasDynamic) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_xingtan_shouyi, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Separate view types stop RecyclerView from reusing a record row as the empty view,
            // or the reverse, after hasDynamic changes.
            return hasDynamic ? 0 : 1;
        }

        protected void bindItem(RecordViewHolder holder, int position) {
            if (hasDynamic) {
                TuiGuangShouyiRecordItem item = (TuiGuangShouyiRecordItem) getItem(position);
                // Guards against the null entry that stands for the empty state.
                if (item != null) {
                    holder.nick.setText(item.nickname);
                    holder.longTime.setText(item.money);
                    holder.num.setText(item.shouyi);
                    holder.time.setText(item.date);
                    holder.userNumber.setText(item.usernumber);
                    holder.pointName.setText(mPointName);

                    // The tag shows the withdrawal text or the recharge text, depending on the
                    // item's type.
                    if (item.isTiXian()) {
                        holder.tagLabel.setText(tixian);
                    } else if (item.isChongZhi()) {
                        holder.tagLabel.setText(congzhi);
                    }

                }
            } else {
                // Stretches the single empty row to the full size of the RecyclerView, so the
                // empty view fills the list area.
                holder.itemView.getLayoutParams().height = rv_dynamic.getHeight();
                holder.itemView.getLayoutParams().width = rv_dynamic.getWidth();
            }

        }

    }
}

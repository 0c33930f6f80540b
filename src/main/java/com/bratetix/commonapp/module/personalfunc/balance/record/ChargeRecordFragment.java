/*
 * Shows a paged list of charge records fetched from the "v2/usercharge" endpoint, with
 * pull-to-refresh and pull-to-load-more. Each pull sets pageNo and currentMode, then getUserList
 * sends an async GET. Its callback merges the parsed rows into mUsers, decides whether another
 * page can be pulled, and posts searchKeyListData on EventBus. onListDataChange receives that post
 * on the main thread, ends the pull animations, puts in a null placeholder when there are no rows,
 * and redraws. The adapter reads the shared haveListData flag to choose between a record row and a
 * full-size empty view.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.annotation.SuppressLint;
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
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.balance.ChargeRecordItem;
import com.bratetix.commonapp.pojo.balance.ChargeRecordResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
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

@SuppressLint("ValidFragment")
public class ChargeRecordFragment extends BaseFragment {

    /**
     * currentMode decides whether a successful response replaces the list (refresh) or is appended
     * to it (load more).
     */
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    private PullLayout pullView;
    private MyRecyclerView rv_users;

    /**
     * Backing list handed to the adapter by reference, so changes here show up after
     * notifyDataSetChanged; it may hold one null placeholder.
     */
    private ArrayList<ChargeRecordItem> mUsers;
    private ChargeRecordAdapter mUserAdapter;
    private int currentMode = MODE_REFRESH;
    private int pageNo = 0;
    /**
     * Page size sent as "num"; it is also used to guess whether more pages exist, since only a
     * full page suggests another may follow.
     */
    private int pageNum = 15;
    /**
     * A single reused event object whose content is never read; posting it only triggers
     * onListDataChange.
     */
    private ChargeListData searchKeyListData = new ChargeListData();
    private String balanceName;
    private String gamebiName;
    /**
     * Shared with the adapter: false means the list holds only the null placeholder and every row
     * is drawn as the empty view.
     */
    private boolean haveListData = true;
    private String successTxt;
    private String failTxt;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chargerecord);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is undone in onDestroy, so posts from late HTTP callbacks reach
        // onListDataChange only while the fragment is registered.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Unit names and status texts are read once here, so binding a row does not look them up
        // again.
        balanceName = TxtCache.getCache(getActivity().getApplication()).balance_name;
        gamebiName = getResources().getString(R.string.default_gamebi_name);
        successTxt = getResources().getString(R.string.charge_record_success);
        failTxt = getResources().getString(R.string.charge_record_failure);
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
                // Restarting at page 0 in refresh mode makes a successful response replace the
                // whole list.
                pageNo = 0;
                currentMode = MODE_REFRESH;
                getUserList();
            }

            @Override
            public void onLoadMore(PullLayout mpPullLayout) {
                // The next page index comes from the row count by integer division: 30 rows / 15 =
                // 2, the third page when counting from 0.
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        initList();
        getUserList();
    }

    private void initList() {
        mUsers = new ArrayList<>();
        mUserAdapter = new ChargeRecordAdapter(getActivity(), mUsers);
        rv_users.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_users.setAdapter(mUserAdapter);
    }

    private void getUserList() {
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("page", String.valueOf(pageNo));
        actionParam.addParam("num", String.valueOf(pageNum));
        HttpManager.getInstance(getActivity().getApplication()).getAsync(ApiUrls.mainHost + "v2/usercharge?", actionParam, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String responseInfo) {
                try {
                    // A parse error, a null api_code or any code other than "200" leaves mUsers as
                    // it was; the footer check and the event post below still run.
                    ChargeRecordResponse response = new Gson().fromJson(responseInfo, ChargeRecordResponse.class);
                    String api_code = response.getApi_code();
                    if (api_code.equals("200")) {
                        ArrayList<ChargeRecordItem> users = response.data;
                        // Old rows are cleared only after a "200" response, so a refresh that
                        // fails keeps the previous list.
                        if (currentMode != MODE_LOADMORE) {
                            mUsers.clear();
                        }
                        if (users == null || users.size() == 0) {
                        } else {
                            mUsers.addAll(users);
                        }
                    }
                } catch (Exception e) {
                }
                // Footer pull is allowed only for a nonzero multiple of pageNum: 30 rows enables
                // it, while 22 rows (a short last page) or 0 rows disables it.
                if (mUsers.size() % pageNum == 0 && mUsers.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                // The UI update goes through EventBus so that onListDataChange runs on the main
                // thread.
                EventBus.getDefault().post(searchKeyListData);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                // A failed request leaves the list untouched but applies the same footer rule and
                // still ends the pull state.
                if (mUsers.size() % pageNum == 0 && mUsers.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(searchKeyListData);
            }
        });
    }

    private class ChargeRecordAdapter extends BaseAdapter<RecordViewHolder, ChargeRecordItem> {

        public ChargeRecordAdapter(Context mContext, ArrayList<ChargeRecordItem> mData) {
            super(mContext, mData);
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on the flag, not on the position, so flipping haveListData and
            // calling notifyDataSetChanged switches every row at once.
            if (haveListData) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_charge_record, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }


        @Override
        protected RecordViewHolder createViewHolder(ViewGroup parent, View itemView, int type) {
            return new RecordViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecordViewHolder holder, int position) {
            if (haveListData) {
                // The null placeholder can come back here, and it is skipped.
                ChargeRecordItem cri = getItem(position);
                if (cri == null) {
                    return;
                }
                // A status of 1 shows the success text; any other value shows the failure text.
                if (cri.status == 1) {
                    holder.tvStatus.setText(successTxt);
                } else {
                    holder.tvStatus.setText(failTxt);
                }
                // created_at holds seconds as a string and is scaled to milliseconds: "1500000000"
                // becomes 1500000000000.
                holder.tvTime.setText(TimeUtil.format(Long.parseLong(cri.created_at) * 1000, "yyyy-MM-dd HH:mm:ss"));
                holder.tvRmb.setText(cri.amount);
                holder.tvShell.setText(cri.balanceadd);
                if (cri.isGameMoney()) {
                    holder.tvUnit.setText(gamebiName);
                } else {
                    holder.tvUnit.setText(balanceName);
                }
            } else {
                // The empty view is sized to the RecyclerView's current size so it fills the list
                // area.
                holder.itemView.getLayoutParams().height = rv_users.getHeight();
                holder.itemView.getLayoutParams().width = rv_users.getWidth();
            }
        }

    }


    private class RecordViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRmb;
        private TextView tvUnit;
        private TextView tvShell;
        private TextView tvStatus;
        private TextView tvTime;

        public RecordViewHolder(View itemView) {
            super(itemView);
            tvRmb = (TextView) itemView.findViewById(R.id.tv_rmb);
            tvShell = (TextView) itemView.findViewById(R.id.tv_shell);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvUnit = (TextView) itemView.findViewById(R.id.tv_unit);
        }
    }

    // 请求结束后刷新列表状态，无数据时显示空视图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ChargeListData data) {
        // Both finish calls run whichever pull started the request, so neither indicator is left
        // spinning.
        pullView.finishRefresh();
        pullView.finishLoadMore();
        dismissProgress();
        // With no rows, a single null entry is added so the adapter has one row to draw as the
        // empty view. Any earlier placeholder is removed first, so it is never counted as a record.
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

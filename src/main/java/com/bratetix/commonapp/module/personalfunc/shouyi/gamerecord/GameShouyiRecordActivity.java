/*
 * Shows a paged list of the logged-in user's game earnings records between a start date and an end
 * date. Both dates are changed through one shared date dialog. Each date change, pull-to-refresh
 * or load-more first sets the page number and mode and then calls queryDynamic, which fetches one
 * page over HTTP. The HTTP callback updates the list and the footer-pull state, then posts an
 * event that this activity receives on the main thread; that handler stops the pull and progress
 * indicators and redraws. An empty result is shown as one null placeholder row, which the adapter
 * draws as a full-size empty view.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.gamerecord;

import android.content.Context;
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
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.editinfo.dialog.DateDialog;
import com.bratetix.commonapp.pojo.shouyi.GameShouyiRecordItem;
import com.bratetix.commonapp.pojo.shouyi.GameShouyiRecordResponse;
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

public class GameShouyiRecordActivity extends BaseTitleActivity {

    private PullLayout pullView;
    private MyRecyclerView rv_dynamic;
    private GameRecordAdapter mDynamicAdapter;
    private ArrayList<GameShouyiRecordItem> mDynamics;
    private ImageView iv_back;
    private TextView tv_start;
    private TextView tv_end;

    /**
     * Zero-based page index sent to the server; refresh and date changes reset it to 0.
     */
    private int pageNo = 0;
    /**
     * Page size, also used to infer whether another page may exist.
     */
    private int pageNum = 15;

    private long startTime;
    private long endTime;
    /**
     * The yyyy-MM-dd forms of the two times; these strings, not the long values, are sent as the
     * query range.
     */
    private String startString;
    private String endString;
    /**
     * Which date the open dialog edits: 0 for start, 1 for end.
     */
    private int mWitch;
    private DateDialog mDateDialog;

    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    /**
     * Read in the HTTP callback to decide whether results replace the list or are appended to it.
     */
    private int currentMode = MODE_REFRESH;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gameshouyirecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration precedes creation so the completion event from the first query always has a
        // subscriber.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // default range: the last 30 days
        startTime = TimeUtil.getTimeOffset(5, -30);
        // Each time is formatted right after it is set, so the query strings match the labels.
        selecteStart();
        endTime = TimeUtil.now();
        selecteEnd();
        pullView.setDelayDist(150);
        initDynamicList();

        // The progress shown for the initial load is dismissed in onDynamicsChange on success or
        // failure.
        showProgress();
        queryDynamic();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_dynamic = (MyRecyclerView) findViewById(R.id.rv_record);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout view) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                queryDynamic();
            }

            @Override
            public void onLoadMore(PullLayout view) {
                // The page index comes from the rows already loaded: 30 rows with pageNum 15
                // requests page 2, the third page.
                pageNo = mDynamics.size() / pageNum;
                currentMode = MODE_LOADMORE;
                queryDynamic();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_start) {
            showStart();
        } else if (i == R.id.tv_end) {
            showEnd();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void showDateDialog(int witch) {
        mWitch = witch;
        // The dialog is created once and reused; its listener is replaced on each open and reads
        // mWitch, so it updates whichever date was picked last.
        if (mDateDialog == null) {
            mDateDialog = new DateDialog(GameShouyiRecordActivity.this);
        }
        // Pre-selects the stored time of the date being edited.
        mDateDialog.setSelectedTime(witch == 0 ? startTime : endTime);
        mDateDialog.setListener(new DateDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long t, String time) {
                if (mWitch == 0) {
                    startTime = t;
                    selecteStart();
                } else if (mWitch == 1) {
                    endTime = t;
                    selecteEnd();
                }
                // A new range always restarts from the first page and replaces the list.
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
        mDynamicAdapter = new GameRecordAdapter(this, mDynamics);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(this));
        rv_dynamic.setAdapter(mDynamicAdapter);
    }

    /**
     * The same instance is posted after every response to hand control to onDynamicsChange on the
     * main thread; that handler reads mDynamics, not the event.
     */
    private GameShouyiRecordListData dynamicListData = new GameShouyiRecordListData();

    /**
     * Sends the current page, page size, user id and date strings; callers set pageNo and
     * currentMode first, and currentMode is read again when the response arrives.
     */
    private void queryDynamic() {
        UserCache userCache = UserCache.getInstance().getCache();
        ActionParam ap = new ActionParam();
        ap.addParam("page", String.valueOf(pageNo));
        ap.addParam("num", String.valueOf(pageNum));
        ap.addParam("userid", userCache.userid);
        ap.addParam("start", startString);
        ap.addParam("end", endString);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/game/shouyi_jilu?", ap, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                // The footer pull is enabled only when the list holds a nonzero multiple of
                // pageNum rows: 30 rows allow it, 37 or 0 do not.
                if (mDynamics.size() % pageNum==0 && mDynamics.size()!=0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                // Posting even on failure ensures the pull indicators and progress still stop.
                EventBus.getDefault().post(dynamicListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    GameShouyiRecordResponse response = new Gson().fromJson(s, GameShouyiRecordResponse.class);
                    // Only an api_code of 200 changes the list; any other code, or an exception
                    // while parsing, leaves the rows as they were.
                    if(response.getApi_code().equals("200")){
                        ArrayList<GameShouyiRecordItem> list = response.data;
                        // Refresh clears old rows, including any empty placeholder, before adding
                        // the new page; load-more keeps them and appends.
                        if (currentMode != MODE_LOADMORE) {
                            mDynamics.clear();
                        }
                        if (list != null & list.size() != 0) {
                            mDynamics.addAll(list);
                        }
                    }
                } catch (Exception e) {
                }
                // Same footer rule as on failure, applied after the list has changed.
                if (mDynamics.size() % pageNum==0 && mDynamics.size()!=0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(dynamicListData);
            }
        });
    }

    /**
     * Set by onDynamicsChange and read by the adapter to choose between record rows and the empty
     * view.
     */
    private boolean hasDynamic = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(GameShouyiRecordListData data) {
        // Both pull animations are ended, because the handler does not know whether a refresh or a
        // load-more started the query.
        pullView.finishRefresh();
        pullView.finishLoadMore();
        dismissProgress();
        // For an empty list a null row is added so the adapter has one item to draw as the empty
        // view; a later refresh clears it, and while it is present the list size of 1 keeps the
        // footer pull off.
        if (mDynamics != null && mDynamics.size() != 0) {
            hasDynamic = true;
        } else {
            hasDynamic = false;
            // placeholder item that shows the empty view
            mDynamics.add(null);
        }
        mDynamicAdapter.notifyDataSetChanged();
    }

    private class GameRecordAdapter extends BaseAdapter {

        public GameRecordAdapter(Context context, ArrayList<GameShouyiRecordItem> mList) {
            super(context, mList);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GameRecordHolder) holder, position);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return newHolder(parent, itemView, viewType);
        }

        /**
         * Separate view types for records and the empty view stop RecyclerView from reusing a
         * holder of one layout for the other.
         */
        @Override
        public int getItemViewType(int position) {
            if (hasDynamic) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The layout choice follows hasDynamic rather than viewType; the two agree because
            // getItemViewType derives its value from the same flag.
            if (hasDynamic) {
                View localView = LayoutInflater.from(getContext()).inflate(R.layout.item_gameshouyi, parent, false);
                return localView;
            } else {
                View localView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
                return localView;
            }

        }

        protected GameRecordHolder newHolder(ViewGroup parent, View itemView, int viewType) {
            return new GameRecordHolder(itemView);
        }

        protected void bindItem(GameRecordHolder holder, int position) {
            if (hasDynamic) {
                GameShouyiRecordItem bean = (GameShouyiRecordItem) getItem(position);
                if (bean == null) {
                    return;
                }

                holder.gameView.setText(bean.name);
                holder.numView.setText(bean.money);
            } else {
                // The empty view is sized to the list's current width and height so it fills the
                // visible area.
                holder.itemView.getLayoutParams().height = rv_dynamic.getHeight();
                holder.itemView.getLayoutParams().width = rv_dynamic.getWidth();
            }
        }
    }

    /**
     * The same holder class wraps both layouts; bindItem touches its text fields only for record
     * rows.
     */
    private class GameRecordHolder extends RecyclerView.ViewHolder {

        public TextView numView;
        public TextView gameView;

        public GameRecordHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            gameView = (TextView) itemView.findViewById(R.id.tv_game);
        }
    }
}

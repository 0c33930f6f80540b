/*
 * Help screen that lists questions fetched from the server and links to the feedback screen. The
 * activity is subscribed to EventBus from onCreate to onDestroy. It builds an empty list bound to
 * the adapter, then asks QuestionListHelper to load. The helper posts a QuestionListData, which
 * onQuerstionList copies into that same list on the main thread before refreshing the adapter. The
 * back icon finishes the screen and the feedback text opens the screen registered under
 * "FEEDBACKACTIVITY".
 */
package com.bratetix.commonapp.module.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.setting.help.adapter.Adapter;
import com.bratetix.commonapp.pojo.setting.help.QuestionItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private MyRecyclerView rv_questions;
    private TextView tv_feedback;
    /**
     * The same list instance is handed to the adapter in initList, so clearing and refilling it
     * here is what the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<QuestionItem> mQuestions;
    private Adapter adapter;
    private String mTitle;
    private QuestionListHelper questionListHelper;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscriber is already in place for any
        // lifecycle hook the base class runs from there.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle=intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initList must run first, because the result handler writes into mQuestions and the
        // adapter, which are both created there.
        initList();
        queryQuestions();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        rv_questions = (MyRecyclerView) findViewById(R.id.rv_questions);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if(!StringUtil.isEmpty(mTitle)){
            tv_title.setText(mTitle);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_feedback) {
            // Opened through the router by key, with no extras passed.
            ActivityRouter.getActivity("FEEDBACKACTIVITY").launch(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so results arriving after
        // the screen is destroyed are not delivered to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initList() {
        mQuestions = new ArrayList<>();
        adapter = new Adapter(this, mQuestions);
        adapter.setActivity(this);
        rv_questions.setLayoutManager(new LinearLayoutManager(this));
        rv_questions.setAdapter(adapter);
    }

    private void queryQuestions() {
        // The helper is created once and reused, so the same QuestionListData object comes back on
        // every load.
        if (questionListHelper == null) {
            questionListHelper = new QuestionListHelper(getApplication());
        }
        questionListHelper.loadQuestions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuerstionList(QuestionListData data) {
        mQuestions.clear();
        // A null or empty list, which the helper posts on failure, leaves the screen with no rows
        // rather than the previous ones.
        if (!CollectionUtil.isEmpty(data.list)) {
            mQuestions.addAll(data.list);
        }
        adapter.notifyDataSetChanged();
    }


}

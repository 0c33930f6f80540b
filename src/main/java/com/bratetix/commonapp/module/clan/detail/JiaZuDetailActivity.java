/*
 * Clan detail screen driven by EventBus. afterOnCreate builds a ClanManager and requests the
 * detail for the CLANID extra. The result arrives on the main thread in onDetail, which fills
 * every view and rebuilds the leader avatar row. Join and quit clicks go to ClanManager, and any
 * JoinExitStatus event starts a fresh detail load, so the buttons and counts follow the new server
 * state. The subscription is made before super.onCreate and removed in onDestroy, covering the
 * activity's whole life.
 */
package com.bratetix.commonapp.module.clan.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.clan.ClanManager;
import com.bratetix.commonapp.module.clan.detail.adapter.ZuZhangAdapter;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.clan.JiaZuInfo;
import com.bratetix.commonapp.pojo.clan.ZuZhangInfo;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.clan.ClanTypeView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clan details (CLANID): name, level, head and deputies, member and anchor counts, notice; join or leave shows by the details' allowjoin / allowquit,
 * and the details are read again after either succeeds; the clan rank opens JIAZURANK.
 */
public class JiaZuDetailActivity extends BaseTitleActivity {

    /**
     * Read from the CLANID extra and null if it is missing; it is passed unchanged to every
     * ClanManager call and to the rank intent.
     */
    private String mClanId;
    private ClanManager clanManager;
    private JiaZuInfo mInfo;
    /**
     * Final and refilled in place by onDetail before notifyDataSetChanged, so the instance given
     * to ZuZhangAdapter stays the same object.
     */
    private final ArrayList<ZuZhangInfo> mLeaders = new ArrayList<>();
    private ZuZhangAdapter leaderAdapter;

    private ImageView iv_back;
    private ImageView iv_img;
    private TextView tv_title;
    private ClanTypeView clanTypeView;
    private TextView tv_leader;
    private TextView tv_member;
    private TextView tv_announce;
    private MyRecyclerView rv_zuzhang;
    private TextView tv_join;
    private TextView tv_quit;
    private TextView tv_rank;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiazu_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subscriber is registered before super.onCreate, so it is already in place for
        // anything the base onCreate starts; onDestroy removes it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mClanId = intent.getStringExtra("CLANID");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_title = (TextView) findViewById(R.id.tv_title);
        clanTypeView = (ClanTypeView) findViewById(R.id.clanTypeView);
        tv_leader = (TextView) findViewById(R.id.tv_leader);
        tv_member = (TextView) findViewById(R.id.tv_member);
        tv_announce = (TextView) findViewById(R.id.tv_announce);
        rv_zuzhang = (MyRecyclerView) findViewById(R.id.rv_zuzhang);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        leaderAdapter = new ZuZhangAdapter(this, mLeaders);
        leaderAdapter.setActivity(this);
        // A horizontal LinearLayoutManager lays the leader avatars out in one row.
        rv_zuzhang.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_zuzhang.setAdapter(leaderAdapter);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_join.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
        tv_rank.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Created here and then reused by onClick and onJoinExit for every later request on this
        // clan.
        clanManager = new ClanManager(getApplication());
        clanManager.loadClanDetail(this, mClanId);
    }

    @Override
    public void onClick(View v) {
        // Calls super first, so the base class still handles clicks before the ids are switched
        // on.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_join:
                clanManager.applyJoinClan(this, mClanId);
                break;
            case R.id.tv_quit:
                clanManager.applyQuitClan(this, mClanId);
                break;
            case R.id.tv_rank:
                // Forwards the same CLANID extra, so the rank screen opens for this clan.
                Intent intent = new Intent();
                intent.putExtra("CLANID", mClanId);
                ActivityRouter.getActivity("JIAZURANKACTIVITY").launch(this, intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetail(JiaZuDetailStatus status) {
        // Each result overwrites the whole screen, so a reload after join or quit refreshes the
        // counts and both buttons together.
        mInfo = status.detail;
        tv_title.setText(mInfo.clanname);
        ImageLoader.loadWithPlaceholder(this, iv_img, ApiUrls.getImageUrl(mInfo.img));
        clanTypeView.setType(mInfo);
        tv_leader.setText(String.format(getString(R.string.jiazu_detail_leader), mInfo.nickname));
        // member_num and actor_num fill the template's two placeholders in that order.
        tv_member.setText(String.format(getString(R.string.jiazu_detail_member), mInfo.member_num, mInfo.actor_num));
        tv_announce.setText(mInfo.announce);
        // Only the exact string "1" shows a button. "0", null or any other value hides it with
        // GONE, so it takes up no space.
        tv_join.setVisibility("1".equals(mInfo.allowjoin) ? View.VISIBLE : View.GONE);
        tv_quit.setVisibility("1".equals(mInfo.allowquit) ? View.VISIBLE : View.GONE);
        // the head first, then the comma-separated deputies.
        mLeaders.clear();
        // For example, leaderid "7" with secondleaders "9,12" gives "7,9,12" and three avatars in
        // that order; with secondleaders empty, the result is just "7" and one avatar.
        String ids = mInfo.leaderid + (StringUtil.isEmpty(mInfo.secondleaders) ? "" : "," + mInfo.secondleaders);
        for (String id : ids.split(",")) {
            ZuZhangInfo leader = new ZuZhangInfo();
            leader.userid = id;
            // The avatar URL is built from the user id alone, with an empty second argument.
            leader.avatar = ApiUrls.getAvatarUrl(id, "");
            mLeaders.add(leader);
        }
        // The whole row is redrawn, since the list was cleared and rebuilt rather than edited.
        leaderAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinExit(JoinExitStatus status) {
        // Reloads on every JoinExitStatus without reading clanid or success.
        clanManager.loadClanDetail(this, mClanId);
    }
}

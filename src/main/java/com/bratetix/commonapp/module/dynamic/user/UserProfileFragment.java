/*
 * Shows a user's profile tab: a voice clip, impression tags with an add button, and height,
 * character, birthday, constellation and summary text. User data arrives through setUserInfo,
 * which can run before or after onFindView. Every render step therefore checks its views, and
 * afterOnCreate repeats rendering once the views exist. The voice record is requested from
 * UserManager and delivered as a UserVideoVoiceData event filtered by user id. Voice playback is
 * stopped when the tab is hidden, becomes invisible or loses its view.
 */
package com.bratetix.commonapp.module.dynamic.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.UserVideoVoiceData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.AddBiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileFragment extends UserBottomFragment {
    private NestedScrollView scrollview;
    private String mUserId;
    private PullLayout pullView;
    private View topView;
    private UserVoiceView userVoiceView;
    private BiaoQianView biaoqianView;
    private AddBiaoQianView addBiaoQianView;

    private TextView tv_birth;
    private TextView tv_xingzuo;
    private TextView tv_summary;
    private UserManager userHelper;
    private User mUserInfo;
    private TextView tv_xingge;
    private TextView tv_shengao;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_userprofile);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        this.mUserId = userId;
    }

    @Override
    public void setUserInfo(User userInfo) {
        super.setUserInfo(userInfo);
        // A null user leaves the previous info and display as they were.
        if (userInfo == null) {
            return;
        }
        mUserInfo = userInfo;
        // Views not yet found are skipped here and filled later by afterOnCreate.
        showUserVoiceInfo();
        showBiaoQian();
        showProfile();
    }

    @Override
    public void setPullView(PullLayout pullView) {
        super.setPullView(pullView);
        this.pullView = pullView;
    }

    @Override
    public void setListTopView(View topView) {
        super.setListTopView(topView);
        this.topView = topView;
    }


    @Override
    public void setSelected() {
        super.setSelected();
        // The scroll view, not a list, becomes the pull target of this tab.
        if (pullView != null && scrollview != null) {
            pullView.setPullableView(scrollview);
        }
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (isDefaultSelected) {//如果就是为默认页面，选中。
            setSelected();
        }

        showUserVoiceInfo();
        // The voice view is prepared before its record is requested, and the request is sent only
        // when the layout contains that view.
        if (userVoiceView != null) {
            userVoiceView.prepare();
            queryVoiceInfo();
        }

        showBiaoQian();
        // showProfile reads mUserInfo fields directly, so it is called only when the info is set.
        if (mUserInfo != null) {
            showProfile();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        userVoiceView = (UserVoiceView) findViewById(R.id.userVoiceView);
        biaoqianView = (BiaoQianView) findViewById(R.id.biaoqianView);
        addBiaoQianView = (AddBiaoQianView) findViewById(R.id.addBiaoQianView);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_xingzuo = (TextView) findViewById(R.id.tv_xingzuo);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        tv_xingge = (TextView) findViewById(R.id.tv_xingge);
        tv_shengao = (TextView) findViewById(R.id.tv_shengao);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (addBiaoQianView != null) {
            addBiaoQianView.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the route ADDYINXIANGACTIVITY with the user's haoma in the ROOMNUMBER extra.
        // Clicks before user info arrives do nothing.
        if (v.getId() == R.id.addBiaoQianView) {
            if (mUserInfo == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", mUserInfo.haoma);
            ActivityRouter.getActivity("ADDYINXIANGACTIVITY").launch(getActivity(), intent);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // There is nothing to reload here, so a pull-to-refresh is simply ended.
        if (pullView != null) {
            pullView.finishRefresh();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //判断fragment是否显示
        if (hidden) {
            if (userVoiceView != null) {
                userVoiceView.stopVoice();
            }
        }
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        if (userVoiceView != null) {
            userVoiceView.stopVoice();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        releaseViews();
        super.onDestroyView();
    }

    private void releaseViews() {
        if (userVoiceView != null) {
            userVoiceView.stopVoice();
        }
    }

    private void queryVoiceInfo() {
        if (userHelper == null) {
            userHelper = new UserManager(getActivity().getApplication());
        }
        userHelper.loadVideoVoice(mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceResult(UserVideoVoiceData result) {
        // Replies for other user ids are ignored, so only this profile's record reaches the voice
        // view.
        if (result.userid.equals(mUserId)) {
            VideoVoiceData voiceData = result.data;
            if (voiceData != null) {
                if (userVoiceView != null) {
                    userVoiceView.setVoiceRecord(mUserId, voiceData.record);
                }
            }
        }
    }


    private void showUserVoiceInfo() {
        if (userVoiceView != null && mUserInfo != null) {
            userVoiceView.setUser(mUserInfo);
        }
    }


    private void showBiaoQian() {
        if (biaoqianView != null) {
            if (mUserInfo != null) {
                biaoqianView.setYingXiang(mUserInfo.yinxiang);
            } else {
                // Passing null clears the tags when no user info is set.
                biaoqianView.setYingXiang(null);
            }
        }
    }

    private void showProfile() {
        // Each field is written only when its raw value is non-empty, so a missing value keeps the
        // text already shown. Birthday and constellation are checked raw but displayed through
        // their formatting getters.
        if (tv_shengao != null && !StringUtil.isEmpty(mUserInfo.shengao)) {
            tv_shengao.setText(mUserInfo.shengao);
        }
        if (tv_xingge != null && !StringUtil.isEmpty(mUserInfo.character)) {
            tv_xingge.setText(mUserInfo.character);
        }
        if (tv_birth != null && !StringUtil.isEmpty(mUserInfo.birthday)) {
            tv_birth.setText(mUserInfo.getFormatBirthDay());
        }
        if (tv_xingzuo != null && !StringUtil.isEmpty(mUserInfo.constellation)) {
            tv_xingzuo.setText(mUserInfo.getConstellation());
        }
        if (tv_summary != null && !StringUtil.isEmpty(mUserInfo.summary)) {
            tv_summary.setText(mUserInfo.summary);
        }
    }
}

/*
 * Builds a user search screen with two paths. Typing in the search box shows matching users in an
 * embedded fragment once typing pauses for one second. The filter controls (gender, last-active
 * time, city, age, star) fill a shared SearchParams object, which the submit button sends to
 * SearchResultActivity. City and star choices come back from other screens as EventBus events, and
 * age comes from a dialog. The age and star filters open only when the cached user is a search
 * VIP; otherwise a dialog offers the VIP route, which closes this screen and posts a SearchToVip
 * event. The delayed search runs through a Handler that holds the activity weakly.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchToVip;
import com.bratetix.commonapp.module.search.activity.star.StarResultData;
import com.bratetix.commonapp.module.search.dialog.SearchAgeDialog;
import com.bratetix.commonapp.module.search.dialog.SearchVipDialog;
import com.bratetix.commonapp.module.search.fragment.UserListFragment;
import com.bratetix.commonbase.fragmentswitch.FragmentSwitcher;

import java.lang.ref.WeakReference;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_submit;
    private TextView tv_star;
    private TextView tv_age;
    private TextView tv_city;
    private TextView tv_time_3d;
    private TextView tv_time_1d;
    private TextView tv_time_1h;
    private TextView tv_time_15m;
    private TextView tv_time_now;
    private TextView tv_gender_girl;
    private TextView tv_gender_boy;
    private TextView tv_gender_all;

    private EditText et_search;

    private String cityId;
    private String cityName;

    /**
     * Filter state shared by all click handlers, dialogs and event callbacks; afterOnCreate sets
     * its gender and time defaults, and toResultActivity puts this object into the intent.
     */
    private SearchParams params = new SearchParams();

    private SearchAgeDialog ageSelectDialog;

    private String starId;
    private String starName;
    private boolean isVip;
    private SearchVipDialog searchNeedVipTip;

    /**
     * Debounce delay in milliseconds between the last edit and the search.
     */
    private long keysearchDelay = 1000;

    /**
     * Created during construction, so it uses the looper of the thread that builds the activity,
     * and posts searches back through handleMessage.
     */
    private ActivityHandler mHandler = new ActivityHandler(this);//消息管理
    /**
     * Message code for the delayed search; it is the only code handleMessage acts on.
     */
    private final int SEARCH = 0;

    private UserListFragment mUserListFragment;//搜索结果
    private FragmentSwitcher mFragmentManager;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchuser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The result fragment is shown in and hidden from the framelayout container.
        mFragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        // These defaults match the "all" gender code "-1" and the "now" time code "1" that onClick
        // writes, so selection and params agree from the start.
        tv_gender_all.setSelected(true);
        tv_time_now.setSelected(true);
        params.gender = "-1";
        params.time = "1";

        UserCache instance = UserCache.getInstance();
        UserCache user = instance.getCache();
        // VIP status is read once at creation; a change during this screen's life has no effect
        // until it is recreated.
        if (user.validUser()) {
            isVip = user.isSearchVip();
        } else {
            isVip = false;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_back = findViewById(R.id.tv_back);
        tv_submit = findViewById(R.id.tv_submit);
        tv_star = findViewById(R.id.tv_star);
        tv_age = findViewById(R.id.tv_age);
        tv_city = findViewById(R.id.tv_city);
        tv_time_3d = findViewById(R.id.tv_time_3d);
        tv_time_1d = findViewById(R.id.tv_time_1d);
        tv_time_1h = findViewById(R.id.tv_time_1h);
        tv_time_15m = findViewById(R.id.tv_time_15m);
        tv_time_now = findViewById(R.id.tv_time_now);
        tv_gender_girl = findViewById(R.id.tv_gender_girl);
        tv_gender_boy = findViewById(R.id.tv_gender_boy);
        tv_gender_all = findViewById(R.id.tv_gender_all);
        et_search = findViewById(R.id.et_search);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());
        // The hint is a format string filled with the name taken from TxtCache.
        et_search.setHint(String.format(getResources().getString(R.string.SearchUser_search_hint), cache.usernumber_name));
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The back views are checked for null, while every other view is expected to exist in the
        // layout.
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        if (tv_back != null) {
            tv_back.setOnClickListener(this);
        }

        tv_city.setOnClickListener(this);
        tv_gender_all.setOnClickListener(this);
        tv_gender_boy.setOnClickListener(this);
        tv_gender_girl.setOnClickListener(this);
        tv_time_now.setOnClickListener(this);
        tv_time_15m.setOnClickListener(this);
        tv_time_1h.setOnClickListener(this);
        tv_time_1d.setOnClickListener(this);
        tv_time_3d.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_star.setOnClickListener(this);

        tv_submit.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the default handling after the
                // search is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(et_search);
                    showSearchResult();
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending message restarts the timer on each edit. For example,
                // typing "a" and then "b" 400 ms later cancels the first message, and the search
                // fires 1000 ms after "b". Clearing the box hides the results at once instead.
                mHandler.removeMessages(SEARCH);
                if (StringUtil.isEmpty(et_search.getText().toString())) {
                    hideSearchResult();
                } else {
                    mHandler.sendEmptyMessageDelayed(SEARCH, keysearchDelay);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_city:
                // The chosen city returns as a ChooseCityData event, handled in
                // onCityChooseResult.
                ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(SearchUserActivity.this, null);

                break;
            case R.id.tv_age:
                // Age filtering is open only to search VIPs; everyone else sees the VIP dialog.
                if (isVip) {
                    showAgeSelectDialog();
                } else {
                    showVipTip();
                }
                break;
            case R.id.tv_star:
                if (isVip) {
                    toStarMatchActivity();
                } else {
                    showVipTip();
                }
                break;
            // The gender buttons act as a single choice: each case selects its own button, clears
            // the other two and writes "-1" (all), "1" (boy) or "0" (girl).
            case R.id.tv_gender_all:
                tv_gender_all.setSelected(true);
                tv_gender_boy.setSelected(false);
                tv_gender_girl.setSelected(false);
                params.gender = "-1";
                break;
            case R.id.tv_gender_boy:
                tv_gender_all.setSelected(false);
                tv_gender_boy.setSelected(true);
                tv_gender_girl.setSelected(false);
                params.gender = "1";
                break;
            case R.id.tv_gender_girl:
                tv_gender_all.setSelected(false);
                tv_gender_boy.setSelected(false);
                tv_gender_girl.setSelected(true);
                params.gender = "0";
                break;
            // The time buttons act as a single choice, writing codes "1" to "5" from "now" to
            // "3d".
            case R.id.tv_time_now:
                tv_time_now.setSelected(true);
                tv_time_15m.setSelected(false);
                tv_time_1h.setSelected(false);
                tv_time_1d.setSelected(false);
                tv_time_3d.setSelected(false);
                params.time = "1";
                break;
            case R.id.tv_time_15m:
                tv_time_now.setSelected(false);
                tv_time_15m.setSelected(true);
                tv_time_1h.setSelected(false);
                tv_time_1d.setSelected(false);
                tv_time_3d.setSelected(false);
                params.time = "2";
                break;
            case R.id.tv_time_1h:
                tv_time_now.setSelected(false);
                tv_time_15m.setSelected(false);
                tv_time_1h.setSelected(true);
                tv_time_1d.setSelected(false);
                tv_time_3d.setSelected(false);
                params.time = "3";
                break;
            case R.id.tv_time_1d:
                tv_time_now.setSelected(false);
                tv_time_15m.setSelected(false);
                tv_time_1h.setSelected(false);
                tv_time_1d.setSelected(true);
                tv_time_3d.setSelected(false);
                params.time = "4";
                break;
            case R.id.tv_time_3d:
                tv_time_now.setSelected(false);
                tv_time_15m.setSelected(false);
                tv_time_1h.setSelected(false);
                tv_time_1d.setSelected(false);
                tv_time_3d.setSelected(true);
                params.time = "5";
                break;

            // Only the filter fields in params are sent; the text in the search box is not added.
            case R.id.tv_submit:
                toResultActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops any pending SEARCH message so no delayed search runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void toStarMatchActivity() {
        Intent intent = new Intent();
        // starId is null until a StarResultData event has arrived, and an empty string after a
        // cleared choice.
        intent.putExtra("STARID", starId);
        ActivityRouter.getActivity("STARMATCHACTIVITY").launch(SearchUserActivity.this, intent);
    }

    private void showVipTip() {
        if (searchNeedVipTip == null) {
            searchNeedVipTip = new SearchVipDialog(this);
            searchNeedVipTip.setListener(new SearchVipDialog.VipListener() {
                @Override
                public void onVipSelected() {
                    // This screen closes before the event is posted.
                    finish();
                    EventBus.getDefault().post(new SearchToVip(0));
                }
            });
        }
        searchNeedVipTip.show();
    }

    private void showAgeSelectDialog() {
        if (ageSelectDialog == null) {
            ageSelectDialog = new SearchAgeDialog(this);
            ageSelectDialog.setListener(new SearchAgeDialog.AgeSelectListener() {
                @Override
                public void onAgeSelected(String age, String text) {
                    // The dialog returns both the code stored in params and the label shown on the
                    // button.
                    params.age = age;
                    tv_age.setText(text);
                }
            });
        }
        ageSelectDialog.show();
    }

    private void toResultActivity() {
        Intent intent = new Intent();
        // The key must match the one SearchResultActivity reads in onGetIntent.
        intent.putExtra("SEARCHKEY", params);
        ActivityRouter.getActivity("SEARCHRESULTACTIVITY").launch(this, intent);
    }

    private void showSearchResult() {
        // The fragment is created once and reused; its search key is replaced with the current
        // text before every show.
        if (mUserListFragment == null) {
            mUserListFragment = new UserListFragment();
        }
        mUserListFragment.setSearchKey(et_search.getText().toString());
        mFragmentManager.show(mUserListFragment);
    }

    private void hideSearchResult() {
        mFragmentManager.hide(mUserListFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        // A cancelled choice resets city to an empty string in both the field and params, and
        // clears the label.
        if (data.isChoosed) {
            cityId = data.cityId;
            cityName = data.cityName;
            tv_city.setText(cityName);
            params.city = cityId;
        } else {
            cityId = "";
            cityName = "";
            tv_city.setText(cityName);
            params.city = cityId;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStarResult(StarResultData data) {
        // Same reset as the city handler: an empty string clears the star filter and its label.
        if (data.isChoosed) {
            starId = data.starId;
            starName = data.starName;
            tv_star.setText(starName);
            params.star = starId;
        } else {
            starId = "";
            starName = "";

            tv_star.setText(starName);
            params.star = starId;
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SEARCH:
                showSearchResult();
                break;
        }
    }

    /**
     * Holds the activity through a WeakReference; a message that arrives after the activity is
     * collected is dropped.
     */
    private class ActivityHandler extends Handler {

        private WeakReference<SearchUserActivity> activityRef;

        public ActivityHandler(SearchUserActivity activity) {
            activityRef = new WeakReference<SearchUserActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is called only if it can still be reached.
            if (activityRef != null) {
                SearchUserActivity mainActivity = activityRef.get();
                if (mainActivity != null) {
                    mainActivity.handleMessage(msg);
                }
            }
        }
    }

}

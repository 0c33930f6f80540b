/*
 * Runs the About screen: it shows the app version, the company name and a list of detail items,
 * and opens web pages, a version check and hidden tap-count switches. Results arrive as EventBus
 * events. The activity subscribes in onCreate and unsubscribes in onDestroy. On the main thread,
 * detail data refills the shared list behind the adapter, and version check status either shows a
 * toast or opens the update screen. The base class lifecycle hooks find the views, fill the
 * company text, attach listeners and start loading.
 */
package com.bratetix.commonapp.module.setting.about;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.setting.about.adapter.Adapter;
import com.bratetix.commonapp.module.versioncheck.ApkUpdateManager;
import com.bratetix.commonapp.module.versioncheck.VersionCheckStatus;
import com.bratetix.commonapp.pojo.setting.about.AboutItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseTitleActivity implements View.OnTouchListener {

    private MyRecyclerView rv_item;

    /**
     * The adapter holds this same instance, so it is cleared and refilled in place rather than
     * replaced, followed by a notify.
     */
    private ArrayList<AboutItem> mDetails;
    private Adapter mAdapter;

    private ImageView iv_back;

    private ImageView iv_logo;
    private TextView tv_version;
    private TextView tv_company;
    private LinearLayout tiaokuanLL;
    private LinearLayout lianxiLL;

    private TextView tv_title;
    private AboutDetailLoader aboutDetailHelper;

    /**
     * Counts ACTION_DOWN events on the logo; downCount1 counts them on the version text and
     * downCount2 on the title.
     */
    private int downCount = 0;
    private int downCount1 = 0;

    private int downCount2 = 0;
    private LinearLayout updateLL;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscription already exists while the base
        // onCreate runs; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showVersion();
        // initList must run before queryDetails, so mDetails and mAdapter exist when
        // onAboutDetailResult is delivered.
        initList();
        queryDetails();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        iv_logo = findViewById(R.id.iv_logo);
        tv_version = findViewById(R.id.tv_version);
        tv_company = findViewById(R.id.tv_company);
        tiaokuanLL = findViewById(R.id.tiaokuanLL);
        updateLL = findViewById(R.id.updateLL);
        lianxiLL = findViewById(R.id.lianxiLL);
        rv_item = findViewById(R.id.rv_item);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        tv_company.setText(txtCache.company_name);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        updateLL.setOnClickListener(this);
        tiaokuanLL.setOnClickListener(this);
        lianxiLL.setOnClickListener(this);

        tv_title.setOnTouchListener(this);
        iv_logo.setOnTouchListener(this);
        tv_version.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the view id picks the action; ids not listed here do
        // nothing more.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.updateLL) {
            checkVersonUpdate();
        } else if (id == R.id.tiaokuanLL) {
            Intent intent2 = new Intent();
            // The page URL is ApiUrls.mainHost plus a fixed path; id=4 is the terms page, and it
            // goes with the title as the URL and TITLE extras to the WEBACTIVITY route.
            intent2.putExtra("URL", ApiUrls.mainHost + "iumobile_beibei/apis/help_page.php?id=4&type=new");
            intent2.putExtra("TITLE", getResources().getString(R.string.about_fuwu_tiaokuan));
            ActivityRouter.getActivity("WEBACTIVITY").launch(this, intent2);
        } else if (id == R.id.lianxiLL) {
            Intent intent = new Intent();
            // The same route with id=6 for the contact page.
            intent.putExtra("URL", ApiUrls.mainHost + "iumobile_beibei/apis/help_page.php?id=6&type=new");
            intent.putExtra("TITLE", getResources().getString(R.string.about_lianxi_us));
            ActivityRouter.getActivity("WEBACTIVITY").launch(this, intent);
        }
    }

    // Hidden tap counters: logo and version taps turn off person verification, title taps switch a debuggable build to debug mode
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.iv_logo) {
            // Only ACTION_DOWN counts, so each tap adds one whatever move or up events follow.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downCount++;
            }
        } else if (v.getId() == R.id.tv_version) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downCount1++;
            }
        } else if (v.getId() == R.id.tv_title) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downCount2++;
            }
        }

        // The checks run on every touch event and use exact equality, so the taps can come in any
        // order. After the 20th logo tap and the 5th version tap, the next event, for example the
        // ACTION_UP, matches again and repeats this. Once either count passes its target, the
        // block never runs again.
        if (downCount == 20 && downCount1 == 5) {
            ConfigCache cache = ConfigCache.getCache(getApplication());
            cache.need_person_verify = false;
            ConfigCache.saveCache(getApplication(), cache);
            // callOnClick goes through onClick with lianxiLL, so the contact page opens.
            lianxiLL.callOnClick();
        }

        // Needs exactly five title taps and FLAG_DEBUGGABLE on the application; without that flag
        // nothing changes.
        if (downCount2 == 5 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            ApiUrls.enableCustomUrls = true;
            // initHosts is called after the flag is set so the hosts are rebuilt with it.
            ApiUrls.initHosts();
            showToastShort("已切换Debug状态");
        }
        // Returning false leaves the event unconsumed, so normal touch handling still runs.
        return false;

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showVersion() {
        String versionName = AppUtil.getVersionName(this);
        // Only the part before the first underscore is shown. For example, "2.3.1_beta" becomes
        // "2.3.1", and a name with no underscore is shown whole.
        String[] split = versionName.split("_");
        String temp = split[0];
        tv_version.setText(temp);
    }

    private void initList() {
        mDetails = new ArrayList<>();
        mAdapter = new Adapter(this, mDetails);
        mAdapter.setActivity(this);
        AutoMeasureLinearLayoutManager measureLinearLayoutManager = new AutoMeasureLinearLayoutManager(this);
        rv_item.setLayoutManager(measureLinearLayoutManager);
        rv_item.setAdapter(mAdapter);
    }

    private void queryDetails() {
        // The loader is created once and reused on later calls.
        if (aboutDetailHelper == null) {
            aboutDetailHelper = new AboutDetailLoader(getApplication());
        }
        aboutDetailHelper.load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAboutDetailResult(AboutDetailData detailData) {
        // Clearing before the null/empty check means an empty result empties the list instead of
        // leaving old items.
        mDetails.clear();//清除缓存数据
        if (!CollectionUtil.isEmpty(detailData.list)) {
            mDetails.addAll(detailData.list);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void checkVersonUpdate() {
        // Only posts the request; the answer comes back through onVersionUpdateStatus.
        ApkUpdateManager.postCheckingStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateStatus(VersionCheckStatus status) {
        // Status 1 shows the not-found toast, 2 opens the update screen with the same status
        // object, and any other value is ignored.
        if (status.status == 1) { //没有找到
            showToastShort(getResources().getString(R.string.Update_txt_unfind));
        } else if (status.status == 2) {//发现了
            ApkUpdateManager.openUpdateActivity(this, status);
        }
    }
}

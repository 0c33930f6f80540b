/*
 * Sells a video-top placement for one video, received as a serialized DynamicItem under "DYNAMIC".
 * It shows the video's cover, title and counts, then asks DynamicRepository for the price options.
 * The answer comes back as a VideoTopPayListStatus event, which refills the three-column
 * PayItemAdapter grid. Tapping an option stores its price and id and shows the price. tv_buy then
 * builds a VideoTopPayInfo from the option, the video id and the payment types carried by the
 * status, and opens the payment chooser.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.pay.VideoTopPayInfo;
import com.bratetix.commonapp.widget.activity.pay.adapter.PayItemAdapter;
import com.bratetix.commonapp.widget.activity.pay.adapter.PayItemClickListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoTopBuyActivity extends BaseTitleActivity {

    private ImageView iv_back;

    private ImageView iv_help;

    private ImageView iv_cover;

    private TextView tv_videotitle;

    private TextView tv_videodes;

    private TextView tv_buy;

    private MyRecyclerView rv_paylist;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_videotop_buy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and released in onDestroy, so the subscriber is in
        // place before the base class's creation steps run.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mVideoItem = (DynamicItem) intent.getSerializableExtra("DYNAMIC");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without the extra there is nothing to show or buy, and showInfo and buy both dereference
        // mVideoItem.
        if (mVideoItem == null) {
            finish();
            return;
        }
        // queryPayList runs first so the list and adapter exist before any pay-list result can be
        // handled.
        queryPayList();
        showInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_videotitle = findViewById(R.id.tv_videotitle);
        tv_videodes = findViewById(R.id.tv_videodes);
        tv_buy = findViewById(R.id.tv_buy);
        rv_paylist = findViewById(R.id.rv_paylist);
        tv_price = findViewById(R.id.tv_price);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        iv_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_help) {//帮助

            Intent intent = new Intent();
            intent.putExtra("URL", "");
            ActivityRouter.getActivity("WEBACTIVITY").launch(this, intent);
        } else if (i == R.id.tv_buy) {
            // Buying needs both the pay-list status, for the payment types, and a chosen option.
            // Until the list has arrived and an option has been tapped, the click is ignored.
            if (videoTopPayListStatus == null) {
                return;
            }
            if (StringUtil.isEmpty(mPrice)) {
                return;
            }
            buy();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private DynamicItem mVideoItem;

    /**
     * Null until the first pay-list event, and buy reads androidalitype and androidwxtype from it.
     */
    private VideoTopPayListStatus videoTopPayListStatus;

    private PayItemAdapter mAdapter;
    /**
     * This same list object is handed to the adapter, and onPayListResult edits it in place rather
     * than replacing it.
     */
    private ArrayList<VideoTopPayItem> mPayItems;

    private void initPayList() {
        // Creation is lazy, so a repeated call keeps the existing list and adapter instead of
        // attaching a second adapter.
        if (mPayItems == null) {
            mPayItems = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new PayItemAdapter(this, mPayItems);
            // orientation 1: vertical
            rv_paylist.setLayoutManager(new AutoMeasureGrideLayoutManager(this, spanSize, AutoMeasureGrideLayoutManager.VERTICAL, false));
            rv_paylist.setAdapter(mAdapter);
            mAdapter.setSpanSize(spanSize);
            mAdapter.setMainView(rv_paylist);
            mAdapter.setItemClickListener(new PayItemClickListener() {
                @Override
                public void onItemClick(VideoTopPayItem t) {
                    super.onItemClick(t);
                    // mPrice and mPayId are set only here, when the user taps an option.
                    mPrice = t.giftprice;
                    mPayId = t.id;
                    tv_price.setText(String.format(getResources().getString(R.string.videotop_buy_pricefromat), mPrice));
                }
            });
        }
    }

    private void queryPayList() {
        initPayList();
        // The repository is created once and reused for later queries.
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        dynamicListHelper.loadVideoTopPayList(this);
    }

    private DynamicRepository dynamicListHelper;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayListResult(VideoTopPayListStatus status) {
        videoTopPayListStatus = status;
        // Clearing first means a result with no options leaves the grid empty instead of keeping
        // the earlier ones.
        mPayItems.clear();
        if (!CollectionUtil.isEmpty(status.list)) {
            // The first option is only flagged as selected for display. mPrice and mPayId stay
            // unset until the user taps an option, so tv_buy does nothing before that.
            status.list.get(0).isSelected = true;
            mPayItems.addAll(status.list);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showInfo() {
        ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(mVideoItem.getVideoCover()));
        tv_videotitle.setText(mVideoItem.content);
        tv_videodes.setText(String.format(getResources().getString(R.string.videotop_item_desformat), mVideoItem.view_num, "  ", mVideoItem.like_num));
    }


    private String mPrice;
    private String mPayId;

    private void buy() {
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 5);

        VideoTopPayInfo payInfo = new VideoTopPayInfo();
        // The payment types come from the pay-list status, not from the chosen option, which
        // contributes only payid and price.
        payInfo.alipaytype = videoTopPayListStatus.androidalitype;
        payInfo.wxpaytype = videoTopPayListStatus.androidwxtype;
        payInfo.videoid = mVideoItem.id;
        payInfo.payid = mPayId;
        payInfo.price = mPrice;
        intent.putExtra("VIDEOTOPPAYINFO", payInfo);
        ActivityRouter.getActivity("PAYCHOOSEACTIVITY").launch(this, intent);
    }

    /**
     * Column count for the pay-option grid, used by both the layout manager and the adapter. With
     * 3 columns, 7 options fill rows of 3, 3 and 1.
     */
    private int spanSize = 3;
    private TextView tv_price;
}

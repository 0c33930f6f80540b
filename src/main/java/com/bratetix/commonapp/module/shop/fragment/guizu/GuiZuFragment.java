/*
 * Shows the purchasable GuiZu tiers as a non-looping banner with a matching top selector, per-tier
 * price texts and a grid of TeQuan entries, plus a button that buys or opens payment. Results come
 * back as EventBus events handled on the main thread: BitmapData from a background decode,
 * GuiZuListData from GuiZuListHelper, ItemSelectData from selector taps and BuyGuiZuResult after a
 * buy. changeText alone records the current tier, payId and payPrice, so the button and buyGuiZu
 * rely on it having run after the list arrived.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.shop.fragment.guizu.adapter.BannerAdapter;
import com.bratetix.commonapp.module.shop.fragment.guizu.adapter.TeQuanAdapter;
import com.bratetix.commonapp.module.shop.fragment.guizu.topview.GuiZuTopView;
import com.bratetix.commonapp.module.shop.fragment.guizu.topview.ItemSelectData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyListResponse;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;
import com.bratetix.commonapp.widget.activity.pay.GuiZuPayInfo;
import com.bratetix.commonapp.widget.dialog.TipDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The one-argument constructor is why ValidFragment is suppressed; the room number lives only in a
 * field, so an instance built through the no-arg constructor keeps mRoomNumber null and passes
 * that to requestBuy.
 */
@SuppressLint("ValidFragment")
public class GuiZuFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private RelativeLayout bannerRL;
    private GuiZuTopView guizuTopView;
    private ConvenientBanner cb_img;
    private BannerAdapter mImgAdapter;
    private ImageView iv_bg;

    private TextView tv_pointname1;
    private TextView tv_pointname2;
    private MyRecyclerView rv_tq;
    private TextView tv_shouyue;
    private TextView tv_xufei;
    private TextView tv_kaitong;

    private ArrayList<TeQuanItem> mTeQuans;
    /**
     * Used both as the grid layout manager's column count and as TeQuanAdapter's span size, so the
     * two stay equal.
     */
    private int spanSize = 3;
    private TeQuanAdapter mTeQuanAdapter;
    private GuiZuListHelper guiZuListHelper;
    private ArrayList<GuiZuBuyItem> mGuiZus;
    private ExecutorService mExecutorService;
    private BitmapData bitmapData;
    private GuiZuBuyListResponse mGuiZuInfo;
    private GuiZuBuyItem mNowGuizu;
    private String mRoomNumber;
    private TextView tv_intr;
    private String payId;
    private String payPrice;
    private TipDialog mPayTip;

    public GuiZuFragment(String roomNumber) {
        this.mRoomNumber = roomNumber;
    }

    public GuiZuFragment() {

    }

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.fragment_guizu);
    }


    @Override
    public void onCreate(Bundle bundle) {
        // Registration covers every @Subscribe handler below until onDestroy unregisters; without
        // it the bitmap, list and buy events never reach this fragment.
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initTeQuanList runs before the query so mTeQuans and mTeQuanAdapter exist when
        // onGuiZuListResult fills them.
        loadBitmap();
        initTeQuanList();
        queryGuiZuList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        guizuTopView = (GuiZuTopView) findViewById(R.id.guizuTopView);
        cb_img = (ConvenientBanner) findViewById(R.id.cb_img);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_pointname2 = (TextView) findViewById(R.id.tv_pointname2);
        tv_pointname1 = (TextView) findViewById(R.id.tv_pointname1);
        bannerRL = (RelativeLayout) findViewById(R.id.bannerRL);
        rv_tq = (MyRecyclerView) findViewById(R.id.rv_tq);
        tv_shouyue = (TextView) findViewById(R.id.tv_shouyue);
        tv_xufei = (TextView) findViewById(R.id.tv_xufei);
        tv_kaitong = (TextView) findViewById(R.id.tv_kaitong);
        tv_intr = (TextView) findViewById(R.id.tv_intr);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        ViewGroup.LayoutParams layoutParams = bannerRL.getLayoutParams();
        int screenWidth = ScreenUtil.getDisplayMetrics(getActivity()).widthPixels;
        // Height is width divided by 2.25, e.g. a 1080-pixel-wide screen gives a 480-pixel banner
        // area.
        layoutParams.height = (int) (screenWidth / 2.25f);
        bannerRL.setLayoutParams(layoutParams);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_kaitong.setOnClickListener(this);
        cb_img.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_kaitong) {
            kaitongClick();
        }
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Reached by swiping the banner; onTopItemClick handles the other direction, so selector and
     * texts follow whichever control moved.
     */
    @Override
    public void onPageSelected(int position) {
        guizuTopView.selectItem(position);
        changeText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Decodes guizu_bg on a pool thread and posts the holder; a bitmap already present and not
     * recycled is reused, so a repeat call only posts it again.
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.guizu_bg);
                    bitmapData.bitmap = bitmap;
                }
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    /**
     * Delivered on the main thread, where the ImageView may be touched; a recycled bitmap is
     * skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_bg.setImageBitmap(bitmap);
        }
    }

    /**
     * The grid starts on an empty list; onGuiZuListResult refills this same list object, which is
     * why it is cleared and added to rather than replaced.
     */
    private void initTeQuanList() {
        mTeQuans = new ArrayList<>();
        mTeQuanAdapter = new TeQuanAdapter(getActivity(), mTeQuans);
        mTeQuanAdapter.setSpanSize(spanSize);
        mTeQuanAdapter.setMainView(rv_tq);
        rv_tq.setLayoutManager(new AutoMeasureGrideLayoutManager(getActivity(), spanSize));
        rv_tq.setAdapter(mTeQuanAdapter);
    }

    private void queryGuiZuList() {
        if (guiZuListHelper == null) {
            guiZuListHelper = new GuiZuListHelper(getActivity().getApplication());

        }
        guiZuListHelper.queryList();
    }

    /**
     * A null guizuInfo, posted for any failed or non-200 query, leaves the screen unfilled.
     * Otherwise the tiers feed the top view and banner, the TeQuan entries replace the old ones,
     * and changeText(0) shows the first tier and redraws the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuiZuListResult(GuiZuListData data) {
        this.mGuiZuInfo = data.guizuInfo;
        if (mGuiZuInfo == null) {
            return;
        }
        this.mGuiZus = mGuiZuInfo.data;
        guizuTopView.setData(getActivity(), mGuiZus);

        mTeQuans.clear();
        mTeQuans.addAll(mGuiZuInfo.tequan);

        initBanner(mGuiZus);
        changeText(0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        cb_img.setCurrentItem(data.position);
        changeText(data.position);
    }

    /**
     * Any parsed buy reply ends here and triggers a user re-query, whatever message the server
     * returned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyGuiZuResult(BuyGuiZuResult result) {
        UserManager.postUserQuery();
    }

    /**
     * Looping is turned off and the offscreen limit equals the tier count, so with 4 tiers all 4
     * pages stay created.
     */
    private void initBanner(ArrayList<GuiZuBuyItem> list) {
        mImgAdapter = new BannerAdapter(getActivity(), list);
        cb_img.setAdapter(mImgAdapter);
        cb_img.setCanLoop(false);
        cb_img.getViewPager().setOffscreenPageLimit(list.size());
    }

    /**
     * An isusing of "1" shows Shop_guizu_xufei and charges xufei; any other value shows
     * Shop_guizu_kaitong and charges shouyue, with payId the tier id either way. An empty or null
     * tier list returns early, leaving the previous tier, if any, in place.
     */
    private void changeText(int position) {
        if (CollectionUtil.isEmpty(mGuiZus)) {
            return;
        }
        this.mNowGuizu = mGuiZus.get(position);
        tv_shouyue.setText(mNowGuizu.shouyue);
        tv_xufei.setText(mNowGuizu.xufei);
        tv_intr.setText(mNowGuizu.intr);
        if ("1".equals(mNowGuizu.isusing)) {
            tv_kaitong.setText(getResources().getString(R.string.Shop_guizu_xufei));
            this.payId = mNowGuizu.id;
            this.payPrice = mNowGuizu.xufei;
        } else {
            tv_kaitong.setText(getResources().getString(R.string.Shop_guizu_kaitong));
            this.payId = mNowGuizu.id;
            this.payPrice = mNowGuizu.shouyue;
        }
        tv_pointname1.setText(mNowGuizu.getPriceUnit());
        tv_pointname2.setText(mNowGuizu.getPriceUnit());
        mTeQuanAdapter.setNowGuiZu(mNowGuizu);
        mTeQuanAdapter.notifyDataSetChanged();
    }

    /**
     * A current tier exists only after a list arrived from queryGuiZuList, so guiZuListHelper is
     * already created here. When PriceCache allows paying, a buy_type of "jinbi" buys through the
     * server with the room number and every other buy_type opens the payment chooser; otherwise
     * the cache's tip text appears in the reused dialog.
     */
    private void kaitongClick() {
        if (mNowGuizu == null) {
            return;
        }
        PriceCache cache = PriceCache.getCache(App.initStack());
        if (cache.canPay()) {
            if ("jinbi".equals(mNowGuizu.buy_type)) {
                guiZuListHelper.requestBuy((BaseActivity) getActivity(), mRoomNumber, mNowGuizu.id);
            }else if("money".equals(mNowGuizu.buy_type)){
                // 支付宝 或者 微信 支付
                buyGuiZu();
            }else {
                buyGuiZu();
            }
        } else {
            showPayTip(cache.getPayTip());
        }
    }

    private void showPayTip(String tipStr) {
        if (mPayTip == null) {
            mPayTip = new TipDialog(getActivity());
        }
        mPayTip.setTip(tipStr);
        mPayTip.show();
    }


    /**
     * Packs the payment types from the last list response and the payId and payPrice set by
     * changeText into a GuiZuPayInfo, adds PAYTYPE 0, and launches the ActivityRouter entry named
     * PAYCHOOSEACTIVITY.
     */
    private void buyGuiZu() {
        Intent paytip = new Intent();
        paytip.putExtra("PAYTYPE", 0);
        GuiZuPayInfo payInfo = new GuiZuPayInfo();
        payInfo.alipaytype = mGuiZuInfo.androidalitype;
        payInfo.wxpaytype = mGuiZuInfo.androidwxtype;
        payInfo.guizuid = payId;
        payInfo.price = payPrice;
        paytip.putExtra("GUIZUPAYINFO", payInfo);
        ActivityRouter.getActivity("PAYCHOOSEACTIVITY").launch(getActivity(), paytip);
    }

}

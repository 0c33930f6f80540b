/*
 * Runs the in-room gift panel. It shows categorised gifts in paged two-row grids, lets the user
 * pick a count and recipients, and reports each send through a GiftSendListener. setup() must
 * follow construction: it registers with EventBus, builds the category list and one flat gift
 * list, and maps pages back to categories by start and end page indices; release() reverses the
 * registration and stops the countdown thread. A send starts a three-second combo countdown on a
 * background scheduler, and its ticks reach the UI as EventBus events handled on the main thread.
 * Backpack gifts fill a fixed tail of pageSize cells at the end of the gift list, which
 * loadBagGifts replaces from the server when the panel is animated to 0.
 */
package com.bratetix.commonapp.widget.view.roomgift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.gift.BagGiftData;
import com.bratetix.commonapp.pojo.gift.BagListResponse;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.gift.GiftCateItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.live.entity.MicStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.helper.PagingScrollHelper;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间内的礼物界面
 */
public class RoomGiftRL extends RelativeLayout implements View.OnClickListener {

    /**
     * Marks backpack gifts. setup() appends a category with this id, populateGifts pads that
     * category to pageSize cells, loadBagGifts stamps it onto each server item, and the send paths
     * compare against it to decide whether stock must be checked and decremented.
     */
    private static final String BAG_CATE_ID = "-2"; // 背包礼物的分类ID

    /**
     * 构造方法一：Context（无自定义属性时）
     */
    public RoomGiftRL(Context context) {
        // Each constructor calls init() after super(). Field initializers have already run by
        // then, so init() sees rowSize 10 and columnCount 2.
        super(context);
        init();
    }

    /**
     * 构造方法二：Context + AttributeSet（XML布局时使用）
     */
    public RoomGiftRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造方法三：Context + AttributeSet + defStyleAttr
     */
    public RoomGiftRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 构造方法四：API >= 21时支持defStyleRes
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomGiftRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the panel, caches its views, sizes it and wires clicks; no gift data is loaded
     * until setup(). The root stays INVISIBLE until showView().
     */
    private void init() {
        hongbaoName = getResources().getString(R.string.roomgift_hongbao_name);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_roomgift, this, false);
        addView(rootView);
        rootView.setVisibility(View.INVISIBLE);
        // Category tabs are one fifth of the screen width, so five tabs fit across.
        cateWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / 5;
        // rowSize / columnCount is 10 / 2 = 5 cells per grid row, so each square cell is a fifth
        // of the screen width; on a 1080 px screen that is 216 px.
        giftItemSize = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / (rowSize / columnCount);

        cateRecycler = rootView.findViewById(R.id.rv_cate);
        giftRecycler = rootView.findViewById(R.id.rv_gifts);
        balanceLL = rootView.findViewById(R.id.balanceLL);
        hongbaoLL = rootView.findViewById(R.id.hongbaoLL);
        wannenghuiLL = rootView.findViewById(R.id.wannenghuiLL);
        moneyTV = rootView.findViewById(R.id.tv_money);
        hongbaoTV = rootView.findViewById(R.id.tv_hongbao);
        wannenghuiTV = rootView.findViewById(R.id.tv_wannenghui);
        giftPlusRL = rootView.findViewById(R.id.giftplusRL);
        plusNewRL = rootView.findViewById(R.id.plus_new_RL);
        plus1 = rootView.findViewById(R.id.plus_1);
        plus10 = rootView.findViewById(R.id.plus_10);
        plus30 = rootView.findViewById(R.id.plus_30);
        plus50 = rootView.findViewById(R.id.plus_50);
        plus100 = rootView.findViewById(R.id.plus_100);
        sendGiftTV = rootView.findViewById(R.id.tv_sendgift);
        giftDesTV = rootView.findViewById(R.id.tv_giftdes);
        giftIndicatorLL = rootView.findViewById(R.id.giftinde);
        chargeLL = rootView.findViewById(R.id.chargeLL);
        giftPlusTV = rootView.findViewById(R.id.tv_giftplus);
        giftPlusZTV = rootView.findViewById(R.id.tv_giftplus_z);
        scrollRL = rootView.findViewById(R.id.scrollRL);
        countLL = rootView.findViewById(R.id.countLL);
        selectedCountText = rootView.findViewById(R.id.tv_selectedcount);
        count1Text = rootView.findViewById(R.id.tv_count_1);
        count5Text = rootView.findViewById(R.id.tv_count_5);
        count10Text = rootView.findViewById(R.id.tv_count_10);
        count13Text = rootView.findViewById(R.id.tv_count_13);
        count14Text = rootView.findViewById(R.id.tv_count_14);
        count20Text = rootView.findViewById(R.id.tv_count_20);
        count99Text = rootView.findViewById(R.id.tv_count_99);
        count100Text = rootView.findViewById(R.id.tv_count_100);
        count520Text = rootView.findViewById(R.id.tv_count_520);
        count888Text = rootView.findViewById(R.id.tv_count_888);
        count999Text = rootView.findViewById(R.id.tv_count_999);
        count1314Text = rootView.findViewById(R.id.tv_count_1314);
        count3344Text = rootView.findViewById(R.id.tv_count_3344);
        receiverNameText = rootView.findViewById(R.id.tv_receivername);
        receiverLL = rootView.findViewById(R.id.receiverLL);
        receiverSelectRL = rootView.findViewById(R.id.receiverselectRL);
        receiverRecycler = rootView.findViewById(R.id.rv_receivers);
        selectAllLL = rootView.findViewById(R.id.rece_sel_allLL);
        selectAllIcon = rootView.findViewById(R.id.iv_rece_sel_all);


        // The count picker overlay starts hidden; a countLL click shows it, and a click on its
        // backdrop or on a count hides it again.
        scrollRL.setVisibility(INVISIBLE);
        // 动态计算高度
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Two grid rows plus the bottom, top and description bars, with 1 px per divider. With 216
        // px cells the grid alone takes 432 px before the bars are added.
        int height = giftItemSize * columnCount
                + getResources().getDimensionPixelSize(R.dimen.roomgift_bottom_h)
                + getResources().getDimensionPixelSize(R.dimen.roomgift_top_h) + 1
                + getResources().getDimensionPixelSize(R.dimen.roomgift_des_h) + 1;

        // The config cache is fetched lazily and kept; later methods repeat this null check before
        // using it.
        if (configCache == null) {
            configCache = ConfigCache.getCache(App.initStack());
        }

        // Read here, before setup(), because setup() and loadBagGifts decide from it whether the
        // bag category exists.
        needGiftBag = configCache.needGiftBag();
        // With categories off, the tab list is collapsed to zero height rather than removed, and
        // its height is not added to the panel.
        if (configCache.needGiftCate()) {
            height += getResources().getDimensionPixelSize(R.dimen.roomgift_cate_h) + 1;
        } else {
            ViewGroup.LayoutParams cateParams = cateRecycler.getLayoutParams();
            cateParams.height = 0;
            cateRecycler.setLayoutParams(cateParams);
        }

        // The inflated root already holds the layout params built for this parent, so changing
        // their height here takes effect at the next layout pass.
        params.height = height;
        sendGiftTV.setOnClickListener(this);
        giftPlusRL.setOnClickListener(this);
        plus1.setOnClickListener(this);
        plus10.setOnClickListener(this);
        plus30.setOnClickListener(this);
        plus50.setOnClickListener(this);
        plus100.setOnClickListener(this);
        chargeLL.setOnClickListener(this);
        countLL.setOnClickListener(this);
        scrollRL.setOnClickListener(this);
        count3344Text.setOnClickListener(this);
        count1314Text.setOnClickListener(this);
        count999Text.setOnClickListener(this);
        count888Text.setOnClickListener(this);
        count520Text.setOnClickListener(this);
        count100Text.setOnClickListener(this);
        count99Text.setOnClickListener(this);
        count20Text.setOnClickListener(this);
        count14Text.setOnClickListener(this);
        count13Text.setOnClickListener(this);
        count10Text.setOnClickListener(this);
        count5Text.setOnClickListener(this);
        count1Text.setOnClickListener(this);
        // Receiver views are null-checked because the inflated layout may lack them;
        // initReceiverList and setReceivers follow the same rule.
        if (receiverLL != null) {
            receiverLL.setOnClickListener(this);
        }
        if (receiverSelectRL != null) {
            receiverSelectRL.setOnClickListener(this);
        }
        if (selectAllLL != null) {
            selectAllLL.setOnClickListener(this);
        }

        // Creates the receiver list instance that setReceivers later refills in place.
        initReceiverList();
    }



    /**
     * Routes each panel click by view id. The combo path (giftplusRL, plus_1 and the plus_N
     * shortcuts) adds to sentCount across presses, while the send button starts a new combo by
     * setting sentCount to the count sent.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.chargeLL) {
            // Uses the activity stored by setup().
            ActivityRouter.getActivity("BALANCEACTIVITY").launch(activity, null);

        } else if (i == R.id.countLL) {
            // Opens the count picker; choosing a count or clicking its backdrop closes it.
            scrollRL.setVisibility(VISIBLE);

        } else if (i == R.id.giftplusRL || i == R.id.plus_1) {
            if (sendListener != null) {
                Gift gift = getSelectedGift();
                if (gift != null) {
                    boolean sendSuccess = false;
                    // Sends to each selected receiver in list order. With no list or no selection
                    // the loop sends nothing and the fallback below uses the default recipient.
                    if (!CollectionUtil.isEmpty(receivers)) {
                        for (int j = 0; j < receivers.size(); j++) {
                            GiftReceUser receiver = receivers.get(j);
                            if (receiver.isSelected) {
                                // RMB gifts are sent by price, one per selected receiver, and do
                                // not start the combo timer.
                                if (gift.isRmbGift()) {
                                    sendListener.onSendRmbGift(receiver.userid, receiver.nickname, gift.id, gift.getPrice());
                                    sendSuccess = true;
                                } else {
                                    // A plus_N shortcut stores its count in pendingCount and
                                    // re-enters here through plus1.callOnClick(); otherwise the
                                    // picker's giftCount is used. For example, giftCount 5
                                    // followed by a plus_10 press sends 10.
                                    int count = giftCount;
                                    if (pendingCount != 0) {
                                        count = pendingCount;
                                    }
                                    // Bag stock is too low for this count. The break ends the
                                    // loop, so receivers later in the list get nothing, while
                                    // earlier ones have already been sent the gift.
                                    if (BAG_CATE_ID.equals(gift.giftcateid) && gift.itemnum < count) {
                                        break;
                                    }
                                    // sentCount is the running combo total passed as comboCount: a
                                    // first send of 5 followed by a +10 press reports 5 and then
                                    // 15.
                                    sentCount += count;
                                    sendListener.onSendGift(receiver.userid, receiver.nickname, gift.id, count, sentCount, gift.name, gift.icon);
                                    sendSuccess = true;
                                    // Each send restarts the three-second combo window.
                                    startTimer();
                                    if (BAG_CATE_ID.equals(gift.giftcateid)) {
                                        // Stock is decremented locally. Once fewer than count
                                        // items remain, send is disabled and the combo ends, so
                                        // the next press cannot ask for more than is left.
                                        gift.itemnum = gift.itemnum - count;
                                        if (gift.itemnum < count) {
                                            sendGiftTV.setEnabled(false);
                                            stopTimer();
                                        }
                                        // Bag cells are the last pageSize entries of gifts, so
                                        // only that tail is redrawn to show the new item numbers.
                                        giftAdapter.notifyItemRangeChanged(gifts.size() - pageSize, pageSize);
                                    }
                                }
                            }
                        }
                    }

                    // pendingCount applies once: it is cleared after any send, so a later plain
                    // press goes back to giftCount.
                    if (sendSuccess) {
                        pendingCount = 0;
                    }

                    // No listed receiver got the gift, either because none is selected or because
                    // the bag check broke the loop on the first one. The gift then goes to
                    // toId/toName under the same count, stock and timer rules.
                    if (!sendSuccess) {
                        if (gift.isRmbGift()) {
                            sendListener.onSendRmbGift(toId, toName, gift.id, gift.getPrice());
                            return;
                        }
                        int count = giftCount;
                        if (pendingCount != 0) {
                            count = pendingCount;
                        }
                        // Cleared before the stock check, so a refused shortcut count does not
                        // carry over to the next press.
                        pendingCount = 0;
                        if (BAG_CATE_ID.equals(gift.giftcateid) && gift.itemnum < count) {
                            return;
                        }
                        sentCount += count;
                        sendListener.onSendGift(toId, toName, gift.id, count, sentCount, gift.name, gift.icon);
                        startTimer();
                        if (BAG_CATE_ID.equals(gift.giftcateid)) {
                            gift.itemnum = gift.itemnum - count;
                            if (gift.itemnum < count) {
                                sendGiftTV.setEnabled(false);
                                stopTimer();
                            }
                            giftAdapter.notifyItemRangeChanged(gifts.size() - pageSize, pageSize);
                        }
                    }
                }
            }
        } else if (i == R.id.tv_count_1) {
            stopTimer();
            setGiftCount(1);
        } else if (i == R.id.tv_count_5) {
            stopTimer();
            setGiftCount(5);
        } else if (i == R.id.tv_count_10) {
            stopTimer();
            setGiftCount(10);
        } else if (i == R.id.tv_count_13) {
            stopTimer();
            setGiftCount(13);
        } else if (i == R.id.tv_count_14) {
            stopTimer();
            setGiftCount(14);
        } else if (i == R.id.tv_count_20) {
            stopTimer();
            setGiftCount(20);
        } else if (i == R.id.tv_count_99) {
            stopTimer();
            setGiftCount(99);
        } else if (i == R.id.tv_count_100) {
            stopTimer();
            setGiftCount(100);
        } else if (i == R.id.tv_count_520) {
            stopTimer();
            setGiftCount(520);
        } else if (i == R.id.tv_count_888) {
            stopTimer();
            setGiftCount(888);
        } else if (i == R.id.tv_count_999) {
            stopTimer();
            setGiftCount(999);
        } else if (i == R.id.tv_count_1314) {
            stopTimer();
            setGiftCount(1314);
        } else if (i == R.id.tv_count_3344) {
            stopTimer();
            setGiftCount(3344);
        } else if (i == R.id.scrollRL) {
            scrollRL.setVisibility(INVISIBLE);

        } else if (i == R.id.tv_sendgift) {
            if (sendListener != null) {
                Gift gift = getSelectedGift();
                if (gift != null) {

                    // isTuYaGift gifts go whole to onTuYaGift with the default recipient and the
                    // live receiver list; no count, stock or timer logic runs for them here.
                    if (gift.isTuYaGift()) {// 如果是图鸭礼物，交给图鸭做处理
                        sendListener.onTuYaGift(gift, toId, toName, receivers);
                        return;
                    }

                    boolean sendSuccess = false;
                    if (!CollectionUtil.isEmpty(receivers)) {
                        for (int j = 0; j < receivers.size(); j++) {
                            GiftReceUser receiver = receivers.get(j);
                            if (receiver.isSelected) {
                                if (gift.isRmbGift()) {
                                    sendListener.onSendRmbGift(receiver.userid, receiver.nickname, gift.id, gift.getPrice());
                                    sendSuccess = true;
                                } else {
                                    if (BAG_CATE_ID.equals(gift.giftcateid) && gift.itemnum < giftCount) {
                                        break;
                                    }
                                    // The send button starts a fresh combo: sentCount is set to
                                    // giftCount, not added to it.
                                    sentCount = giftCount;
                                    sendListener.onSendGift(receiver.userid, receiver.nickname, gift.id, giftCount, sentCount, gift.name, gift.icon);
                                    sendSuccess = true;
                                    startTimer();
                                    if (BAG_CATE_ID.equals(gift.giftcateid)) {
                                        gift.itemnum = gift.itemnum - giftCount;
                                        if (gift.itemnum < giftCount) {
                                            sendGiftTV.setEnabled(false);
                                            stopTimer();
                                        }
                                        giftAdapter.notifyItemRangeChanged(gifts.size() - pageSize, pageSize);
                                    }
                                }
                            }
                        }
                    }
                    // Falls back to the default recipient when no listed receiver was sent the
                    // gift.
                    if (!sendSuccess) {
                        if (gift.isRmbGift()) {
                            sendListener.onSendRmbGift(toId, toName, gift.id, gift.getPrice());
                            return;
                        }
                        sentCount = giftCount;
                        sendListener.onSendGift(toId, toName, gift.id, giftCount, sentCount, gift.name, gift.icon);
                        startTimer();
                        if (BAG_CATE_ID.equals(gift.giftcateid)) {
                            gift.itemnum = gift.itemnum - giftCount;
                            if (gift.itemnum < giftCount) {
                                sendGiftTV.setEnabled(false);
                                stopTimer();
                            }
                            giftAdapter.notifyItemRangeChanged(gifts.size() - pageSize, pageSize);
                        }
                    }
                }
            }
        } else if (i == R.id.plus_10) {
            // Stores the shortcut count and replays the plus_1 branch, which reads and then clears
            // pendingCount.
            pendingCount = 10;
            plus1.callOnClick();
        } else if (i == R.id.plus_30) {
            pendingCount = 30;
            plus1.callOnClick();
        } else if (i == R.id.plus_50) {
            pendingCount = 50;
            plus1.callOnClick();
        } else if (i == R.id.plus_100) {
            pendingCount = 100;
            plus1.callOnClick();
        } else if (i == R.id.receiverLL) {
            // Opens the receiver chooser; showReceiverSelect does nothing when the list is empty.
            showReceiverSelect();
        } else if (i == R.id.receiverselectRL) {
            receiverSelectRL.setVisibility(INVISIBLE);
        } else if (i == R.id.rece_sel_allLL) {
            // Flips selection of all receivers and updates the label.
            toggleSelectAll();
        }
    }

    /**
     * Call once after construction, with the hosting activity. It registers this view with
     * EventBus, which release() undoes, so the two calls must be paired. It then builds the
     * categories and gift pages and attaches paging.
     */
    public void setup(BaseActivity activity) {
        EventBus.getDefault().register(this);
        this.activity = activity;


        if (configCache == null) {
            configCache = ConfigCache.getCache(App.initStack());
        }

        // With categories on, the cached list is used, or a single hot category "-1" when the
        // cache is empty. The bag category is appended last, which puts the bag cells at the tail
        // of gifts.
        if (configCache.needGiftCate()) {
            cateItems = GiftCache.getCateCache(App.initStack());
            if (cateItems == null || cateItems.size() == 0) {
                cateItems = new ArrayList<>();
                GiftCateItem hotCate = new GiftCateItem();
                hotCate.catename = getResources().getString(R.string.Gift_txt_7);
                hotCate.giftcateid = "-1";
                cateItems.add(hotCate);
            }
            if (needGiftBag) {
                GiftCateItem bagCate = new GiftCateItem();
                bagCate.catename = getResources().getString(R.string.Gift_txt_8);
                bagCate.giftcateid = "-2";
                cateItems.add(bagCate);
            }

            // The first category starts selected; updatePageIndicator and scrollToSelectedCate
            // both look up the selected category.
            cateItems.get(0).selected = true;
            cateAdapter = new CateAdapter(getContext(), cateItems);
            cateRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            cateRecycler.setAdapter(cateAdapter);
        } else {
            // With categories off, only the hot category exists and no tab adapter is attached.
            cateItems = new ArrayList<>();
            GiftCateItem hotCate = new GiftCateItem();
            hotCate.catename = getResources().getString(R.string.Gift_txt_7);
            hotCate.giftcateid = "-1";
            hotCate.selected = true;
            cateItems.add(hotCate);
        }

        // gifts is the flat adapter list filled by populateGifts; allGifts is the source list, and
        // selection is read from it.
        gifts = new ArrayList<>();
        allGifts = GiftCache.getGiftCache(App.initStack());
        if (allGifts == null) {
            allGifts = new ArrayList<>();
        }

        // Send stays disabled unless a cached gift already carries a selected flag.
        if (getSelectedGift() == null) {
            sendGiftTV.setEnabled(false);
        }
        // 余额
        UserCache userCache = UserCache.getInstance().getCache();
        moneyTV.setText(userCache.balance);

        // The combo buttons stay hidden until the first send posts tag 0.
        giftPlusRL.setVisibility(INVISIBLE);
        plusNewRL.setVisibility(INVISIBLE);

        sendGiftTV.setVisibility(VISIBLE);

        giftAdapter = new GiftAdapter(getContext(), gifts);
        // A horizontal grid with columnCount (2) spans lays positions out column by column: 0 on
        // top, 1 below it, 2 on top, and so on. populateGifts reorders gifts to suit this layout.
        giftRecycler.setLayoutManager(new GridLayoutManager(getContext(), columnCount, GridLayoutManager.HORIZONTAL, false));
        giftRecycler.setAdapter(giftAdapter);
        // The grid is exactly two cells tall.
        giftRecycler.getLayoutParams().height = giftItemSize * columnCount;


        // The paging helper snaps one page at a time and reports a global page index. On each
        // change the tab whose page range holds that page is highlighted and the dots are rebuilt.
        pagingHelper = new PagingScrollHelper();
        pagingHelper.setUpRecyclerView(giftRecycler);
        pagingHelper.setOnPageChangeListener(new PagingScrollHelper.OnPageChangeListener() {
            @Override
            public void onPageChange(int position) {
                syncCateWithPosition(position);

                updatePageIndicator(position);
            }
        });

        populateGifts();
    }


    /**
     * 重排礼物列表：每10个为一页，分2行×5列，
     * 使每页前5个显示在上行，后5个显示在下行
     */
    private void populateGifts() {
        // Rebuilds gifts by concatenating each category's pages and records each category's page
        // range. Within a page of ten the items are reshuffled so the column-major grid shows
        // items 0-4 across the top row and 5-9 across the bottom row: A..J become
        // A,F,B,G,C,H,D,I,E,J. currentPage is reset because the dots are rebuilt.
        currentPage = -1;
        gifts.clear();
        int pageIndex = 0;

        for (GiftCateItem cate : cateItems) {
            ArrayList<Gift> filtered = new ArrayList<>();
            for (Gift g : allGifts) {
                // The "-1" hot category takes every showable gift, and a gift with no category id
                // is included in every category.
                if ("-1".equals(cate.giftcateid) || TextUtils.isEmpty(g.giftcateid)) {
                    if (g.canShowInList()) filtered.add(g);
                } else if (g.giftcateid.equals(cate.giftcateid)) {
                    if (g.canShowInList()) filtered.add(g);
                }
            }

            // Other categories are padded with null cells to a multiple of ten: 13 gifts get 7
            // nulls and make 20 cells, or two pages. The bag is padded up to pageSize (30) cells.
            // A category with no gifts gets no padding and zero pages.
            int count = filtered.size();
            int remainder = count % rowSize;
            if (BAG_CATE_ID.equals(cate.giftcateid)) {
                for (int i = count; i < pageSize; i++) filtered.add(null);
            } else {
                for (int i = 0; i < rowSize - remainder; i++) {
                    if (remainder <= 0) break;
                    filtered.add(null);
                }
            }

            int total = filtered.size();
            // For groupPos 2m the source is i - m, and for 2m + 1 it is i - m - 1 + 5. For
            // example, i = 13 (groupPos 3) reads filtered[16], the second item of the bottom row
            // on the second page.
            for (int i = 0; i < total; i++) {
                int groupPos = i % rowSize;
                if (groupPos == 0) gifts.add(filtered.get(i));
                else if (groupPos == 1) gifts.add(filtered.get(i - 1 + rowSize / columnCount));
                else if (groupPos == 2) gifts.add(filtered.get(i - 1));
                else if (groupPos == 3) gifts.add(filtered.get(i - 2 + rowSize / columnCount));
                else if (groupPos == 4) gifts.add(filtered.get(i - 2));
                else if (groupPos == 5) gifts.add(filtered.get(i - 3 + rowSize / columnCount));
                else if (groupPos == 6) gifts.add(filtered.get(i - 3));
                else if (groupPos == 7) gifts.add(filtered.get(i - 4 + rowSize / columnCount));
                else if (groupPos == 8) gifts.add(filtered.get(i - 4));
                else if (groupPos == 9) gifts.add(filtered.get(i - 5 + rowSize / columnCount));
            }

            // bagList keeps the bag's padded list in reading order, not grid order. Other
            // categories' temporary lists are cleared because their items are already in gifts.
            if (BAG_CATE_ID.equals(cate.giftcateid)) {
                bagList = filtered;
            } else {
                filtered.clear();
            }

            // Page ranges are global across categories. For example, a 20-gift hot category gets
            // pages 0-1, a 10-gift category gets 2-2 and the 30-cell bag gets 3-5. An empty
            // category gets endindex = startindex - 1, so no page falls in its range.
            int pages = total / rowSize;
            cate.startindex = pageIndex;
            cate.endindex = pageIndex + pages - 1;
            pageIndex = cate.endindex + 1;
        }

        // Returns the view to the first page of the first category.
        giftAdapter.notifyDataSetChanged();
        giftRecycler.scrollToPosition(0);
        updatePageIndicator(0);
    }



    /**
     * 选中礼物分类
     */
    private void setGiftCateSelected(int cateIdx) {
        // Handles a tab click. It moves the selected flag to cateIdx and scrolls the tab strip so
        // that tab sits third from the left where it can: index 4 puts tab 2 first, and indices
        // 0-2 clamp to 0. It then jumps the gift grid to that category.
        for (GiftCateItem cate : cateItems) {
            if (cate.selected) cate.selected = false;
        }
        cateItems.get(cateIdx).selected = true;
        if (cateAdapter != null) cateAdapter.notifyDataSetChanged();

        int scrollTo = cateIdx - 2;
        if (scrollTo < 0) scrollTo = 0;
        if (configCache == null) configCache = ConfigCache.getCache(App.initStack());
        if (configCache.needGiftCate()) {
            cateRecycler.scrollToPositionWithOffset(scrollTo, 0);
        }
        scrollToSelectedCate();
    }

    /**
     * 设置页指示器选中状态
     */
    private void setGiftPage(int pageIdx) {

        // pageIdx is relative to the selected category. The previous dot is reset only while it
        // still exists, and the new dot is lit only when pageIdx is below the dot count, so an
        // index past the end leaves no dot lit.
        int indicatorSize = pageIndicators.length;
        if (currentPage != -1 && currentPage < indicatorSize) {
            pageIndicators[currentPage].setBackgroundResource(R.drawable.shape_indicator_no_roomgift);
        }
        if (indicatorSize != 0 && pageIdx < indicatorSize) {
            pageIndicators[pageIdx].setBackgroundResource(R.drawable.shape_indicator_on);
        }
        currentPage = pageIdx;
    }

    /**
     * 更新底部页指示器（小圆点）
     */
    private void updatePageIndicator(int position) {

        // position is a global page index. The method finds the selected category, chooses the
        // balance row from that category's first cell, then rebuilds one dot per page of the
        // category.
        GiftCateItem currentCate = null;
        for (GiftCateItem item : cateItems) {
            if (item.selected) {
                currentCate = item;
                break;
            }
        }
        if (currentCate == null) return;

        try {
            // The category's first cell decides which balance row shows: a balance2 gift shows the
            // hongbao row, a balance3 gift shows the wannenghui row and fetches its amount, and
            // anything else shows the normal balance. A null first cell leaves the rows as they
            // were, and an exception such as an out-of-range index for an empty category is
            // swallowed.
            int firstGiftIndex = currentCate.startindex * rowSize;
            Gift firstGift = gifts.get(firstGiftIndex);
            if (firstGift != null) {
                if (firstGift.isBalance2Gift()) {
                    isWanNengHuiMode = false;
                    hongbaoLL.setVisibility(VISIBLE);
                    balanceLL.setVisibility(GONE);
                    wannenghuiLL.setVisibility(GONE);
                } else if (firstGift.isBalance3Gift()) {
                    isWanNengHuiMode = true;
                    wannenghuiLL.setVisibility(VISIBLE);
                    hongbaoLL.setVisibility(GONE);
                    balanceLL.setVisibility(GONE);
                    refreshWanNengHui();
                } else {
                    isWanNengHuiMode = false;
                    balanceLL.setVisibility(VISIBLE);
                    hongbaoLL.setVisibility(GONE);
                    wannenghuiLL.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
        }

        // Reset before rebuilding, so setGiftPage does not touch a dot from the set being removed.
        currentPage = -1;
        giftIndicatorLL.removeAllViews();
        // Pages 3-5 give three dots; an empty category gives none, and setGiftPage then lights
        // nothing. Dot size is 8 dp converted to pixels, while the margins are raw pixels.
        int pageCount = currentCate.endindex - currentCate.startindex + 1;
        pageIndicators = new View[pageCount];
        int dotSize = ScreenUtil.dpToPx(8.0F, getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.shape_indicator_no_roomgift);
            giftIndicatorLL.addView(dot, lp);
            pageIndicators[i] = dot;
        }
        // Converts the global page to an index within the category: page 4 in a category that
        // starts at page 3 lights the second dot.
        setGiftPage(position - currentCate.startindex);
    }

    /**
     * 滚动时同步高亮分类 Tab
     */
    private void syncCateWithPosition(int position) {

        // Called on a swipe; selects the category whose page range contains position. The loop
        // keeps going after a match, but the ranges do not overlap, so at most one matches; with
        // no match, index 0 is selected. The grid is not scrolled here because the user has
        // already moved it.
        int matchedIdx = 0;
        for (int i = 0; i < cateItems.size(); i++) {
            GiftCateItem cate = cateItems.get(i);
            if (cate.selected) cate.selected = false;
            if (cate.startindex <= position && cate.endindex >= position) {
                matchedIdx = i;
            }
        }
        cateItems.get(matchedIdx).selected = true;
        if (cateAdapter != null) cateAdapter.notifyDataSetChanged();

        int scrollTo = matchedIdx - 2;
        if (scrollTo < 0) scrollTo = 0;
        if (configCache == null) configCache = ConfigCache.getCache(App.initStack());
        if (configCache.needGiftCate()) {
            cateRecycler.scrollToPositionWithOffset(scrollTo, 0);
        }
    }

    /**
     * 分类 Tab 点击后滚动礼物列表到对应分类首页
     */
    private void scrollToSelectedCate() {

        // Scrolls the grid to the first cell of the selected category (startindex × 10, so page 3
        // means cell 30). It then tells the paging helper that this page is current, so later
        // swipes count from it.
        GiftCateItem currentCate = null;
        for (GiftCateItem item : cateItems) {
            if (item.selected) {
                currentCate = item;
                break;
            }
        }
        if (currentCate == null) return;

        giftRecycler.scrollToPositionWithOffset(currentCate.startindex * rowSize, 0);
        pagingHelper.setStartPageIndex(currentCate.startindex);
        pagingHelper.setCurrentPageIndex(currentCate.startindex);
        updatePageIndicator(currentCate.startindex);
    }

    /**
     * 获取当前选中的礼物
     */
    private Gift getSelectedGift() {

        // Scans allGifts rather than gifts and returns the last selected entry. The null check is
        // needed because a bag load appends null padding cells to allGifts.
        Gift selected = null;
        for (Gift g : allGifts) {
            if (g != null && g.selected) {
                selected = g;
            }
        }
        return selected;
    }

    /**
     * 设置礼物数量
     */
    private void setGiftCount(int count) {

        // Also rechecks bag stock for the current gift: with 3 items left, choosing 5 disables
        // send and choosing 1 enables it. For a gift outside the bag the button state is not
        // changed.
        giftCount = count;
        selectedCountText.setText(String.valueOf(giftCount));

        scrollRL.setVisibility(INVISIBLE);
        if (currentGift != null && BAG_CATE_ID.equals(currentGift.giftcateid)) {
            if (currentGift.itemnum < giftCount) {
                sendGiftTV.setEnabled(false);
            } else {
                sendGiftTV.setEnabled(true);
            }
        }
    }

    private void showView() {

        // Runs once, when the last cell of the first page is bound. The root is shifted down by
        // its own height before it becomes visible, so a later animateTo(0, …) slides it up into
        // place.
        if (panelShown) return;
        panelShown = true;
        rootView.setTranslationY(getViewHeight());
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * The root's laid-out height; this is 0 before the first layout pass.
     */
    public int getViewHeight() {
        return rootView.getHeight();
    }

    /**
     * Call when the host is torn down. It stops the countdown thread, drops the cached click
     * listeners, unregisters from EventBus and cancels the pulse animation.
     */
    public void release() {

        if (countdownExecutor != null) {
            // shutdownNow also interrupts a tick that is running and discards pending ones.
            countdownExecutor.shutdown();
            countdownExecutor.shutdownNow();
        }
        clearCateListeners();
        clearGiftListeners();

        EventBus.getDefault().unregister(this);
        if (pulseSet != null) pulseSet.cancel();
        if (pulseScaleX != null) pulseScaleX.cancel();
        if (pulseScaleY != null) pulseScaleY.cancel();
    }

    private BaseActivity activity;
    /**
     * Fetches the wannenghui amount while in balance3 mode and publishes it as a
     * WanNengHuiPointData event for onWanNengHuiPoint. Returns early outside that mode, for other
     * login types, or when no token is stored.
     */
    public void refreshWanNengHui() {
        if (!isWanNengHuiMode) return;
        final UserCache userCache = UserCache.getInstance().getCache();
        if (!"5".equals(userCache.logintype)) return;
        final String token = userCache.wannenghuitoken;
        if (StringUtil.isEmpty(token)) return;
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("token", token);
        HttpManager.getInstance(App.initStack()).getAsync("https://wallet.example/api/get_amount?", actionParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage msg, String result) {
                // A missing, empty or unparsable amount becomes "0".
                String amount;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    amount = jsonObject.optString("amount");
                    if (StringUtil.isEmpty(amount)) {
                        amount = "0";
                    }
                } catch (JSONException e) {
                    amount = "0";
                }
                // One event object is reused for each fetch.
                if (wanNengHuiData == null) {
                    wanNengHuiData = new WanNengHuiPointData();
                }
                wanNengHuiData.amount = amount;
                // The subscriber uses ThreadMode.MAIN, so the label is set on the main thread
                // whichever thread runs this callback.
                EventBus.getDefault().post(wanNengHuiData);
            }

            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                // A failed request is retried after a few seconds, and keeps retrying while the mode
                // and token checks still pass and the view is attached.
                RoomGiftRL.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshWanNengHui();
                    }
                }, 5 * 1000);
            }
        });
    }

    /**
     * A reply that arrives after the panel has left balance3 mode is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWanNengHuiPoint(WanNengHuiPointData data) {
        if (isWanNengHuiMode) {
            wannenghuiTV.setText(data.amount);
        }
    }

    /**
     * Returns one listener per tab position, created on first bind and reused on each rebind; the
     * listener holds only the position.
     */
    private CateClickListener getCateListener(int position) {
        if (cateListeners == null) {
            cateListeners = new HashMap<>();
        }
        CateClickListener listener = cateListeners.get(position);
        if (listener == null) {
            listener = new CateClickListener(position);
            cateListeners.put(position, listener);
        }
        return listener;
    }

    /**
     * Called from release().
     */
    private void clearCateListeners() {
        if (cateListeners != null) {
            cateListeners.clear();
        }
    }

    /**
     * Caches listeners by adapter position, and each one holds the Gift it was created with. A
     * cached entry is not replaced when a different Gift later occupies that position, so
     * onBagChange removes the bag tail's entries before those cells rebind.
     */
    private GiftClickListener getGiftListener(int position, Gift gift) {
        if (giftListeners == null) {
            giftListeners = new HashMap<>();
        }
        GiftClickListener listener = giftListeners.get(position);
        if (listener == null) {
            listener = new GiftClickListener(gift, position);
            giftListeners.put(position, listener);
        }
        return listener;
    }

    /**
     * Called from release().
     */
    private void clearGiftListeners() {
        if (giftListeners != null) {
            giftListeners.clear();
        }
    }

    /**
     * Handles a tap on a normal gift cell: selects it, or deselects it if it is already selected,
     * and updates send, count, description and highlights.
     */
    private void selectGift(Gift gift, int position) {
        // A bag gift with no stock cannot be selected.
        if (BAG_CATE_ID.equals(gift.giftcateid) && gift.itemnum <= 0) return;
        // Any change of selection ends the current combo.
        stopTimer();
        // Tapping the selected gift again deselects it and disables send; the description still
        // updates below.
        if (gift.selected) {
            gift.selected = false;
            sendGiftTV.setEnabled(false);
        } else {
            giftPlusRL.setVisibility(View.INVISIBLE);
            plusNewRL.setVisibility(View.INVISIBLE);
            sendGiftTV.setVisibility(View.VISIBLE);
            // Clears the flag on the cell that was last selected; selectedPosition starts at 0.
            gifts.get(selectedPosition).selected = false;
            gift.selected = true;
            // The count resets to 1 only when a different gift is chosen; choosing the same gift
            // again keeps the count already picked.
            if (currentGift == null) {
                setGiftCount(1);
            } else if (!currentGift.id.equals(gift.id)) {
                setGiftCount(1);
            }
            currentGift = gift;
            sendGiftTV.setEnabled(true);
            // A bag gift whose stock is below the count stays unsendable until a smaller count is
            // chosen.
            if (BAG_CATE_ID.equals(currentGift.giftcateid) && currentGift.itemnum < giftCount) {
                sendGiftTV.setEnabled(false);
            }
        }
        giftDesTV.setText(gift.intr);
        // Both the old and the new cell are rebound, so the selected style and the pulse animation
        // move to the new cell.
        giftAdapter.notifyItemChanged(selectedPosition);
        giftAdapter.notifyItemChanged(position);
        selectedPosition = position;
        giftRecycler.requestFocus();
    }

    /**
     * Posts tag 0 so the combo button replaces send, creates the ticking executor if none exists,
     * and resets the start time, so each call restarts the three-second window.
     */
    private void startTimer() {// 开始倒计时
        timeData.tag = 0;
        EventBus.getDefault().post(timeData);
        if (countdownExecutor == null) {
            // Ticks every 100 ms after a 100 ms delay; CountdownTask reads countdownStart, which
            // is set just below, before the first tick fires.
            countdownExecutor = Executors.newSingleThreadScheduledExecutor();
            countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 100, 100, TimeUnit.MILLISECONDS);
        }
        countdownStart = TimeUtil.now();
    }

    /**
     * Shuts down and clears the executor, so the next startTimer creates a fresh one, then posts
     * tag 1 to bring the send button back. CountdownTask also calls this from the executor thread
     * when the time runs out.
     */
    private void stopTimer() {// 停止倒计时
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            countdownExecutor.shutdownNow();
            countdownExecutor = null;
        }
        timeData.tag = 1;
        EventBus.getDefault().post(timeData);
    }

    /**
     * tag 2 is a tick that carries the remaining count for both combo labels; tag 0 shows the
     * combo button; tag 1 restores send and hides both combo rows. Runs on the main thread,
     * although ticks are posted from the executor thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChange(TimeData timeData) {
        if (timeData.tag == 2) {
            giftPlusTV.setText(timeData.time);
            giftPlusZTV.setText(timeData.time);
        } else if (timeData.tag == 0) {
            giftPlusRL.setVisibility(VISIBLE);
            sendGiftTV.setVisibility(INVISIBLE);
        } else if (timeData.tag == 1) {
            giftPlusRL.setVisibility(View.INVISIBLE);
            plusNewRL.setVisibility(View.INVISIBLE);
            sendGiftTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the balance and hongbao labels in step with user-info updates posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(NotifyUserData data) {
        moneyTV.setText(data.userCache.balance);
        hongbaoTV.setText(data.userCache.balance2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBagChange(BagData bagData) {
        if (currentGift != null && BAG_CATE_ID.equals(currentGift.giftcateid)) {
            // t walks the last pageSize positions, from size - 1 down to size - 30.
            for (int t = gifts.size() - 1; t >= gifts.size() - pageSize; t--) {
                giftListeners.remove(t);
            }
            selectedPosition = 0;
            sendGiftTV.setEnabled(false);
            currentGift = null;
            stopTimer();
        }
        giftAdapter.notifyItemRangeChanged(gifts.size() - pageSize, pageSize);
    }

    /**
     * Each send, hongbao and isTuYaGift action goes through this listener; with none set, the send
     * and combo clicks do nothing.
     */
    public void setListener(GiftSendListener sendListener) {
        this.sendListener = sendListener;

    }

    public String getToId() {
        return toId;
    }

    /**
     * Sets the default recipient, used when no listed receiver is selected, and shows its name.
     */
    public void setToInfo(String toId, String toName) {
        this.toId = toId;
        this.toName = toName;
        if (receiverNameText != null) {
            receiverNameText.setText(toName);
        }
    }

    /**
     * Changes only the label; toId and toName are kept.
     */
    private void setTempToInfo(String name) {
        if (receiverNameText != null) {
            receiverNameText.setText(name);
        }
    }

    /**
     * The adapter is given this exact list instance, so setReceivers refills it in place instead
     * of replacing it.
     */
    private void initReceiverList() {
        if (receiverRecycler != null) {
            if (receivers == null) {
                receivers = new ArrayList<>();
            }
            if (receiverAdapter == null) {
                receiverAdapter = new ReceiverAdapter(getContext(), receivers);
            }
            receiverRecycler.setLayoutManager(new AutoMeasureLinearLayoutManager(getContext()));
            receiverRecycler.setAdapter(receiverAdapter);
        }

    }

    /**
     * Builds the receiver list with the main user first, then each non-null guest in order, and
     * passes it to setReceivers so earlier selections are kept.
     */
    public void setReceiversFromMic(String mainId, String mainName, ArrayList<MicStatusInfo.User> guestList) {
        ArrayList<GiftReceUser> newList = new ArrayList<>();

        GiftReceUser first = new GiftReceUser();
        first.userid = mainId;
        first.nickname = mainName;
        newList.add(first);

        if (!CollectionUtil.isEmpty(guestList)) {
            for (MicStatusInfo.User guest : guestList) {
                if (guest != null) {
                    GiftReceUser u = new GiftReceUser();
                    u.userid = guest.userid;
                    u.nickname = guest.nickname;
                    newList.add(u);
                }
            }
        }
        setReceivers(newList);
    }

    /**
     * Replaces the receivers while carrying each user's selected state over by userid; when the
     * new list repeats an id, only its first copy inherits the state. Returns at once if the list
     * was never created because the layout lacks the receiver recycler.
     */
    public void setReceivers(ArrayList<GiftReceUser> list) {

        if (receivers == null) return;
        if (!CollectionUtil.isEmpty(receivers) && !CollectionUtil.isEmpty(list)) {
            for (GiftReceUser old : receivers) {
                for (GiftReceUser u : list) {
                    if (old.userid.equals(u.userid)) {
                        u.isSelected = old.isSelected;
                        break;
                    }
                }
            }
        }

        // Refilled in place because the adapter holds this instance.
        receivers.clear();
        if (!CollectionUtil.isEmpty(list)) {
            receivers.addAll(list);
        }
        if (receiverAdapter != null) {
            receiverAdapter.notifyDataSetChanged();
        }
        // The label may change from a single nickname to the default name, or the other way.
        updateReceiverLabel();
    }

    /**
     * Moves the panel at once, with no animation.
     */
    public void setTranslation(float y) {
        rootView.setTranslationY(y);
    }

    /**
     * Slides the panel to y. At 0 the panel is in place and the bag is reloaded; at or past the
     * panel height it is hidden and the default recipient is cleared.
     */
    public void animateTo(float y, long duration) {
        rootView.animate().translationY(y).setDuration(duration);
        if (y == 0) {
            loadBagGifts();
        }
        if (y >= getViewHeight()) {
            setToInfo(null, null);
        }
    }

    /**
     * 从服务器加载背包礼物列表
     */
    private void loadBagGifts() {

        // Fetches the backpack only when both the bag and categories are enabled. On API code
        // "200" the items are trimmed or padded to pageSize, put into grid order and swapped into
        // the tail on the main thread. Any other code, a parse error or a failed request leaves
        // the current bag as it is.
        if (!needGiftBag || !configCache.needGiftCate()) return;
        HttpManager.getInstance(App.initStack()).getAsync(ApiUrls.mainHost + "v2/user/backpack/list?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage msg, String result) {
                try {
                    Gson gson = new Gson();
                    BagListResponse response = gson.fromJson(result, BagListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<BagGiftData> dataList = response.data;
                        if (bagList == null) bagList = new ArrayList<>();
                        if (dataList == null) dataList = new ArrayList<>();
                        // The bag tail is exactly pageSize long, so extra server items are not shown.
                        while (dataList.size() > pageSize) dataList.remove(dataList.size() - 1);

                        bagList.clear();
                        // Pads with nulls up to pageSize: 7 items get 23 nulls.
                        int baseSize = dataList != null ? dataList.size() : 0;
                        for (int i = baseSize; i < pageSize; i++) dataList.add(null);

                        // Uses the same grid reorder as populateGifts. Each non-null item takes
                        // its stock from item_num and is tagged as a bag gift.
                        int count = dataList.size();
                        for (int i = 0; i < count; i++) {
                            int idx = i % 10;
                            if (idx == 0) {
                                BagGiftData b = dataList.get(i);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 1) {
                                BagGiftData b = dataList.get(i - 1 + rowSize / columnCount);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 2) {
                                BagGiftData b = dataList.get(i - 1);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 3) {
                                BagGiftData b = dataList.get(i - 2 + rowSize / columnCount);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 4) {
                                BagGiftData b = dataList.get(i - 2);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 5) {
                                BagGiftData b = dataList.get(i - 3 + rowSize / columnCount);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 6) {
                                BagGiftData b = dataList.get(i - 3);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 7) {
                                BagGiftData b = dataList.get(i - 4 + rowSize / columnCount);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 8) {
                                BagGiftData b = dataList.get(i - 4);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            } else if (idx == 9) {
                                BagGiftData b = dataList.get(i - 5 + rowSize / columnCount);
                                if (b != null) {
                                    Gift g = b.item;
                                    g.itemnum = Long.valueOf(b.item_num);
                                    g.giftcateid = BAG_CATE_ID;
                                    bagList.add(g);
                                } else {
                                    bagList.add(null);
                                }
                            }
                        }

                        // Copied before posting, so the runnable adds a fixed snapshot of the new
                        // tail.
                        final ArrayList<Gift> newBag = new ArrayList<>(bagList);
                        // The old bag tail is swapped for the new one on the main thread, where
                        // the adapter reads gifts.
                        RoomGiftRL.this.post(new Runnable() {
                            @Override
                            public void run() {
                                // 移除旧的背包项
                                for (int i = 0; i < pageSize; i++) {
                                    // allGifts holds a bag tail only after a previous load, so it
                                    // is trimmed only when bagLoaded is set. gifts has carried a
                                    // pageSize bag tail since populateGifts.
                                    if (bagLoaded) {
                                        allGifts.remove(allGifts.size() - 1);
                                    }
                                    gifts.remove(gifts.size() - 1);
                                }
                                allGifts.addAll(newBag);
                                gifts.addAll(newBag);
                                bagLoaded = true;
                                // Triggers onBagChange, which redraws the tail and resets a bag
                                // selection.
                                EventBus.getDefault().post(bagData);
                            }
                        });
                    }
                } catch (Exception e) {
                    // 解析失败，忽略
                }
            }

            @Override
            public void onFailure(CallMessage msg, Throwable e) {
            }
        });
    }

    /**
     * Shows one receiver's nickname only when exactly one is selected; no selection, several
     * selections or an empty list show the default name.
     */
    private void updateReceiverLabel() {

        if (CollectionUtil.isEmpty(receivers)) {
            setTempToInfo(toName);
        } else {
            int selectedCount = 0;
            GiftReceUser lastSelected = null;
            for (GiftReceUser u : receivers) {
                if (u.isSelected) {
                    selectedCount++;
                    lastSelected = u;
                }
            }
            if (selectedCount == 1) {
                setTempToInfo(lastSelected.nickname);
            } else {
                setTempToInfo(toName);
            }
        }
    }

    private void toggleSelectAll() {

        // Flips the all-selected flag and applies it to each receiver. Single toggles do not reset
        // the flag, so the next press follows the flag, not what is currently checked.
        if (!CollectionUtil.isEmpty(receivers)) {
            allReceiversSelected = !allReceiversSelected;
            if (allReceiversSelected) {
                selectAllIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gift_rece_sel_on));
            } else {
                selectAllIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gift_rece_sel_no));
            }
            for (GiftReceUser u : receivers) {
                u.isSelected = allReceiversSelected;
            }
        }
        if (receiverAdapter != null) {
            receiverAdapter.notifyDataSetChanged();
        }
        updateReceiverLabel();
    }

    private void showReceiverSelect() {

        // The chooser opens only when there is someone to choose.
        if (!CollectionUtil.isEmpty(receivers)) {
            receiverSelectRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the executor thread every 100 ms. The combo window is 3000 ms, and the label shows
     * the time left in 100 ms units: 1250 ms elapsed leaves 1750 ms and shows 17, counting down
     * from 30 toward 0.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            long elapsed = TimeUtil.now() - countdownStart;
            long remaining = 3000L - elapsed;
            // When the time runs out, the task stops its own executor.
            if (remaining < 0) {
                stopTimer();
                return;
            }
            int tenths = (int) (remaining / 100);
            // The shared timeData is changed and posted; onTimeChange reads it on the main thread.
            timeData.time = String.valueOf(tenths);
            timeData.tag = 2;
            EventBus.getDefault().post(timeData);
        }
    }

    /**
     * Tab adapter over cateItems; the overridden hooks delegate to the create and bind helpers
     * below.
     */
    private class CateAdapter extends BaseAdapter<CateViewHolder, GiftCateItem> {
        public CateAdapter(Context c, ArrayList<GiftCateItem> items) {
            super(c, items);
        }

        protected CateViewHolder createCateViewHolder(ViewGroup parent, View v, int viewType) {
            return new CateViewHolder(v);
        }

        protected void bindCate(CateViewHolder holder, int position) {
            // Each tab is fixed at a fifth of the screen width.
            holder.nameText.getLayoutParams().width = cateWidth;
            GiftCateItem cate = getItem(position);
            holder.nameText.setText(cate.catename);
            holder.nameText.setSelected(cate.selected);
            // Uses the cached per-position listener, so rebinding does not allocate a new one.
            holder.itemView.setOnClickListener(getCateListener(position));
        }

        @Override
        protected void afterBindViewHolder(CateViewHolder holder, int position) {
            bindCate(holder, position);
        }

        @Override
        protected CateViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
            return createCateViewHolder(parent, v, viewType);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_room_giftcate, parent, false);
        }
    }

    private class CateViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CateViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Holds only the tab index, so one instance serves each rebind of that tab.
     */
    private class CateClickListener implements OnClickListener {
        private int position;

        public CateClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            setGiftCateSelected(position);
        }
    }

    /**
     * Adapter over gifts in grid order; the view type picks each cell's layout.
     */
    private class GiftAdapter extends BaseAdapter<GiftViewHolder, Gift> {
        public GiftAdapter(Context context, ArrayList<Gift> dataList) {
            super(context, dataList);
        }

        @Override
        public int getItemViewType(int position) {
            // The checks run in order and the first match wins: null padding is 2 and is drawn
            // with the red-packet layout, hongbao is 0, a bag gift is 5 even if it is also RMB or
            // balance-based, then RMB 3, balance2 4, balance3 6, and anything else 1.
            Gift g = getItem(position);
            if (g == null) return 2;
            if (g.isHongBao(hongbaoName)) return 0;
            if (BAG_CATE_ID.equals(g.giftcateid)) return 5;
            if (g.isRmbGift()) return 3;
            if (g.isBalance2Gift()) return 4;
            if (g.isBalance3Gift()) return 6;
            return 1;
        }

        protected GiftViewHolder createGiftViewHolder(ViewGroup parent, View v, int viewType) {
            return new GiftViewHolder(v);
        }

        @Override
        protected GiftViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
            return createGiftViewHolder(parent, v, viewType);
        }

        protected void bindGift(GiftViewHolder holder, int position) {

            // Cells are square, one fifth of the screen width.
            holder.itemView.getLayoutParams().width = giftItemSize;
            holder.itemView.getLayoutParams().height = giftItemSize;
            Gift gift = getItem(position);
            if (gift == null) {
                // An empty padding cell only has its icon hidden and gets no click listener.
                holder.iconImage.setVisibility(INVISIBLE);
            } else {
                // A recycled view may still carry a pulse's scale, so the scale is reset before
                // the icon loads.
                holder.iconImage.clearAnimation();
                holder.iconImage.setScaleX(1F);
                holder.iconImage.setScaleY(1F);
                ImageLoader.load(getContext(), holder.iconImage, ApiUrls.getImageUrl(gift.icon));
                // Hongbao cells show only their icon and take clicks; price, name, tag and
                // selection are skipped.
                if (!gift.isHongBao(hongbaoName)) {
                    if (BAG_CATE_ID.equals(gift.giftcateid)) {
                        holder.numText.setText(String.valueOf(gift.itemnum));
                    } else {
                        holder.priceText.setText(String.valueOf(gift.price));
                    }
                    holder.nameText.setText(gift.name);
                    holder.itemView.setSelected(gift.selected);
                    if (TextUtils.isEmpty(gift.tag)) {
                        holder.cornerText.setVisibility(INVISIBLE);
                    } else {
                        holder.cornerText.setText(gift.tag);
                        holder.cornerText.setVisibility(View.VISIBLE);
                    }
                    // Only one pulse runs at a time: the shared animators are cancelled and
                    // rebuilt on the selected cell's icon, which shrinks to 0.7 and back every 950
                    // ms without end.
                    if (gift.selected) {
                        if (pulseSet != null) pulseSet.cancel();
                        if (pulseScaleX != null) pulseScaleX.cancel();
                        if (pulseScaleY != null) pulseScaleY.cancel();
                        pulseView = holder.iconImage;
                        pulseSet = new AnimatorSet();
                        pulseScaleX = ObjectAnimator.ofFloat(pulseView, "scaleX", 1.0f, 0.7f, 1.0f).setDuration(950);
                        pulseScaleX.setRepeatMode(ValueAnimator.RESTART);
                        pulseScaleX.setRepeatCount(ValueAnimator.INFINITE);
                        pulseScaleY = ObjectAnimator.ofFloat(pulseView, "scaleY", 1.0f, 0.7f, 1.0f).setDuration(950);
                        pulseScaleY.setRepeatMode(ValueAnimator.RESTART);
                        pulseScaleY.setRepeatCount(ValueAnimator.INFINITE);
                        pulseSet.playTogether(pulseScaleX, pulseScaleY);
                        pulseSet.start();
                    } else if (pulseView == holder.iconImage) {
                        if (pulseSet != null) pulseSet.cancel();
                        if (pulseScaleX != null) pulseScaleX.cancel();
                        if (pulseScaleY != null) pulseScaleY.cancel();
                    }
                }
                holder.itemView.setOnClickListener(getGiftListener(position, gift));
            }

            if (holder.bottomView != null) {
                // In the column-major grid even positions are top-row cells, so only they show the
                // bottom divider.
                if (position % 2 == 0) {
                    holder.bottomView.setVisibility(VISIBLE);
                } else {
                    holder.bottomView.setVisibility(INVISIBLE);
                }
            }
            // Binding position 9, the last cell of the first page, triggers the one-time reveal in
            // showView.
            if (position == rowSize - 1) {
                showView();
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Types 0 and 2 share the red-packet layout, so empty padding cells use it too.
            View v = null;
            if (viewType == 1) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist, parent, false);
            } else if (viewType == 0) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist_redpack, parent, false);
            } else if (viewType == 2) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist_redpack, parent, false);
            } else if (viewType == 3) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist_rmb, parent, false);
            } else if (viewType == 4) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_list_balance2, parent, false);
            } else if (viewType == 5) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_baglist, parent, false);
            } else if (viewType == 6) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_list_balance3, parent, false);
            }
            return v;
        }

        @Override
        protected void afterBindViewHolder(GiftViewHolder holder, int position) {
            bindGift(holder, position);
        }
    }

    /**
     * Holds the views any cell layout may contain; a field is null when the inflated layout has no
     * view with that id, which is why bindGift checks bottomView.
     */
    private class GiftViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView priceText;

        public TextView nameText;
        public TextView countText;
        public View bottomView;
        public View rightView;
        public TextView cornerText;
        public TextView numText;

        public GiftViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_gift);
            priceText = itemView.findViewById(R.id.tv_price);
            nameText = itemView.findViewById(R.id.tv_name);
            countText = itemView.findViewById(R.id.tv_count);
            bottomView = itemView.findViewById(R.id.bottom);
            rightView = itemView.findViewById(R.id.right);
            cornerText = itemView.findViewById(R.id.tv_corner);
            numText = itemView.findViewById(R.id.tv_num);
        }


    }

    /**
     * Keeps the Gift and position from the first bind at that position; getGiftListener reuses it
     * until the cache entry is removed.
     */
    private class GiftClickListener implements OnClickListener {
        private Gift gift;
        private int position;

        public GiftClickListener(Gift gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Hongbao cells start the red-packet flow and are never selected. isTuYaGift gifts
            // notify the listener and are also selected.
            if (gift.isHongBao(hongbaoName)) {
                if (sendListener != null) {
                    sendListener.onHongBaoClick();
                }
            } else {
                if (gift.isTuYaGift() && sendListener != null) {
                    sendListener.onTuYaGift(gift, toId, toName, receivers);
                }
                selectGift(gift, position);
            }
        }
    }

    /**
     * Receiver rows get a new listener on each bind, holding the GiftReceUser itself, so a toggle
     * changes the object stored in receivers.
     */
    private class ReceiverAdapter extends BaseAdapter<ReceiverViewHolder, GiftReceUser> {
        public ReceiverAdapter(Context context, ArrayList<GiftReceUser> dataList) {
            super(context, dataList);
        }

        protected ReceiverViewHolder createReceiverViewHolder(ViewGroup parent, View v, int viewType) {
            return new ReceiverViewHolder(v);
        }

        protected void bindReceiver(ReceiverViewHolder holder, int position) {
            GiftReceUser user = getItem(position);
            if (user.isSelected) {
                holder.icon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gift_rece_sel_on));
            } else {
                holder.icon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gift_rece_sel_no));
            }
            holder.nameText.setText(user.nickname);
            holder.itemView.setOnClickListener(new RoomGiftRL.ReceiverClickListener(user));
        }

        @Override
        protected void afterBindViewHolder(ReceiverViewHolder holder, int position) {
            bindReceiver(holder, position);
        }

        @Override
        protected ReceiverViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
            return createReceiverViewHolder(parent, v, viewType);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gift_receiver, parent, false);
        }
    }

    private class ReceiverViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;

        public ReceiverViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_rece_sel);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Toggles one receiver, redraws the list and refreshes the label; the all-selected flag is
     * left unchanged.
     */
    private class ReceiverClickListener implements OnClickListener {
        public GiftReceUser receiver;

        public ReceiverClickListener(GiftReceUser receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onClick(View v) {
            receiver.isSelected = !receiver.isSelected;
            if (receiverAdapter != null) {
                receiverAdapter.notifyDataSetChanged();
            }
            updateReceiverLabel();
        }
    }

    // =========================== 常量 ===========================

    /** 每页礼物数量（2行×5列） */
    private final int rowSize = 10;
    /** 背包礼物格子数量 */
    private final int pageSize = 30;

    // =========================== 控件 ===========================

    private View rootView;

    private MyRecyclerView cateRecycler;

    private MyRecyclerView giftRecycler;

    private LinearLayout balanceLL;

    private LinearLayout hongbaoLL;

    private LinearLayout wannenghuiLL;

    /**
     * Set by updatePageIndicator when the selected category starts with a balance3 gift; gates
     * both refreshWanNengHui and onWanNengHuiPoint.
     */
    private boolean isWanNengHuiMode = false;

    private TextView moneyTV;

    private TextView hongbaoTV;

    private TextView wannenghuiTV;

    private RelativeLayout giftPlusRL;

    private RelativeLayout plusNewRL;

    private RelativeLayout plus1;

    private RelativeLayout plus10;

    private RelativeLayout plus30;

    private RelativeLayout plus50;

    private RelativeLayout plus100;

    private TextView sendGiftTV;

    private AutofitTextView giftDesTV;

    private LinearLayout giftIndicatorLL;

    private LinearLayout chargeLL;

    private TextView giftPlusTV;

    private TextView giftPlusZTV;

    private RelativeLayout scrollRL;

    private LinearLayout countLL;

    private TextView selectedCountText;

    private TextView count1Text;

    private TextView count5Text;

    private TextView count10Text;

    private TextView count13Text;

    private TextView count14Text;

    private TextView count20Text;

    private TextView count99Text;

    private TextView count100Text;

    private TextView count520Text;

    private TextView count888Text;

    private TextView count999Text;

    private TextView count1314Text;

    private TextView count3344Text;

    /**
     * Overwritten from config in init(); together with the category setting it decides whether the
     * bag category and bag loads exist.
     */
    private boolean needGiftBag = true;

    private TextView receiverNameText;

    private LinearLayout receiverLL;

    private RelativeLayout receiverSelectRL;

    private MyRecyclerView receiverRecycler;

    private LinearLayout selectAllLL;

    private ImageView selectAllIcon;

    // =========================== 适配器 ===========================

    private GiftAdapter giftAdapter;

    private CateAdapter cateAdapter;

    private ReceiverAdapter receiverAdapter;

    // =========================== 数据 ===========================

    private ArrayList<GiftReceUser> receivers;

    /**
     * Bag cells in reading order after populateGifts, and in grid order after each loadBagGifts,
     * which rebuilds it.
     */
    private ArrayList<Gift> bagList;
    /**
     * Flat adapter list: pages of ten in grid order, category after category, with the bag cells
     * as the last pageSize entries.
     */
    private ArrayList<Gift> gifts;

    /**
     * Exactly one entry carries selected after setup; page ranges are filled in by populateGifts.
     */
    private ArrayList<GiftCateItem> cateItems;

    /**
     * Cached gifts, plus the latest bag tail with its null padding after a load; getSelectedGift
     * scans this list.
     */
    private ArrayList<Gift> allGifts;

    // =========================== 分页 ===========================

    private PagingScrollHelper pagingHelper;

    /**
     * One-shot count from a plus_N shortcut; 0 means use giftCount.
     */
    private int pendingCount = 0;

    /**
     * Index of the lit dot within the selected category, or -1 when none is lit.
     */
    private int currentPage = -1;

    /**
     * Span count of the horizontal grid, which is the number of rows; rowSize / columnCount gives
     * five cells per row.
     */
    private int columnCount = 2;

    /** 页指示器 */
    private View[] pageIndicators;

    // =========================== 配置 ===========================

    private ConfigCache configCache;

    // =========================== 万能汇 ===========================

    private WanNengHuiPointData wanNengHuiData;

    // =========================== 布局 ===========================

    private int cateWidth;

    /**
     * Cell side in pixels: screen width divided by five.
     */
    private int giftItemSize;

    // =========================== 线程池 ===========================

    /**
     * 连送倒计时
     */
    private ScheduledExecutorService countdownExecutor;

    /**
     * Start of the current combo window in TimeUtil.now() units, which CountdownTask compares
     * against 3000.
     */
    private long countdownStart;

    // =========================== 监听 ===========================

    private GiftSendListener sendListener;

    // =========================== 收礼人 ===========================

    private String toId;

    /**
     * Default recipient's name, also the label fallback in updateReceiverLabel.
     */
    private String toName;

    // =========================== 动画 ===========================

    private AnimatorSet pulseSet;

    private ObjectAnimator pulseScaleX;

    private ObjectAnimator pulseScaleY;

    /**
     * Icon that currently carries the pulse animation; bindGift compares recycled holders against
     * it.
     */
    private ImageView pulseView;

    /**
     * Resource text passed to isHongBao to recognise red-packet gifts.
     */
    private String hongbaoName;

    /**
     * Gift last selected through selectGift; cleared when a bag reload replaces a current bag
     * gift.
     */
    private Gift currentGift;

    /**
     * Count chosen in the picker; starts at 1 and resets to 1 when a different gift is selected.
     */
    private int giftCount = 1;
    /**
     * Initialized from giftCount, which is declared just above, so it starts at 1.
     */
    private int sentCount = giftCount;

    /**
     * Guards showView so the reveal happens once.
     */
    private boolean panelShown = false;

    /**
     * Adapter position of the last selected cell, used to clear its flag and redraw it.
     */
    private int selectedPosition = 0;
    /**
     * A single event object, reused for each timer post.
     */
    private TimeData timeData = new TimeData();
    private BagData bagData = new BagData();
    /**
     * True once a load has appended a bag tail to allGifts.
     */
    private boolean bagLoaded = false;
    private boolean allReceiversSelected = false;

    /**
     * Listener caches keyed by adapter position; release() clears them.
     */
    private HashMap<Integer, CateClickListener> cateListeners;
    private HashMap<Integer, GiftClickListener> giftListeners;

    /**
     * 礼物发送监听
     */
    public static class GiftSendListener {
        /**
         * Each callback is an empty default, so a caller overrides only the ones it needs.
         */
        public void onHongBaoClick() {
        }

        /**
         * price comes from gift.getPrice(); RMB sends carry no count.
         */
        public void onSendRmbGift(String id, String nickname, String giftId, long price) {
        }

        /**
         * count is the quantity of this send, and comboCount is the running total in sentCount.
         */
        public void onSendGift(String id, String nickname, String giftId, int count, int comboCount, String giftName, String icon) {
        }

        /**
         * receivers is the panel's live list, so the isSelected flags read from it show the
         * current picks.
         */
        public void onTuYaGift(Gift gift, String toId, String toName, ArrayList<GiftReceUser> receivers) {
        }
    }
}

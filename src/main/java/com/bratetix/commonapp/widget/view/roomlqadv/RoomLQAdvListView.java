/*
 * Shows a hidden panel that, once opened for an anchor, loads a list of LQAdvItem entries into a
 * recycler view and offers a purchase button. open() shows the panel, registers with EventBus and
 * asks AdvUserLoader to load. The result arrives as a RoomLQAdvListData event on the main thread;
 * it replaces the list held by AdvListLoader and fills the price text. The open button goes to the
 * pay screen directly, or first through a BuyTipDialog when left_num is zero or below. close()
 * unregisters, empties the list and hides the panel. setActivity must come before open, since the
 * loaders and screen launches use that activity.
 */
package com.bratetix.commonapp.widget.view.roomlqadv;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.lequan_adv.adv.RoomLQAdvListData;
import com.bratetix.commonapp.module.lequan_adv.adv.AdvListLoader;
import com.bratetix.commonapp.module.lequan_adv.adv.AdvUserLoader;
import com.bratetix.commonapp.module.lequan_adv.adv.adapter.UserClickAdapter;
import com.bratetix.commonapp.module.lequan_adv.buytip.BuyTipDialog;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.activity.pay.LQAdvPayInfo;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomLQAdvListView extends RelativeLayout implements View.OnClickListener {


    private RelativeLayout rootLayout;//root
    private RelativeLayout rightLayout;
    private TextView openButton;
    private LinearLayout kaitongLayout;
    private MyRecyclerView recyclerView;
    private BaseActivity activity;
    private boolean visible = false;
    private String anchorId;
    private boolean isAnchor;

    private AdvListLoader advLoader;
    /**
     * Created once in ensureLoader and handed to advLoader; close() clears it in place, and each
     * result passes it to replaceList.
     */
    private ArrayList<LQAdvItem> advItems;
    private AdvUserLoader userLoader;
    private UserClickAdapter userAdapter;
    private SelectListener listener;

    /**
     * Latest result; null until the first event, so the open button does nothing before then.
     */
    private RoomLQAdvListData listData;
    private TextView priceView;
    private BuyTipDialog dialog;

    public RoomLQAdvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomLQAdvListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public RoomLQAdvListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public RoomLQAdvListView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added explicitly, so the layout's root becomes
        // the single child of this view.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_room_lqadv, this, false);
        addView(rootLayout);
        openButton = rootLayout.findViewById(R.id.tv_kaitong);
        recyclerView = rootLayout.findViewById(R.id.rv_list);
        kaitongLayout = rootLayout.findViewById(R.id.kaitongLL);
        priceView = rootLayout.findViewById(R.id.tv_price);
        rightLayout = rootLayout.findViewById(R.id.rightRL);

        rootLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        openButton.setOnClickListener(this);
        // Stays hidden until open() is called.
        setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.parentRL) {
            close();
        } else if (id == R.id.rightRL) {
            Intent intent = new Intent();
            intent.putExtra("URL", "");
            ActivityRouter.getActivity("WEBACTIVITY").launch(activity, intent);
        } else if (id == R.id.tv_kaitong) {
            // With no result yet there is no price or pay type to send, so the tap is ignored.
            if (listData == null) {
                return;
            }
            // For example, left_num 0 shows the dialog, whose buy callback leads to the same
            // goToPay, while left_num 3 goes straight to payment.
            if (listData.left_num <= 0) {
                showVipDialog();
            } else {
                goToPay();
            }
        }

    }


    public void setActivity(BaseActivity baseActivity) {
        this.activity = baseActivity;

    }

    /**
     * Returns false when it has just closed the visible panel and true when the panel was already
     * hidden.
     */
    public boolean handleBack() {
        if (getVisibility() == VISIBLE) {
            close();
            return false;
        }
        return true;
    }

    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * Registration comes before the load call so a result posted during it still reaches this
     * view. Each open needs a prior close(), since EventBus rejects registering the same
     * subscriber twice.
     */
    public void open(String anchorId) {
        setVisibility(View.VISIBLE);
        this.anchorId = anchorId;
        EventBus.getDefault().register(this);
        getGuiZuUsers();
        visible = true;
    }

    /**
     * Expects open() to have run, since advItems and advLoader are created there. Unregistering
     * first means no late result refills the list after it is cleared.
     */
    public void close() {
        EventBus.getDefault().unregister(this);
        advItems.clear();
        advLoader.refreshList();
        setVisibility(View.GONE);
        visible = false;
    }


    /**
     * For an owner's teardown; any exception is swallowed, so it can be called whether or not
     * open() ran.
     */
    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the list and loader on first use only. The loader gets its module number, the list,
     * the recycler view and the click adapter before initAdapters; later calls reuse both.
     */
    private void ensureLoader() {
        if (advItems == null) {
            advItems = new ArrayList<>();
        }
        if (advLoader == null) {
            advLoader = new AdvListLoader(activity);
            advLoader.setModule(32);
            advLoader.setAdvList(advItems);
            advLoader.setRecyclerView(recyclerView);
            advLoader.setListener(getUserAdapter());
            advLoader.initAdapters();
        }
    }

    /**
     * Built once. The override calls super first, then stops on an empty id; otherwise it opens
     * the user screen with that id.
     */
    private UserClickAdapter getUserAdapter() {
        if (userAdapter == null) {
            userAdapter = new UserClickAdapter() {
                @Override
                public void onUserClick(String userid) {
                    super.onUserClick(userid);
                    if (StringUtil.isEmpty(userid)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("USERID", userid);
                    ActivityRouter.getActivity("USERINFOACTIVITY").launch(activity, intent);
                }
            };
        }
        return userAdapter;
    }

    /**
     * Each open reloads for the current anchorId. AdvUserLoader is built once from the activity's
     * application and reused.
     */
    private void getGuiZuUsers() {
        ensureLoader();
        if (userLoader == null) {
            userLoader = new AdvUserLoader(activity.getApplication());
        }
        userLoader.loadRoomAdvList(anchorId);

    }


    /**
     * Runs on the main thread because it updates views. The format receives a four-space padding
     * string, the price and the vaildate value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouHuListResult(RoomLQAdvListData data) {
        this.listData = data;
        advLoader.replaceList(advItems, listData.list);
        priceView.setText(String.format(getResources().getString(R.string.lqadv_room_kaitong_priceformat), "    ", listData.price, listData.vaildate));
    }


    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses override onSelect; the base version does nothing.
     */
    public static class SelectListener {

        public void onSelect(String userid) {

        }
    }

    /**
     * The dialog and its buy callback are built once and reused on later taps.
     */
    private void showVipDialog() {
        if (dialog == null) {
            dialog = new BuyTipDialog(activity);
            dialog.setCallback(new BuyTipDialog.BuyCallback() {

                @Override
                public void onBuy() {
                    super.onBuy();
                    goToPay();
                }
            });
        }
        dialog.show();
    }

    /**
     * Reads listData, which the onClick guard has ensured is set. The pay info carries the pay
     * types and price from the latest result plus the current anchorId.
     */
    private void goToPay() {
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 4);
        LQAdvPayInfo lqAdvPayInfo = new LQAdvPayInfo();
        lqAdvPayInfo.alipaytype = listData.androidalitype;
        lqAdvPayInfo.wxpaytype = listData.androidwxtype;
        lqAdvPayInfo.lqadvid = "9040";
        lqAdvPayInfo.zhuboid = anchorId;
        lqAdvPayInfo.price = listData.price;
        intent.putExtra("LQADVPAYINFO", lqAdvPayInfo);
        ActivityRouter.getActivity("PAYCHOOSEACTIVITY").launch(activity, intent);
    }
}

/*
 * Screen for buying a guard for the user whose number arrives as the ROOMNUMBER extra: it loads
 * that user's nickname and the purchasable items, shows the items in a two-column grid and buys
 * the selected one. Results come back asynchronously through EventBus. UserManager answers with
 * OtherUserData and ShouHuHelper with ShouHuBuyListData, and these are handled on the main thread
 * by onUserInfoResult and onVipList. The adapter reads the shared mVips list, which onVipList,
 * showJianXi and showTianShi clear and refill in place, while select keeps exactly one item
 * marked. The guard field records the last tier tab tapped and is passed to the purchase request
 * made by kaitong.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.shop.activity.shouhu.adapter.ItemClickListener;
import com.bratetix.commonapp.module.shop.activity.shouhu.adapter.MultiShouHuAdapter;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.shouhu.ShouHuItem;
import com.bratetix.commonapp.pojo.shouhu.ShouHuType;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KaiShouHuActivity extends BaseTitleActivity {


    /**
     * Created lazily by queryVipList or kaitong, and the same instance serves both the list load
     * and the purchase.
     */
    private ShouHuHelper vipListHelper;
    private TextView tv_price;
    private TextView tv_viptime;
    private LinearLayout viptimeLL;
    private LinearLayout tqLL;
    private TextView tv_jianxi;
    private TextView tv_tianshi;

    private int normalColor;//没选中状态颜色

    private int selectColor;// 选中状态颜色;

    /**
     * Backing list handed to the adapter in initVipList; afterwards it is only cleared and
     * refilled, never replaced, so the adapter keeps seeing the current items.
     */
    private ArrayList<ShouHuItem> mVips;
    private MyRecyclerView rv_viplist;
    private MultiShouHuAdapter multiVipAdapter;
    private TextView tv_kaitong;
    private ItemClickListener vipItemClick;

    /**
     * Toggles the privilege text between 10 and 3 visible lines; since tqmsgExpand starts true,
     * the first tap collapses it to 3 lines and turns the arrow to 180 degrees.
     */
    private void changeTqMseeage() {
        tqmsgExpand = !tqmsgExpand;
        if (tqmsgExpand) {
            iv_arrow.setRotation(0);
            tv_tqmsg.setMaxLines(10);
        } else {
            iv_arrow.setRotation(180);
            tv_tqmsg.setMaxLines(3);
        }
    }

    /**
     * Tier data from the last list response; null until it arrives, and null again after a failed
     * load.
     */
    private ShouHuType mJianXi;
    private ShouHuType mTianShi;

    /**
     * Header images decoded on the first use of each tier, then reused, and recycled in onDestroy.
     */
    private Bitmap huangseBMLogo;
    private Bitmap ziseBMLogo;

    /**
     * Switches to the jianxi tier. Does nothing while mJianXi is not loaded or holds no items.
     */
    private void showJianXi() {
        if (mJianXi == null || mJianXi.data == null || mJianXi.data.isEmpty()) {
            return;
        }
        if (huangseBMLogo == null) {
            huangseBMLogo = BitmapUtil.decodeResource(getResources(), R.drawable.kaishouhu_jianxi);
        }
        iv_top.setImageBitmap(huangseBMLogo);
        tv_jianxi.setTextColor(selectColor);
        tv_tianshi.setTextColor(normalColor);
        tv_tqmsg.setText(mJianXi.intr);

        // Refill the shared list in place, then select the first item; the empty check above
        // guarantees that index 0 exists.
        mVips.clear();
        mVips.addAll(mJianXi.data);
        select(0);
        // Remembered so that kaitong sends this tier as the guard parameter.
        guard = JIANXI;
        // Grid height is the number of two-item rows times itemHight: for example 5 items give 5 /
        // 2 = 2.5, rounded up to 3 rows, so the height is 3 * itemHight.
        ViewGroup.LayoutParams layoutParams = rv_viplist.getLayoutParams();
        float lines = (float) mVips.size() / 2;
        int h = (int) Math.ceil(lines);
        int hight = itemHight * h;
        layoutParams.height = hight;
    }

    /**
     * Same as showJianXi for the tianshi tier. Does nothing while mTianShi is not loaded or holds
     * no items.
     */
    private void showTianShi() {
        if (mTianShi == null || mTianShi.data == null || mTianShi.data.isEmpty()) {
            return;
        }
        if (ziseBMLogo == null) {
            ziseBMLogo = BitmapUtil.decodeResource(getResources(), R.drawable.kaishouhu_tianshi);
        }
        iv_top.setImageBitmap(ziseBMLogo);

        tv_jianxi.setTextColor(normalColor);
        tv_tianshi.setTextColor(selectColor);
        tv_tqmsg.setText(mTianShi.intr);

        mVips.clear();
        mVips.addAll(mTianShi.data);
        select(0);
        // Same bookkeeping as showJianXi, with the tianshi value sent on purchase.
        guard = TIANSHI;
        ViewGroup.LayoutParams layoutParams = rv_viplist.getLayoutParams();
        float lines = (float) mVips.size() / 2;
        int h = (int) Math.ceil(lines);
        int hight = itemHight * h;
        layoutParams.height = hight;
    }

    /**
     * Marks only the item at position as selected, refreshes the grid and shows that item's
     * validity and price; position must be a valid index into a non-empty mVips, which each caller
     * ensures.
     */
    private void select(int position) {
        Iterator<ShouHuItem> iterator = mVips.iterator();
        while (iterator.hasNext()) {
            ShouHuItem next = iterator.next();
            next.selected = false;
        }
        mVips.get(position).selected = true;

        chekVip(mVips.get(position));
        multiVipAdapter.notifyDataSetChanged();
        // The price is followed directly by the cached balance unit name with no space in between,
        // so a price of 100 shows as 100 plus that name.
        String price = mVips.get(position).price + TxtCache.getCache(getApplication()).balance_name;
        tv_price.setText(price);
    }

    /**
     * Reveals the validity row and fills it from the item's validity through the
     * Shop_shouhu_time_format string.
     */
    private void chekVip(ShouHuItem vipGear) {
        viptimeLL.setVisibility(View.VISIBLE);
        String vipTime = String.format(getResources().getString(R.string.Shop_shouhu_time_format), vipGear.validity);
        tv_viptime.setText(vipTime);
    }

    /**
     * Buys the first item marked selected for the target user; it returns without a request while
     * the list is empty or before the user info has arrived.
     */
    private void kaitong() {
        if (CollectionUtil.isEmpty(mVips)) {// 空时不处理
            return;
        }
        if (mUserInfo == null) {
            return;
        }
        ShouHuItem mVipGear = null;
        Iterator<ShouHuItem> iterator = mVips.iterator();
        while (iterator.hasNext()) {
            ShouHuItem next = iterator.next();
            if (next.selected) {
                mVipGear = next;
                break;
            }
        }
        if (vipListHelper == null) {
            vipListHelper = new ShouHuHelper(getApplication());
        }
        // guard stays null until a tier tab has been tapped, and the helper then sends the request
        // without a guard parameter.
        vipListHelper.buyGuard(this, mUserInfo.id, mVipGear.id,guard);
    }

    private void queryVipList() {
        if (vipListHelper == null) {
            vipListHelper = new ShouHuHelper(getApplication());
        }
        vipListHelper.loadGuardList(mRoomNumber);
    }

    /**
     * Receives the ShouHuHelper result on the main thread; after a failed load all three fields
     * are null, which leaves the grid empty and makes both tier tabs do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipList(ShouHuBuyListData data) {
        mJianXi = data.jianxi;
        mTianShi = data.tianshi;
        mVips.clear();
        if (data.shouhus != null) {
            mVips.addAll(data.shouhus);
        }
        // 列表为空时没有可选中的项
        if (mVips.isEmpty()) {
            multiVipAdapter.notifyDataSetChanged();
            return;
        }
        select(0);
    }

    /**
     * Number of the target user, read from the intent; it keys both the user lookup and the guard
     * list request.
     */
    private String mRoomNumber;
    private User mUserInfo;
    private UserManager userHelper;
    private TextView tv_user;

    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        userHelper.loadUserByNumber(mRoomNumber);
    }

    /**
     * Responses for other user numbers are ignored, so only the user asked for by queryUserInfo
     * fills mUserInfo and the target text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        if (mRoomNumber.equals(data.usernumber)) {
            mUserInfo = data.user;
            showTargetUserInfo();
        }
    }

    private void showTargetUserInfo() {
        String info = String.format(getResources().getString(R.string.Shop_shouhu_target_format), mUserInfo.nickname);
        tv_user.setText(info);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kaishouhu_single);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Null when the extra is absent, in which case afterOnCreate finishes the activity.
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without a user number nothing can be loaded, so the screen closes before any request is
        // made.
        if (StringUtil.isEmpty(mRoomNumber)) {
            finish();
            return;
        }
        normalColor = getResources().getColor(R.color.shop_viptop_txt_no);
        selectColor = getResources().getColor(R.color.shop_viptop_txt_on);

        queryUserInfo();
        // Creates mVips and the adapter that onVipList and select rely on when the list result
        // arrives.
        initVipList();
        queryVipList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        tv_tqmsg = (TextView) findViewById(R.id.tv_tqmsg);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        tqLL = findViewById(R.id.tqLL);
        tv_jianxi = (TextView) findViewById(R.id.tv_jianxi);
        tv_tianshi = (TextView) findViewById(R.id.tv_tianshi);
        tv_kaitong = (TextView) findViewById(R.id.tv_kaitong);
        tv_price = findViewById(R.id.tv_price);
        viptimeLL = findViewById(R.id.viptimeLL);
        tv_viptime = findViewById(R.id.tv_viptime);
        rv_viplist = findViewById(R.id.rv_viplist);
        tv_user = findViewById(R.id.tv_user);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (tv_kaitong != null) {
            tv_kaitong.setOnClickListener(this);
        }
        if (tv_jianxi != null) {
            tv_jianxi.setOnClickListener(this);
        }
        if (tv_tianshi != null) {
            tv_tianshi.setOnClickListener(this);
        }
        if (tqLL != null) {
            tqLL.setOnClickListener(this);
        }
        if (iv_arrow != null) {
            iv_arrow.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            // Both the arrow and the whole privilege row toggle the text.
            case R.id.iv_arrow:
            case R.id.tqLL:
                changeTqMseeage();
                break;
            case R.id.tv_jianxi:
                showJianXi();
                break;
            case R.id.tv_tianshi:
                showTianShi();
                break;
            case R.id.tv_kaitong:
                kaitong();
                break;
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(this);
        ViewGroup.LayoutParams layoutParams = iv_top.getLayoutParams();
        // Header height follows the screen width at a 0.346 ratio: on a 1080 px wide screen, 1080
        // * 0.346 = 373.68, truncated to 373 px.
        int height = (int) (dm.widthPixels * 0.346f);
        layoutParams.height = height;
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Issues UserManager.postUserQuery on every resume, in addition to the call that
        // ShouHuHelper makes after a successful purchase.
        UserManager.postUserQuery();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching the activity while its bitmaps are
        // released.
        EventBus.getDefault().unregister(this);
        // Each bitmap is recycled at most once, and its field is nulled.
        if (huangseBMLogo != null) {
            if (!huangseBMLogo.isRecycled()) {
                huangseBMLogo.recycle();
            }
            huangseBMLogo = null;
        }
        if (ziseBMLogo != null) {
            if (!ziseBMLogo.isRecycled()) {
                ziseBMLogo.recycle();
            }
            ziseBMLogo = null;
        }
        super.onDestroy();
    }

    /**
     * True means the privilege text is expanded to 10 lines.
     */
    private boolean tqmsgExpand = true;

    private ImageView iv_top;

    private TextView tv_tqmsg;
    private ImageView iv_arrow;
    private ImageView iv_back;

    /**
     * Tier value sent with the purchase: null until a tab is tapped, then JIANXI or TIANSHI.
     */
    private String guard;
    private static String JIANXI = "jianxi";
    private static String TIANSHI = "tianshi";

    /**
     * Height of one grid row in pixels, converted from 55 dp in initVipList.
     */
    private int itemHight;

    /**
     * Creates the shared list and the adapter and lays the grid out in two columns, which is why
     * showJianXi and showTianShi divide the item count by 2.
     */
    private void initVipList() {
        mVips = new ArrayList<>();
        multiVipAdapter = new MultiShouHuAdapter(this, mVips);
        multiVipAdapter.setItemClick(newItemClickListener());
        rv_viplist.setLayoutManager(new AutoMeasureGrideLayoutManager(this, 2));
        rv_viplist.setAdapter(multiVipAdapter);
        itemHight = ScreenUtil.dpToPx(55, this);
    }

    /**
     * Returns one cached listener, so repeated calls give the adapter the same instance; a tap
     * selects the tapped position.
     */
    private ItemClickListener newItemClickListener() {
        if (vipItemClick == null) {
            vipItemClick = new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    select(position);
                }
            };
        }
        return vipItemClick;
    }
}

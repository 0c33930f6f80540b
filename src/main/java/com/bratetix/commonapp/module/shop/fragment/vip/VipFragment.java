/*
 * Shows the VIP plans in three tiers, lets the user pick one plan and opens the buy screen with
 * it. afterOnCreate builds one list, mVips, that both adapters share, and asks VipHttpHelper to
 * load the plans. The result arrives as a VipListData event in onVipList, which sorts types and
 * plans by id and then shows the HUANGSE tier. Each tab click calls showHuangSe, showZiSe or
 * showHeiSe; these refill mVips and call select(0). Item clicks call select, and tv_kaitong passes
 * the selected Vip to the route named BUYVIPACTIVITY. NotifyUserData events update the row that
 * shows the VIP days left.
 */
package com.bratetix.commonapp.module.shop.fragment.vip;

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
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.MultiVipAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.SingleVipAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.VipItemClickListener;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.pojo.shop.vip.VipType;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.ScreenUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipFragment extends BaseFragment {

    private ImageView iv_top;
    private TextView tv_tqmsg;
    private ImageView iv_arrow;
    private LinearLayout tqLL;
    private TextView tv_huangse;
    private TextView tv_zise;
    private TextView tv_heise;
    private TextView tv_kaitong;
    private TextView tv_price;
    private LinearLayout viptimeLL;
    private TextView tv_viptime;
    private MyRecyclerView rv_viplist;
    private MultiVipAdapter multiVipAdapter;
    private SingleVipAdapter singleVipAdapter;

    /**
     * Created on the first queryVipList call and reused for later loads.
     */
    private VipHttpHelper vipListHelper;

    /**
     * Tier objects from the last successful list load; they are null until then, and while null
     * the matching show method returns without touching the view.
     */
    private VipType mHuangS;
    private VipType mZiS;
    private VipType mHeiS;

    /**
     * Ids compared with VipType.id and Vip.typeid to sort the server data into the three tiers.
     */
    private static String HUANGSE = "1";
    private static String ZISE = "2";
    private static String HEISE = "3";

    /**
     * Tab text colors, read from resources in afterOnCreate: selectColor marks the shown tier and
     * normalColor the other two.
     */
    private int normalColor;
    private int selectColor;
    /**
     * Backing list shared by both adapters; each tier switch clears and refills it in place, so
     * the adapters show the new content without being recreated.
     */
    private ArrayList<Vip> mVips;
    /**
     * Height in pixels of one grid row (55 dp), used to size the list to its number of rows.
     */
    private int itemHight;

    /**
     * True while tv_tqmsg shows up to 10 lines; it starts true, so the first toggle collapses the
     * text to 3 lines.
     */
    private boolean tqmsgExpand = true;

    /**
     * Banner bitmaps are decoded on the first show of each tier and reused after that; onDestroy
     * recycles them.
     */
    private Bitmap huangseBMLogo;//黄色顶部图

    private Bitmap ziseBMLogo;//紫色顶部图

    private Bitmap heiseBMLogo;//黑色顶部图

    /**
     * One listener instance, handed to both adapters by newItemClickListener.
     */
    private VipItemClickListener vipItemClick;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_viplist_multi);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for the NotifyUserData and VipListData events handled below; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Colors are read before the list is loaded, so they are already set when a tier is first
        // shown.
        normalColor = getResources().getColor(R.color.shop_viptop_txt_no);
        selectColor = getResources().getColor(R.color.shop_viptop_txt_on);

        initVipList();

        queryVipList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        iv_top = (ImageView) findViewById(R.id.iv_top);

        tv_tqmsg = (TextView) findViewById(R.id.tv_tqmsg);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        tqLL = (LinearLayout) findViewById(R.id.tqLL);

        tv_huangse = (TextView) findViewById(R.id.tv_huangse);
        tv_zise = (TextView) findViewById(R.id.tv_zise);
        tv_heise = (TextView) findViewById(R.id.tv_heise);

        tv_kaitong = (TextView) findViewById(R.id.tv_kaitong);

        tv_price = (TextView) findViewById(R.id.tv_price);

        viptimeLL = (LinearLayout) findViewById(R.id.viptimeLL);
        tv_viptime = (TextView) findViewById(R.id.tv_viptime);

        rv_viplist = (MyRecyclerView) findViewById(R.id.rv_viplist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (tv_kaitong != null) {
            tv_kaitong.setOnClickListener(this);
        }
        if (tv_huangse != null) {
            tv_huangse.setOnClickListener(this);
        }
        if (tv_zise != null) {
            tv_zise.setOnClickListener(this);
        }
        if (tv_heise != null) {
            tv_heise.setOnClickListener(this);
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
            case R.id.tv_kaitong:
                kaitong();
                break;
            case R.id.tv_huangse:
                showHuangSe();
                break;
            case R.id.tv_zise:
                showZiSe();
                break;
            case R.id.tv_heise:
                showHeiSe();
                break;
            case R.id.tqLL:
            // The arrow and its row share one toggle.
            case R.id.iv_arrow:
                changeTqMseeage();
                break;
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // top banner height follows the screen width
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(getActivity());
        // Keeps a 2.62:1 width-to-height ratio: on a screen 1080 px wide the banner becomes (int)
        // 412.2 = 412 px tall.
        float m = (dm.widthPixels / 2.62F);
        iv_top.getLayoutParams().height = (int) m;
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Requests fresh user data on each resume; the days row changes only when a NotifyUserData
        // event reaches onNotifyUserInfo.
        UserManager.postUserQuery();
    }

    @Override
    public void onDestroy() {
        // Undoes the register from onCreate; each bitmap is then recycled if needed and set to
        // null, so it is not shown again.
        EventBus.getDefault().unregister(this);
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
        if (heiseBMLogo != null) {
            if (!heiseBMLogo.isRecycled()) {
                heiseBMLogo.recycle();
            }
            heiseBMLogo = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserInfo(NotifyUserData message) {
        UserCache cache = message.userCache;
        chekVip(cache);
    }

    private void chekVip(UserCache cache) {
        // VIP end time in milliseconds; zero or a negative value hides the row, and so does a time
        // already past.
        long vipED = cache.getVipTimeUtilMS();
        if (vipED > 0) {
            long shengyu = vipED - TimeUtil.now();
            if (shengyu > 0) {
                viptimeLL.setVisibility(View.VISIBLE);
                // Whole days left, truncated: 1.5 days (129,600,000 ms) shows 1, and less than one
                // day left shows 0 while the row stays visible.
                int leftDay = (int) (shengyu / (1000l * 24 * 3600));
                tv_viptime.setText(String.valueOf(leftDay));
            } else {
                viptimeLL.setVisibility(View.GONE);
            }
        } else {
            viptimeLL.setVisibility(View.GONE);
        }
    }

    private void initVipList() {
        // Both adapters wrap this same list instance and get the same listener; multiVipAdapter is
        // the one attached, as a two-column grid.
        mVips = new ArrayList<Vip>();
        multiVipAdapter = new MultiVipAdapter(getActivity(), mVips);
        multiVipAdapter.setItemClick(newItemClickListener());
        singleVipAdapter = new SingleVipAdapter(getActivity(), mVips);
        singleVipAdapter.setItemClick(newItemClickListener());
        rv_viplist.setLayoutManager(new AutoMeasureGrideLayoutManager(getActivity(), 2));
        rv_viplist.setAdapter(multiVipAdapter);
        itemHight = ScreenUtil.dpToPx(55f, getContext());
    }

    private void queryVipList() {
        if (vipListHelper == null) {
            // The helper gets the Application rather than the activity.
            vipListHelper = new VipHttpHelper(getActivity().getApplication());
        }
        vipListHelper.loadVipList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipList(VipListData data) {
        // a failed request delivers null lists
        if (data.viptypes == null || data.vips == null) {
            return;
        }
        ArrayList<Vip> huangList = new ArrayList<Vip>();
        ArrayList<Vip> ziList = new ArrayList<Vip>();
        ArrayList<Vip> heiList = new ArrayList<Vip>();
        // A later type with the same id replaces an earlier one; ids other than the three are
        // ignored.
        for (VipType type : data.viptypes) {
            if (type.id.equals(HUANGSE)) {
                mHuangS = type;
            } else if (type.id.equals(ZISE)) {
                mZiS = type;
            } else if (type.id.equals(HEISE)) {
                mHeiS = type;
            }
        }
        // Plans keep their server order within each tier; plans whose typeid matches no tier are
        // dropped.
        for (Vip vip : data.vips) {
            if (vip.typeid.equals(HUANGSE)) {
                huangList.add(vip);
            } else if (vip.typeid.equals(ZISE)) {
                ziList.add(vip);
            } else if (vip.typeid.equals(HEISE)) {
                heiList.add(vip);
            }
        }

        // Each tier keeps its own list, so a later tier switch copies from it without a new
        // request.
        mHuangS.data = huangList;
        mZiS.data = ziList;
        mHeiS.data = heiList;

        // Every successful load resets the view to the HUANGSE tier with its first plan selected.
        showHuangSe();
    }

    private void changeTqMseeage() {
        tqmsgExpand = !tqmsgExpand;
        if (tqmsgExpand) {
            iv_arrow.setRotation(0);
            // Expanded shows up to 10 lines with the arrow at 0°; collapsed shows 3 lines with the
            // arrow turned 180°.
            tv_tqmsg.setMaxLines(10);

        } else {
            iv_arrow.setRotation(180);
            tv_tqmsg.setMaxLines(3);
        }
    }

    private void showHuangSe() {
        if (mHuangS == null) {
            return;
        }
        // Decoded once per fragment; later switches reuse the bitmap until onDestroy recycles it.
        if (huangseBMLogo == null) {
            huangseBMLogo = BitmapUtil.decodeResource(getResources(), R.drawable.vipshow1);
        }
        iv_top.setImageBitmap(huangseBMLogo);

        tv_huangse.setTextColor(selectColor);
        tv_zise.setTextColor(normalColor);
        tv_heise.setTextColor(normalColor);

        tv_tqmsg.setText(mHuangS.intr);
        // Refilled in place because the adapter holds this same list.
        mVips.clear();
        mVips.addAll(mHuangS.data);
        // Preselects the first plan; a tier with no vip leaves nothing selected.
        select(0);
        ViewGroup.LayoutParams params = rv_viplist.getLayoutParams();
        // Two plans per row, so the height is the row count times itemHight: 5 plans give
        // ceil(2.5) = 3 rows.
        params.height = (int) (itemHight * Math.ceil(mVips.size() / 2f));
    }

    private void showZiSe() {
        if (mZiS == null) {
            return;
        }
        // Same steps as showHuangSe, with the ZISE banner, tab color and plans.
        if (ziseBMLogo == null) {
            ziseBMLogo = BitmapUtil.decodeResource(getResources(), R.drawable.vipshow2);
        }
        iv_top.setImageBitmap(ziseBMLogo);

        tv_huangse.setTextColor(normalColor);
        tv_zise.setTextColor(selectColor);
        tv_heise.setTextColor(normalColor);

        tv_tqmsg.setText(mZiS.intr);
        mVips.clear();
        mVips.addAll(mZiS.data);
        select(0);
        ViewGroup.LayoutParams params = rv_viplist.getLayoutParams();
        // Same row sizing as in showHuangSe.
        params.height = (int) (itemHight * Math.ceil(mVips.size() / 2f));
    }

    private void showHeiSe() {
        if (mHeiS == null) {
            return;
        }
        // Same steps as showHuangSe, with the HEISE banner, tab color and plans.
        if (heiseBMLogo == null) {
            heiseBMLogo = BitmapUtil.decodeResource(getResources(), R.drawable.vipshow3);
        }
        iv_top.setImageBitmap(heiseBMLogo);

        tv_huangse.setTextColor(normalColor);
        tv_zise.setTextColor(normalColor);
        tv_heise.setTextColor(selectColor);

        tv_tqmsg.setText(mHeiS.intr);
        mVips.clear();
        mVips.addAll(mHeiS.data);
        select(0);
        ViewGroup.LayoutParams params = rv_viplist.getLayoutParams();
        params.height = (int) (itemHight * Math.ceil(mVips.size() / 2f));
    }


    /**
     * Keeps exactly one plan selected when the list has any, so kaitong finds it, and shows that
     * plan's price followed by the balance unit name.
     */
    private void select(int position) {
        // Clears every flag first, so an earlier choice never stays marked.
        for (Vip vip : mVips) {
            vip.selected = false;
        }
        // With no plans the price is cleared and position is not read.
        if (mVips.isEmpty()) {
            multiVipAdapter.notifyDataSetChanged();
            tv_price.setText("");
            return;
        }
        // position must be an index into mVips; tier switches pass 0 and item clicks pass the
        // tapped position.
        mVips.get(position).selected = true;
        multiVipAdapter.notifyDataSetChanged();
        tv_price.setText(mVips.get(position).price + TxtCache.getCache(getActivity().getApplication()).balance_name);
    }

    private void kaitong() {
        Vip select = null;
        // Takes the first plan flagged as selected; select leaves at most one flagged. If no plan
        // is flagged, select stays null.
        for (Vip vip : mVips) {
            if (vip.selected) {
                select = vip;
                break;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("VIP", select);
        // The route is looked up by the name BUYVIPACTIVITY and gets the plan under the extra key
        // VIP.
        ActivityRouter.getActivity("BUYVIPACTIVITY").launch(getActivity(), intent);
    }


    private VipItemClickListener newItemClickListener() {
        // Created once and cached, so both adapters call the same select.
        if (vipItemClick == null) {
            vipItemClick = new VipItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    select(position);
                }
            };

        }
        return vipItemClick;
    }

}

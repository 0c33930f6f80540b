/*
 * Shows the user's horse items in a three-column grid of square cells and lets the user activate
 * one or renew the active one. Data arrives only through EventBus: queryMyHorse asks
 * MyZuoJiaHelper for the list, and onListDataChange rebuilds mLives when the MyZuoJiaListData
 * event comes back. An empty result puts one null placeholder row in the list and switches the
 * adapter, through the shared haveListData flag, to an empty layout. That layout's image is
 * decoded on a background executor and delivered back as a BitmapData event. Tapping a cell calls
 * activate, and the resulting ActiveZuoJiaData event flips the active flags locally. The plus
 * button calls buy on the active item.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.util.BitmapUtil;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyZuoJiaActivity extends BaseTitleActivity {
    private MyRecyclerView rv_horselist;
    private ArrayList<MyHorseItem> mLives;
    private MyZuoJiaActivity.HorseListAdapter mLiveAdapter;

    /**
     * Read by the adapter for every row, so all rows use the same layout: either all items or the
     * single empty placeholder.
     */
    private boolean haveListData = true;
    private PullLayout pullView;
    private MyZuoJiaHelper myZuoJiaListHelper;
    private ImageView iv_back;
    private TextView tv_plus;
    /**
     * Side length in pixels of each grid cell, a third of the screen width.
     */
    private int mCoverSize;
    /**
     * Click listeners cached by item id so rebinding reuses one listener per id.
     */
    private HashMap<String, MyZuoJiaActivity.HorseClickListener> mUserInfoListeners;

    private ExecutorService mExecutorService;
    /**
     * Holds the decoded placeholder bitmap; non-null means a decode is done or under way, and
     * clearBitmapData recycles it.
     */
    private BitmapData bitmapData;
    /**
     * Image view of the empty-layout row, captured at bind time so a bitmap arriving later can be
     * set on it.
     */
    private ImageView mNoUserImageView;
    private View.OnClickListener noUserClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            // Closes this screen and posts a MyZuoJiaToZuoJiaEvent with argument 0 for whichever
            // subscriber handles it.
            EventBus.getDefault().post(new MyZuoJiaToZuoJiaEvent(0));
        }
    };

    /**
     * Reuses a caller's intent by retargeting its class, which keeps any extras it carries; a null
     * intent gets a fresh one.
     */
    public static void startFrom(Context context, Intent intent) {
        if(intent==null){
            intent = new Intent(context, MyZuoJiaActivity.class);
        }else{
            intent.setClass(context, MyZuoJiaActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myzuojia);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration precedes super.onCreate, so the subscriber is in place before anything the
        // base class's creation triggers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The list has no paging, so only pull-to-refresh is enabled.
        pullView.setNeedFooter(false);
        initLiveList();
        queryMyHorse();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_plus = (TextView) findViewById(R.id.tv_plus);
        rv_horselist = (MyRecyclerView) findViewById(R.id.rv_horselist);
        pullView = (PullLayout) findViewById(R.id.pullView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_plus.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                queryMyHorse();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_plus) { //续费当前座驾
            // Renewal needs an active item; with none, or only the empty placeholder, the tap does
            // nothing.
            MyHorseItem horseItem = getValidHorse();
            if (horseItem != null) {
                buy(horseItem.id);
            }
        }
    }

    private MyHorseItem getValidHorse() {
        // Takes the first item with active equal to 1; the null check skips the empty placeholder
        // row.
        for (MyHorseItem horseItem : mLives) {
            if (horseItem != null && horseItem.active == 1) {
                return horseItem;
            }
        }
        return null;
    }

    private void initLiveList() {
        // For example, a 1080-pixel-wide screen gives 360-pixel cells, matching the three grid
        // columns set below.
        mCoverSize = ScreenUtil.getDisplayMetrics(this).widthPixels / 3;
        // The adapter is given this same list instance, so later clear and add calls on mLives
        // change what it shows.
        mLives = new ArrayList<>();
        mLiveAdapter = new MyZuoJiaActivity.HorseListAdapter(this, mLives);
        rv_horselist.setLayoutManager(new GridLayoutManager(this, 3));
        rv_horselist.setAdapter(mLiveAdapter);
    }

    private void queryMyHorse() {
        if (myZuoJiaListHelper == null) {
            myZuoJiaListHelper = new MyZuoJiaHelper(getApplication());
        }
        myZuoJiaListHelper.loadList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyZuoJiaListData listData) {
        pullView.finishRefresh();
        pullView.finishLoadMore();
        // The list is rebuilt from scratch on each response, so a refresh replaces rather than
        // appends.
        mLives.clear();
        if (!CollectionUtil.isEmpty(listData.list)) {
            mLives.addAll(listData.list);
        }
        // A null or empty list from the helper, including after any request failure, leaves mLives
        // empty here.
        if (mLives == null || mLives.size() == 0) {
            haveListData = false;
            // A single null entry gives the adapter one row to inflate as the empty layout.
            mLives.add(null);
            // The placeholder image is only needed while the empty layout is shown.
            loadBitmap();
        } else {
            haveListData = true;
            // With real items present the placeholder bitmap is recycled and dropped, so an empty
            // result later decodes it again.
            clearBitmapData();
        }

        mLiveAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ActiveZuoJiaData activeData) {
        if (!CollectionUtil.isEmpty(mLives)) {
            for (MyHorseItem horseItem : mLives) {
                if (activeData.zuojiaid.equals(horseItem.id)) {
                    horseItem.active = 1;
                } else {
                    horseItem.active = 0;
                }

            }
            mLiveAdapter.notifyDataSetChanged();
        }
    }

    private void loadBitmap() {
        if (mExecutorService == null) {
            // A cached pool created on first use; onDestroy shuts it down.
            mExecutorService = Executors.newCachedThreadPool();
        }
        // Skips the decode when bitmapData already exists, whether finished or in progress.
        if (bitmapData != null) {
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    // Decoding runs on the executor thread so the main thread is not blocked.
                    bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.rectangle);
                    bitmapData.bitmap = bitmap;
                }
                // The result goes back through EventBus so onLoadBitmap sets it on the main
                // thread.
                EventBus.getDefault().post(bitmapData);

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        // A bitmap recycled by clearBitmapData after this event was posted must not be set on a
        // view.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The image is set only once the empty row has been bound; if the row binds later,
        // showNoUserBitmap applies it.
        if (mNoUserImageView != null) {
            mNoUserImageView.setImageBitmap(bitmap);
        }

    }

    private void showNoUserBitmap() {
        // Covers the case where the bitmap finished before the row was bound; if it has not
        // finished, onLoadBitmap returns and the later event fills the view.
        onLoadBitmap(bitmapData);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops pending list, activation and bitmap events from reaching a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        clearItemListener();
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            // shutdownNow also interrupts a decode still running, while shutdown alone would let
            // it finish.
            mExecutorService.shutdownNow();
        }
        clearBitmapData();
        super.onDestroy();
    }

    private void clearBitmapData() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }


    private class HorseListAdapter extends BaseAdapter<RecyclerView.ViewHolder, MyHorseItem> {

        public HorseListAdapter(Context context, ArrayList<MyHorseItem> list) {
            super(context, list);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the activity-wide flag, not the position, because the list
            // holds either only items or only the placeholder.
            if (haveListData) {
                return 0;
            }
            return 1;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_myhorselist, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_myzuoija_empty, parent, false);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            // One holder class serves both layouts; see HorseViewHolder.
            RecyclerView.ViewHolder viewHolder = createHolder(parent, view, viewType);
            return viewHolder;
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((HorseViewHolder) holder, position);
        }

        protected HorseViewHolder createHolder(ViewGroup parent, View view, int viewType) {
            return new HorseViewHolder(view);
        }

        protected void bindItem(HorseViewHolder viewHolder, final int position) {
            if (haveListData) {
                MyHorseItem item = getItem(position);
                if (item != null) {
                    // Cells are forced square at mCoverSize regardless of the layout's own size.
                    viewHolder.itemView.getLayoutParams().width = mCoverSize;
                    viewHolder.itemView.getLayoutParams().height = mCoverSize;
                    viewHolder.nameText.setText(item.horse.name);
                    if(item.active==1){
                        viewHolder.validImage.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.validImage.setVisibility(View.INVISIBLE);
                    }
                    ImageLoader.loadWithPlaceholder(getContext(),viewHolder.carImage, ApiUrls.getImageUrl(item.horse.images));
                    // whole days left until expiration, never below zero
                    long day = 1000 * 3600 * 24;
                    String expiration = item.expiration;
                    // An empty expiration is replaced by time 0 formatted the same way, which lies
                    // in the past, so the count below clamps to 0.
                    if(TextUtils.isEmpty(expiration)){
                        expiration=TimeUtil.format(0L,"yyyy-MM-dd HH:mm:ss");
                    }
                    long durationTime = TimeUtil.parse(expiration, "yyyy-MM-dd HH:mm:ss") - TimeUtil.now();
                    // Integer division truncates: an expiration 2.5 days ahead gives about
                    // 216,000,000 ms, divided by 86,400,000 this yields 2.
                    long day1 = durationTime / day;
                    if(day1<0){
                        day1=0;
                    }
                    viewHolder.dayText.setText(String.valueOf(day1));
                    // Tapping a cell activates that item through the helper.
                    viewHolder.itemView.setOnClickListener(addItemListener(item.id, item));
                }
            } else {
                viewHolder.itemView.setOnClickListener(noUserClick);
                // The placeholder row is stretched to the recycler's full size, so the empty
                // layout fills the screen.
                viewHolder.itemView.getLayoutParams().height = rv_horselist.getHeight();
                viewHolder.itemView.getLayoutParams().width = rv_horselist.getWidth();
                mNoUserImageView = viewHolder.noUserImage;
                showNoUserBitmap();
            }
        }

    }

    /**
     * findViewById returns null for ids missing from the inflated layout, so the item fields are
     * null in the empty row and noUserImage is null in item rows; bindItem only touches the fields
     * that match the current flag.
     */
    private class HorseViewHolder extends RecyclerView.ViewHolder {
        private ImageView carImage;
        private TextView dayText;
        private TextView nameText;
        private ImageView validImage;
        public ImageView noUserImage;

        public HorseViewHolder(View itemView) {
            super(itemView);
            carImage = (ImageView) itemView.findViewById(R.id.iv_car);
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            validImage = (ImageView) itemView.findViewById(R.id.iv_valid);
            noUserImage = (ImageView) itemView.findViewById(R.id.iv_nouser);
        }
    }

    private void buy(String zuojiaid) {
        if (myZuoJiaListHelper == null) {
            myZuoJiaListHelper = new MyZuoJiaHelper(getApplication());
        }
        // Passing this activity makes the helper show progress and results on this screen; a
        // successful buy triggers a list reload that arrives as onListDataChange.
        myZuoJiaListHelper.buy(this, zuojiaid);
    }

    private void activeHorse(MyHorseItem horseItem) {
        if (myZuoJiaListHelper == null) {
            myZuoJiaListHelper = new MyZuoJiaHelper(getApplication());
        }
        // Success comes back as an ActiveZuoJiaData event handled by the second onListDataChange.
        myZuoJiaListHelper.activate(this, horseItem.id);
    }


    private class HorseClickListener implements View.OnClickListener {


        private MyHorseItem horseItem;

        public HorseClickListener(MyHorseItem horseItem) {
            this.horseItem = horseItem;
        }

        @Override
        public void onClick(View v) {
            activeHorse(horseItem);
        }
    }

    /**
     * The cached listener keeps the item object from its first bind; after a refresh it still
     * holds that earlier object, and only its id is read when the listener fires.
     */
    private MyZuoJiaActivity.HorseClickListener addItemListener(String liveid, MyHorseItem horseItem) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        MyZuoJiaActivity.HorseClickListener listener = mUserInfoListeners.get(liveid);
        if (listener == null) {
            listener = new MyZuoJiaActivity.HorseClickListener(horseItem);
            mUserInfoListeners.put(liveid, listener);
        }
        return listener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            // Called from onDestroy so cached listeners do not keep item objects after the screen
            // is gone.
            mUserInfoListeners.clear();
        }
    }


}

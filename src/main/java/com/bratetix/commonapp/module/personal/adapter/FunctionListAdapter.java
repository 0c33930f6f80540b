/*
 * Binds the personal function list. Each non-null FunctionItem gets one of three row layouts,
 * chosen by its tag, and a null entry becomes a loading footer that asks the listener for more
 * data. Binding reads the user cache for the balance, the sb_1v1 switch state and the price. It
 * attaches one ItemClickListener per row, which either opens the item's function or starts
 * Edit1v1priceActivity. Row heights are recorded per position as rows bind, and when the last
 * position binds the optional main view is resized to their sum. setActivity must be called before
 * any row is clicked, because both click paths use that activity.
 */
package com.bratetix.commonapp.module.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.personal.PersonalFunctionHelper;
import com.bratetix.commonapp.module.personalfunc.otoprice.OtoPriceEvent;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class FunctionListAdapter extends BaseAdapter<FunctionHolder, FunctionItem> {
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_BALANCE = 2;
    private static final int LAYOUT_TYPE_OTO_STATUS = 3;

    private int nowModule = 0;
    private int mItemWidth;
    private Activity mActivity;
    private LoadMoreListener listLoadMoreListener;

    @Override
    public int getItemViewType(int position) {
        // A null item marks the load-more footer slot. The tags "account" and "model" select the
        // balance and status layouts, and any other tag falls back to the normal row.
        FunctionItem mItem = getItem(position);
        if (mItem == null) {
            return LAYOUT_TYPE_LOADMORE;
        } else {
            if ("account".equals(mItem.tag)) {
                return LAYOUT_TYPE_BALANCE;
            }
            if ("model".equals(mItem.tag)) {
                return LAYOUT_TYPE_OTO_STATUS;
            }
            return LAYOUT_TYPE_NORMAL;
        }
    }

    public FunctionListAdapter(Context context, ArrayList<FunctionItem> mList) {
        super(context, mList);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    private boolean isLoadMore = false;

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
            return view;
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list, parent, false);
            return view;
        } else if (viewType == LAYOUT_TYPE_BALANCE) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list_balance, parent, false);
            return view;
        } else if (viewType == LAYOUT_TYPE_OTO_STATUS) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list_otostatus, parent, false);
            return view;
        }
        // Any view type not matched above falls back to the normal row layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list, parent, false);
        return view;
    }


    @Override
    protected FunctionHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        FunctionHolder mHolder = new FunctionHolder(itemView);
        return mHolder;
    }

    private View mainView;

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    /**
     * Holds row height in pixels, keyed by adapter position. It is recreated whenever position 0
     * binds, so the sum taken at the last position covers the rows bound since then; rebinding a
     * position overwrites its entry rather than adding a second one.
     */
    private HashMap<Integer, Integer> mItemViewHs;

    @Override
    protected void afterBindViewHolder(FunctionHolder holder, int position) {
        if (position == 0) {
            mItemViewHs = new HashMap<>();
        }
        FunctionItem currentItem = getItem(position);
        if (currentItem != null) {
            // One listener per bound row does three jobs for this row's item: row clicks,
            // price-area clicks and switch changes.
            ItemClickListener listener = new ItemClickListener(currentItem);
            if (holder.tv_name != null) {
                holder.tv_name.setText(currentItem.getName());
            }
            if (holder.tv_balance != null) {
                holder.tv_balance.setText(UserCache.getInstance().getCache().balance);
            }
            if (holder.iv_icon != null) {
                ImageLoader.loadWithPlaceholder(getContext(), holder.iv_icon, currentItem.getIcon());
            }
            if (holder.sb_1v1 != null) {
                UserCache cache = UserCache.getInstance().getCache();
                // The switch shows checked when the cached isotoon flag is false. Setting it
                // without an event keeps binding from posting an OtoPriceEvent, and the listener
                // is attached only after the state is set.
                holder.sb_1v1.setCheckedNoEvent(!cache.isotoon);
                holder.sb_1v1.setOnCheckedChangeListener(listener);
            }
            if (holder.otopriceLL != null) {
                holder.otopriceLL.setOnClickListener(listener);
            }
            if (holder.tv_otoprice != null) {
                UserCache cache = UserCache.getInstance().getCache();
                String otopirce = cache.otoprice;
                // An empty cached price is replaced by "15". The value is also written back into
                // the cache, so later reads and the switch listener see the same value.
                if (StringUtil.isEmpty(otopirce)) {
                    otopirce = "15";
                    cache.otoprice = otopirce;
                }
                holder.tv_otoprice.setText(otopirce);
            }

            // Height starts at one list-row dimension and gains a second one for rows that have
            // the price area. A bottom line adds its height, taken from the item's line space.
            // Example: 50 px + 50 px + 2 px = 102 px.
            int itemH = getContext().getResources().getDimensionPixelOffset(R.dimen.personal_func_item_list_h);
            if (holder.otopriceLL != null) {
                itemH += getContext().getResources().getDimensionPixelOffset(R.dimen.personal_func_item_list_h);
            }
            //底线高度
            if (holder.bottomline != null) {
                ViewGroup.LayoutParams bottomLayout = holder.bottomline.getLayoutParams();
                bottomLayout.height = currentItem.getLinespace();
                holder.bottomline.setLayoutParams(bottomLayout);
                itemH += bottomLayout.height;
            }
            mItemViewHs.put(position, itemH);

            holder.itemView.setOnClickListener(listener);

            // On the first row the main view gets a provisional height of item count times this
            // row's height times two. The other rows have not been measured yet at this point.
            if (position == 0) {
                if (mainView != null) {
                    ViewGroup.LayoutParams mLayout = mainView.getLayoutParams();
                    mLayout.height = getItemCount() * itemH  * 2;
                    mainView.setLayoutParams(mLayout);
                }
            } else if (position == getItemCount() - 1) {
                // last item: size the main view to the summed item heights
                int h = 0;
                for (Integer k : mItemViewHs.values()) {
                    h += k;
                }
                if (h != 0 && mainView != null) {
                    ViewGroup.LayoutParams mLayout = mainView.getLayoutParams();
                    mLayout.height = h;
                    mainView.setLayoutParams(mLayout);
                }
            }

        } else {

            if (mainView == null) {
                // The footer takes the full screen width, or the main view's current width when a
                // main view is set.
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // The flag makes the footer request more data only once. It stays true until the owner
            // calls setIsLoadMore(false), so rebinding the footer in between starts no repeated
            // loads.
            if (isLoadMore == false) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }

    }

    /**
     * Handles taps and switch toggles for one FunctionItem, turning them into navigation or into
     * an OtoPriceEvent on the default EventBus.
     */
    private class ItemClickListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private FunctionItem item;

        public ItemClickListener(FunctionItem item) {
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            OtoPriceEvent event = new OtoPriceEvent();
            UserCache cache = UserCache.getInstance().getCache();
            // A checked switch means open here, so the event's closed flag is the inverse of
            // isChecked.
            event.closed = !isChecked;
            // The posted price falls back to "15" when the cached price is empty, not a number, or
            // not positive. Examples: "abc" throws and yields "15", "0" yields "15", and "20" is
            // passed on unchanged.
            if (StringUtil.isEmpty(cache.otoprice)) {
                event.price = "15";
            } else {
                try {
                    if (Long.valueOf(cache.otoprice) <= 0) {
                        event.price = "15";
                    } else {
                        event.price = cache.otoprice;
                    }
                } catch (Exception e) {
                    event.price = "15";
                }

            }
            EventBus.getDefault().post(event);
        }

        @Override
        public void onClick(View v) {
            // Only the price area is told apart by id. Any other clicked view, including the row
            // itself, opens the item's function through PersonalFunctionHelper.
            if (v.getId() != R.id.otopriceLL) {

                PersonalFunctionHelper.openFunction(mActivity, item);
            } else {
                Intent intent = new Intent(mActivity, Edit1v1priceActivity.class);
                // Request code 8 lets the hosting activity recognise the result coming back from
                // Edit1v1priceActivity.
                mActivity.startActivityForResult(intent, 8);
            }
        }
    }
}

/*
 * Shows a horizontal strip of function items in a RecyclerView inflated from its own layout, and
 * hides itself when it gets no items. setData stores the activity and the list, then updateAdapter
 * runs. A newly passed list gets a fresh FunctionHorAdapter, while the same list instance passed
 * again only triggers a redraw.
 */
package com.bratetix.commonapp.module.personal.special;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.adapter.FunctionHorAdapter;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class FunctionHorView extends LinearLayout {

    private MyRecyclerView recyclerView;
    private FunctionHorAdapter adapter;
    private BaseActivity activity;
    private ArrayList<FunctionItem> items;

    public FunctionHorView(Context context) {
        super(context);
        initViews();
    }

    public FunctionHorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FunctionHorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FunctionHorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The layout is inflated and attached to this view, so the RecyclerView lookup works in every
     * constructor path.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_function_hor, this, true);
        this.recyclerView = (MyRecyclerView) view.findViewById(R.id.rv_functions);
    }

    public void setData(BaseActivity activity, ArrayList<FunctionItem> items) {
        // An empty or null list hides the view and leaves the previous adapter and list untouched.
        if (CollectionUtil.isEmpty(items)) {
            setVisibility(GONE);
        } else {
            // Lists are compared by identity: a different list instance, even with equal contents,
            // discards the adapter so it is rebuilt around the new list.
            if (items != this.items) {
                adapter = null;
            }
            this.activity = activity;
            this.items = items;
            setVisibility(VISIBLE);
            updateAdapter();
        }
    }

    private void updateAdapter() {
        // The adapter is built again when a new list arrives; otherwise later calls only refresh it.
        if (adapter == null) {
            adapter = new FunctionHorAdapter(getContext(), items);
            // The span size is the item count at build time. Later refreshes of the same list do
            // not change it.
            adapter.setSpanSize(items.size());
            adapter.setActivity(activity);
            adapter.setMainView(recyclerView);
            // horizontal list
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

}

/*
 * A horizontal tab strip in which each constructor adds a recycler view that shows ContactsTopItem
 * entries, with at most four sharing the visible width. setData stores the items and the style
 * resources. The adapter is built once both data and a measured width exist, which can happen in
 * setData or in a later onLayout. A tap posts a shared ItemSelectData with the position and item
 * on EventBus, then selectPosition marks only that item selected, redraws the strip and scrolls it
 * when it is long.
 */
package com.bratetix.commonapp.module.message.contacts.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class ContactsTopView extends RelativeLayout {
    private Activity activity;
    private MyRecyclerView recyclerView;
    /**
     * This is read in onLayout and stays fixed once it is nonzero, while setupAdapter does nothing
     * until then.
     */
    private int viewWidth = 0;
    private int itemWidth;
    private ContactsTopAdapter adapter;
    private ArrayList<ContactsTopItem> items;
    /**
     * setData clears this so the next setupAdapter builds a fresh adapter, and it is set once an
     * adapter exists so that later layouts reuse it.
     */
    private boolean initialized = false;
    private static final int MAX_VISIBLE_ITEMS=4;
    private int normalTextSize;
    private int selectedTextSize;
    private int normalTextColor;
    private int selectedTextColor;
    private ItemSelectData selectData;

    public ContactsTopView(Context context) {
        super(context);
        setupRecyclerView();
    }

    public ContactsTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    public ContactsTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactsTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        // This handles the case where setData ran before the view had a width.
        if(!CollectionUtil.isEmpty(items)){
            setupAdapter();
        }
    }

    private void setupRecyclerView() {
        if(recyclerView==null) {
            recyclerView=new MyRecyclerView(getContext());
            LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            addView(recyclerView,params);
        }
    }

    public void setData(Activity activity, ArrayList<ContactsTopItem> items) {
        // Clearing the flag lets the new items replace the current adapter as soon as a width is
        // known.
        this.initialized=false;
        this.activity=activity;
        this.items = items;

        normalTextColor= getResources().getColor(R.color.contacts_top_txt_no);
        selectedTextColor= getResources().getColor(R.color.contacts_top_txt_on);
        normalTextSize= getResources().getDimensionPixelSize(R.dimen.contacts_top_txt_no);
        selectedTextSize= getResources().getDimensionPixelSize(R.dimen.contacts_top_txt_on);

        setupAdapter();
    }

    private void setupAdapter() {
        // Width is unknown until the first layout pass
        if(viewWidth==0){
            return;
        }
        if(initialized){
            return;
        }
        initialized=true;
        // Items share the width evenly up to four, and with more than four each still gets a
        // quarter while the rest scroll. For example, at 1080 px wide, 3 items get 360 px each and
        // 6 items get 270 px each.
        int count=items.size();
        if(count>MAX_VISIBLE_ITEMS){
            count=MAX_VISIBLE_ITEMS;
        }
        itemWidth=viewWidth/count;
        adapter = new ContactsTopAdapter(activity,items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(adapter);
    }

    private class ContactsTopAdapter extends BaseAdapter<ItemViewHolder, ContactsTopItem> {


        public ContactsTopAdapter(Context context, ArrayList<ContactsTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_contacts_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view,int type) {
            return new ItemViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // The width is set on every bind so that each item view, new or recycled, takes the
            // computed width.
            holder.itemView.getLayoutParams().width=itemWidth;
            ContactsTopItem item=getItem(position);
            // A new listener per bind captures this position, so a tap reports the item and index
            // that are currently bound.
            ItemClickListener listener=new ItemClickListener(item,position);
            holder.nameView.setText(item.name);
            if(item.selected){
                holder.nameView.setTextColor(selectedTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,selectedTextSize);
            }else{
                holder.nameView.setTextColor(normalTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalTextSize);
            }
            // The underline is optional, because findViewById returns null when the item layout
            // has no view with that id.
            if(holder.underlineView!=null){
                if(item.selected){
                    holder.underlineView.setVisibility(View.VISIBLE);
                }else{
                    holder.underlineView.setVisibility(View.INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(listener);
        }

    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underlineView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.tv_name);
            underlineView=itemView.findViewById(R.id.underline);
        }
    }

    public void selectPosition(int pos) {
        try{
            // Any exception is swallowed, for example when items or adapter is still null before
            // an adapter has been built.
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if(i==pos){
                    items.get(i).selected=true;
                }else{
                    items.get(i).selected=false;
                }
            }
            adapter.notifyDataSetChanged();
            // Scrolling only matters when the items overflow the four visible slots, and the
            // target is the item just before pos, clamped to 0. For example, pos 5 scrolls to 4
            // and pos 0 scrolls to 0.
            if(count>MAX_VISIBLE_ITEMS){
                int to=pos-1;
                if(to<0){
                    to=0;
                }
                recyclerView.smoothScrollToPosition(to,150.0F);
            }

        }catch (Exception e){

        }

    }

    private class ItemClickListener implements OnClickListener {
        private ContactsTopItem item;
        private int position;

        public ItemClickListener(ContactsTopItem item, int position) {
            this.item=item;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData is created lazily and reused for every click, so subscribers get
            // the same object with its fields overwritten.
            if(selectData==null){
                selectData=new ItemSelectData();
            }
            selectData.position=position;
            selectData.item=item;
            EventBus.getDefault().post(selectData);
            selectPosition(position);
        }
    }

}

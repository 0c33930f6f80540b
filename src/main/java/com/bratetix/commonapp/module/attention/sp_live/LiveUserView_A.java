/*
 * Card-style row of live anchors that switches between an empty placeholder and a horizontal list.
 * Construction inflates layout_sp_attention into this view, builds a LiveAdapter over an internal
 * list and starts in the empty state. setData shows the placeholder for an empty list. Otherwise
 * it hides the placeholder, sizes the cells from the card's width and refills the list. The
 * placeholder image is taken from BitmapCache when shown and removed from it when hidden.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.CollectionUtil;

public class LiveUserView_A extends RelativeLayout {
    private CardView cardView;
    private LinearLayout emptyLayout;
    private ImageView noAttentionIcon;
    private MyRecyclerView userRecycler;
    private ArrayList<LiveItem> items;
    private LiveAdapter adapter;
    private Activity activity;
    private int itemW;
    private int itemIconSize;
    private int itemH;

    public LiveUserView_A(Context context) {
        super(context);
        this.initViews();
    }

    public LiveUserView_A(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public LiveUserView_A(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveUserView_A(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews();
    }

    private void initViews() {
        // With attachToRoot true the layout is added to this view and rootView is this view
        // itself, so the lookups below search the inflated children.
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_sp_attention, this, true);
        this.cardView = (CardView) rootView.findViewById(R.id.usersCV);
        this.emptyLayout = (LinearLayout) rootView.findViewById(R.id.userEmptyLL);
        this.noAttentionIcon = (ImageView) rootView.findViewById(R.id.iv_noattention);
        this.userRecycler = (MyRecyclerView) rootView.findViewById(R.id.rv_users);
        initList();
        // Starting in the empty state means the placeholder shows until the first non-empty
        // setData.
        showEmptyView();
    }

    private void initList() {
        this.items = new ArrayList<>();
        userRecycler.setLayoutManager(new lib.recyclerview.LinearLayoutManager(this.getContext(), LinearLayout.HORIZONTAL, false));
        adapter = new LiveAdapter(this.getContext(), items);
        userRecycler.setAdapter(this.adapter);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(@NonNull ArrayList<LiveItem> list) {
        if (CollectionUtil.isEmpty(list)) {
            showEmptyView();
        } else {
            hideEmptyView();
            // Sizes come from the card width that setFixHeight sets, not from this view's width.
            // For example, a card width of 1020 gives itemW 237, icon 177 and itemH 272.
            itemW = (int) (cardView.getLayoutParams().width / 4.3f);
            itemIconSize = (int) (itemW * 0.75f);
            itemH = (int) (itemW * 1.15f);
            // The empty branch never hides this view, so this only undoes a visibility change made
            // from outside.
            setVisibility(VISIBLE);
            adapter.setSize(itemW, itemH, itemIconSize);
            adapter.setActivity(activity);
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void showEmptyView() {
        this.emptyLayout.setVisibility(VISIBLE);
        this.noAttentionIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.no_attention));
        // INVISIBLE rather than GONE keeps the list's space reserved, so the card keeps its size
        // when it switches between the two states.
        this.userRecycler.setVisibility(INVISIBLE);
    }

    private void hideEmptyView() {
        this.emptyLayout.setVisibility(INVISIBLE);
        // The cached placeholder is dropped while the list is shown, and showEmptyView fetches it
        // from the cache again the next time.
        BitmapCache.getInstance().removeBitmap(R.drawable.no_attention);
        this.noAttentionIcon.setImageBitmap(null);
        this.userRecycler.setVisibility(VISIBLE);
    }

    public void setFixHeight(int width) {
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // The card width is the given width minus the side margin on each side, but its height
        // uses the full width. For example, 1080 gives height 438.
        layoutParams.width = width -
                this.getResources().getDimensionPixelSize(R.dimen.sp_attention_liveuser_leftright) * 2;
        layoutParams.height = (int) (width * 0.4058f);
        cardView.setLayoutParams(layoutParams);
    }
}

/*
 * Shows a grid of room functions, five per row, anchored at the bottom of the screen, and routes
 * taps on them to a FunctionListener. At creation the item list is loaded for either anchor or
 * viewer mode, each item is cached in a field by its code, and the window height is sized to fit
 * the rows. The public setters store a flag and, if that item is present, set its on state and
 * redraw the grid so its icon swaps between the off and on images. Taps go to the listener; some
 * close the dialog, and three items flip their own state before reporting it.
 */
package com.bratetix.commonapp.module.room.dialog.morefunction;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.flavors.RoomFunctionProvider;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.ScreenUtil;

/**
 * 房间的功能选择列表
 */
public class RoomFunctionDialog extends BaseDialog {

    /**
     * Null until setListener is called. Every click branch checks it, so with no listener a tap
     * does nothing except in the branches that dismiss, which still close the dialog.
     */
    private FunctionListener listener;
    private MyRecyclerView recyclerView;

    private FunctionAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so a setter that changes an item's ison and
     * then calls notifyDataSetChanged redraws that item in place.
     */
    private ArrayList<RoomFunction> functions;
    /**
     * Number of grid columns; it also divides the screen width to get itemWidth and the item count
     * to get the row count.
     */
    private int spanCount = 5;//一行有几个
    /**
     * Each of these cached items is either the entry in functions with the matching code or null
     * when the loaded list lacks that code; the setters check for null before touching it.
     */
    private RoomFunction adminFunction;// 管理
    /**
     * Side of each square cell in pixels, set in onInitViews before the adapter binds any cell.
     */
    private int itemWidth;// item的大小
    private RoomFunction beautyFunction;// 美颜
    private RoomFunction beautyArFunction;// 美颜-AR
    private RoomFunction beautyOpFunction;// 美型
    private RoomFunction mirrorFunction;// 镜像
    private RoomFunction payModeFunction;// 付费播出
    private RoomFunction gameFunction;// 游戏
    private RoomFunction pkFunction;// PK
    private RoomFunction anchorMicFunction;// 主持人连麦
    private RoomFunction anchorVideoFunction;//连主持人麦--主播版
    private RoomFunction cameraFunction;// 相机
    private RoomFunction lightFunction;// 闪光灯
    private RoomFunction giftMusicFunction;// 点歌
    private RoomFunction animateFunction;// 动画
    private RoomFunction redPackFunction;// 塞红包
    private RoomFunction lxgbFunction;//礼物飞屏
    private RoomFunction sysMsgFunction;// 系统消息
    private boolean isAnchorMode;//当前是否为主播
    /**
     * These flags keep the last requested state even when the matching item is absent or not
     * loaded yet.
     */
    private boolean anchorVideoOn = true;
    private boolean beautyOn = true;// 美颜功能
    private boolean lightOn = false;// 闪光灯功能
    /**
     * When true, the light item is drawn off and taps on it make no callback, whatever lightOn
     * holds.
     */
    private boolean lightBlocked = false;// 闪光灯功能被锁定
    private boolean giftMusicOn = true;//点歌功能
    private boolean animateOn = true;// 动画功能
    private boolean mirrorOn = false;// 镜像功能
    private boolean payModeOn = false;// 付费播出功能
    private boolean anchorMicOn = true;//主持人连麦
    private boolean lxgbOn = false;//礼物飞屏功能
    private boolean sysMsgOn = true;//系统消息功能

    public RoomFunctionDialog(@NonNull Context context) {
        super(context);
    }

    public RoomFunctionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RoomFunctionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_room_function);
    }

    /**
     * Needs recyclerView from onFindView and functions from loadFunctions, so it must run after
     * both.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        adapter = new FunctionAdapter(getActivity(), functions);
        recyclerView.setLayoutManager(new AutoMeasureGrideLayoutManager(getActivity(), spanCount));
        recyclerView.setAdapter(adapter);

        // Copies the stored pay mode and mirror flags onto their items so values set before the
        // list existed are shown; this must follow the adapter creation because both setters call
        // notifyDataSetChanged.
        setPayModeOn(payModeOn);
        setMirrorOn(mirrorOn);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_functions);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Must come first, because the row count below depends on the size of the loaded list.
        loadFunctions();
        itemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
        int count = functions.size();
        // Rows are the item count divided by spanCount, rounded up: 12 items give 12 / 5 = 2 with
        // remainder 2, so 3 rows. An empty list gives 0 rows, leaving only the 20 dp padding.
        int remainder = count % spanCount;
        int line = count / spanCount;
        if (remainder != 0) {
            line++;
        }
        // Height is rows times the square cell side plus 20 dp. On a 1080 px wide screen itemWidth
        // is 1080 / 5 = 216, so 3 rows give 648 px plus the padding.
        float height = line * itemWidth + ScreenUtil.dpToPx(20.0f, getContext());
        // The grid height is turned into a fraction of the screen height and passed to initWindow
        // together with Gravity.BOTTOM.
        float scale = height / ScreenUtil.getScreenHeight(getContext());
        initWindow(1, scale, Gravity.BOTTOM);
    }

    /**
     * Chooses which list loadFunctions asks for, so it only has an effect if it is called before
     * the dialog initialises its views.
     */
    public void setAnchorMode(boolean isAnchor) {
        isAnchorMode = isAnchor;
    }

    /**
     * Replaces functions with the provider's list for the current mode, then stores each item in
     * the field for its code. If a code appears twice, the later item ends up in the field.
     */
    private void loadFunctions() {
        functions = new ArrayList<>();
        if (isAnchorMode) {
            functions = RoomFunctionProvider.getRoomFunctions(getActivity().getResources());
        } else {
            functions = RoomFunctionProvider.getVideoRoomFunctions(getActivity().getResources());
        }
        for (RoomFunction function : functions) {
            switch (function.function) {
                case RoomFunction.FUNCTION_ANCHORMIC:
                    anchorMicFunction = function;
                    break;
                case RoomFunction.FUNCTION_ANCHORVIDEO:
                    anchorVideoFunction = function;
                    break;
                case RoomFunction.FUNCTION_CAMERA:
                    cameraFunction = function;
                    break;
                case RoomFunction.FUNCTION_BEAUTY:
                    beautyFunction = function;
                    break;
                case RoomFunction.FUNCTION_BEAUTYAR:
                    beautyArFunction = function;
                    break;
                case RoomFunction.FUNCTION_LIGHT:
                    lightFunction = function;
                    break;
                case RoomFunction.FUNCTION_GIFTMUSIC:
                    giftMusicFunction = function;
                    break;
                case RoomFunction.FUNCTION_ANIMATE:
                    animateFunction = function;
                    break;
                case RoomFunction.FUNCTION_BEAUTYOP:
                    beautyOpFunction = function;
                    break;
                case RoomFunction.FUNCTION_MIRROR:
                    mirrorFunction = function;
                    break;
                case RoomFunction.FUNCTION_PAYMODE:
                    payModeFunction = function;
                    break;
                case RoomFunction.FUNCTION_GAME:
                    gameFunction = function;
                    break;
                case RoomFunction.FUNCTION_PK:
                    pkFunction = function;
                    break;
                case RoomFunction.FUNCTION_LXGB:
                    lxgbFunction = function;
                    break;
                case RoomFunction.FUNCTION_SYSMSG:
                    sysMsgFunction = function;
                    break;
                case RoomFunction.FUNCTION_ADMIN:
                    adminFunction = function;
                    break;
                case RoomFunction.FUNCTION_REDPACK:
                    redPackFunction = function;
                    break;
            }
        }
    }

    /**
     * Stores the flag; if the item was loaded, sets its on state and redraws the whole grid. Once
     * the item is loaded the adapter must exist too. The other single-flag setters below follow
     * the same pattern.
     */
    public void setAnchorVideoOn(boolean on) {
        anchorVideoOn = on;
        if (anchorVideoFunction != null) {
            anchorVideoFunction.ison = anchorVideoOn;
            adapter.notifyDataSetChanged();
        }
    }

    public void setBeautyOn(boolean on) {
        beautyOn = on;
        if (beautyFunction != null) {
            beautyFunction.ison = beautyOn;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A blocked light always gets the off icon, whatever on is, and onFunctionClick also ignores
     * taps on it. For example, setLightOn(true, true) shows the off icon and setLightOn(true,
     * false) shows the on icon.
     */
    public void setLightOn(boolean on, boolean blocked) {
        lightOn = on;
        lightBlocked = blocked;
        if (lightFunction != null) {
            if (!lightBlocked) {
                lightFunction.ison = lightOn;
            } else {
                lightFunction.ison = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setGiftMusicOn(boolean on) {
        giftMusicOn = on;
        if (giftMusicFunction != null) {
            giftMusicFunction.ison = giftMusicOn;
            adapter.notifyDataSetChanged();
        }
    }

    public void setMirrorOn(boolean on) {
        mirrorOn = on;
        if (mirrorFunction != null) {
            mirrorFunction.ison = mirrorOn;
            adapter.notifyDataSetChanged();
        }
    }

    public void setPayModeOn(boolean on) {
        payModeOn = on;
        if (payModeFunction != null) {
            payModeFunction.ison = payModeOn;
            adapter.notifyDataSetChanged();
        }
    }

    public void setAnimateOn(boolean on) {
        animateOn = on;
        if (animateFunction != null) {
            animateFunction.ison = animateOn;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only called from onFunctionClick, where the anchor-mic item toggles itself.
     */
    private void setAnchorMicOn(boolean on) {
        anchorMicOn = on;
        if (anchorMicFunction != null) {
            anchorMicFunction.ison = anchorMicOn;
            adapter.notifyDataSetChanged();
        }
    }

    public void setLxgbOn(boolean on) {
        lxgbOn = on;
        if (lxgbFunction != null) {
            lxgbFunction.ison = lxgbOn;
            adapter.notifyDataSetChanged();
        }
    }

    public void setSysMsgOn(boolean on) {
        sysMsgOn = on;
        if (sysMsgFunction != null) {
            sysMsgFunction.ison = sysMsgOn;
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(FunctionListener listener) {
        this.listener = listener;
    }

    /**
     * Routes a tapped item to the listener by its code. FUNCTION_ADMIN, BEAUTYAR, GAME, REDPACK,
     * BEAUTYOP and PK close the dialog after the callback, even with no listener; the others keep
     * it open. Apart from the three self-toggling items, an icon changes only when the caller
     * later calls the matching setter.
     */
    private void onFunctionClick(RoomFunction function) {
        switch (function.function) {
            case RoomFunction.FUNCTION_ADMIN:
                if (listener != null) {
                    listener.onAdmin();
                }
                dismiss();
                break;
            case RoomFunction.FUNCTION_BEAUTY:
                if (listener != null) {
                    listener.onBeauty();
                }
                break;
            case RoomFunction.FUNCTION_BEAUTYAR:
                if (listener != null) {
                    listener.onBeautyAr();
                }
                dismiss();
                break;
            case RoomFunction.FUNCTION_CAMERA:
                if (listener != null) {
                    listener.onCamera();
                }
                break;
            case RoomFunction.FUNCTION_LIGHT:
                if (listener != null) {
                    // A blocked light swallows the tap, so no callback is made.
                    if (!lightBlocked) {
                        listener.onLight();
                    }
                }
                break;
            case RoomFunction.FUNCTION_ANCHORMIC:
                if (listener != null) {
                    // Flips the flag, redraws the icon and then reports the new value. Starting
                    // from true, a tap makes it false, draws resno and calls onAnchorMic(false).
                    // With no listener, nothing flips.
                    anchorMicOn = !anchorMicOn;
                    setAnchorMicOn(anchorMicOn);
                    listener.onAnchorMic(anchorMicOn);
                }
                break;
            case RoomFunction.FUNCTION_ANCHORVIDEO:
                if (listener != null) {
                    listener.onAnchorVideo();
                }
                break;
            case RoomFunction.FUNCTION_GAME:
                if (listener != null) {
                    listener.onGame();
                }
                dismiss();
                break;
                case RoomFunction.FUNCTION_REDPACK:
                    if (listener != null) {
                        listener.onRedPack();
                    }
                    dismiss();
                    break;
            case RoomFunction.FUNCTION_ANIMATE:
                if (listener != null) {
                    listener.onAnimate();
                }
                break;
            case RoomFunction.FUNCTION_BEAUTYOP:
                if (listener != null) {
                    listener.onBeautyOp();
                }
                dismiss();
                break;
            case RoomFunction.FUNCTION_GIFTMUSIC:
                if (listener != null) {
                    listener.onGiftMusic();
                }
                break;
            case RoomFunction.FUNCTION_MIRROR:
                if (listener != null) {
                    listener.onMirror();
                }
                break;
            case RoomFunction.FUNCTION_PAYMODE:
                if (listener != null) {
                    listener.onPayMode();
                }
                break;
            case RoomFunction.FUNCTION_PK:
                if (listener != null) {
                    listener.onPk();
                }
                dismiss();
                break;
            case RoomFunction.FUNCTION_LXGB:
                if (listener != null) {
                    // Same self-toggle as the anchor-mic case. lxgbOn starts false unless it was
                    // set earlier, so the first tap reports true.
                    lxgbOn = !lxgbOn;
                    setLxgbOn(lxgbOn);
                    listener.onLxgb(lxgbOn);
                }
                break;
            case RoomFunction.FUNCTION_SYSMSG:
                if (listener != null) {
                    // sysMsgOn starts true unless it was set earlier, so the first tap reports
                    // false.
                    sysMsgOn = !sysMsgOn;
                    setSysMsgOn(sysMsgOn);
                    listener.onSysMsg(sysMsgOn);
                }
                break;

        }

    }

    /**
     * Binds the shared functions list into grid cells; cell creation and item lookup come from
     * BaseAdapter.
     */
    private class FunctionAdapter extends BaseAdapter {

        public FunctionAdapter(Context context, ArrayList<RoomFunction> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_room_function, parent, false);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return newViewHolder(parent, view, viewType);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFunction((FunctionViewHolder) holder, position);
        }

        protected FunctionViewHolder newViewHolder(ViewGroup parent, View view, int viewType) {
            return new FunctionViewHolder(view);
        }

        /**
         * Forces each cell to itemWidth by itemWidth so the row height matches the one used to
         * size the window. The icon follows ison: reson when on, resno when off. A new click
         * listener is attached on every bind, capturing the item at this position.
         */
        protected void bindFunction(FunctionViewHolder vh, int position) {
            vh.itemView.getLayoutParams().width = itemWidth;
            vh.itemView.getLayoutParams().height = itemWidth;
            RoomFunction function = (RoomFunction) getItem(position);
            if (function.ison) {
                vh.iconView.setImageResource(function.reson);
            } else {
                vh.iconView.setImageResource(function.resno);
            }

            vh.titleView.setText(function.name);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFunctionClick(function);
                }
            });
        }
    }

    /**
     * Holds the icon and label views of an item_room_function cell, looked up once when the holder
     * is made.
     */
    private class FunctionViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);

        }
    }

    /**
     * Every callback is an empty method, so a caller overrides only the ones it needs and the rest
     * do nothing.
     */
    public static class FunctionListener {
        public void onAdmin() {

        }

        public void onBeauty() {

        }

        public void onBeautyAr() {

        }

        public void onCamera() {

        }

        public void onLight() {

        }

        public void onAnchorMic(boolean turnon) {

        }

        public void onGame() {

        }

        public void onAnimate() {

        }

        public void onBeautyOp() {

        }

        public void onGiftMusic() {

        }

        public void onMirror() {

        }

        public void onPayMode() {

        }

        public void onPk() {

        }

        public void onAnchorVideo() {

        }

        public void onLxgb(boolean turnon) {

        }

        public void onSysMsg(boolean turnon) {

        }

        public void onRedPack() {

        }
    }


}

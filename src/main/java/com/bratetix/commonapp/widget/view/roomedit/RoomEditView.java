/*
 * A bottom input bar for a room: the user picks one of four message modes, types text and hands it
 * to a SendListener. initViews inflates the layout, builds each mode's hint from string resources
 * plus prices and a balance name read from PriceCache and TxtCache, and starts with the bar
 * hidden. onClick moves between the mode picker (typeLayout) and the edit row, keeping the mode
 * field, hint and mode label in step. The send button passes the text to the listener method that
 * matches mode. openInput and closeInput show or hide the bar together with the soft keyboard.
 */
package com.bratetix.commonapp.widget.view.roomedit;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;

import lib.util.PhotoPicker;

public class RoomEditView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private LinearLayout editLayout;
    private TextView msgTypeView;
    private EditText contentEdit;
    private TextView sendView;

    private LinearLayout typeLayout;
    private TextView pubView;
    private TextView danmuView;
    private TextView labaView;
    private TextView skipView;

    private String pubText;
    private String danmuText;
    private String labaText;
    private String skipText;

    private String skipHint;
    private String labaHint;
    private String danmuHint;

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the send
     * callbacks it needs.
     */
    public static class SendListener {
        public void onSendPublic(String text) {

        }

        public void onSendDanmu(String text) {

        }

        public void onSendLaba(String text) {

        }

        public void onSendSkip(String text) {

        }
    }

    private SendListener listener;
    /**
     * Mode values compared in the send branch; mode starts at modePub, so sending before any pick
     * goes to onSendPublic.
     */
    private final int modePub = 0;
    private final int modeDanmu = 1;
    private final int modeLaba = 2;
    private final int modeSkip = 3;
    private int mode = 0;

    public RoomEditView(Context context) {
        super(context);
        initViews();
    }

    public RoomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The hints are built only here, so they show the prices that are in the caches when the view
     * is constructed.
     */
    private void initViews() {
        pubText = getResources().getString(R.string.ROOM_txt_7);
        danmuText = getResources().getString(R.string.ROOM_txt_8);
        labaText = getResources().getString(R.string.ROOM_txt_9);
        skipText = getResources().getString(R.string.ROOM_txt_10);

        PriceCache priceCache = PriceCache.getCache(App.initStack());
        TxtCache txtCache = TxtCache.getCache(App.initStack());

        // Each hint is the mode label, then the price, then the balance name, joined with no
        // separator; with a label "A", a price of 10 and a name "B" it reads "A10B".
        skipHint = skipText + priceCache.announce_price + txtCache.balance_name;
        labaHint = labaText + priceCache.announce_price + txtCache.balance_name;
        danmuHint = danmuText + priceCache.flymsg_price + txtCache.balance_name;


        // Inflated with attachToRoot false and then added, so rootView gets RelativeLayout params
        // from this view, which setEditBottom casts and edits.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_edit, this, false);
        addView(rootView);
        editLayout = rootView.findViewById(R.id.editLL);
        msgTypeView = rootView.findViewById(R.id.tv_msgtype);
        contentEdit = rootView.findViewById(R.id.et_content);
        contentEdit.clearFocus();
        sendView = rootView.findViewById(R.id.tv_send);

        typeLayout = rootView.findViewById(R.id.typeLL);
        pubView = rootView.findViewById(R.id.tv_pub);
        danmuView = rootView.findViewById(R.id.tv_danmu);
        labaView = rootView.findViewById(R.id.tv_laba);
        skipView = rootView.findViewById(R.id.tv_skip);

        // hideEdit touches rootView and typeLayout, so it must run after both are looked up.
        hideEdit();

        pubView.setOnClickListener(this);
        danmuView.setOnClickListener(this);
        labaView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        msgTypeView.setOnClickListener(this);
        sendView.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_danmu:
                typeLayout.setVisibility(INVISIBLE);
                mode = modeDanmu;
                contentEdit.setHint(danmuHint);
                contentEdit.setText("");
                msgTypeView.setText(danmuText);
                break;
            case R.id.tv_laba:
                typeLayout.setVisibility(INVISIBLE);
                mode = modeLaba;
                contentEdit.setHint(labaHint);
                contentEdit.setText("");
                msgTypeView.setText(labaText);
                break;
            // The label button only toggles the picker and leaves mode unchanged.
            case R.id.tv_msgtype:
                if (typeLayout.getVisibility() == View.VISIBLE) {
                    typeLayout.setVisibility(View.INVISIBLE);
                } else {
                    typeLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Public mode shows no hint and, unlike the other three modes, keeps any text already
            // typed.
            case R.id.tv_pub:
                typeLayout.setVisibility(INVISIBLE);
                mode = modePub;
                contentEdit.setHint("");
                msgTypeView.setText(pubText);
                break;
            case R.id.tv_skip:
                typeLayout.setVisibility(INVISIBLE);
                mode = modeSkip;
                contentEdit.setHint(skipHint);
                contentEdit.setText("");
                msgTypeView.setText(skipText);
                break;
            // Empty text sends nothing. Non-empty text goes to the callback for the current mode
            // and is then cleared, even when no listener is set. closeInput runs in every case.
            case R.id.tv_send:
                typeLayout.setVisibility(INVISIBLE);
                String text = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    if (listener != null) {
                        if (mode == modePub) {
                            listener.onSendPublic(text);
                        } else if (mode == modeDanmu) {
                            listener.onSendDanmu(text);
                        } else if (mode == modeLaba) {
                            listener.onSendLaba(text);
                        } else if (mode == modeSkip) {
                            listener.onSendSkip(text);
                        }
                    }
                    contentEdit.setText("");
                }
                closeInput();
                break;
        }

    }

    public void setText(String str) {
        if (contentEdit != null) {
            contentEdit.setText(str);
        }
    }

    /**
     * The cast holds because rootView's parent is this RelativeLayout. A margin of zero or less
     * hides the bar, but a positive margin does not show it; openInput does that.
     */
    public void setEditBottom(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) rootView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        rootView.setLayoutParams(layoutParams);
        if (bottomMargin <= 0) {
            hideEdit();
        }
    }

    /**
     * Returns 0 until the edit row has been laid out.
     */
    public int getViewHeight() {
        if (editLayout != null) {
            return editLayout.getHeight();
        }
        return 0;
    }

    private void hideEdit() {
        rootView.setVisibility(View.INVISIBLE);
        typeLayout.setVisibility(View.INVISIBLE);
    }

    public boolean isEditVisible() {
        if (rootView != null) {
            return rootView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Puts the cursor after any text already in the field.
     */
    private void showEdit() {
        rootView.setVisibility(View.VISIBLE);
        contentEdit.setSelection(contentEdit.getText().toString().length());
    }

    /**
     * The bar is made visible first because a view that is not visible cannot take focus, and the
     * keyboard needs the focused field.
     */
    public void openInput() {
        showEdit();
        contentEdit.requestFocus();
        PhotoPicker.showKeyboard(contentEdit);
    }

    /**
     * Hides the keyboard while the field still has focus, then clears focus and hides the bar and
     * the picker.
     */
    public void closeInput() {
        PhotoPicker.hideKeyboard(contentEdit);
        contentEdit.clearFocus();
        hideEdit();
    }

    public void release() {

    }

    /**
     * Hands out the live EditText, so callers can change its text and listeners directly.
     */
    public EditText getEt_content() {
        return contentEdit;
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }
}

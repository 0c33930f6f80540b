/*
 * A panel for creating, editing or deleting one wan item. show clears the fields and, for an
 * existing item, fills them. Save and delete send the request through a WanRequester made on first
 * use and then hide the panel without waiting. The result is reported to the activity given to
 * show. The description is capped at 40 characters with a live count, and closeIfVisible lets back
 * handling hide the panel.
 */
package com.bratetix.commonapp.module.room.extra.wan.anchor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.room.extra.wan.WanRequester;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.textview.ClearEditText;
import lib.util.StringUtil;

public class WanEditView extends RelativeLayout implements TextWatcher, View.OnClickListener {

    private RelativeLayout container;
    private ImageView backIcon;
    private TextView saveView;
    private ClearEditText nameEdit;
    private ClearEditText balanceEdit;
    private TextView deleteView;
    private ClearEditText descEdit;
    private TextView countView;

    private TextView balanceNameView;
    /**
     * Null means a new item: the delete button is hidden and save sends no id.
     */
    private WanItem editingItem;
    private BaseActivity activity;
    private WanRequester wanRequester;

    public WanEditView(Context context) {
        super(context);
        initView();
    }

    public WanEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WanEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WanEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if (container == null) {
            // attachToRoot true makes inflate return this view, so container is this panel.
            container = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout
                    .layout_wan_edit, this, true);
        }

        backIcon = container.findViewById(R.id.iv_back);
        saveView = container.findViewById(R.id.tv_save);
        deleteView = container.findViewById(R.id.tv_delete);
        nameEdit = container.findViewById(R.id.et_name);
        balanceEdit = container.findViewById(R.id.et_balance);
        descEdit = container.findViewById(R.id.et_desc);
        countView = container.findViewById(R.id.tv_count);
        balanceNameView = container.findViewById(R.id.tv_balancename);

        setVisibility(GONE);
        // Registering a listener makes the panel clickable, so taps on its background are consumed
        // here instead of reaching views beneath.
        setOnClickListener(this);
        saveView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        descEdit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cap the description at 40 characters and show its length
        String txt = descEdit.getText().toString();
        int len = txt.length();
        if (len > 40) {
            descEdit.setText(txt.substring(0, 40));
            // setText moves the cursor to the start, so it is placed back at the end.
            descEdit.setSelection(40);
        } else {
            countView.setText(String.valueOf(len));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_save) {
            String name = nameEdit.getText().toString();
            // Any empty field ends the save silently and leaves the panel open.
            if (StringUtil.isEmpty(name)) {
                return;
            }
            String balance = balanceEdit.getText().toString();
            if (StringUtil.isEmpty(balance)) {
                return;
            }
            String desc = descEdit.getText().toString();
            if (StringUtil.isEmpty(desc)) {
                return;
            }
            save(name, balance, desc);
            // Hidden right after sending; success or error appears later through the activity.
            hide();
        } else if (id == R.id.tv_delete) {
            // delete does nothing for a new item, though the delete button is hidden in that case
            // anyway.
            delete();
            hide();
        } else if (id == R.id.iv_back) {
            hide();
        }
    }

    /**
     * Returns false when it has just hidden the panel and true when the panel was not visible.
     */
    public boolean closeIfVisible() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    public void show(BaseActivity activity, WanItem item) {
        this.activity = activity;
        editingItem = item;
        // The label beside the price field comes from the cached text settings.
        TxtCache cache = TxtCache.getCache(App.initStack());
        balanceNameView.setText(cache.balance_name);
        if (item == null) {
            deleteView.setVisibility(GONE);
            nameEdit.setText("");
            balanceEdit.setText("");
            descEdit.setText("");
        } else {
            deleteView.setVisibility(VISIBLE);
            // Fields are cleared first, then filled from the item where it has a value.
            nameEdit.setText("");
            balanceEdit.setText("");
            descEdit.setText("");
            if (!StringUtil.isEmpty(editingItem.title)) {
                nameEdit.setText(editingItem.title);
            }
            // A money value of "-1" is treated as unset, so the price field stays empty.
            if (!StringUtil.isEmpty(editingItem.money) && !"-1".equals(editingItem.money)) {
                balanceEdit.setText(editingItem.money);
            }
            if (!StringUtil.isEmpty(editingItem.introduce)) {
                descEdit.setText(editingItem.introduce);
            }
        }
        setVisibility(VISIBLE);
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void save(String name, String money, String desc) {
        if (wanRequester == null) {
            // Created with the application object rather than the view's context.
            wanRequester = new WanRequester(App.initStack());
        }
        if (editingItem == null) {
            // editWan takes the description before the price, so the arguments are reordered here.
            wanRequester.editWan(activity, name, desc, money, null);
        } else {
            wanRequester.editWan(activity, name, desc, money, editingItem.id);
        }

    }

    private void delete() {
        if (editingItem == null) {
            return;
        }
        if (wanRequester == null) {
            wanRequester = new WanRequester(App.initStack());
        }
        wanRequester.deleteWan(activity, editingItem.id);
    }
}

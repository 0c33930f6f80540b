/*
 * Bottom-anchored picker that shows a list of TagItem entries in a five-row wheel and reports
 * choices through a TagSelectListener. The caller must hand over the tags with setTags before the
 * dialog is created, since creation binds them to the wheel and preselects the first. Each wheel
 * change is forwarded as it is reported, and closing the dialog triggers onDismissed.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.dialog.base.BaseDialog;

import java.util.ArrayList;

import lib.wheelview.one.adapter.WheelAdapter;
import lib.wheelview.one.widget.WheelItemView;
import lib.wheelview.one.widget.WheelView;

public class PublishTagDialog extends BaseDialog {

    private WheelView wheelView;
    /**
     * Set by the caller and bound as-is; must be non-empty when the dialog is created, because the
     * first entry is read unconditionally.
     */
    private ArrayList<TagItem> tags;
    private TagSelectListener listener;
    /**
     * Tracks the wheel's current item; starts at the first tag so something is selected before the
     * user scrolls.
     */
    private TagItem selectedTag;

    public PublishTagDialog(@NonNull Context context) {
        super(context);
    }

    public PublishTagDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PublishTagDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_publish_tag);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        wheelView.setWheelSize(5);
        wheelView.setWheelAdapter(new TagWheelAdapter(getActivity()));
        wheelView.setWheelData(tags);
        // Index 0 and selectedTag are set together so the field matches what the wheel shows when
        // it opens.
        selectedTag = tags.get(0);
        wheelView.setSelection(0);
        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.selectedTextColor = getContext().getResources().getColor(R.color.common_dialog_selector_txt);
        style.textColor = getContext().getResources().getColor(R.color.common_txt_2);
        wheelView.setStyle(style);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        wheelView = (WheelView) findViewById(R.id.wv_tag);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Forwards each selection as the wheel reports it; there is no separate confirm step, so
        // the last reported item is the final choice.
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<TagItem>() {
            @Override
            public void onItemSelected(int position, TagItem o) {
                selectedTag = o;
                if (listener != null) {
                    listener.onTagSelected(selectedTag);
                }
            }
        });

        // Dismissal is the only close signal the listener gets; registering here replaces any
        // dismiss listener set earlier on this dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    public void setTags(ArrayList<TagItem> tags) {
        this.tags = tags;
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks default to no-ops, so callers override only the ones they need.
     */
    public static class TagSelectListener {
        public void onTagSelected(TagItem selectedTag) {

        }

        public void onDismissed() {

        }
    }

    private class TagWheelAdapter extends WheelAdapter<TagItem> {

        private Context context;

        public TagWheelAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the wheel supplies one; the cast assumes convertView
            // always came from this adapter.
            WheelItemView view = null;
            if (convertView == null) {
                view = new WheelItemView(context);
            } else {
                view = (WheelItemView) convertView;
            }
            TagItem tag = getItem(position);
            view.setText(tag.name);
            return view;
        }
    }
}

/*
 * Centered dialog that lists the start-show tags vertically and reports the tapped tag's name and
 * id. Showing it registers it on the default EventBus and asks TagListHelper to load the tags. The
 * result arrives as a StartShowTagStatus event, handled on the main thread, which replaces the
 * shared tags list and refreshes the adapter. Tapping a row calls the TagSelectListener and
 * dismisses the dialog, and dismissal unregisters it from the bus.
 */
package com.bratetix.commonapp.module.room.dialog.tag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.taglist.StartShowTagStatus;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own show and dismiss listener, so the bus subscription spans one showing.
 */
public class TagSelectDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private MyRecyclerView tagList;

    /**
     * Backing list shared with tagAdapter and replaced in place by onTagListChanged.
     */
    private ArrayList<TagItem> tags;
    private TagAdapter tagAdapter;

    /**
     * Made on the first show and reused for later loads.
     */
    private TagListHelper tagListManager;

    private TagSelectListener tagSelectListener;

    public TagSelectDialog(@NonNull Context context) {
        super(context);
    }

    public TagSelectDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected TagSelectDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_startshow_taglist);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initList uses tagList, so onFindView must already have set it.
        initList();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.75f, 0.45f, Gravity.CENTER);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagList = (MyRecyclerView) findViewById(R.id.rv_taglist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        this.setOnShowListener(this);
        this.setOnDismissListener(this);
    }


    @Override
    public void onShow(DialogInterface dialog) {
        // Registers before the load starts so the StartShowTagStatus result has a subscriber;
        // onDismiss undoes it, so each show needs a matching dismiss.
        EventBus.getDefault().register(this);
        loadTags();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
    }

    private void initList() {
        tags = new ArrayList<>();
        tagAdapter = new TagAdapter(getActivity(), tags);
        tagList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tagList.setAdapter(tagAdapter);
    }

    private void loadTags() {
        if (tagListManager == null) {
            // Built lazily from the activity's Application on the first show.
            tagListManager = new TagListHelper(getActivity().getApplication());
        }
        // Results come back only through the StartShowTagStatus event, not as a return value.
        tagListManager.loadStartShowTags();
    }

    /**
     * Adapter over the shared tags list, one text row per tag.
     */
    private class TagAdapter extends BaseAdapter {

        public TagAdapter(Context context, ArrayList<TagItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_startshow_taglist, parent, false);

        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return newViewHolder(parent, view, viewType);
        }

        protected TagViewHolder newViewHolder(ViewGroup parent, View view, int viewType) {
            return new TagViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTag((TagViewHolder) holder, position);
        }

        /**
         * position is captured at bind time, and onTagSelected reads tags at that index when the
         * row is tapped. notifyDataSetChanged rebinds the rows after each reload, so the captured
         * index follows the current list.
         */
        protected void bindTag(TagViewHolder holder, final int position) {
            TagItem item = (TagItem) getItem(position);
            holder.topicView.setText(item.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagSelected(position);
                }
            });
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView topicView;

        public TagViewHolder(View itemView) {

            super(itemView);
            topicView = (TextView) itemView.findViewById(R.id.tv_topic);
        }
    }

    private void onTagSelected(int position) {
        if (tagSelectListener != null) {
            // Read only when a listener is set; without one, the tap just dismisses.
            TagItem tagItem = tags.get(position);
            tagSelectListener.onTagChosen(tagItem.name,tagItem.id);
        }
        // Dismissal also triggers onDismiss, which unregisters from the bus.
        dismiss();
    }

    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListChanged(StartShowTagStatus event) {
        // Cleared first, so when CollectionUtil reports the event's list as empty the dialog shows
        // no rows instead of the old ones.
        tags.clear();
        if (!CollectionUtil.isEmpty(event.tags)) {
            tags.addAll(event.tags);
        }
        tagAdapter.notifyDataSetChanged();
    }

}

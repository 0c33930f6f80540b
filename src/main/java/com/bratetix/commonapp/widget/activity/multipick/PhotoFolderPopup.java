/*
 * Popup that lists photo folders, marks the selected one and reports taps to a listener.
 * BasePopupWindow drives the setup: onPreCreateView picks the layout, initView finds the list, and
 * onContentReady builds the adapter over the folder list and applies the stored height. setFolders
 * and setPopHeight each store their value and, when the view already exists, apply it at once. Row
 * taps go through listeners cached per position, which call back, refresh the rows and dismiss the
 * popup.
 */
package com.bratetix.commonapp.widget.activity.multipick;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.popup.BasePopupWindow;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.LinearLayoutManager;

public class PhotoFolderPopup extends BasePopupWindow {
    private MyRecyclerView recyclerView;
    /**
     * Height in pixels for the list. It is applied in onContentReady and on each setPopHeight once
     * the list view exists.
     */
    private int popHeight;
    private PhotoFolderAdapter adapter;
    /**
     * Cached per adapter position. A cached listener keeps the folder it was created with until
     * clearListeners empties the map.
     */
    private HashMap<Integer, PhotoFolderClickListener> itemListeners;
    private PhotoFolderListener listener;

    public PhotoFolderPopup(Context context) {
        super(context);
    }

    @Override
    protected void onPreCreateView() {
        setLayoutId(R.layout.pop_multipick_folder);
    }

    @Override
    protected void initView(View findView) {
        recyclerView = (MyRecyclerView) findView.findViewById(R.id.rv_folder);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Resets the background alpha to fully opaque when the popup closes.
        setBackgroundAlpha(1.0f);
    }

    @Override
    protected void onContentReady() {
        // Falls back to an empty list so the adapter has data even if setFolders was never called.
        if (folders == null) {
            folders = new ArrayList<>();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PhotoFolderAdapter(getContext(), folders);
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutParams().height = popHeight;
    }

    public void setPopHeight(int height) {
        this.popHeight = height;
        if (recyclerView != null) {
            recyclerView.getLayoutParams().height = popHeight;
        }
    }

    /**
     * Stored as given rather than copied, so isselected flags changed by the caller show on the
     * next refresh.
     */
    private ArrayList<PFolder> folders;

    private class PhotoFolderAdapter extends BaseAdapter {
        public PhotoFolderAdapter(Context context, ArrayList<PFolder> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_multipick_folder, parent, false);
            return item;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return createFolderHolder(parent, itemView, viewType);
        }

        protected PhotoFolderViewHolder createFolderHolder(ViewGroup parent, View itemView, int viewType) {
            return new PhotoFolderViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolderHolder((PhotoFolderViewHolder) holder, position);
        }

        protected void bindFolderHolder(PhotoFolderViewHolder holder, int position) {
            PFolder folder = (PFolder) getItem(position);
            if (folder.isselected) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps each row's layout the same whether or not it is
                // marked.
                holder.statusView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(folder.name);
            holder.itemView.setOnClickListener(getItemListener(position, folder));
        }
    }

    private class PhotoFolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView statusView;

        public PhotoFolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_folder);
            statusView = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    private class PhotoFolderClickListener implements View.OnClickListener {
        private PFolder folder;

        public PhotoFolderClickListener(PFolder folder) {
            this.folder = folder;
        }

        @Override
        public void onClick(View v) {
            // The callback runs before the refresh so that flags it changes are drawn. Without a
            // listener, a tap just closes the popup.
            if (listener != null) {
                listener.onFolderSelected(folder);
                adapter.notifyDataSetChanged();
            }
            dismiss();
        }
    }

    public void setFolders(ArrayList<PFolder> folders) {
        this.folders = folders;
        // Before the content is ready, only the list is stored for onContentReady. Afterwards, a
        // new adapter is built so the view shows the new list.
        if (adapter != null) {
            adapter = new PhotoFolderAdapter(getContext(), folders);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setListener(PhotoFolderListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the listener cached for a position, or creates one bound to the given folder;
     * rebinding a row at the same position reuses the first one.
     */
    private PhotoFolderClickListener getItemListener(int pos, PFolder folder) {
        if (itemListeners == null) {
            itemListeners = new HashMap<>();
        }
        PhotoFolderClickListener listener = itemListeners.get(pos);
        if (listener == null) {
            listener = new PhotoFolderClickListener(folder);
            itemListeners.put(pos, listener);
        }
        return listener;
    }

    public void clearListeners() {
        if (itemListeners != null) {
            itemListeners.clear();
        }
    }


    public interface PhotoFolderListener {
        void onFolderSelected(PFolder folder);
    }
}

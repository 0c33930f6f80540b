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

/**
 * Popup that lists video folders, marks the selected one and reports taps to a listener.
 * BasePopupWindow calls onPreCreateView for the layout, initView to find the list, and
 * onContentReady to build the adapter over the folder list and apply the stored height. setFolders
 * only stores the list, so it takes effect when onContentReady builds the adapter. setPopHeight
 * stores the height and also applies it at once if the list view exists. Row taps go through
 * listeners cached per position, which call back, refresh the rows and dismiss the popup.
 */
public class VideoFolderPopup extends BasePopupWindow {
    private MyRecyclerView recyclerView;
    /**
     * Height in pixels for the list, set on the list view in onContentReady and by setPopHeight
     * once that view exists.
     */
    private int popHeight;
    private VideoFolderAdapter adapter;
    /**
     * Cached per adapter position. Each listener keeps the folder it was first created with until
     * clearListeners runs.
     */
    private HashMap<Integer, VideoFolderClickListener> itemListeners;
    private VideoFolderListener listener;

    public VideoFolderPopup(Context context) {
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
        // An empty list stands in when no folders were set, so the adapter always has a list.
        if (folders == null) {
            folders = new ArrayList<>();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoFolderAdapter(getContext(), folders);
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
     * Stored as given rather than copied, so the caller's isselected changes show when the rows
     * are redrawn.
     */
    private ArrayList<VFolder> folders;

    private class VideoFolderAdapter extends BaseAdapter {
        public VideoFolderAdapter(Context context, ArrayList<VFolder> list) {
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

        protected VideoFolderViewHolder createFolderHolder(ViewGroup parent, View itemView, int viewType) {
            return new VideoFolderViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolderHolder((VideoFolderViewHolder) holder, position);
        }

        protected void bindFolderHolder(VideoFolderViewHolder holder, int position) {
            VFolder folder = (VFolder) getItem(position);
            if (folder.isselected) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the row layout fixed whether or not the mark shows.
                holder.statusView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(folder.name);
            holder.itemView.setOnClickListener(getItemListener(position, folder));
        }
    }

    private class VideoFolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView statusView;

        public VideoFolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_folder);
            statusView = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    private class VideoFolderClickListener implements View.OnClickListener {
        private VFolder folder;

        public VideoFolderClickListener(VFolder folder) {
            this.folder = folder;
        }

        @Override
        public void onClick(View v) {
            // The callback runs before notifyDataSetChanged so the flags it changes are drawn. The
            // popup closes whether or not a listener is set.
            if (listener != null) {
                listener.onFolderSelected(folder);
                adapter.notifyDataSetChanged();
            }
            dismiss();
        }
    }

    public void setFolders(ArrayList<VFolder> folders) {
        // Only stored. An adapter that already exists keeps the list it was built with.
        this.folders = folders;
    }

    public void setListener(VideoFolderListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the cached listener for a position, or creates one bound to the given folder; later
     * binds at that position reuse it.
     */
    private VideoFolderClickListener getItemListener(int pos, VFolder folder) {
        if (itemListeners == null) {
            itemListeners = new HashMap<>();
        }
        VideoFolderClickListener listener = itemListeners.get(pos);
        if (listener == null) {
            listener = new VideoFolderClickListener(folder);
            itemListeners.put(pos, listener);
        }
        return listener;
    }

    public void clearListeners() {
        if (itemListeners != null) {
            itemListeners.clear();
        }
    }


    public interface VideoFolderListener {
        void onFolderSelected(VFolder folder);
    }
}

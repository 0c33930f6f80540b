/*
 * Draws group headers without adding them as list rows. GroupDecoration checks each row's adapter
 * position: getItemOffsets reserves the header's height above a row that starts a shown group,
 * onDraw paints the header into that gap, and onDrawOver paints the current group's header over
 * the list top. Header views are cached per type and are rebound and remeasured every time, so one
 * view draws many headers in turn. The decoration is added on attach and removed on detach.
 */
package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * BaseAdapter whose rows fall into groups: rows in a row with the same getHeaderId form a group,
 * and a header view is drawn above the first row of each group, with the header of the top group
 * pinned at the top of the list until the next header pushes it away. The headers are drawn by an
 * ItemDecoration that the adapter adds to the RecyclerView it is attached to, so positions are
 * the same as in the data list.
 */
public abstract class BaseGroupAdapter<GH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, T> extends BaseAdapter<VH, T> {
    /**
     * One header holder per group type, bound again for each header drawn
     */
    private final SparseArray<GH> mGroupHolders = new SparseArray<>();
    private final GroupDecoration mDecoration = new GroupDecoration();

    public BaseGroupAdapter(Context context, ArrayList<T> datas) {
        super(context, datas);
    }

    /**
     * Group name; adjacent rows with the same name form a group
     */
    public abstract String getHeaderString(int position);

    public long getHeaderId(int position) {
        String header = getHeaderString(position);
        // The id is the hash of the name, so a null name gives 0 and rows with equal names always
        // share an id; for example, rows named "A", "A", "B" start groups at 0 and 2.
        return header == null ? 0 : header.hashCode();
    }

    /**
     * Whether the group shows a header; position is the group's first row
     */
    public boolean showHeader(int position) {
        return true;
    }

    /**
     * The header's viewType, passed to createGroupItemView and createGroupHolder
     */
    public int getGroupItemType(int position) {
        return 0;
    }

    public abstract View createGroupItemView(ViewGroup parent, int viewType);

    protected abstract GH createGroupHolder(ViewGroup parent, View itemView, int viewType);

    public abstract void onBindHeaderViewHolder(GH holder, int position);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(mDecoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(mDecoration);
    }

    private boolean isGroupStart(int position) {
        // Position 0 always starts a group; any other row does when its id differs from the row
        // above it.
        return position == 0 || getHeaderId(position) != getHeaderId(position - 1);
    }

    private boolean hasHeader(int position) {
        return isGroupStart(position) && showHeader(position);
    }

    /**
     * Binds the header of the group that holds position and lays it out at the list's width.
     */
    private View getHeaderView(RecyclerView parent, int position) {
        // Holders are keyed by header type, so each type is inflated once and reused for every
        // header of that type.
        int type = getGroupItemType(position);
        GH holder = mGroupHolders.get(type);
        if (holder == null) {
            holder = createGroupHolder(parent, createGroupItemView(parent, type), type);
            mGroupHolders.put(type, holder);
        }
        // The view must be rebound on every call, because the one cached view stands for whichever
        // group is measured or drawn next.
        onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        // Before the first layout this width is 0 or less; the header is then measured unbounded
        // instead of at zero width.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // The header is never attached to a window, so it is laid out by hand at the origin, and
        // drawHeader shifts the canvas to place it.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    private void drawHeader(Canvas c, View header, int left, int top) {
        c.save();
        // Shifting the canvas lets one laid-out header be drawn at many places; save and restore
        // keep the shift out of later drawing.
        c.translate(left, top);
        header.draw(c);
        c.restore();
    }

    private class GroupDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Rows being removed report NO_POSITION; both checks keep hasHeader from reading
            // outside the data list.
            if (position != RecyclerView.NO_POSITION && position < getItemCount() && hasHeader(position)) {
                outRect.set(0, getHeaderView(parent, position).getMeasuredHeight(), 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        /**
         * Leaves room above each group's first row to draw the header
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION || position >= getItemCount() || !hasHeader(position)) {
                    continue;
                }
                View header = getHeaderView(parent, position);
                // The decorated top already includes the header gap; adding the row's translationY
                // makes the header follow the row during animations.
                int top = parent.getLayoutManager().getDecoratedTop(child) + (int) child.getTranslationY();
                drawHeader(c, header, parent.getPaddingLeft(), top);
            }
        }

        /**
         * The current group's header sticks at the top, pushed up when the next group's header reaches it
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildCount() == 0) {
                return;
            }
            View first = parent.getChildAt(0);
            int position = parent.getChildAdapterPosition(first);
            if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
                return;
            }
            int listTop = parent.getPaddingTop();
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // no sticking while the group's header is still fully visible in place
            if (isGroupStart(position) && layoutManager.getDecoratedTop(first) >= listTop) {
                return;
            }
            // Walks up to the group's first row, because showHeader is asked about that row; with
            // rows 0 to 4 in one group and row 3 on top, start ends at 0.
            int start = position;
            long headerId = getHeaderId(position);
            while (start > 0 && getHeaderId(start - 1) == headerId) {
                start--;
            }
            if (!showHeader(start)) {
                return;
            }
            View header = getHeaderView(parent, position);
            int top = listTop;
            // Finds the first visible row below the top one that starts a shown group; its header
            // is the one that pushes the sticky header up.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition == RecyclerView.NO_POSITION || childPosition >= getItemCount() || !hasHeader(childPosition)) {
                    continue;
                }
                // The header sits just above the next header but never lower than the list top;
                // with listTop 0, height 40 and next decorated top 30, top is -10.
                top = Math.min(listTop, layoutManager.getDecoratedTop(child) - header.getHeight());
                break;
            }
            drawHeader(c, header, parent.getPaddingLeft(), top);
        }
    }
}

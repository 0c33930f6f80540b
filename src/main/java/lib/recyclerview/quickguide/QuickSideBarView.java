package lib.recyclerview.quickguide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bratetix.commonapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Letter index bar: draws the letters in a column; pressing or sliding over a letter scrolls the list to that letter's first item.
 * The list is named in XML by app:qsbListView="@id/..."; setLetters gives each letter's adapter
 * position, in the order they are drawn.
 */
public class QuickSideBarView extends View {

    private final ArrayList<String> mLetters = new ArrayList<>();
    private final ArrayList<Integer> mPositions = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxItemHeight;
    private int mListViewId = NO_ID;
    private int mChoose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuickSideBarView);
        mListViewId = a.getResourceId(R.styleable.QuickSideBarView_qsbListView, NO_ID);
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mMaxItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
    }

    /**
     * letters: letter -> position of its first item in the list, in display order
     */
    public void setLetters(LinkedHashMap<String, Integer> letters) {
        mLetters.clear();
        mPositions.clear();
        for (Map.Entry<String, Integer> entry : letters.entrySet()) {
            mLetters.add(entry.getKey());
            mPositions.add(entry.getValue());
        }
        mChoose = -1;
        invalidate();
    }

    private float itemHeight() {
        return Math.min(mMaxItemHeight, (float) getHeight() / mLetters.size());
    }

    private float top() {
        return (getHeight() - itemHeight() * mLetters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float top = top();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = (itemHeight - fm.bottom - fm.top) / 2;
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#FF5A5A") : Color.parseColor("#666666"));
            canvas.drawText(mLetters.get(i), getWidth() / 2f, top + itemHeight * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - top()) / itemHeight());
                index = Math.max(0, Math.min(mLetters.size() - 1, index));
                if (index != mChoose) {
                    mChoose = index;
                    scrollList(mPositions.get(index));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollList(int position) {
        View view = getRootView().findViewById(mListViewId);
        if (!(view instanceof RecyclerView)) {
            return;
        }
        RecyclerView list = (RecyclerView) view;
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
    }
}

package lib.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Marquee that scrolls without focus: the text is drawn on its own single line and moved left. The first round starts from rest and leaves
 * to the left, later rounds enter from the right; after the given rounds it stays moved out (blank). speed is pixels per millisecond.
 */
public class AlwaysMarqueeTextView extends TextView {
    private float speed = 0.15f;
    /** rounds left, 0 for endless */
    private int times;
    /** how far the text has moved left from rest; negative while it is still on the right, not yet in */
    private float offset;
    private boolean running;
    private boolean finished;
    private long lastFrameTime;
    private Layout lineLayout;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            offset += speed * (now - lastFrameTime);
            lastFrameTime = now;
            Layout layout = getLineLayout();
            float textWidth = layout == null ? 0 : layout.getLineWidth(0);
            if (offset >= textWidth) {
                if (times == 1) {
                    running = false;
                    finished = true;
                    invalidate();
                    return;
                }
                if (times > 1) {
                    times--;
                }
                offset = -(getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
            }
            invalidate();
            postOnAnimation(this);
        }
    };

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Sets the text and scrolls it times rounds from rest (0 for endless).
     */
    public void setMarqueeText(CharSequence text, int times) {
        setText(text);
        this.times = times;
        offset = 0;
        finished = false;
        running = false;
        startScroll();
    }

    /**
     * Starts scrolling or goes on from where it paused.
     */
    public void startScroll() {
        if (running || finished) {
            return;
        }
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
        removeCallbacks(frame);
        postOnAnimation(frame);
    }

    public void pauseScroll() {
        running = false;
        removeCallbacks(frame);
    }

    /**
     * Stops and goes back to rest.
     */
    public void releaseScroll() {
        pauseScroll();
        offset = 0;
        finished = false;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        lineLayout = null;
    }

    private Layout getLineLayout() {
        if (lineLayout == null) {
            CharSequence text = getText();
            if (text == null) {
                return null;
            }
            int width = (int) Math.ceil(Layout.getDesiredWidth(text, getPaint()));
            lineLayout = new StaticLayout(text, getPaint(), Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        return lineLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLineLayout();
        if (layout == null || finished) {
            return;
        }
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        int left = getCompoundPaddingLeft();
        int top = getCompoundPaddingTop();
        int right = getWidth() - getCompoundPaddingRight();
        int bottom = getHeight() - getCompoundPaddingBottom();
        canvas.save();
        canvas.clipRect(left + getScrollX(), top + getScrollY(), right + getScrollX(), bottom + getScrollY());
        float y = top + (bottom - top - layout.getHeight()) / 2f;
        canvas.translate(left - offset, y);
        layout.draw(canvas);
        canvas.restore();
    }
}

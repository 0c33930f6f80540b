package lib.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不依赖焦点、一直滚动的跑马灯：文字画在自己排的单行里，向左平移。第一遍从静止位置开始移出
 * 左边，之后每遍从右边进入；滚完指定遍数后停在移出后的位置（空白）。speed 为每毫秒移动的像素。
 */
public class AlwaysMarqueeTextView extends TextView {
    private float speed = 0.15f;
    /** 剩余遍数，0 表示一直滚 */
    private int times;
    /** 文字相对静止位置向左移动的距离，为负时文字在右边还未进入 */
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
     * 设置文字并从静止位置开始滚动 times 遍（0 为一直滚）。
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
     * 开始或从暂停处继续滚动。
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
     * 停止并回到静止位置。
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

package lib.flashsupport.player;

import android.graphics.Canvas;

import lib.flashsupport.listener.OnPlayEndListener;

/**
 * What the frame animations played in a FlashScene share: the current frame from the time passed; after repeat rounds (at least one;
 * endless when looping) it ends and calls OnPlayEndListener. Setters return the subclass itself for chaining.
 */
public abstract class BaseAnimation<T extends BaseAnimation<T>> {
    private OnPlayEndListener onPlayEndListener;
    private int repeat = 1;
    private boolean loop;
    private long elapsed;
    private boolean ended;

    @SuppressWarnings("unchecked")
    public T setOnPlayEndListener(OnPlayEndListener listener) {
        this.onPlayEndListener = listener;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setRepeat(int repeat) {
        this.repeat = repeat;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setLoop(boolean loop) {
        this.loop = loop;
        return (T) this;
    }

    /**
     * Slow preparation such as reading images, before joining a scene; may run on a background thread.
     */
    public abstract void prepare();

    protected abstract int getFrameCount();

    /** milliseconds per frame */
    protected abstract long getFrameDuration();

    protected abstract void drawFrame(Canvas canvas, int frame, int viewWidth, int viewHeight);

    /**
     * Called by FlashGLView on the main thread each frame; dt is the milliseconds since the last frame.
     */
    public void update(long dt) {
        if (ended) {
            return;
        }
        elapsed += dt;
        int count = getFrameCount();
        long passLength = count * getFrameDuration();
        if (!loop && (passLength <= 0 || elapsed >= passLength * Math.max(repeat, 1))) {
            ended = true;
            if (onPlayEndListener != null) {
                onPlayEndListener.onPlayEnd();
            }
        }
    }

    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        int count = getFrameCount();
        if (ended || count <= 0) {
            return;
        }
        int frame = (int) ((elapsed / getFrameDuration()) % count);
        drawFrame(canvas, frame, viewWidth, viewHeight);
    }
}

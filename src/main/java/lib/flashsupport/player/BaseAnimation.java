package lib.flashsupport.player;

import android.graphics.Canvas;

import lib.flashsupport.listener.OnPlayEndListener;

/**
 * FlashScene 中播放的帧动画的公共部分：按经过的时间算出当前帧，放完 repeat 遍（至少一遍；
 * loop 时不停）后结束并回调 OnPlayEndListener。setter 返回子类自身，便于链式调用。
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
     * 读入图片等耗时准备，在加入场景前、可在后台线程调用。
     */
    public abstract void prepare();

    protected abstract int getFrameCount();

    /** 每帧毫秒数 */
    protected abstract long getFrameDuration();

    protected abstract void drawFrame(Canvas canvas, int frame, int viewWidth, int viewHeight);

    /**
     * 由 FlashGLView 在主线程每帧调用，dt 为距上一帧的毫秒数。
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

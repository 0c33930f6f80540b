package lib.flashsupport;

import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.flashsupport.player.BaseAnimation;

/**
 * A group of animations played together. addAnimation and prepare (may run on a background thread) first; time runs once started and added to a FlashGLView.
 */
public class FlashScene {
    private final List<BaseAnimation<?>> animations = new CopyOnWriteArrayList<>();
    private volatile boolean started;

    public FlashScene addAnimation(BaseAnimation<?> animation) {
        animations.add(animation);
        return this;
    }

    public FlashScene prepare() {
        for (BaseAnimation<?> animation : animations) {
            animation.prepare();
        }
        return this;
    }

    public void start() {
        started = true;
    }

    void update(long dt) {
        if (!started) {
            return;
        }
        for (BaseAnimation<?> animation : animations) {
            animation.update(dt);
        }
    }

    void draw(Canvas canvas, int width, int height) {
        if (!started) {
            return;
        }
        for (BaseAnimation<?> animation : animations) {
            animation.draw(canvas, width, height);
        }
    }
}

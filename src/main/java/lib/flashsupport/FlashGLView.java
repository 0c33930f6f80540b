package lib.flashsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * View that plays FlashScenes, drawing each scene's current frame on a Canvas. While it has scenes and is not paused, the main thread every FRAME_MS
 * moves the time on and redraws; onPause stops the time and onResume goes on from there. addScene/removeScene may be called on any thread.
 */
public class FlashGLView extends View {
    private static final long FRAME_MS = 16;

    private final List<FlashScene> scenes = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused;
    private boolean ticking;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long dt = now - lastTick;
            lastTick = now;
            for (FlashScene scene : scenes) {
                scene.update(dt);
            }
            invalidate();
            if (!paused && !scenes.isEmpty()) {
                handler.postDelayed(this, FRAME_MS);
            } else {
                ticking = false;
            }
        }
    };

    private final Runnable startTicking = new Runnable() {
        @Override
        public void run() {
            if (ticking || paused || scenes.isEmpty()) {
                return;
            }
            ticking = true;
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, FRAME_MS);
        }
    };

    public FlashGLView(Context context) {
        super(context);
    }

    public FlashGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScene(FlashScene scene) {
        scenes.add(scene);
        handler.post(startTicking);
    }

    public void removeScene(FlashScene scene) {
        scenes.remove(scene);
        postInvalidate();
    }

    public void onResume() {
        paused = false;
        handler.post(startTicking);
    }

    public void onPause() {
        paused = true;
        handler.removeCallbacks(tick);
        ticking = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FlashScene scene : scenes) {
            scene.draw(canvas, getWidth(), getHeight());
        }
    }
}

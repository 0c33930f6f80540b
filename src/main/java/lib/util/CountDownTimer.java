package lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down: start() calls onStart, then onTick(millis left) every countDownInterval, and onFinish at the end;
 * reset() stops it midway and calls onCancel. All callbacks on the main thread.
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            long start = SystemClock.elapsedRealtime();
            onTick(left);
            // take off the time onTick used; with less than an interval left, wait straight for the end
            long delay = Math.min(left, countDownInterval) - (SystemClock.elapsedRealtime() - start);
            handler.postDelayed(this, Math.max(delay, 0));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void start() {
        handler.removeCallbacks(tick);
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        onStart();
        tick.run();
    }

    public final void reset() {
        handler.removeCallbacks(tick);
        onCancel();
    }

    public void onStart() {
    }

    public void onCancel() {
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}

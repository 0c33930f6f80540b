package lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start() 先回调 onStart，再每隔 countDownInterval 回调 onTick(剩余毫秒)，到点回调 onFinish；
 * reset() 中途停止并回调 onCancel。回调都在主线程。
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
            // 扣掉 onTick 用掉的时间，剩余不足一个间隔时直接等到结束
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

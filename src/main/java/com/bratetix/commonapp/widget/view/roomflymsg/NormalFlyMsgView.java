/*
 * Flies messages whose txtScroll is "0" across a band of the screen as bubbles with downloaded
 * background images. offerMsg sends each item to a background pool. The pool fills the item,
 * downloads its background into a room directory if the file is not there, decodes it into a
 * bitmap cache keyed by filename, and posts the item on EventBus. onCallToShowFlyMsg, on the main
 * thread, adds a FlyMsgBubbleView, places it vertically, slides it in, holds it and slides it out.
 * A per-filename count tracks how many items use each cached bitmap, which is recycled when its
 * count drops to zero or on unregister.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.config.PathConfig;
import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;
import lib.util.FileUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NormalFlyMsgView extends LinearLayout {
    /**
     * Maps filename to the number of items that have loaded that bitmap and not yet finished
     * animating. Both maps are guarded by this view's monitor.
     */
    private HashMap<String, Integer> counts;
    private HashMap<String, Bitmap> bitmaps;
    private FrameLayout container;
    private View topSpacer;
    private View bottomSpacer;

    private int topY = 0;
    private int bottomY = 0;
    /**
     * Set by unregister; offerMsg drops new items while it is true.
     */
    private boolean stopped = false;

    public static class NormalClickListener {
        public void onItemClick(FlyMsgItem item) {
        }
    }

    private NormalClickListener listener;

    public NormalFlyMsgView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public NormalFlyMsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NormalFlyMsgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NormalFlyMsgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Children are stacked vertically: a top spacer of height topY, the container with height 0
     * and weight 1 so it takes the remaining space, and a bottom spacer of height bottomY; -1 is
     * MATCH_PARENT.
     */
    private void initViews() {
        this.setOrientation(VERTICAL);
        if (topSpacer == null) {
            topSpacer = new View(getContext());
            LayoutParams topLayoutParams = new LayoutParams(-1, topY);
            addView(topSpacer, topLayoutParams);
        }
        if (container == null) {
            container = new FrameLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(-1, 0);
            layoutParams.weight = 1;
            addView(container, layoutParams);
        }

        if (bottomSpacer == null) {
            bottomSpacer = new View(getContext());
            LayoutParams bottomLayoutParams = new LayoutParams(-1, bottomY);
            addView(bottomSpacer, bottomLayoutParams);
        }
    }

    /**
     * Resizes the top spacer; the stored value is also used to work out the container height
     * before layout.
     */
    public void setTopY(int topY) {
        this.topY = topY;
        if (topSpacer != null) {
            ViewGroup.LayoutParams topLayoutParams = topSpacer.getLayoutParams();
            topLayoutParams.height = this.topY;
            topSpacer.setLayoutParams(topLayoutParams);
        }
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
        if (bottomSpacer != null) {
            ViewGroup.LayoutParams bottomLayoutParams = bottomSpacer.getLayoutParams();
            bottomLayoutParams.height = this.bottomY;
            bottomSpacer.setLayoutParams(bottomLayoutParams);
        }

    }

    public void offerMsg(final CostumFlyMsgExtra extra, final FlyMsgItem item) {
        if (!"0".equals(extra.getTxtScroll())) {
            return;
        }
        if (stopped) {
            return;
        }
        prepareMsg(extra, item);
    }

    private void prepareMsg(final CostumFlyMsgExtra extra, final FlyMsgItem item) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                FlyMsgItemFiller.fillFlyMsgItem(extra, item);
                loadBitmap(item);
            }
        });
    }

    private ExecutorService executor;
    private ArrayList<String> loadingFiles;

    private void loadBitmap(FlyMsgItem item) {
        // The list is created under this lock so that every worker shares one list.
        synchronized (this) {
            if (loadingFiles == null) {
                loadingFiles = new ArrayList<>();
            }
        }
        // The download writes to the temp path and is then renamed, so a file at the final path is
        // a finished download.
        File file = new File(PathConfig.ROOM_DIR + item.filename);
        File tempBgFile = new File(PathConfig.ROOM_TEMP_DIR + item.filename);
        item.bg_file = file.getAbsolutePath();
        // success stays true when the file already exists and no download is needed.
        item.success = true;
        if (!file.exists()) {
            // wait while another task is downloading the same file
            while (true) {
                synchronized (loadingFiles) {
                    if (!loadingFiles.contains(tempBgFile.getAbsolutePath())) {
                        // Marks this temp path so other workers wait in this loop and do not
                        // download it too.
                        loadingFiles.add(tempBgFile.getAbsolutePath());
                        break;
                    }
                }
                try {
                    // Polls every 100 ms until no other worker holds the temp path.
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
            }
            // Blocks this pool thread until the download finishes.
            boolean result = HttpManager.getInstance(App.initStack()).downloadSync(item.bg_url, tempBgFile.getAbsolutePath(), new HttpCallback());
            if (result) {
                if (FileUtil.renameFile(tempBgFile.getAbsolutePath(), file.getAbsolutePath())) {
                    item.success = true;
                } else {
                    item.success = false;

                }
            } else {
                item.success = false;

            }
            // The temp path is released whatever the outcome, so waiting workers can go on.
            synchronized (loadingFiles) {
                loadingFiles.remove(tempBgFile.getAbsolutePath());
            }
        }
        if (!item.success) {
            return;
        }

        Bitmap bitmap;
        synchronized (this) {
        if (bitmaps == null) {
            bitmaps = new HashMap<>();
        }
        if (counts == null) {
            counts = new HashMap<>();
        }
        // Counts one more user of this bitmap: no entry becomes 1, and 2 becomes 3.
        Integer record = counts.get(item.filename);
        if (record == null || record <= 0) {
            record = 1;
        } else {
            record = record + 1;
        }
        counts.put(item.filename, record);

        bitmap = bitmaps.get(item.filename);
        if (bitmap == null) {
            try {
                // A failed decode is swallowed; the bitmap stays null and the item is not posted.
                bitmap = BitmapUtil.decodeFile(item.bg_file);
                bitmaps.put(item.filename, bitmap);
            } catch (Throwable e) {

            }
        }
        }
        if (bitmap != null) {
            EventBus.getDefault().post(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToShowFlyMsg(final FlyMsgItem item) {
        if (!"0".equals(item.getTxtScroll())) {
            return;
        }
        // Before the container is laid out, its height comes from this view's height minus both
        // spacers: 800 minus 100 minus 200 gives 500.
        int h = container.getHeight();
        if (h <= 0) {
            h = this.getHeight();
            h = h - topY - bottomY;
            ViewGroup.LayoutParams cLayoutParams = container.getLayoutParams();
            cLayoutParams.height = h;
            container.setLayoutParams(cLayoutParams);
        }
        int height = h;
        Bitmap bitmap;
        synchronized (this) {
            bitmap = bitmaps.get(item.filename);
        }
        final FlyMsgBubbleView view = new FlyMsgBubbleView(getContext());
        view.bind(item, bitmap);
        container.addView(view);
        if (listener != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
        float width = container.getWidth();
        // The bubble starts one width to the right of the visible area and leaves at twice the
        // width to the left; with a width of 1080 it ends at -2160, so bubbles up to twice the
        // container width clear the left edge.
        float hideToLeftDistance = -1 * 2 * width;
        view.setTranslationX(width);
        // With a height of 500 and a positiony of 90, y is 450; a bubble 80 high would end at 530,
        // so it is moved up to 420.
        if (item.positiony >= 0 && item.positiony <= 100) {
            float y = (container.getHeight() * item.positiony / 100);
            int myy = (int) y;
            if ((myy + view.getMyHeight()) > height) {
                myy = height - view.getMyHeight();
            }
            view.setTranslationY(myy);
        } else {
            // The random y falls between height/10 and 3*(height/5): with a height of 500 that is
            // from 50 to just under 300.
            int min = height / 10;
            min = min * 1;
            int max = height / 5;
            max = max * 3;
            view.setTranslationY((int) (min + Math.random() * (max - min)));
        }


        // Three phases run in order: one second sliding in, staytime holding, and one second
        // sliding out.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "translationX", width, 0);
        oa1.setDuration(1000);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "translationX", 0, 0);
        oa2.setDuration(item.staytime);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(view, "translationX", 0, hideToLeftDistance);
        oa3.setDuration(1000);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // When the bubble finishes, it is removed and the count is decremented. A
                    // count of 2 becomes 1 and the bitmap stays; 1 becomes 0, the bitmap is
                    // recycled and dropped, and the next item with that filename decodes it again.
                    container.removeView(view);
                    synchronized (NormalFlyMsgView.this) {
                        Integer record = counts.get(item.filename);
                        record = record - 1;
                        counts.put(item.filename, record);
                        if (record <= 0) {
                            Bitmap bitmap = bitmaps.remove(item.filename);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.playSequentially(oa1, oa2, oa3);
        set.start();
    }


    public void register() {
        EventBus.getDefault().register(this);
        stopped = false;
    }

    /**
     * Stops new items, interrupts the workers, then recycles every cached bitmap and empties both
     * maps under the same lock that loadBitmap uses.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        stopped = true;
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        synchronized (this) {
        if (counts != null) {
            counts.clear();
        }

        if (bitmaps != null) {
            Collection<Bitmap> vs = bitmaps.values();
            for (Bitmap b : vs) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            bitmaps.clear();
        }
        }
    }

    public void setListener(NormalClickListener listener) {
        this.listener = listener;
    }
}

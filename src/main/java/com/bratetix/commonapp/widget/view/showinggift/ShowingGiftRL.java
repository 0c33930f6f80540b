/*
 * Overlay that shows incoming gift notices in two slots, firstGiftView and secondGiftView. addGift
 * puts each gift on pendingGifts, and a pool worker handles them one at a time: it downloads and
 * unzips the gift's resource package, then reads its config.ini flash settings, then hands the
 * gift to prepareGift. showOrEnqueue puts a gift into a free slot or a slot showing the same gift,
 * sender and receiver, or else into firstQueue or secondQueue. Display calls reach the views
 * through EventBus on the main thread. A GiftHideData event frees a slot and starts a drain loop
 * that retries queued gifts every 100 ms. register() must come before use and unregister() when
 * done; unregister() clears all queues and stops the pool.
 */
package com.bratetix.commonapp.widget.view.showinggift;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.config.PathConfig;
import com.bratetix.live.entity.SGGInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.HttpCallback;
import lib.util.FileUtil;
import lib.util.TimeUtil;
import lib.util.ZipUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ShowingGiftRL extends RelativeLayout {

    private static final String TAG = "ShowingGiftRL";
    private LinearLayout layoutContainer;
    private RelativeLayout.LayoutParams layoutParams;
    private ShowingGiftView firstGiftView;
    private ShowingGiftView secondGiftView;
    /**
     * Gifts that found no free or matching slot wait in these two queues. activeSlot decides which
     * queue receives the overflow.
     */
    private ConcurrentLinkedQueue<SGGInfo> firstQueue;  //展示第一条礼物队列
    private ConcurrentLinkedQueue<SGGInfo> secondQueue;
    /**
     * Guarded by this object's monitor. The head entry is the one the worker is handling, and it
     * stays in the list until it is finished. addGift depends on this to tell whether a worker is
     * already running.
     */
    private ArrayList<SGGInfo> pendingGifts;  //待下载的礼物队列
    /**
     * Ids of gifts whose package is downloading. A second request for the same id waits until the
     * first one finishes.
     */
    private ArrayList<String> downloadingIds;
    private ArrayList<Gift> giftList;//礼物信息
    private ExecutorService executor;
    /**
     * Target length of one drain step. For example, if a step takes 30 ms, the loop sleeps for the
     * remaining 70 ms.
     */
    private long queueIntervalMs = 100;
    /**
     * Set while a drain task is submitted or running, so onCallHideGift does not start a second
     * loop; the loop clears it when both queues are empty.
     */
    private boolean isProcessing = false;
    /**
     * The gift each slot is showing; null means the slot is free.
     */
    private SGGInfo firstGift;
    private SGGInfo secondGift;
    /**
     * Either 1 or 2. It selects which queue prepareGift fills and which queue the drain loop
     * polls.
     */
    private int activeSlot = 1; //当前显示的 控件
    private boolean isStopped = false;

    public ShowingGiftRL(Context context) {
        super(context);
        initViews();
    }

    public ShowingGiftRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShowingGiftRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShowingGiftRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflating with this as parent but not attached gives the container RelativeLayout params,
     * which are kept so setGiftHeight can change the bottom margin later. Both slots start
     * invisible.
     */
    private void initViews() {
        layoutContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_showinggift, this, false);
        addView(layoutContainer);
        layoutParams = (LayoutParams) layoutContainer.getLayoutParams();
        firstGiftView = (ShowingGiftView) layoutContainer.findViewById(R.id.gift1);
        secondGiftView = (ShowingGiftView) layoutContainer.findViewById(R.id.gift2);
        firstGiftView.setVisibility(View.INVISIBLE);
        secondGiftView.setVisibility(View.INVISIBLE);
        firstQueue = new ConcurrentLinkedQueue<>();
        secondQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Raises the container by setting its bottom margin to the given height in pixels.
     */
    public void setGiftHeight(int height) {
        layoutParams.bottomMargin = height;
        layoutContainer.setLayoutParams(layoutParams);
    }


    /**
     * Gifts for which isShaiZiGift() is true are dropped. A worker is started only when the list
     * goes from empty to one entry. If entries already exist, a running worker will reach the new
     * gift, because it removes an entry only after handling it and stops only when it finds the
     * list empty under the same lock.
     */
    public synchronized void addGift(SGGInfo giftInfo) {
        if (giftInfo.isShaiZiGift()) {
            return;
        }
        if (pendingGifts == null) {
            pendingGifts = new ArrayList<>();
        }
        pendingGifts.add(giftInfo);
        if (pendingGifts.size() == 1) {//当需加入的礼物待下载列表大小为1时，说明之前没有礼物在待下载列表，可以直接进行此次礼物信息的处理
            processPending();//这里应该是异步执行的
        }
    }

    /**
     * Chooses the overflow queue. An empty firstQueue gives slot 1; otherwise an empty secondQueue
     * gives slot 2; if both hold gifts, the previous choice stays. For example, firstQueue holding
     * 2 gifts and secondQueue empty sends this gift's overflow to secondQueue.
     */
    private void prepareGift(final SGGInfo info) {
        info.setTime(TimeUtil.now());
        if (firstQueue.size() == 0) {
            activeSlot = 1;
        } else if (secondQueue.size() == 0) {
            activeSlot = 2;
        }

        if (activeSlot == 1) {
            showOrEnqueue(info, firstQueue);
        } else {
            showOrEnqueue(info, secondQueue);
        }
    }

    private boolean isFirstSlotEmpty() {
        return firstGift == null;
    }

    private boolean isSecondSlotEmpty() {
        return secondGift == null;
    }

    /**
     * A match needs the same gift id, sender and receiver. It must only be called when firstGift
     * is non-null, which showOrEnqueue ensures by testing isFirstSlotEmpty first.
     */
    private boolean isSameAsFirst(SGGInfo info) {
        return info.getGiftid().equals(firstGift.getGiftid()) && info.getFromid().equals(firstGift.getFromid()) && info.getToid().equals(firstGift.getToid());
    }

    private boolean isSameAsSecond(SGGInfo info) {
        return info.getGiftid().equals(secondGift.getGiftid()) && info.getFromid().equals(secondGift.getFromid()) && info.getToid().equals(secondGift.getToid());
    }


    /**
     * ThreadMode.MAIN brings view updates posted from worker threads onto the main thread. isnew
     * starts a fresh display; otherwise the running display gets the newer info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGift(ShowGiftData data) {
        if (data.isnew) {
            data.showingGiftView.showGift(data.sggInfo);
        } else {
            data.showingGiftView.setSgginfo(data.sggInfo);
        }
    }


    /**
     * Until this is called, gifts posted by showOrEnqueue never reach onShowGift. It also clears
     * isStopped so processPending accepts work again.
     */
    public void register() {
        firstGiftView.register();
        secondGiftView.register();
        EventBus.getDefault().register(this);
        isStopped = false;
    }

    /**
     * isStopped is set before the queues and pending list are cleared, so the download loop exits
     * at its next check. The executor is shut down with interrupts and set to null, so the next
     * use builds a new pool.
     */
    public void unregister() {
        firstGiftView.unregister();
        secondGiftView.unregister();
        EventBus.getDefault().unregister(this);
        isStopped = true;
        firstQueue.clear();
        secondQueue.clear();
        synchronized (this) {
            if (pendingGifts != null) {
                pendingGifts.clear();
            }
        }
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        firstGiftView.stop();
        secondGiftView.stop();

    }

    /**
     * Drains the queues in the background. When firstQueue is empty it polls secondQueue and
     * passes firstQueue as the overflow target, and the other way round. A gift that still finds
     * no slot therefore moves to the other queue and is retried on a later step.
     */
    private void startDispatch() {
        if (isProcessing) {//如果正在进行，则返回
            return;
        }
        isProcessing = true;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        // Each pass moves one gift. The loop keeps cycling at queueIntervalMs
                        // until both queues are empty.
                        while (firstQueue.size() + secondQueue.size() > 0) {
                            long jobStartTime = TimeUtil.now();
                            if (firstQueue.size() == 0) {
                                activeSlot = 1;
                            } else if (secondQueue.size() == 0) {
                                activeSlot = 2;
                            }

                            if (activeSlot == 1) {
                                showOrEnqueue(secondQueue.poll(), firstQueue);
                            } else {
                                showOrEnqueue(firstQueue.poll(), secondQueue);
                            }


                            long jobEndTime = TimeUtil.now();
                            // Example: a step that began at 1000 and ended at 1030 gives 100 - 30
                            // = 70 ms of sleep. A step of 100 ms or more does not sleep.
                            long waitTime = queueIntervalMs - (jobEndTime - jobStartTime);
                            if (waitTime > 0) {
                                try {
                                    Thread.sleep(waitTime); // 等待时间到达要求。
                                } catch (InterruptedException ignore) {

                                }
                            }
                        }
                        // Once this is cleared, the next hide event can submit a new drain task.
                        isProcessing = false;
                    }
                }
        );
    }

    /**
     * Checks run in a fixed order: free first slot, same gift in the first slot, free second slot,
     * same gift in the second slot, then the queue. Holding the monitor stops onCallHideGift from
     * freeing a slot partway through these checks.
     */
    private synchronized void showOrEnqueue(SGGInfo info, ConcurrentLinkedQueue queue) {
        // The time is refreshed each time the gift is offered, including when it comes back out of
        // a queue.
        info.setTime(TimeUtil.now());
        if (isFirstSlotEmpty()) {
            // isflash was set by loadFlashConfig before the gift left the pending list, so the
            // flash effect is set on the view before the show event is posted.
            firstGift = info;
            //这里先判断礼物是否是闪动礼物，该信息是在加入待下载列表（pending）时进行的
            if (info.isflash()) {
                //闪动礼物
                firstGiftView.showFlash(info.getGiftid(), info.getFlashscale());
            } else {
                firstGiftView.clearFlash();
            }
            EventBus.getDefault().post(new ShowGiftData(firstGift, firstGiftView, true));
        } else if (isSameAsFirst(info)) {
            // A repeat of the same gift replaces the slot's info and is posted with isnew false,
            // so the running display is updated rather than restarted.
            firstGift = info;
            EventBus.getDefault().post(new ShowGiftData(firstGift, firstGiftView, false));
        } else if (isSecondSlotEmpty()) {
            secondGift = info;
            if (info.isflash()) {
                //闪动礼物
                secondGiftView.showFlash(info.getGiftid(), info.getFlashscale());
            } else {
                secondGiftView.clearFlash();
            }
            EventBus.getDefault().post(new ShowGiftData(secondGift, secondGiftView, true));
        } else if (isSameAsSecond(info)) {
            secondGift = info;
            EventBus.getDefault().post(new ShowGiftData(secondGift, secondGiftView, false));
        } else {
            // No slot fits, so the gift waits in the queue chosen by the caller.
            queue.add(info);
        }


    }

    /**
     * Delivered on a background thread. The slot whose view id matches is freed, and the drain is
     * started so queued gifts can fill it. An id that matches neither view frees nothing, but the
     * drain is still started.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCallHideGift(GiftHideData data) {
        synchronized (this) {
            if (data.viewId == firstGiftView.getId()) {
                firstGift = null;
            } else if (data.viewId == secondGiftView.getId()) {
                secondGift = null;
            }
        }
        startDispatch();
    }

    /**
     * //当添加礼物时触发的方法
     */
    private void processPending() {
        if (isStopped) {//如果停止就不进行下载
            return;
        }
        //如果下载线程池为null，则创建
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        while (!isStopped) {
                            final SGGInfo info;
                            synchronized (ShowingGiftRL.this) {
                                if (pendingGifts.size() == 0) {
                                    break;
                                }
                                info = pendingGifts.get(0);
                            }
                            downloadLuxResource(info);
                            loadFlashConfig(info);
                            synchronized (ShowingGiftRL.this) {
                                // The finished gift is removed and the loop ends once the list is
                                // empty; an addGift after that sees size 1 and starts a new
                                // worker.
                                pendingGifts.remove(info);
                                if (pendingGifts.size() == 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
        );
    }

    //下载礼物的信息
    private void downloadLuxResource(SGGInfo info) {
        if (info.isLuxGift()) {
            return;
        }
        String giftid = info.getGiftid();
        if (downloadingIds == null) {
            downloadingIds = new ArrayList<>();
        }
        // A second request for an id already downloading checks again once a second until the
        // first one finishes.
        while (downloadingIds.size() > 0 && downloadingIds.contains(giftid)) {//当正在下载的列表大于0，且待下载的gift id 存在于下载列表中。说明该礼物已经存在下载列表中了，就停一会
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
            }
        }
        downloadingIds.add(giftid);//添加到下载列表中
        try {
            String zipname = giftid;
            boolean ismd5 = false;
            String uptime = "";
            //如果礼物列表等于空，那么从缓存中拿
            if (giftList == null) {
                // The gift list is loaded from the cache on first use and then kept in this field.
                giftList = GiftCache.getGiftCache(App.initStack());
            }
            boolean find = false;
            // Errors for a single entry are swallowed. If getFileName() throws, the loop moves on
            // with find already true and zipname still the gift id, unless a later entry matches.
            for (Gift gift : giftList) {//礼物是否存在于礼物列表当中
                try {
                    if (giftid.equals(gift.id)) {//礼物id相等，找到此礼物。
                        uptime = gift.uptime;
                        ismd5 = "1".equals(gift.newpwd);
                        find = true;
                        try {
                            zipname = gift.getFileName();//获取包名
                        } catch (Exception e1) {
                            continue;
                        }
                        break;//找到之后跳出循环
                    }
                } catch (Exception e) {
                }

            }
            // The id is removed before returning so other requests for this gift stop waiting.
            if (!find) {
                downloadingIds.remove(giftid);
                return;
            }
            boolean needDown = true;
            // needDown becomes false only when config.ini exists, parses, and its "version" equals
            // uptime, for example "123" and "123". A missing file or a parse error leaves needDown
            // true, so the package is fetched again.
            File localfile = new File(PathConfig.ROOM_DIR + zipname + "/config.ini");//从本地文件中加载配置文件
            if (localfile.exists()) {//判断文件是否存在
                try {
                    String str = new String(FileUtil.readBytes(localfile.getAbsolutePath()), "UTF-8");
                    JSONObject fileObject = new JSONObject(str);
                    String localuptime = fileObject.optString("version");
                    if (localuptime.equals(uptime)) {//如果配置文件中的更新时间==礼物更新时间，或没变，说明不需要下载
                        needDown = false;
                    }
                } catch (Exception e) {
                }

            }
            // No download is attempted when the package name is empty or the literal text "null".
            if (!TextUtils.isEmpty(zipname) && !"null".equals(zipname)) {
                if (needDown) {
                    // The update time is appended as a query string, so a changed uptime gives a
                    // different URL.
                    String urlStr = ApiUrls.getShowGiftUrl(zipname + ".zip?" + uptime);
                    File zipFile = new File(PathConfig.ROOM_TEMP_DIR + zipname + ".zip");
                    // The download is synchronous and blocks this worker until it ends; the zip is
                    // unpacked only when it returns success.
                    boolean success = HttpManager.getInstance(App.initStack()).downloadSync(urlStr, zipFile.getAbsolutePath(), new HttpCallback());//下载压缩文件，如果在成功的下载压缩文件，就进行解压
                    if (success) {//如果下载成功
                        // newpwd equal to "1" selects the first unzip password; any other value
                        // selects the second.
                        if (ismd5) {//如果使用新密码，使用另一种解压密码
                            ZipUtil.unzip(zipFile, PathConfig.ROOM_DIR + zipname, "fdsff98h");//解压操作
                        } else {
                            ZipUtil.unzip(zipFile, PathConfig.ROOM_DIR + zipname, "9jsJmx38dhs_82jdKS");
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, so the id is still removed below and waiting
            // requests can continue.
            Log.e(TAG, "downLoadLux: ", e);
        }
        downloadingIds.remove(giftid);//下载完毕之后就从待下载列表中移除
    }

    /**
     * Gifts with isLuxGift() true never flash. Other gifts flash only when ROOM_DIR/<gift
     * id>/config.ini exists and parses. Their scale comes from "size_x", which optInt reads as 0
     * when the key is missing. Every gift then goes on to prepareGift from this worker thread.
     */
    private void loadFlashConfig(SGGInfo info) {
        if (info.isLuxGift()) {//如果是豪华礼物，不做闪动礼物
            info.setIsflash(false);
        } else {
            //判断此礼物的config.ini 是否存在，不存在就不进行闪动礼物
            File file = new File(PathConfig.ROOM_DIR + info.getGiftid() + "/config.ini");
            if (file.exists()) {
                info.setIsflash(true);
                try {
                    String str = new String(FileUtil.readBytes(file.getAbsolutePath()), "UTF-8");
                    JSONObject fileObject = new JSONObject(str);
                    int size_x = fileObject.optInt("size_x");
                    info.setFlashscale(size_x);//设置一些加载出来的礼物信息
                } catch (Exception e) {//加载失败就不进行闪动礼物。
                    info.setIsflash(false);
                }
            } else {
                info.setIsflash(false);
            }
        }
        prepareGift(info);//处理礼物信息
    }
}

/*
 * Queues and plays gift animations layered over this layout's children. A play call hands the gift
 * id to a background pool. There, prepareGift finds the gift's version in GiftCache or
 * ZuoJiaCache, downloads and unzips its archive when the local config.ini version differs, and
 * resolveGift reads that config to build a LuxGift. addGift keeps the gift on screen at index 0 of
 * giftQueue. Each renderer (frame plist, flajson, SVGA or a trail of image points) ends through
 * playNext, or through skipCurrent on failure, which drops the head and starts the next. The
 * playing flag, guarded with the queue by queueLock, tells whether such a chain is running.
 */
package com.bratetix.commonapp.widget.view.roomlux;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.zuojia.ZuoJiaCache;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.view.roomlux.path.ImagePathFix;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageDrawData;
import com.bratetix.commonbase.config.PathConfig;
import com.bratetix.live.entity.SGGInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.flashsupport.FlashGLView;
import lib.flashsupport.FlashScene;
import lib.flashsupport.entity.PlistFrameInfo;
import lib.flashsupport.listener.OnPlayEndListener;
import lib.flashsupport.parser.PlistArray;
import lib.flashsupport.parser.PlistDict;
import lib.flashsupport.parser.PlistParser;
import lib.flashsupport.player.FlashAnimation;
import lib.flashsupport.player.PlistAnimation;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.SoundPlayer;
import lib.util.StringUtil;
import lib.util.ZipUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LuxGiftView extends RelativeLayout {


    /**
     * flashView renders plist and flajson gifts as scenes, and svgaView renders SVGA gifts; both
     * come from layout_flashview.
     */
    private FlashGLView flashView;
    private SVGAImageView svgaView;
    /**
     * Index 0 is the gift now on screen; playNext and skipCurrent remove it and start the new
     * head. The list is created lazily in addGift.
     */
    private ArrayList<LuxGift> giftQueue;
    /**
     * Guards giftQueue and the read-then-set of playing in addGift, so two loader threads cannot
     * both start playback.
     */
    private final Object queueLock = new Object();
    /**
     * Cached pool created by loadGift and set to null by release; while it is null, playNext and
     * skipCurrent only clear playing.
     */
    private ExecutorService executor;
    /**
     * Set by the addGift that starts a chain, and cleared when a step finds the queue empty,
     * animation disabled or an exception. isPlaying reads it without the lock.
     */
    private boolean playing = false;

    public LuxGiftView(Context context) {
        super(context);
        initView();
    }

    public LuxGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LuxGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LuxGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates with attachToRoot false, then adds the root itself, so both renderers sit inside
     * this layout and path icons added later draw above them.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_flashview, this, false);
        flashView = view.findViewById(R.id.flashview);
        svgaView = view.findViewById(R.id.svgaview);
        addView(view);
    }

    /**
     * Must come before path gifts play: their point and end events reach onDrawPathImage only
     * through EventBus, and the end event is what calls playNext.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Forwards the host's lifecycle to flashView only; SVGA and path playback are not touched by
     * these calls.
     */
    public void resume() {
        flashView.onResume();
    }

    public void pause() {
        flashView.onPause();
    }

    /**
     * Read by resolveGift when a gift is built; turning it off does not stop a sound already
     * started.
     */
    private boolean soundEnabled = true;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Checked by resolveGift and playGift; when false, playGift empties the queue instead of
     * showing the next gift.
     */
    private boolean animationEnabled = true;

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * shutdownNow also interrupts running loader tasks, and with executor null any later playNext
     * only resets playing. A later play call creates a new pool, but register must be called again
     * for path gifts.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        executor = null;

        clearGifts();
        clearPathViews();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        SoundPlayer.getInstance().release();
    }

    /**
     * Repeat count for the SVGA gift being parsed, kept here because the shared parseCallback
     * reads it when parsing completes.
     */
    private int loops;

    /**
     * Parses a sprite-sheet plist into frames. Any parse or read failure drops the gift through
     * skipCurrent instead of ending playback.
     */
    private void playPlist(String plistpath, int repeat) {
        // maxy ends as the largest stageHeight minus y offset over all frames. stageWidth and
        // stageHeight end as the source size of the last frame read, and stay 100 only if the
        // plist has no frames.
        float maxy = 0;
        float stageWidth = 100;
        float stageHeight = 100;
        ArrayList<PlistFrameInfo> list = new ArrayList<>();
        File plistFile = new File(plistpath);
        File plistDir = plistFile.getParentFile();
        try {
            InputStream is = new FileInputStream(plistpath);
            try {
                PlistDict dic = (PlistDict) PlistParser.parse(is);
                PlistArray imagesarray = dic.getArray("images");
                int sizeImage = imagesarray.size();
                String[] rect = null;
                for (int j = 0; j < sizeImage; j++) {
                    PlistDict pic = imagesarray.getDict(j);
                    // Each image entry names a texture file relative to the plist's directory, and
                    // all its subimages point at that file.
                    String spng = plistDir.getAbsolutePath() + "/" + pic.getString("path");
                    PlistArray subimages = pic.getArray("subimages");
                    int sizeSub = subimages.size();
                    for (int k = 0; k < sizeSub; k++) {
                        PlistDict subimg = subimages.getDict(k);
                        // Values look like {{x,y},{w,h}} and {x,y}; stripping braces and splitting
                        // on commas yields four and two numbers.
                        String frameStr = subimg.getString("textureRect");
                        String offsetStr = subimg.getString("spriteOffset");
                        String sizeStr = subimg.getString("spriteSourceSize");
                        // A source size of {200,300} sets stageWidth 200 and stageHeight 300, and
                        // each frame overwrites it.
                        sizeStr = sizeStr.replace("{", "").replace("}", "");
                        rect = sizeStr.split(",");
                        stageWidth = Float.valueOf(rect[0]);
                        stageHeight = Float.valueOf(rect[1]);

                        PlistFrameInfo mi = new PlistFrameInfo();
                        frameStr = frameStr.replace("{", "").replace("}", "");
                        rect = frameStr.split(",");
                        mi.x = Float.valueOf(rect[0]);
                        mi.y = Float.valueOf(rect[1]);
                        offsetStr = offsetStr.replace("{", "").replace("}", "");
                        String[] offsets = offsetStr.split(",");
                        mi.rotated = subimg.getBoolean("textureRotated");
                        // A rotated frame is stored turned in the sheet, so width and height come
                        // from the rect swapped: {10,20,80,40} gives width 40, height 80.
                        if (mi.rotated) {
                            mi.width = Float.valueOf(rect[3]);
                            mi.height = Float.valueOf(rect[2]);
                        } else {
                            mi.width = Float.valueOf(rect[2]);
                            mi.height = Float.valueOf(rect[3]);
                        }
                        mi.name = subimg.getString("name");
                        mi.offx = Float.valueOf(offsets[0]);
                        // Flips the y offset to a bottom-based value: stage height 300, frame
                        // height 100 and offset y 20 give offy 180 and n3y 280.
                        mi.offy = stageHeight - mi.height - Float.valueOf(offsets[1]);
                        mi.transx = 0;
                        mi.png = spng;
                        list.add(mi);
                        float n3y = stageHeight - Float.valueOf(offsets[1]);
                        if (n3y > maxy) {
                            maxy = n3y;
                        }
                    }
                }
                // Frames play in the order PlistFrameInfo's comparison defines, not the order they
                // were read.
                Collections.sort(list);
            } catch (Exception inner) {
                Log.d("LuxGiftView", inner.toString());
                skipCurrent();
                return;
            } finally {
                // Closing runs even after the inner catch; a failure to close is caught by the
                // outer handler, which skips the gift.
                is.close();
            }
        } catch (IOException ex) {
            Log.d("LuxGiftView", ex.toString());
            skipCurrent();
            return;
        }
        FlashScene config = new FlashScene();
        // The end listener removes this scene before calling playNext, so a finished scene leaves
        // flashView before the next gift is added.
        PlistAnimation pls = new PlistAnimation(maxy, stageWidth, stageHeight, PlistAnimation.DEFAULT_MODE, list).setOnPlayEndListener(new OnPlayEndListener() {
            @Override
            public void onPlayEnd() {
                flashView.removeScene(config);
                playNext();
            }
        }).setRepeat(repeat).setLoop(false);
        config.addAnimation(pls).prepare().start();
        flashView.addScene(config);
    }

    /**
     * scale is the view width divided by the gift's design width, computed in playGift.
     */
    private void playFlash(String zipjsonpath, int repeat, float scale) {
        // Loads the flajson data before building the animation; on a load error the gift is
        // skipped and nothing is added to flashView.
        FlashScene config = new FlashScene();
        lib.flashsupport.data.FlashData flashZipInfo = new lib.flashsupport.data.FlashData();
        try {
            flashZipInfo.load(zipjsonpath);
        } catch (Exception ex) {
            Log.d("LuxGiftView", ex.toString());
            skipCurrent();
            return;
        }
        // Same end handling as playPlist: the scene is removed, then playNext shows the next
        // queued gift.
        FlashAnimation pls = new FlashAnimation(flashZipInfo, scale).setOnPlayEndListener(new OnPlayEndListener() {
            @Override
            public void onPlayEnd() {
                flashView.removeScene(config);
                playNext();
            }
        }).setRepeat(repeat).setLoop(false);
        config.addAnimation(pls).prepare().start();
        flashView.addScene(config);
    }

    /**
     * Reuses one parser and one completion callback across gifts; the result arrives later through
     * getParseCallback. Only a missing file is handled here, and parser errors come back through
     * onError.
     */
    private void playSvga(String game, String svgapath, int repeat) {
        loops = repeat;
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        try {
            svgaParser.parse(lib.util.FileUtil.openInputStream(svgapath), game, getParseCallback(), true);
        } catch (FileNotFoundException e) {
            Log.d("LuxGiftView", e.toString());
            skipCurrent();
        }
    }

    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion parseCallback;
    private SVGACallback svgaCallback;

    /**
     * Built once: onError skips the gift, and onComplete shows it with the stored loop count,
     * clears the view after it stops and hooks the finish callback.
     */
    private SVGAParser.ParseCompletion getParseCallback() {
        if (parseCallback == null) {
            parseCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.setLoops(loops);
                    svgaView.setClearsAfterStop(true);
                    svgaView.startAnimation();
                    svgaView.setCallback(getSvgaCallback());
                }

                @Override
                public void onError() {
                    Log.d("LuxGiftView", "onError");
                    skipCurrent();
                }
            };
        }
        return parseCallback;
    }

    /**
     * Only onFinished acts: it advances the queue once the SVGA animation stops.
     */
    private SVGACallback getSvgaCallback() {
        if (svgaCallback == null) {
            svgaCallback = new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onFinished() {
                    playNext();
                }

                @Override
                public void onRepeat() {

                }
            };
        }
        return svgaCallback;
    }

    /**
     * One reused event object; each post changes nowpath or clear on it.
     */
    private PathImageDrawData pathDrawData;

    /**
     * Blocks its thread, which in every call path shown is a pool thread. It posts one point event
     * every 100 ms, then a clear event 3 s after the last point, so ten points take about 4 s. The
     * list must be non-empty, since only the last index posts clear and clear is what ends the
     * gift.
     */
    private void playImagePath(ArrayList<ImagePathFix> imgspath, String giftimg) {
        if (pathDrawData == null) {
            pathDrawData = new PathImageDrawData();
        }
        pathDrawData.giftimg = giftimg;
        pathDrawData.imgspath = imgspath;
        int size = imgspath.size();
        for (int i = 0; i < size; i++) {
            ImagePathFix fix = imgspath.get(i);
            pathDrawData.clear = false;
            pathDrawData.nowpath = fix;
            EventBus.getDefault().post(pathDrawData);
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {

            }
            if (i == size - 1) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ex) {

                }
                pathDrawData.clear = true;
                EventBus.getDefault().post(pathDrawData);
            }
        }
    }

    /**
     * Icons added for the current trail gift; they are removed on its end event and on release.
     */
    private ArrayList<ImageView> pathViews;

    private void clearPathViews() {
        if (!CollectionUtil.isEmpty(pathViews)) {
            for (ImageView view : pathViews) {
                removeView(view);
            }
            pathViews.clear();
        }
    }

    /**
     * Runs on the main thread under EventBus's MAIN mode. A clear event removes the icons and
     * advances the queue; any other event adds one 60 dp icon centred on nowpath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawPathImage(PathImageDrawData data) {
        if (data.clear) {
            clearPathViews();
            playNext();
        } else {
            if (pathViews == null) {
                pathViews = new ArrayList<>();
            }
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = ScreenUtil.dpToPx(60, getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Shifting by half the size makes the point the icon's centre: a 180 px icon at x 500
            // gets translation 410.
            view.setTranslationX(data.nowpath.x - size / 2);
            view.setTranslationY(data.nowpath.y - size / 2);
            addView(view, params);
            ImageLoader.load(getContext(), view, ApiUrls.getImageUrl(data.giftimg));
            pathViews.add(view);
        }
    }

    /**
     * Called when a gift finishes. In a pool task it removes the finished head and plays the new
     * one, or clears playing when none is left or any step throws.
     */
    private void playNext() {
        if (executor == null) {
            playing = false;
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    LuxGift info = null;
                    synchronized (queueLock) {
                        if (giftQueue != null && giftQueue.size() > 0) {
                            giftQueue.remove(0);
                            if (giftQueue.size() >= 1) {
                                info = giftQueue.get(0);
                            } else {
                                playing = false;
                            }
                        } else {
                            playing = false;
                        }
                    }
                    if (info != null) {
                        playGift(info);
                    }
                } catch (Exception ex) {
                    playing = false;
                }
            }
        });

    }

    /**
     * Used on load or parse failure. It drops the failing head and plays the new head.
     */
    private void skipCurrent() {
        // With no pool, as after release, it only clears playing.
        if (executor == null) {
            playing = false;
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    LuxGift next = null;
                    synchronized (queueLock) {
                        if (giftQueue != null && giftQueue.size() > 0) {
                            giftQueue.remove(0);
                            if (giftQueue.size() >= 1) {
                                next = giftQueue.get(0);
                            } else {
                                playing = false;
                            }
                        } else {
                            playing = false;
                        }
                    }
                    if (next != null) {
                        playGift(next);
                    }
                } catch (Exception ex) {
                    playing = false;
                }
            }
        });

    }

    /**
     * Picks one renderer by priority: flajson, then plist, then svga, then image points. Sound
     * starts right after, alongside the animation, when the mp3 file exists. For trail gifts it
     * starts only once playImagePath returns, about 3 s after the last point.
     */
    private void playGift(LuxGift gift) {
        // With animations off the whole queue is dropped and the chain stops here without calling
        // playNext.
        if (!animationEnabled) {
            clearGifts();
            playing = false;
            return;
        }
        if (!StringUtil.isEmpty(gift.flajson)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " flash");
            // int width divided by the float design width, e.g. 1080 / 750 = 1.44.
            float scale = getWidth() / gift.scale;
            playFlash(gift.flajson, gift.repeat, scale);
        } else if (!StringUtil.isEmpty(gift.plist)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " plist");
            playPlist(gift.plist, gift.repeat);
        } else if (!StringUtil.isEmpty(gift.svga)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " svga");
            playSvga(gift.giftid, gift.svga, gift.repeat);
        } else if (!CollectionUtil.isEmpty(gift.imgspath)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " path");
            playImagePath(gift.imgspath, gift.giftimg);
        }
        // mp3 is set only when sound was on at resolve time; errors from the player are ignored so
        // they do not stop the gift.
        if (!StringUtil.isEmpty(gift.mp3)) {
            File audioFile = new File(gift.mp3);
            if (audioFile.exists()) {
                try {
                    SoundPlayer.getInstance().play(audioFile.getAbsolutePath(), 0.2f);
                } catch (Exception ex) {

                }

            }
        }

    }

    /**
     * Queues at the tail, using the caches to find the version.
     */
    public void play(String giftid) {
        loadGift(giftid, null, false, null);
    }

    /**
     * A gift for which isShaiZiGift is true jumps the queue. Any other passes imgspath as
     * fractional screen positions, which makes it a trail gift when non-empty.
     */
    public void play(SGGInfo ggInfo) {
        if (ggInfo.isShaiZiGift()) {
            loadGift(ggInfo.getGiftid(), null, true, null);
        } else {
            loadGift(ggInfo.getGiftid(), null, false, ggInfo.imgspath);
        }
    }

    public void play(String giftid, boolean first) {
        loadGift(giftid, null, first, null);
    }

    /**
     * A given uptime skips the cache lookup, is used as the version, sets isNewKey and jumps the
     * queue.
     */
    public void play(String giftid, String uptime) {
        loadGift(giftid, uptime, true, null);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * A first gift goes to index 1, right behind the one on screen: with A playing, adding B and
     * then C as first gives A, C, B. start is read and playing set under one lock, so only the
     * caller that finds nothing playing calls playGift.
     */
    private void addGift(LuxGift info, boolean first) {
        if (!info.isReady()) {
            return;
        }
        boolean start;
        synchronized (queueLock) {
            if (giftQueue == null) {
                giftQueue = new ArrayList<>();
            }

            if (first) {
                if (giftQueue.size() > 0) {
                    giftQueue.add(1, info);
                } else {
                    giftQueue.add(info);
                }
            } else {
                giftQueue.add(info);
            }
            start = !playing;
            playing = true;
        }

        if (start) {
            playGift(info);
        }
    }

    /**
     * Drops the head too but leaves playing as is; when the current gift ends, playNext finds an
     * empty queue and clears it.
     */
    public void clearGifts() {
        synchronized (queueLock) {
            if (giftQueue != null) {
                giftQueue.clear();
            }
        }
    }

    /**
     * Cache lists loaded on first lookup and not reloaded afterwards.
     */
    private ArrayList<Gift> gifts;
    private ArrayList<HorseGroup> horses;
    /**
     * Ids whose archive is being prepared, guarded by loadingLock.
     */
    private ArrayList<String> loadingIds;
    private final Object loadingLock = new Object();

    /**
     * Each request becomes its own pool task, so several gifts load at once; the pool is created
     * here on first use or after release.
     */
    private void loadGift(final String giftid, final String uptime, final boolean first, ArrayList<ArrayList<Float>> positions) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                prepareGift(giftid, uptime, first, positions);
            }
        });
    }

    /**
     * Waits, polling every second, while another task is loading the same id, so one gift's zip is
     * never downloaded or unzipped twice at once. The check and the add are made under one lock.
     */
    private void prepareGift(String giftid, String uptime, boolean first, ArrayList<ArrayList<Float>> positions) {
        while (true) {
            synchronized (loadingLock) {
                if (loadingIds == null) {
                    loadingIds = new ArrayList<>();
                }
                if (!loadingIds.contains(giftid)) {
                    loadingIds.add(giftid);
                    break;
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {

            }
        }
        String fileName = giftid;
        ArrayList<ImagePathFix> imgspath = null;
        String giftimg = "";
        try {
            boolean isInCache = false;
            boolean isNewKey = false;
            // Without an uptime the version comes from GiftCache, then ZuoJiaCache. isNewKey,
            // which picks the unzip password, is set when the entry's newpwd is "1".
            if (StringUtil.isEmpty(uptime)) {
                if (gifts == null) {
                    gifts = GiftCache.getGiftCache(App.initStack());
                }
                for (Gift gift : gifts) {
                    try {
                        if (giftid.equals(gift.id)) {
                            uptime = gift.uptime;
                            isNewKey = "1".equals(gift.newpwd);
                            try {
                                // Trail gifts keep fileName as giftid, since no archive is fetched
                                // for them. If getFileName throws, the entry still counts as
                                // found, fileName stays unchanged and the loop keeps scanning.
                                if (CollectionUtil.isEmpty(positions)) {
                                    fileName = gift.getFileName();
                                }
                                giftimg = gift.icon;
                                isInCache = true;
                                break;
                            } catch (Exception e) {

                            }
                            isInCache = true;
                        }
                    } catch (Exception ex) {

                    }
                }

                if (!isInCache) {
                    if (horses == null) {
                        horses = ZuoJiaCache.getCache(App.initStack());
                    }
                    // break ends only the item loop, so later groups are still scanned.
                    for (HorseGroup group : horses) {
                        for (HorseItem item : group.horses) {
                            try {
                                if (giftid.equals(item.id)) {
                                    uptime = item.uptime;
                                    isNewKey = "1".equals(item.newpwd);
                                    try {
                                        if (CollectionUtil.isEmpty(positions)) {
                                            fileName = item.getFileName();
                                        }
                                        giftimg = item.images;
                                        isInCache = true;
                                        break;
                                    } catch (Exception ex) {

                                    }
                                    isInCache = true;
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            } else {
                isInCache = true;
                isNewKey = true;
            }
            // Unknown ids end here with nothing queued; the id is removed first so later requests
            // for it do not wait forever.
            if (!isInCache) {
                synchronized (loadingLock) {
                    loadingIds.remove(giftid);
                }
                return;
            }
            boolean needDownload = false;
            // Archive gifts download only when config.ini is missing or unreadable, or when its
            // version differs from uptime.
            if (CollectionUtil.isEmpty(positions)) {
                needDownload = true;
                File configfile = new File(PathConfig.ROOM_DIR + fileName + "/config.ini");
                boolean success;
                if (configfile.exists()) {
                    try {
                        String str = new String(lib.util.FileUtil.readBytes(configfile.getAbsolutePath()), "UTF-8");
                        JSONObject json = new JSONObject(str);
                        String oldversion = json.optString("version");
                        if (oldversion.equals(uptime)) {
                            needDownload = false;
                        }
                    } catch (Exception e) {

                    }
                }
                if (needDownload) {
                    // The version goes in the query string, so a new uptime yields a new URL.
                    String downloadUrl = ApiUrls.getImageUrl(fileName + ".zip?" + uptime);
                    File savefile = new File(PathConfig.ROOM_TEMP_DIR + fileName + ".zip");
                    int retry = 0;
                    success = false;
                    // Up to three download tries and, after a success, up to three unzip tries
                    // into the gift's folder. A final failure is only logged, and resolveGift then
                    // uses whatever config.ini is present.
                    while (retry < 3) {
                        if (!success) {
                            success = HttpManager.getInstance(App.initStack()).downloadSync(downloadUrl, savefile.getAbsolutePath(), new lib.okhttp.simple.HttpCallback());
                        }
                        if (success) {
                            break;
                        }
                        Log.d("LuxGiftView", "load zip fail");
                        retry++;

                    }
                    if (success) {
                        int unzipallretry = 0;
                        success = false;
                        while (unzipallretry < 3) {
                            if (!success) {
                                // isNewKey picks the password, and an uptime passed in by the
                                // caller always selects the first branch.
                                if (isNewKey) {
                                    success = ZipUtil.unzip(savefile, PathConfig.ROOM_DIR + fileName, "NEW_ZIP_PASSWORD_PLACEHOLDER");
                                } else {
                                    success = ZipUtil.unzip(savefile, PathConfig.ROOM_DIR + fileName, "ZIP_PASSWORD_PLACEHOLDER");
                                }
                            }
                            if (success) {
                                break;
                            }
                            Log.d("LuxGiftView", "unzip fail");
                            unzipallretry++;
                        }
                    }
                }
            } else {
                // Positions are fractions of the view size: [0.5, 0.25] on a 1080 x 1920 view
                // gives the point (540, 480).
                imgspath = new ArrayList<>();
                int width = getWidth();
                int height = getHeight();
                for (ArrayList<Float> pat : positions) {
                    ImagePathFix pathOne = new ImagePathFix();
                    float xscale = pat.get(0);
                    float yscale = pat.get(1);
                    pathOne.x = xscale * width;
                    pathOne.y = yscale * height;
                    imgspath.add(pathOne);
                }
            }
        } catch (Exception e) {
            Log.d("LuxGiftView", e.toString());
        }
        // Reached after success or after any caught exception, so the id is released before
        // resolving on both paths.
        synchronized (loadingLock) {
            loadingIds.remove(giftid);
        }
        resolveGift(fileName, giftimg, first, imgspath);
    }

    /**
     * giftid here is the folder name prepareGift passes, which may differ from the requested id.
     * It makes up to three tries, waiting 250 ms after a missing or unparsable config.ini, then
     * drops the gift without notice.
     */
    private void resolveGift(String giftid, String giftimg, boolean first, ArrayList<ImagePathFix> imgspath) {
        // With animations off, only first gifts go on to the queue.
        if (!animationEnabled && !first) {
            return;
        }
        boolean ok = false;
        int retryname = 0;
        while (retryname < 3) {
            if (ok) {
                return;
            }
            // Trail gifts need no config and are queued on the first pass.
            if (!CollectionUtil.isEmpty(imgspath)) {
                LuxGift info = new LuxGift();
                info.giftid = giftid;
                info.imgspath = imgspath;
                info.giftimg = giftimg;
                addGift(info, first);
                return;
            }
            File config = new File(PathConfig.ROOM_DIR + giftid + "/config.ini");
            if (!config.exists()) {
                Log.d("LuxGiftView", "config not exists");
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ex) {
                }

                retryname++;
            } else {
                LuxGift info = new LuxGift();
                boolean parsed = false;
                try {
                    String str = new String(lib.util.FileUtil.readBytes(config.getAbsolutePath()), "UTF-8");
                    JSONObject json = null;

                    json = new JSONObject(str);


                    String mode = json.optString("mode");
                    int repeat = json.optInt("repeat");
                    info.giftid = giftid;
                    // With no mode, size_x decides: absent means a plist gift, and present means a
                    // flajson gift with size_x, e.g. "750", as design width.
                    if (StringUtil.isEmpty(mode)) {
                        String size_x = json.optString("size_x");
                        if (StringUtil.isEmpty(size_x)) {
                            info.plist = PathConfig.ROOM_DIR + giftid + "/" + giftid + ".plist";
                            info.repeat = repeat;
                        } else {
                            // A non-integer size_x throws here and counts as a failed try.
                            int scale = Integer.valueOf(size_x);
                            info.flajson = PathConfig.ROOM_DIR + giftid + "/" + giftid + ".flajson";
                            info.repeat = repeat;
                            info.scale = scale;
                        }
                    } else {
                        // An unknown mode sets no animation path, so addGift rejects the gift.
                        if ("plist".equals(mode)) {
                            info.plist = PathConfig.ROOM_DIR + giftid + "/" + giftid + ".plist";
                            info.repeat = repeat;
                        } else if ("fla".equals(mode)) {
                            int scale = json.optInt("size_x");
                            info.flajson = PathConfig.ROOM_DIR + giftid + "/" + giftid + ".flajson";
                            info.repeat = repeat;
                            info.scale = scale;
                        } else if ("svga".equals(mode)) {
                            info.svga = PathConfig.ROOM_DIR + giftid + "/" + giftid + ".svga";
                            info.repeat = repeat;
                        }
                    }
                    // The mp3 path is set without checking the file; playGift checks that it
                    // exists.
                    if (soundEnabled) {
                        info.mp3 = PathConfig.ROOM_DIR + giftid + "/" + giftid + ".mp3";
                    }
                    parsed = true;

                } catch (Exception e) {
                    Log.d("LuxGiftView", e.toString());

                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException ex) {

                    }

                    ok = false;
                }
                if (parsed) {
                    addGift(info, first);
                    return;
                }

                retryname++;
            }

        }
    }



}

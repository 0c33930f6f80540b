/*
 * Measures and clears on-disk caches off the calling thread and reports their sizes through
 * EventBus. Each load or clear call lazily creates a shared cached thread pool. A submitted task
 * then sums file sizes under fixed PathConfig directories, formats the total and posts a reusable
 * result object. The picture, room and temp groups each have their own result object, and the
 * total of all three uses a fourth. A clear call posts into the same object as the matching load
 * call.
 */
package com.bratetix.commonapp.module.setting.cachehelper;

import android.app.Application;

import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.config.PathConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.FileUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class CacheSizeHelper {

    private Application app;
    private AllCacheSizeData allCacheSize;
    private PicCacheSizeData picCacheSize;
    private LuxCacheSizeData luxCacheSize;
    private TempCacheSizeData tempCacheSize;
    /**
     * Created on first use by whichever public method runs first and shared by all tasks, so size
     * scans and deletions can run at the same time on pool threads.
     */
    private ExecutorService executor;

    public CacheSizeHelper(Application app) {
        this.app = app;
    }

    public void loadAllCacheSize() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (allCacheSize == null) {
            allCacheSize = new AllCacheSizeData();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The temp group itself covers two directories, so four directories in total feed
                // this figure.
                long total = sizeOfPicCache() +
                        sizeOfLuxCache() +
                        sizeOfTempCache();
                // The result object is filled and posted on the pool thread. Subscribers choose
                // their own delivery thread.
                allCacheSize.cacheSize = formatSize(total);
                EventBus.getDefault().post(allCacheSize);
            }
        });
    }

    public void loadPicCacheSize() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (picCacheSize == null) {
            picCacheSize = new PicCacheSizeData();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                long s = sizeOfPicCache();
                picCacheSize.cacheSize = formatSize(s);
                EventBus.getDefault().post(picCacheSize);
            }
        });
    }

    public void loadLuxCacheSize() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (luxCacheSize == null) {
            luxCacheSize = new LuxCacheSizeData();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                long s = sizeOfLuxCache();
                luxCacheSize.cacheSize = formatSize(s);
                EventBus.getDefault().post(luxCacheSize);
            }
        });
    }

    public void loadTempCacheSize() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (tempCacheSize == null) {
            tempCacheSize = new TempCacheSizeData();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                long s = sizeOfTempCache();
                tempCacheSize.cacheSize = formatSize(s);
                EventBus.getDefault().post(tempCacheSize);
            }
        });
    }

    public void clearPicCache() {
        // The image loader's disk cache is cleared first on the calling thread. The directory is
        // then emptied and measured again in the background, so the posted size is what remains
        // after deletion.
        ImageLoader.clearDiskCache(app);

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFiles(PathConfig.GLIDE_DIR);

                long s = sizeOfPicCache();
                picCacheSize.cacheSize = formatSize(s);
                EventBus.getDefault().post(picCacheSize);
            }
        });

    }

    public void clearLuxCache() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFiles(PathConfig.ROOM_DIR);

                long s = sizeOfLuxCache();
                luxCacheSize.cacheSize = formatSize(s);
                EventBus.getDefault().post(luxCacheSize);
            }
        });

    }

    public void clearTempCache() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFiles(PathConfig.TEMP_DIR);
                // Both temp directories are emptied, so the new measurement matches
                // sizeOfTempCache, which counts both.
                FileUtil.deleteFiles(PathConfig.ROOM_TEMP_DIR);

                long s = sizeOfTempCache();
                tempCacheSize.cacheSize = formatSize(s);
                EventBus.getDefault().post(tempCacheSize);
            }
        });

    }

    public void shutdown() {
        if (executor != null) {
            // shutdown stops the pool taking new tasks, and shutdownNow then interrupts any that
            // are running.
            executor.shutdown();
            executor.shutdownNow();
        }
    }

    private long sizeOfPicCache() {
        return FileUtil.getSize(PathConfig.GLIDE_DIR);
    }

    private long sizeOfLuxCache() {
        return FileUtil.getSize(PathConfig.ROOM_DIR);
    }

    private long sizeOfTempCache() {
        long s1 = FileUtil.getSize(PathConfig.TEMP_DIR);
        long s2 = FileUtil.getSize(PathConfig.ROOM_TEMP_DIR);
        return s1 + s2;
    }

    /**
     * Picks the largest unit that the byte count strictly exceeds, so exactly 1048576 bytes gives
     * 1024 with K rather than 1 with M. For 1572864 bytes the M branch applies: 1572864 / 1048576
     * = 1.5, which is formatted with the "0.00" pattern and followed by "M".
     */
    private String formatSize(long s) {
        String unit = "K";
        float size = 0;
        if (s > 1024 * 1024 * 1024) {
            size = (float) s / (1024 * 1024 * 1024);
            unit = "G";
        } else if (s > 1024 * 1024) {
            size = (float) s / (1024 * 1024);
            unit = "M";
        } else if (s > 1024) {
            size = (float) s / 1024;
            unit = "K";
        } else {
            // Counts of 1024 bytes or less are still shown in K, so 512 bytes becomes 0.5 before
            // formatting.
            size = (float) s / 1024;
            unit = "K";
        }
        String result = StringUtil.format(size, "0.00") + unit;
        return result;
    }
}

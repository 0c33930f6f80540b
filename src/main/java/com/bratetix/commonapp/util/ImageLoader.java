/*
 * Wraps Glide to load images into ImageView targets, with each static method building one request
 * with its own cache, size and transform choices. Five methods first compare the url with a tag
 * kept on the view under R.integer.img_cache and return when it matches, so rebinding the same url
 * starts nothing until clear resets that tag. Those five and loadWithListener fetch over the
 * network through an OkHttpUrlLoader whose calls come from HttpManager instead of Glide's default
 * fetcher. Every public method catches and drops any exception raised while the request is built,
 * so callers never see an error.
 */
package com.bratetix.commonapp.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import lib.glide.OkHttpUrlLoader;
import lib.glide.helper.GlideHelper;
import lib.okhttp.simple.HttpCallback;

public class ImageLoader extends GlideHelper {

    public static void load(Object obj, ImageView imageView, String url) {
        try {
            // RESULT keeps the decoded, transformed output in the disk cache. There is no url tag
            // check, so every call issues a request.
            getRequestManager(obj).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
        } catch (Exception e) {
        }
    }


    public static void loadTransformed(Context context, ImageView imageView, int w, int h, String url) {
        try {
            // Returns early when the view already carries this exact url, so a list row rebound to
            // the same image starts no new request.
            Object obj = imageView.getTag(R.integer.img_cache);
            if (obj != null) {
                if (obj.equals(url)) {
                    return;
                }
            }
            Log.d("tag_pic", url);
            // The tag is set before the request is built, so later calls with this url return
            // early whatever this request's outcome.
            imageView.setTag(R.integer.img_cache, url);
            // Loads the image as a bitmap, crops it to a square and decodes it at w by h.
            getRequestManager(context)
                    .using(new OkHttpUrlLoader(new OkHttpUrlLoader.CallFactory() {
                        @Override
                        public okhttp3.Call newCall(String url) {
                            // Each network fetch takes its call from HttpManager with no progress
                            // callback.
                            return HttpManager.getInstance(App.initStack()).getCall(url, null);
                        }
                    })).load(url).asBitmap().transform(new Transformation[]{new jp.wasabeef.glide.transformations.CropSquareTransformation(context)}).override(w, h)
                    .into(imageView);
        } catch (Exception e) {
        }

    }

    public static void loadBlurred(Context context, ImageView imageView, String url) {
        try {
            Object obj = imageView.getTag(R.integer.img_cache);
            if (obj != null) {
                if (obj.equals(url)) {
                    return;
                }
            }
            Log.d("tag_pic", url);
            imageView.setTag(R.integer.img_cache, url);
            // BlurTransformation receives radius 50 and sampling 2. No override is set, unlike
            // loadTransformed.
            getRequestManager(context)
                    .using(new OkHttpUrlLoader(new OkHttpUrlLoader.CallFactory() {
                        @Override
                        public okhttp3.Call newCall(String url) {
                            return HttpManager.getInstance(App.initStack()).getCall(url, null);
                        }
                    })).load(url).asBitmap().transform(new Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(context, 50, 2)})
                    .into(imageView);
        } catch (Exception e) {
        }

    }

    public static void loadSized(Object obj, ImageView imageView, int w, int h, String url) {
        try {
            Object tag = imageView.getTag(R.integer.img_cache);
            if (tag != null) {
                if (tag.equals(url)) {
                    return;
                }
            }
            Log.d("tag_pic", url);
            imageView.setTag(R.integer.img_cache, url);
            // SOURCE caches the original download on disk, so other sizes can be decoded from it
            // without fetching again.
            getRequestManager(obj)
                    .using(new OkHttpUrlLoader(new OkHttpUrlLoader.CallFactory() {
                        @Override
                        public okhttp3.Call newCall(String url) {
                            return HttpManager.getInstance(App.initStack()).getCall(url, null);
                        }
                    })).load(url).override(w, h).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } catch (Exception e) {
        }

    }

    public static void clear(ImageView imageView) {
        try {
            // Clearing the tag lets the next tag-checking load of the same url run. It does not
            // touch any request Glide already has pending for the view.
            imageView.setTag(R.integer.img_cache, null);
        } catch (Exception e) {
        }

    }

    /**
     * 自带占位图的
     *
     * @param target
     * @param imageView
     * @param url
     */
    public static void loadWithPlaceholder(Object target, ImageView imageView, String url) {
        try {
            Object tag = imageView.getTag(R.integer.img_cache);
            if (tag != null) {
                if (tag.equals(url)) {
                    return;
                }
            }
            Log.d("tag_pic", url);
            imageView.setTag(R.integer.img_cache, url);
            // fitCenter scales the image to fit inside the view and keeps its aspect ratio;
            // place_loading is shown until the image arrives.
            getRequestManager(target)
                    .using(new OkHttpUrlLoader(new OkHttpUrlLoader.CallFactory() {
                        @Override
                        public okhttp3.Call newCall(String url) {
                            return HttpManager.getInstance(App.initStack()).getCall(url, null);
                        }
                    })).load(url).fitCenter().placeholder(getPlaceholder()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } catch (Exception e) {
        }

    }

    /**
     * 自带占位图的
     *
     * @param target
     * @param imageView
     * @param url
     */
    public static void loadCircle(Object target, ImageView imageView, String url) {
        try {

            Object tag = imageView.getTag(R.integer.img_cache);
            if (tag != null) {
                if (tag.equals(url)) {
                    return;
                }
            }
            Log.d("tag_pic", url);
            imageView.setTag(R.integer.img_cache, url);
            // Same chain as loadWithPlaceholder, except that skipMemoryCache makes Glide bypass
            // its in-memory cache and read from disk or the network each time.
            getRequestManager(target)
                    .using(new OkHttpUrlLoader(new OkHttpUrlLoader.CallFactory() {
                        @Override
                        public okhttp3.Call newCall(String url) {
                            return HttpManager.getInstance(App.initStack()).getCall(url, null);
                        }
                    })).load(url).fitCenter().placeholder(getPlaceholder()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } catch (Exception e) {
        }

    }


    /**
     * 加载时把监听交给网络请求，并设置请求监听
     *
     * @param obj
     * @param imageView
     * @param url
     * @param simpleProgressListener
     * @param options
     */
    public static void loadWithListener(Object obj, ImageView imageView, String url, HttpCallback simpleProgressListener, RequestListener options) {
        try {
            // There is no url tag check here, so every call starts a request.
            Log.d("tag_pic", url);
            getRequestManager(obj)
                    .using(new OkHttpUrlLoader(new OkHttpUrlLoader.CallFactory() {
                        @Override
                        public okhttp3.Call newCall(String url) {
                            // The progress callback goes to HttpManager for the network call,
                            // while options receives Glide's own success and failure events.
                            return HttpManager.getInstance(App.initStack()).getCall(url, simpleProgressListener);
                        }
                    })).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(options)
                    .into(imageView);
        } catch (Exception e) {
        }

    }

    public static void loadResized(Object target, ImageView imageView, int screenWidth,
                                   int destHeight, String url) {
        try {
            // Uses Glide's default loader rather than HttpManager, and decodes at the given width
            // and height.
            getRequestManager(target)
                    .load(url).override(screenWidth, destHeight).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } catch (Exception e) {
        }

    }

    public static void loadAsset(Object target, ImageView imageView,
                                 String imgAssetPath) {
        try {
            String imgUrl = "file:///android_asset/" + imgAssetPath;
            getRequestManager(target).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } catch (Exception e) {
        }

    }

    public static void loadSource(Object target, ImageView imageView, String url) {
        try {
            // Same as load, except that disk caching keeps the source data rather than the
            // transformed result.
            getRequestManager(target).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } catch (Exception e) {
        }

    }

    /**
     * 加载本地资源图片
     *
     * @param target
     * @param imageView
     * @param resID
     */
    public static void loadResource(Object target, ImageView imageView, @DrawableRes int resID) {

        try {
            // NONE writes nothing to disk; the drawable is decoded from packaged resources
            // whenever it is not in the memory cache.
            getRequestManager(target)
                    .load(resID).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        } catch (Exception e) {
        }

    }

    /**
     * 带请求监听加载
     *
     * @param obj
     * @param imageView
     * @param url
     * @param options
     */
    public static void loadWithRequest(Object obj, ImageView imageView, String url, RequestListener options) {
        try {
            // Like load, but options also receives Glide's request success and failure events.
            getRequestManager(obj).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(options).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 清空 Glide 的磁盘缓存；Glide 要求在后台线程执行，这里另起线程
     */
    public static void clearDiskCache(Context context) {
        try {
            // Glide.get runs on the calling thread; only the disk clear runs on the new thread.
            final Glide glide = Glide.get(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
        } catch (Exception e) {
        }
    }

    private static int getPlaceholder() {
        // Shared placeholder for loadWithPlaceholder and loadCircle.
        return R.drawable.place_loading;
    }
}

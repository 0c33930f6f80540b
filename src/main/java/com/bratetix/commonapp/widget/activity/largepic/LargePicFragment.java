/*
 * Displays one picture on a pager page, with a circular progress ring while it downloads. Paths
 * under external storage load directly. Any other value is turned into a server URL and loaded
 * with download-progress and result callbacks. Those callbacks do not touch views; they post this
 * fragment's single PicLoadEvent on EventBus. Every registered fragment receives it on the main
 * thread but acts only when the event carries its own item instance. Status 3 updates the ring, 2
 * hides it and shows a toast, and 1 hides it and reveals the image.
 */
package com.bratetix.commonapp.widget.activity.largepic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import lib.okhttp.simple.HttpCallback;
import lib.progressbar.circleprogressbar.CircleProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint check is suppressed because the item is passed through a non-empty constructor.
 */
@SuppressLint("ValidFragment")
public class LargePicFragment extends BaseFragment {

    private ImageView iv_photo;
    private PicItem mImage;
    private CircleProgressBar cpb_progress;
    private PicLoadEvent picLoadEvent;

    public LargePicFragment() {
    }

    public LargePicFragment(PicItem url) {
        mImage = url;
    }

    @Override
    protected void onSetContentView(Bundle arg0) {
        setContentView(R.layout.fragment_largepic);
    }

    @Override
    protected void afterOnCreate(Bundle arg0) {
        loadPic();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();


    }

    /**
     * Max 100 matches the percentage computed in onDownloadProgress. The ring starts hidden, so a
     * null item, an empty URL or a local file never shows it.
     */
    private void loadPic() {
        cpb_progress.setMax(100);
        cpb_progress.setVisibility(View.GONE);

        if (null == mImage) {
            return;
        }
        String url = mImage.large;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A plain substring test: any value containing the external storage root path is treated
        // as a local file.
        if (url.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            ImageLoader.loadSource(getContext(), iv_photo, url);
        } else {
            // For remote loads the image is hidden until the success event arrives; INVISIBLE
            // keeps its layout space.
            cpb_progress.setProgress(0);
            cpb_progress.setVisibility(View.VISIBLE);
            iv_photo.setVisibility(View.INVISIBLE);
            ImageLoader.loadWithListener(getContext(), iv_photo, ApiUrls.getImageUrl(url), new HttpCallback() {
                @Override
                public void onDownloadProgress(long progress, long total, boolean done) {
                    super.onDownloadProgress(progress, total, done);
                    // Example: 512 of 2048 bytes gives 0.25, then progress 25. A total of 0 gives
                    // Infinity or NaN instead of throwing, and the int cast makes these
                    // Integer.MAX_VALUE or 0.
                    double ratio = progress / (double) total;
                    // The event is created once and reused, so every post from this fragment
                    // carries the same object with the same picItem.
                    if (picLoadEvent == null) {
                        picLoadEvent = new PicLoadEvent();
                        picLoadEvent.picItem = mImage;
                    }
                    picLoadEvent.progress = (int) (ratio * 100);
                    // 3: download in progress
                    picLoadEvent.status = 3;
                    EventBus.getDefault().post(picLoadEvent);
                }
            }, new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    if (picLoadEvent == null) {
                        picLoadEvent = new PicLoadEvent();
                        picLoadEvent.picItem = mImage;
                    }
                    // 2: load failed
                    picLoadEvent.status = 2;
                    EventBus.getDefault().post(picLoadEvent);
                    // Returning false lets Glide carry on with its default handling of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (picLoadEvent == null) {
                        picLoadEvent = new PicLoadEvent();
                        picLoadEvent.picItem = mImage;
                    }
                    // 1: load succeeded
                    picLoadEvent.status = 1;
                    EventBus.getDefault().post(picLoadEvent);
                    return false;
                }
            });
        }

    }


    @Override
    protected void onFindView(Bundle arg0) {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        cpb_progress = (CircleProgressBar) findViewById(R.id.cpb_progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscription lasts from onCreate until the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStatusChange(PicLoadEvent event) {
        // Identity comparison: all page fragments share the bus, so events from other pages are
        // ignored. Pages holding the very same PicItem object would all react.
        if (event.picItem == mImage) {
            if(event.status==3){
                cpb_progress.setVisibility(View.VISIBLE);
                cpb_progress.setProgress(event.progress);
            }else if(event.status==2){
                cpb_progress.setVisibility(View.GONE);
                iv_photo.setVisibility(View.VISIBLE);
                showToastShort(getResources().getString(R.string.largepic_nopic_tip));
            }else if(event.status==1){
                cpb_progress.setVisibility(View.GONE);
                iv_photo.setVisibility(View.VISIBLE);
            }
        }


    }
}

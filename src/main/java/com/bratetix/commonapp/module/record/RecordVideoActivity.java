/*
 * Records a short clip from the camera through KSYStreamer, previewing into a GLSurfaceView with
 * beauty filters from BeautyHelper. Starting writes an mp4 into the temp directory and starts a
 * single-thread scheduler whose TickRunnable adds stepTime to currentTime and posts ProgressData.
 * onProgressChange then draws the circular progress on the main thread and, once the limit is
 * passed, stops the timer. Every stop path (the stop button, the time limit, onPause) goes through
 * the stop button's click, which stops recording, opens the publish screen with the file path and
 * finishes. While recording, close and back are ignored.
 */
package com.bratetix.commonapp.module.record;

import android.content.Intent;
import android.hardware.Camera.CameraInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.beauty.BeautyHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.config.PathConfig;
import com.ksyun.media.streamer.kit.KSYStreamer;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordVideoActivity extends BaseRouterActivity implements KSYStreamer.OnInfoListener, KSYStreamer.OnErrorListener {
    private KSYStreamer mPublisher;
    protected GLSurfaceView mGLView;

    private ImageView iv_light;
    private ImageView iv_close;
    private ImageView iv_camera;
    private CircleProgressBar cpb_progress;
    private ImageView iv_start;
    private RelativeLayout stopRL;
    private FrameLayout glViewFL;

    private boolean isLightOn;
    private boolean isRecording = false;
    /**
     * Limit in milliseconds; it is also the progress bar's max, so progress is measured in
     * milliseconds.
     */
    private int maxTime = 15 * 1000; // last time
    private int currentTime = 0;
    /**
     * Both the tick period and the increment: tick n leaves currentTime at 250n, and the first
     * value above 15000 is 15250 on tick 61, which fires 60 periods (15000 ms) after the first,
     * zero-delay tick.
     */
    private int stepTime = 250; //250 ms
    private ScheduledExecutorService mExecutorService;

    private String mFilePath;
    private BeautyHelper beautyHelper;
    /**
     * An empty instance reused as a tick signal; its type alone routes it to onProgressChange.
     */
    private ProgressData progressData = new ProgressData();

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_record_video);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {
        init();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_light = (ImageView) findViewById(R.id.iv_light);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        cpb_progress = (CircleProgressBar) findViewById(R.id.cpb_progress);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        stopRL = (RelativeLayout) findViewById(R.id.stopRL);
        glViewFL = (FrameLayout) findViewById(R.id.glViewFL);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_start.setOnClickListener(this);
        stopRL.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_light.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_camera:
                // Leaving the rear camera turns the torch off and resets its icon first, since
                // checkLight treats the front camera as torch-less and never clears isLightOn
                // there.
                if (mPublisher.isFrontCamera()) {
                    mPublisher.switchCamera();
                } else {
                    if (isLightOn) {
                        mPublisher.toggleTorch(false);
                        isLightOn = false;
                        iv_light.setImageResource(R.drawable.light_videorecord_no);
                    }
                    mPublisher.switchCamera();
                }
                break;
            case R.id.iv_light:
                checkLight();
                break;
            case R.id.iv_close:
                // Closing is refused mid-recording; the clip must be ended through the stop button
                // or the time limit.
                if (isRecording) {
                    return;
                }
                finish();
                break;
            case R.id.iv_start:
                startRecord();
                break;
            case R.id.stopRL:
                stopRecord();
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (null != mPublisher) {
            mPublisher.startCameraPreview();
            mPublisher.onResume();
        }
        if (beautyHelper != null) {
            beautyHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        if (beautyHelper != null) {
            beautyHelper.onPause();
        }
        // Leaving the screen while recording ends the clip the same way as the stop button, which
        // also opens the publish screen and finishes this activity.
        if (isRecording) {
            stopRL.callOnClick();
        }
        if (null != mPublisher) {
            mPublisher.onPause();
        }

        super.onPause();

    }

    private void init() {
        mPublisher = new KSYStreamer(this);
        mGLView = new GLSurfaceView(this);
        mGLView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        glViewFL.addView(mGLView);
        mPublisher.setDisplayPreview(mGLView);
        mPublisher.setUrl("rtmp://xxx.xxx.xx/xxx/xxx?xxx=xxx.xxx.xxx");


        mPublisher.setPreviewResolution(480, 0);
        mPublisher.setTargetResolution(480, 0);

        mPublisher.setPreviewFps(15);
        mPublisher.setTargetFps(15);

        mPublisher.setVideoKBitrate(600, 800, 400);
        mPublisher.setAudioSampleRate(44100);
        mPublisher.setAudioKBitrate(48);
        mPublisher.setEncodeMethod(3);
        mPublisher.setRotateDegrees(0);
        mPublisher.setCameraFacing(CameraInfo.CAMERA_FACING_FRONT);
        mPublisher.getAudioFilterMgt().setFilter((List) null);
        mPublisher.getBGMAudioFilterMgt().setFilter((List) null);

        mPublisher.setOnInfoListener(this);
        mPublisher.setOnErrorListener(this);


        // The helper wraps the same streamer, and its resume, pause and destroy calls are mirrored
        // in this activity's lifecycle methods.
        beautyHelper = new BeautyHelper(mPublisher);
        beautyHelper.initRoomBeauty(this);
        beautyHelper.initActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (beautyHelper != null) {
            // The beauty config is saved before the helper is torn down.
            beautyHelper.saveBaseBeautyConfig(this);
        }
        if (beautyHelper != null) {
            beautyHelper.onDestory();
        }
        if (mExecutorService != null) {
            // shutdown stops new ticks; shutdownNow also drops queued runs and tries to interrupt
            // a running one.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        if (null != mPublisher) {
            mPublisher.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isRecording) {
            return;
        }
        super.onBackPressed();

    }

    private void startRecord() {
        // mkdir creates only the last directory level, not missing parents.
        File file = new File(PathConfig.TEMP_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        UserCache userCache = UserCache.getInstance();
        UserCache cache = userCache.getCache();
        // Path form is <temp dir>/<userid>_<TimeUtil.now()>.mp4; mFilePath is kept for the publish
        // intent.
        mFilePath = file + "/" + cache.userid + "_" + TimeUtil.now() + ".mp4";
        mPublisher.startRecord(mFilePath);
        iv_start.setVisibility(View.INVISIBLE);
        stopRL.setVisibility(View.VISIBLE);
        // isRecording becomes true inside startTimeTask.
        startTimeTask();

    }

    /**
     * Reached only from the stop button's click, including the callOnClick calls in onPause and
     * stopTimeTask; the path goes to the publish screen under the VIDEOPATH extra.
     */
    private void stopRecord() {
        mPublisher.stopRecord();

        iv_start.setVisibility(View.VISIBLE);
        stopRL.setVisibility(View.INVISIBLE);
        isRecording = false;
        Intent intent = new Intent();
        intent.putExtra("VIDEOPATH", mFilePath);
        ActivityRouter.getActivity("PUBLISHVIDEOACTIVITY").launch(this, intent);
        finish();
    }

    private void checkLight() {
        // The front camera gets only the off icon; isLightOn and the torch are left alone.
        if (mPublisher.isFrontCamera()) {
            iv_light.setImageResource(R.drawable.light_videorecord_no);
        } else {
            if (isLightOn) {
                mPublisher.toggleTorch(false);
                isLightOn = false;
                iv_light.setImageResource(R.drawable.light_videorecord_no);
            } else {
                mPublisher.toggleTorch(true);
                isLightOn = true;
                iv_light.setImageResource(R.drawable.light_videorecord_on);
            }
        }
    }


    private void startTimeTask() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        // Ticks start at once (zero delay) and repeat every stepTime ms on the executor's single
        // thread.
        mExecutorService.scheduleAtFixedRate(new TickRunnable(), 0, stepTime, TimeUnit.MILLISECONDS);
        isRecording = true;
        currentTime = 0;
        cpb_progress.setProgress(currentTime);
        cpb_progress.setMax(maxTime);
    }

    private void stopTimeTask() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        // isRecording is cleared first; clicking stop then runs stopRecord, which finishes the
        // activity, and the progress reset follows.
        isRecording = false;
        stopRL.callOnClick();
        currentTime = 0;
        cpb_progress.setProgress(currentTime);

    }


    private class ProgressData implements Serializable {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData data) {
        // Runs on the main thread, so UI calls here are allowed even though ticks come from the
        // executor thread.
        if (currentTime > maxTime) {
            stopTimeTask();
        } else {
            cpb_progress.setProgress(currentTime);
        }
    }

    private class TickRunnable implements Runnable {
        public void run() {
            // Runs on the scheduler thread; currentTime is written here and read by
            // onProgressChange on the main thread.
            currentTime += stepTime;
            EventBus.getDefault().post(progressData);
        }
    }

    @Override
    public void onInfo(int i, int i1, int i2) {

    }

    @Override
    public void onError(int i, int i1, int i2) {

    }

}

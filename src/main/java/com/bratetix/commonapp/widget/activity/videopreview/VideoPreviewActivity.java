/*
 * Plays the video at the "VIDEOPATH" extra in a KSY texture view, with a play/pause toggle, a seek
 * bar and a time label. afterOnCreate sets the source, prepares it asynchronously and starts a
 * single-thread scheduler. Every 250 ms the scheduler reads position and duration off the main
 * thread and posts them through EventBus, and onProgressChange applies them on the main thread.
 * The seek bar stays disabled until onPrepared sets its range to the duration in milliseconds.
 * onDestroy stops the scheduler and releases the player under the activity lock that each tick
 * also holds.
 */
package com.bratetix.commonapp.widget.activity.videopreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPreviewActivity extends BaseRouterActivity {


    private KSYTextureView videoView;
    private TextView tv_progress;
    private RelativeLayout controlRL;
    private ImageView iv_status;
    private SeekBar sb_progress;
    private String mVideoPath;
    private LinearLayout parentLL;
    private RelativeLayout coloseRL;
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * One instance is reused for every tick, so each post carries the same object with its fields
     * overwritten.
     */
    private ProgressData progressData = new ProgressData();

    public static void startFrom(Context activity, String videoPath) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("VIDEOPATH", videoPath);
        activity.startActivity(intent);
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_preview);
    }


    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mVideoPath = intent.getStringExtra("VIDEOPATH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribed before super.onCreate so onProgressChange is registered before any creation
        // step of the base class runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initVideoView();
        startTimeTask();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        videoView = findViewById(R.id.videoview);
        tv_progress = findViewById(R.id.tv_progress);
        controlRL = findViewById(R.id.controlRL);
        iv_status = findViewById(R.id.iv_status);
        sb_progress = findViewById(R.id.sb_progress);
        parentLL = findViewById(R.id.parentLL);
        coloseRL = findViewById(R.id.coloseRL);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        coloseRL.setOnClickListener(this);
        controlRL.setOnClickListener(this);
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, because onProgressChange also sets the progress every tick
                // and those calls come with fromUser false. Progress and max are in milliseconds,
                // so progress 30000 seeks to 30 s. A paused video resumes and the icon switches to
                // pause.
                if (fromUser) {
                    videoView.seekTo(progress);
                    if (!videoView.isPlaying()) {
                        videoView.start();
                        iv_status.setImageResource(R.drawable.preview_pause);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer imediaPlayer) {
                videoView.setVideoScalingMode(1);
                videoView.start();
                sb_progress.setEnabled(true);
                // The range becomes the duration cast to int milliseconds, e.g. 95000 for a 1 min
                // 35 s clip; the start position is set from the player before the loading
                // indicator is dismissed.
                sb_progress.setMax((int) imediaPlayer.getDuration());
                sb_progress.setProgress((int) imediaPlayer.getCurrentPosition());
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coloseRL:
                finish();
                break;
            case R.id.controlRL:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    iv_status.setImageResource(R.drawable.preview_start);
                } else {
                    videoView.start();
                    iv_status.setImageResource(R.drawable.preview_pause);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // shutdown stops further ticks and shutdownNow also tries to interrupt a running one; the
        // lock below then waits for any tick still inside its synchronized block.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService.shutdownNow();
        }
        synchronized (this) {
            videoView.stop();
            videoView.release();
            // A tick already running completes before this block; a later tick sees null and skips.
            videoView = null;
        }
        super.onDestroy();
    }

    private void initVideoView() {
        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
            return;
        }
        showProgress();
        try {
            videoView.setDataSource(mVideoPath);
        } catch (IOException e) {
            return;
        }
        // Hardware decoding is chosen only when the whitelist reports status 12 and the device
        // supports H.264 or H.265; otherwise the player keeps its default decode mode.
        if (KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12) {
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264())
                videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265())
                videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
        }
        // Until onPrepared fires, the seek bar shows 0 of a placeholder 100 and stays disabled, so
        // a drag can't seek a player that isn't prepared yet.
        videoView.prepareAsync();
        iv_status.setImageResource(R.drawable.preview_pause);
        sb_progress.setMax(100);
        sb_progress.setProgress(0);
        sb_progress.setEnabled(false);
    }


    private void startTimeTask() {
        if (mScheduledExecutorService == null)
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0 and a fixed 250 ms period, so the label refreshes about four times a
        // second from creation on, including while the player is still preparing.
        mScheduledExecutorService.scheduleAtFixedRate(new ProgressUpdater(), 0, 250, TimeUnit.MILLISECONDS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData data) {
        // ThreadMode.MAIN delivers this on the main thread, so the views are only touched here and
        // never on the scheduler thread.
        tv_progress.setText(data.time);
        sb_progress.setProgress(data.current);
    }


    private class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            // Holds the same lock as the release block in onDestroy, then reads duration, position
            // and buffer percentage, builds "current/total" and posts the shared progressData.
            synchronized (VideoPreviewActivity.this) {
                if (videoView == null) return;
                int total_length = (int) videoView.getDuration();
                int current_position = (int) videoView.getCurrentPosition();
                int buffer_position = videoView.getBufferPercentage();
                String progress = second2String(current_position) + "/" + second2String(total_length);
                progressData.time = progress;
                progressData.current = current_position;
                progressData.cache = buffer_position;
                EventBus.getDefault().post(progressData);
            }
        }
    }

    // 将毫秒数转换为 [时:]分:秒 格式
    private String second2String(int i) {
        // Takes milliseconds and rounds the seconds instead of truncating them. Example: 3725400
        // ms gives hour 1, minute 125400/60000 = 2 and second round(5.4) = 5, so "01:02:05". 65000
        // ms gives "01:05" because a zero hour adds nothing. Hours of ten or more are printed
        // without padding.
        int hour = i / (1000 * 60 * 60);
        int minute = i % (1000 * 60 * 60) / (1000 * 60);
        int second = (int) Math.round(i % (1000 * 60 * 60) % (1000 * 60) * 1.0d / 1000);
        String result = "";
        if (hour <= 0) {
            result = result + "" + "";
        } else if (hour > 0 && hour < 10) {
            result = result + "0" + hour + ":";
        } else {
            result = result + hour + ":";
        }

        if (minute <= 0) {
            result += "00:";
        } else if (minute > 0 && minute < 10) {
            result = result + "0" + minute + ":";
        } else {
            result = result + minute + ":";
        }

        if (second <= 0) {
            result += "00";
        } else if (second > 0 && second < 10) {
            result = result + "0" + second;
        } else {
            result = result + second;
        }

        return result;
    }

    /**
     * Event payload; cache holds the buffer percentage, but onProgressChange uses only time and
     * current.
     */
    private class ProgressData implements Serializable {
        public String time;
        public int current;
        public int cache;
    }

}

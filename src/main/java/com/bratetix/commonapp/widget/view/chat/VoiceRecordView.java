/*
 * Wraps a MediaRecorder that captures microphone audio into a 3GPP file with AMR narrowband
 * encoding, and shows a volume icon that refreshes while recording. A caller starts with
 * startRecording and ends with either stopRecording, which reports the file path and the elapsed
 * TimeUtil time through onStop, or cancelRecording, which reports only onCancel. The recording
 * flag is shared with the Handler. updateVolumeIcon queues a message every 500 ms, and the Handler
 * redraws only while the flag is true, so clearing the flag ends the loop.
 */
package com.bratetix.commonapp.widget.view.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import java.io.File;
import java.io.IOException;

import lib.util.TimeUtil;

/**
 * 录音控件 底部显示 音量动画、"上滑取消"的文字
 */
public class VoiceRecordView extends RelativeLayout {

    private ImageView volumeImage;
    private TextView tipText;

    private MediaRecorder recorder;

    /**
     * The peak amplitude is integer-divided by this value. Peaks below 1200 give a ratio of 0 or 1
     * and therefore the lowest volume level.
     */
    private static final int AMPLITUDE_SCALE = 600;//每次录音采样，MaxAmplitude与该数值的比值，作为声音振幅大小

    private String outputPath;
    private long startTime = 0;
    private boolean recording = false;
    private long stopTime = 0;
    private long duration = 0;

    /**
     * This Handler is bound to the thread that constructs the view, so the delayed redraws also
     * run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recording) {
                updateVolumeIcon();
            }
        }
    };
    private VoiceRecordListener listener;

    public VoiceRecordView(Context context) {
        super(context);
        initViews();
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_voicerecord, null);
        addView(view);
        volumeImage = (ImageView) view.findViewById(R.id.iv_volume);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
    }

    public void setTipText(String tip) {
        if (tipText != null) {
            tipText.setText(tip);
        }
    }


    /**
     * 开始录音
     */
    public void startRecording(String output) {
        setTipText(getResources().getString(R.string.Chat_up_cancel));
        this.outputPath = output;
        File file = new File(outputPath);
        // Missing parent directories and an empty file are created first. An IOException here is
        // ignored, and the recorder is still set up.
        if (!file.exists()) {
            try {
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
            }

        }
        try {
            // The MediaRecorder setters must run in this order: source, output format, output
            // file, encoder, then prepare and start. Any failure, including one from prepare or
            // start, reaches the catch and reports onError without setting recording.
            recorder = new MediaRecorder();
            //设置音源为Micphone
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置封装格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

            recorder.setOutputFile(outputPath);

            //设置编码格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();//开始录制
            startTime = TimeUtil.now();
            recording = true;
            setVisibility(VISIBLE);
            if (listener != null) {
                listener.onStart();
            }
            // Starts the 500 ms refresh loop, which the Handler keeps going while recording is
            // true.
            updateVolumeIcon();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void stopRecording() {
        try {
            // stop throws when no recording is running, for example after a failed start, and the
            // catch then reports onError instead of onStop.
            recorder.stop();
            recorder.reset();
            stopTime = TimeUtil.now();
            duration = stopTime - startTime;//本次录音时长
            if (listener != null) {
                listener.onStop(outputPath, duration);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        } finally {
            // The recorder is released in every case, and clearing recording stops the Handler
            // loop at its next tick.
            if (recorder != null) {
                recorder.release();
            }
            recording = false;
            setVisibility(INVISIBLE);
        }
    }

    public void cancelRecording() {
        // This has the same teardown as stopRecording, but errors are swallowed and onCancel is
        // reported even when stopping failed.
        try {
            recorder.stop();
            recorder.reset();
            stopTime = TimeUtil.now();
            duration = stopTime - startTime;//本次录音时长
        } catch (Exception e) {
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            recording = false;
            setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * 根据录音振幅计算音量等级
     */
    private int getVolumeValue() {
        // The amplitude ratio is converted to decibels and then divided by 4. A peak of 6000 gives
        // ratio 10, 20 dB and level 5, and a peak of 32767 gives ratio 54, about 34 dB and level
        // 8.
        int volume = 0;
        if (recorder != null) {
            int ratio = recorder.getMaxAmplitude() / AMPLITUDE_SCALE;
            if (ratio > 1) {
                volume = (int) (20 * Math.log10(ratio));
                volume = volume / 4;//0到8
            }
        }

        return volume;
    }


    /**
     * 更新音量图标
     */
    private void updateVolumeIcon() {
        int value = getVolumeValue();
        // Levels map to five icons: 0 to the first, 1 to the second, 2 and 3 to the third, 4 and 5
        // to the fourth, and 6 to 8 to the fifth. Any other value falls back to the first.
        switch (value) {
            case 0:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone1));
                break;
            case 1:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone2));
                break;
            case 2:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone3));
                break;
            case 3:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone3));
                break;
            case 4:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone4));
                break;
            case 5:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone4));
                break;
            case 6:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone5));
                break;
            case 7:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone5));
                break;
            case 8:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone5));
                break;
            default:
                volumeImage.setImageDrawable(getResources().getDrawable(R.drawable.microphone1));
                break;

        }
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public void setListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Callers override only the callbacks they need, since every method here is an empty default.
     */
    public static class VoiceRecordListener {

        public void onStart() {
        }

        public void onStop(String output, long duration) {
        }

        public void onError() {
        }

        public void onCancel() {
        }
    }
}

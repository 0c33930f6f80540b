/*
 * Plays a user's voice recording from a URL, using a MediaPlayer that exists only while playing.
 * voiceUrl decides whether the view is shown and what a tap plays; player is non-null from
 * playVoice until stopVoice, so a tap toggles between the two. The host calls prepare, then
 * setVoiceRecord once the record is known; both stop any playback first.
 */
package com.bratetix.commonapp.widget.view.user.detail.uservoice;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.user.AvatarView;

import lib.util.StringUtil;

/**
 * The user's voice introduction: shown when there is a recording; a tap plays or stops it.
 */
public class UserVoiceView extends LinearLayout implements View.OnClickListener {

    private AvatarView avatarView;
    private String voiceUrl;
    /**
     * Non-null while a playback is preparing or playing; onClick uses it as the playing flag.
     */
    private MediaPlayer player;

    public UserVoiceView(Context context) {
        super(context);
        initView();
    }

    public UserVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_voice, this, true);
        avatarView = findViewById(R.id.avatarView);
        setOnClickListener(this);
    }

    /**
     * Call before querying the recording: hidden until setVoiceRecord gives one
     */
    public void prepare() {
        stopVoice();
        voiceUrl = null;
        setVisibility(GONE);
    }

    public void setUser(User user) {
        if (avatarView != null) {
            avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
        }
    }

    public void setVoiceRecord(String userid, String record) {
        stopVoice();
        if (StringUtil.isEmpty(record)) {
            voiceUrl = null;
            setVisibility(GONE);
        } else {
            // record is passed through ApiUrls.getImageUrl to get the URL that playVoice loads.
            voiceUrl = ApiUrls.getImageUrl(record);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (player != null) {
            stopVoice();
        } else if (voiceUrl != null) {
            playVoice();
        }
    }

    private void playVoice() {
        final MediaPlayer mp = new MediaPlayer();
        // player is set before preparing, so a tap during the asynchronous prepare stops and
        // releases this instance.
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                // Starts only if this instance is still the current player; once stopVoice or a
                // newer playVoice has replaced it, it stays silent.
                if (player == mp) {
                    mp.start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                // When the clip finishes, the player is released and cleared, so the next tap
                // plays from the start.
                stopVoice();
            }
        });
        try {
            mp.setDataSource(voiceUrl);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.d("UserVoiceView", "play fail: " + voiceUrl + " " + e);
            // A data source error releases the player at once, leaving the view ready for another
            // tap.
            stopVoice();
        }
    }

    public void stopVoice() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

/*
 * Builds the voice room on top of the normal viewer room. It swaps in its own layout, adds a seat
 * view, and calls through to the parent at every step. A seat tap becomes a socket apply or cancel
 * message through the inherited roomConnectHelper. The server's seat snapshot then redraws every
 * seat in onMicStatusChange. Because super.onFindView and super.afterOnCreate run,
 * activity_audio_pull must contain every view id that FullScreenPullActivity looks up.
 */
package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.dialog.mic.ShangmaiConfirmDialog;
import com.bratetix.commonapp.module.room.dialog.mic.XiamaiConfirmDialog;
import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;
import com.bratetix.commonapp.widget.view.audioroom.AudioUserView;
import com.bratetix.live.entity.MicStatusInfo;

/**
 * Voice room for viewers: enters as a normal room does, with the host and 8 seats above. Tapping an empty seat and confirming applies for it (seated once the owner agrees),
 * tapping one's own seat and confirming leaves it; the seats follow the room socket's microom_status, a muted seat showing the mute mark.
 */
public class AudioPullActivity extends FullScreenPullActivity {

    /**
     * Seat view: it is filled with the host in afterOnCreate and with seated users on every mic
     * status message.
     */
    private AudioUserView audioUserView;

    /**
     * A given intent keeps its extras (room info and the like) and only has its target class
     * changed. A null intent becomes an empty one.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, AudioPullActivity.class);
        } else {
            intent.setClass(context, AudioPullActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audio_pull);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        super.onFindView(savedInstanceState);
        audioUserView = (AudioUserView) findViewById(R.id.audioUserView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        audioUserView.setListener(new AudioUserView.SeatClickListener() {
            @Override
            public void onSeatClick(String userId, String userNumber, String position) {
                super.onSeatClick(userId, userNumber, position);
                // The current user is read at tap time and held final, so both dialog callbacks
                // send the number and name that were current when the seat was tapped.
                final UserCache me = UserCache.getInstance().getCache();
                // A null userId is treated as an empty seat. Applying is offered only when the
                // user holds no seat yet, so a seated user tapping an empty seat gets nothing.
                if (userId == null && !audioUserView.isUserOnSeat(me.userid)) {
                    ShangmaiConfirmDialog dialog = new ShangmaiConfirmDialog(AudioPullActivity.this);
                    dialog.setCallback(new ShangmaiConfirmDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            // This only sends the apply request. The seat itself appears later,
                            // when a mic status message lists the user.
                            roomConnectHelper.sendMicApply(me.usernumber, me.nickname);
                        }
                    });
                    dialog.show();
                } else if (me.userid.equals(userId)) {
                    XiamaiConfirmDialog dialog = new XiamaiConfirmDialog(AudioPullActivity.this);
                    dialog.setCallback(new XiamaiConfirmDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            roomConnectHelper.sendMicCancel(me.usernumber);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The parent's setup runs first: it plays, connects and loads the room data. mRoomInfo is
        // then read for the host seat.
        super.afterOnCreate(savedInstanceState);
        // The host seat is keyed by the room owner's user id. Avatar and name follow from the room
        // info.
        audioUserView.setZhuChi(mRoomInfo.userid);
        audioUserView.setHostInfo(ApiUrls.getAvatarUrl(mRoomInfo.userid, mRoomInfo.update_avatar_time), mRoomInfo.nickname);
    }

    @Override
    public void onMicStatusChange(final MicStatusInfo info) {
        super.onMicStatusChange(info);
        // the socket's callbacks come on its own thread; the seats are refreshed on the main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every message is a full snapshot: all seats are cleared and refilled in list
                // order. A user missing from the list therefore loses their seat.
                audioUserView.clearAllSeats();
                // With no user list, all seats stay empty after the clear.
                if (info.users == null) {
                    return;
                }
                for (MicStatusInfo.User u : info.users) {
                    audioUserView.addUserToEmptySeat(u.userid, u.usernumber, ApiUrls.getAvatarUrl(u.userid, u.avatar_update_time), u.nickname);
                    // Only the exact string "1" counts as muted. Any other value, null included,
                    // leaves the seat drawn as normal.
                    if ("1".equals(u.mute)) {
                        audioUserView.refreshSeatStatus(u.userid);
                    }
                }
            }
        });
    }
}

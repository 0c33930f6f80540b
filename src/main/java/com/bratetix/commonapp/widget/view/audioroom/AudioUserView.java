/*
 * Shows an audio room's seat panel: a host area and eight AudioItemUser seats, all inflated from
 * one layout, sized from the screen width and wired to one click handler. Callers pick a seat in
 * three ways. By user id they set speaking waves, no-voice markers, animations and leaving. By
 * user number they check lock state and look up a seat's index. By a position string "0" to "7"
 * they handle clicks and the placeholder check. A seat counts as occupied through its user id. The
 * host is tracked apart from the seats through hostUserId, which setZhuChi sets, and has its own
 * sound wave and SVGA view.
 */
package com.bratetix.commonapp.widget.view.audioroom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.ScreenUtil;

public class AudioUserView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout hostLayout;
    private XfermodeImageView hostAvatar;
    private TextView hostName;
    private ImageView soundWave;
    private SVGAImageView svgaView;

    /**
     * Seat N answers to position string N-1. Every lookup below walks seat1 to seat8 in that order
     * and acts on the first match only, so an id or number repeated on two seats only reaches the
     * lower-numbered one.
     */
    private AudioItemUser seat1;
    private AudioItemUser seat2;
    private AudioItemUser seat3;
    private AudioItemUser seat4;
    private AudioItemUser seat5;
    private AudioItemUser seat6;
    private AudioItemUser seat7;
    private AudioItemUser seat8;

    /**
     * Built on the first playSvga call and reused for every later host animation.
     */
    private SVGAParser svgaParser;
    /**
     * Built once and shared by every host parse, so each completed parse drives the same svgaView.
     */
    private SVGAParser.ParseCompletion parseCallback;
    /**
     * Null until setListener is called; onClick does nothing while it is null.
     */
    private SeatClickListener listener;

    /**
     * Cached from soundWave's drawable on the first start or stop. The cast needs the layout's
     * image for that view to be an AnimationDrawable.
     */
    private AnimationDrawable soundWaveAnimation;
    /**
     * resetSeats(false) writes this into the id, number, picture and name of the first free seat;
     * isSeatPlaceholder does not count it as a placeholder.
     */
    public static final String PLACEHOLDER_SHORT = "-";
    /**
     * The only value isSeatPlaceholder treats as a placeholder; resetSeats(true) writes it into
     * all four seat fields.
     */
    public static final String PLACEHOLDER_LONG = "--";

    /**
     * Null until setZhuChi is called. In that state userId.equals(hostUserId) is false, so
     * host-aware methods go straight to the seats.
     */
    private String hostUserId;

    /**
     * Every constructor ends in initView, so the child views exist whichever constructor the
     * framework or a caller uses.
     */
    public AudioUserView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AudioUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioUserView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioUserView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes a
        // child of this FrameLayout.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_audiouser, this, false);
        this.addView(layout);

        hostLayout = layout.findViewById(R.id.zhuchiRL);
        hostAvatar = layout.findViewById(R.id.iv_zhuchi);
        hostName = layout.findViewById(R.id.tv_zhuchi);
        soundWave = layout.findViewById(R.id.iv_shengbo);
        svgaView = layout.findViewById(R.id.svgaview);

        seat1 = layout.findViewById(R.id.user1);
        seat2 = layout.findViewById(R.id.user2);
        seat3 = layout.findViewById(R.id.user3);
        seat4 = layout.findViewById(R.id.user4);
        seat5 = layout.findViewById(R.id.user5);
        seat6 = layout.findViewById(R.id.user6);
        seat7 = layout.findViewById(R.id.user7);
        seat8 = layout.findViewById(R.id.user8);


        // Run first so the host wave starts hidden on its first frame; this call also fills the
        // soundWaveAnimation cache that startSoundWave relies on.
        stopSoundWave();
        // Sizes come from the full display width, not from this view's measured width. On a 1080
        // px screen the host area becomes 216 px square and each seat is given 270 px.
        int width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
        hostLayout.getLayoutParams().width = width / 5;
        hostLayout.getLayoutParams().height = hostLayout.getLayoutParams().width;

        seat1.setLayout(width / 4);
        seat2.setLayout(width / 4);
        seat3.setLayout(width / 4);
        seat4.setLayout(width / 4);
        seat5.setLayout(width / 4);
        seat6.setLayout(width / 4);
        seat7.setLayout(width / 4);
        seat8.setLayout(width / 4);

        // Only seat8 gets setGlodenSeat(true), and its resetSeat runs after that flag is set; the
        // other seats get no reset here.
        seat8.setGlodenSeat(true);
        seat8.resetSeat();

        seat1.setOnClickListener(this);
        seat2.setOnClickListener(this);
        seat3.setOnClickListener(this);
        seat4.setOnClickListener(this);
        seat5.setOnClickListener(this);
        seat6.setOnClickListener(this);
        seat7.setOnClickListener(this);
        seat8.setOnClickListener(this);
        hostLayout.setOnClickListener(this);
    }

    /**
     * Turns the clicked view's id into a listener call. A seat passes its current user id and
     * number, which may be null or a placeholder, plus its zero-based position, so user3 gives
     * "2". Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.zhuchiRL:
                    listener.onHostClick();
                    break;
                case R.id.user1:
                    listener.onSeatClick(seat1.getUserId(), seat1.getUserNumber(), "0");
                    break;
                case R.id.user2:
                    listener.onSeatClick(seat2.getUserId(), seat2.getUserNumber(), "1");
                    break;
                case R.id.user3:
                    listener.onSeatClick(seat3.getUserId(), seat3.getUserNumber(), "2");
                    break;
                case R.id.user4:
                    listener.onSeatClick(seat4.getUserId(), seat4.getUserNumber(), "3");
                    break;
                case R.id.user5:
                    listener.onSeatClick(seat5.getUserId(), seat5.getUserNumber(), "4");
                    break;
                case R.id.user6:
                    listener.onSeatClick(seat6.getUserId(), seat6.getUserNumber(), "5");
                    break;
                case R.id.user7:
                    listener.onSeatClick(seat7.getUserId(), seat7.getUserNumber(), "6");
                    break;
                case R.id.user8:
                    listener.onSeatClick(seat8.getUserId(), seat8.getUserNumber(), "7");
                    break;
            }
        }
    }

    /**
     * 播放svga
     *
     * @param url
     */
    public void playSvga(String url) {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        // The parse result arrives through the callback and plays on the host's svgaView, not on
        // any seat.
        svgaParser.parse(url, createParseCallback());
    }

    private SVGAParser.ParseCompletion createParseCallback() {
        if (parseCallback == null) {
            parseCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Each completed parse replaces the drawable, plays three loops and clears the
                    // frame once it stops.
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.setLoops(3);
                    svgaView.setClearsAfterStop(true);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return parseCallback;
    }

    /**
     * Starts the host wave and shows it. The cache check is a fallback, since initView's
     * stopSoundWave call has already filled it.
     */
    public void startSoundWave() {
        if (soundWaveAnimation == null) {
            soundWaveAnimation = (AnimationDrawable) soundWave.getDrawable();
        }
        soundWaveAnimation.start();
        soundWave.setVisibility(View.VISIBLE);
    }

    public void stopSoundWave() {
        if (soundWaveAnimation == null) {
            soundWaveAnimation = (AnimationDrawable) soundWave.getDrawable();
        }
        soundWaveAnimation.stop();
        // Rewinds to frame 0 so the next start begins from the same frame. INVISIBLE rather than
        // GONE keeps the wave's space, so the host layout does not shift.
        soundWaveAnimation.selectDrawable(0);
        soundWave.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置主持人id
     *
     * @param id
     */
    public void setZhuChi(String id) {
        // Only stores the id. The host avatar and name come from setHostInfo, and no seat is
        // changed.
        this.hostUserId = id;
    }

    public void setHostInfo(String avatar, String userName) {
        ImageLoader.load(getContext(), hostAvatar, avatar);
        hostName.setText(userName);
    }

    /**
     * 用占位符 "-" 或 "--" 占用第一个空座位
     *
     * @param isLong
     */
    public void resetSeats(boolean isLong) {
        // Clears no seat. The placeholder is also written as the user id, so the seat stops
        // counting as free and repeated calls take the next seats. For example, with seat1 and
        // seat2 taken, resetSeats(true) gives seat3 the id "--", and isSeatPlaceholder("2") then
        // returns true.
        if (isLong) {
            addUserToEmptySeat(PLACEHOLDER_LONG, PLACEHOLDER_LONG, PLACEHOLDER_LONG, PLACEHOLDER_LONG);
        } else {
            addUserToEmptySeat(PLACEHOLDER_SHORT, PLACEHOLDER_SHORT, PLACEHOLDER_SHORT, PLACEHOLDER_SHORT);
        }
    }

    /**
     * 给座位信息
     */
    public void addUserToEmptySeat(String userId, String userNumber, String userPic, String userName) {
        // A seat is free only while getUserId() is null, which resetSeat sets through
        // setUserInfo(null, null). There is no duplicate check, so the same id can fill two seats
        // unless callers test isUserOnSeat first. With all eight seats taken, the call changes
        // nothing.
        if (seat1.getUserId() == null) {
            fillSeat(seat1, userId, userNumber, userPic, userName);
            return;
        }
        if (seat2.getUserId() == null) {
            fillSeat(seat2, userId, userNumber, userPic, userName);
            return;
        }
        if (seat3.getUserId() == null) {
            fillSeat(seat3, userId, userNumber, userPic, userName);
            return;
        }
        if (seat4.getUserId() == null) {
            fillSeat(seat4, userId, userNumber, userPic, userName);
            return;
        }
        if (seat5.getUserId() == null) {
            fillSeat(seat5, userId, userNumber, userPic, userName);
            return;
        }
        if (seat6.getUserId() == null) {
            fillSeat(seat6, userId, userNumber, userPic, userName);
            return;
        }
        if (seat7.getUserId() == null) {
            fillSeat(seat7, userId, userNumber, userPic, userName);
            return;
        }
        if (seat8.getUserId() == null) {
            fillSeat(seat8, userId, userNumber, userPic, userName);
            return;
        }
    }

    /**
     * 离开座位 根据用户id
     *
     * @param userId
     */
    public void clearSeatByUserId(String userId) {
        // userId must not be null, because equals is called on it. The host is not checked here,
        // and an id on no seat changes nothing.
        if (userId.equals(seat1.getUserId())) {
            resetSeat(seat1);
            return;
        }
        if (userId.equals(seat2.getUserId())) {
            resetSeat(seat2);
            return;
        }
        if (userId.equals(seat3.getUserId())) {
            resetSeat(seat3);
            return;
        }
        if (userId.equals(seat4.getUserId())) {
            resetSeat(seat4);
            return;
        }
        if (userId.equals(seat5.getUserId())) {
            resetSeat(seat5);
            return;
        }
        if (userId.equals(seat6.getUserId())) {
            resetSeat(seat6);
            return;
        }
        if (userId.equals(seat7.getUserId())) {
            resetSeat(seat7);
            return;
        }
        if (userId.equals(seat8.getUserId())) {
            resetSeat(seat8);
            return;
        }
    }

    /**
     * 清空所有座位
     */
    public void clearAllSeats() {
        // Resets all eight seats, seat8 included. The host's picture, name and hostUserId stay as
        // they are.
        resetSeat(seat1);
        resetSeat(seat2);
        resetSeat(seat3);
        resetSeat(seat4);
        resetSeat(seat5);
        resetSeat(seat6);
        resetSeat(seat7);
        resetSeat(seat8);
    }

    /**
     * Shows the no-voice marker on the first seat holding userId; resetSeatStatus below hides it.
     * The host is never matched, and a null userId throws NullPointerException.
     */
    public void refreshSeatStatus(String userId) {
        if (userId.equals(seat1.getUserId())) {
            seat1.showNoVoice();
            return;
        }
        if (userId.equals(seat2.getUserId())) {
            seat2.showNoVoice();
            return;
        }
        if (userId.equals(seat3.getUserId())) {
            seat3.showNoVoice();
            return;
        }
        if (userId.equals(seat4.getUserId())) {
            seat4.showNoVoice();
            return;
        }
        if (userId.equals(seat5.getUserId())) {
            seat5.showNoVoice();
            return;
        }
        if (userId.equals(seat6.getUserId())) {
            seat6.showNoVoice();
            return;
        }
        if (userId.equals(seat7.getUserId())) {
            seat7.showNoVoice();
            return;
        }
        if (userId.equals(seat8.getUserId())) {
            seat8.showNoVoice();
            return;
        }
    }

    public void resetSeatStatus(String userId) {
        if (userId.equals(seat1.getUserId())) {
            seat1.hideNoVoice();
            return;
        }
        if (userId.equals(seat2.getUserId())) {
            seat2.hideNoVoice();
            return;
        }
        if (userId.equals(seat3.getUserId())) {
            seat3.hideNoVoice();
            return;
        }
        if (userId.equals(seat4.getUserId())) {
            seat4.hideNoVoice();
            return;
        }
        if (userId.equals(seat5.getUserId())) {
            seat5.hideNoVoice();
            return;
        }
        if (userId.equals(seat6.getUserId())) {
            seat6.hideNoVoice();
            return;
        }
        if (userId.equals(seat7.getUserId())) {
            seat7.hideNoVoice();
            return;
        }
        if (userId.equals(seat8.getUserId())) {
            seat8.hideNoVoice();
            return;
        }
    }

    /**
     * 用于说话的开始 userId为用户id
     *
     * @param userId
     */
    public void startSpeaking(String userId) {
        // The host is checked first. If hostUserId matches, only the host wave starts, even when
        // the same id also sits on a seat.
        if (userId.equals(hostUserId)) {
            startSoundWave();
            return;
        }
        if (userId.equals(seat1.getUserId())) {
            seat1.startSoundWave();
            return;
        }
        if (userId.equals(seat2.getUserId())) {
            seat2.startSoundWave();
            return;
        }
        if (userId.equals(seat3.getUserId())) {
            seat3.startSoundWave();
            return;
        }
        if (userId.equals(seat4.getUserId())) {
            seat4.startSoundWave();
            return;
        }
        if (userId.equals(seat5.getUserId())) {
            seat5.startSoundWave();
            return;
        }
        if (userId.equals(seat6.getUserId())) {
            seat6.startSoundWave();
            return;
        }
        if (userId.equals(seat7.getUserId())) {
            seat7.startSoundWave();
            return;
        }
        if (userId.equals(seat8.getUserId())) {
            seat8.startSoundWave();
            return;
        }
    }

    /**
     * 用于说话的结束 userId为用户id
     *
     * @param userId
     */
    public void stopSpeaking(String userId) {
        // Same order as startSpeaking: a match on the host stops only the host wave, and the seats
        // are then skipped.
        if (userId.equals(hostUserId)) {
            stopSoundWave();
            return;
        }
        if (userId.equals(seat1.getUserId())) {
            seat1.stopSoundWave();
            return;
        }
        if (userId.equals(seat2.getUserId())) {
            seat2.stopSoundWave();
            return;
        }
        if (userId.equals(seat3.getUserId())) {
            seat3.stopSoundWave();
            return;
        }
        if (userId.equals(seat4.getUserId())) {
            seat4.stopSoundWave();
            return;
        }
        if (userId.equals(seat5.getUserId())) {
            seat5.stopSoundWave();
            return;
        }
        if (userId.equals(seat6.getUserId())) {
            seat6.stopSoundWave();
            return;
        }
        if (userId.equals(seat7.getUserId())) {
            seat7.stopSoundWave();
            return;
        }
        if (userId.equals(seat8.getUserId())) {
            seat8.stopSoundWave();
            return;
        }
    }

    /**
     * 查找指定输入的位置是否是锁定的座位
     */
    public boolean isSeatLocked(String seatNum) {

        // Matches by user number, not by position. Placeholder seats hold "-" or "--" as their
        // number, so passing one of those reaches the first placeholder seat. A false result does
        // not tell an unlocked seat from a number that no seat holds.
        if (seatNum.equals(seat1.getUserNumber())) {
            return seat1.isLocked();
        }
        if (seatNum.equals(seat2.getUserNumber())) {
            return seat2.isLocked();
        }
        if (seatNum.equals(seat3.getUserNumber())) {
            return seat3.isLocked();
        }
        if (seatNum.equals(seat4.getUserNumber())) {
            return seat4.isLocked();
        }
        if (seatNum.equals(seat5.getUserNumber())) {
            return seat5.isLocked();
        }
        if (seatNum.equals(seat6.getUserNumber())) {
            return seat6.isLocked();
        }
        if (seatNum.equals(seat7.getUserNumber())) {
            return seat7.isLocked();
        }
        if (seatNum.equals(seat8.getUserNumber())) {
            return seat8.isLocked();
        }
        return false;
    }

    /**
     * 查找指定输入的位置是否是占位座位
     *
     * @return
     */
    public boolean isSeatPlaceholder(String position) {
        // Maps "0" to "7" onto seat1 to seat8. Any other input, including null (the constant is
        // the receiver of equals), leaves userId null and returns false. A seat filled by
        // resetSeats(false) also returns false.
        String userId = null;
        if ("0".equals(position)) {
            userId = seat1.getUserId();
        } else if ("1".equals(position)) {
            userId = seat2.getUserId();
        } else if ("2".equals(position)) {
            userId = seat3.getUserId();
        } else if ("3".equals(position)) {
            userId = seat4.getUserId();
        } else if ("4".equals(position)) {
            userId = seat5.getUserId();
        } else if ("5".equals(position)) {
            userId = seat6.getUserId();
        } else if ("6".equals(position)) {
            userId = seat7.getUserId();
        } else if ("7".equals(position)) {
            userId = seat8.getUserId();
        }
        return PLACEHOLDER_LONG.equals(userId);
    }

    /**
     * Reverse of the position strings used in onClick: it turns a user number into "0" to "7", or
     * null when no seat holds that number. seatNum must not be null.
     */
    public String getSeatIndex(String seatNum) {
        if (seatNum.equals(seat1.getUserNumber())) {
            return "0";
        }
        if (seatNum.equals(seat2.getUserNumber())) {
            return "1";
        }
        if (seatNum.equals(seat3.getUserNumber())) {
            return "2";
        }
        if (seatNum.equals(seat4.getUserNumber())) {
            return "3";
        }
        if (seatNum.equals(seat5.getUserNumber())) {
            return "4";
        }
        if (seatNum.equals(seat6.getUserNumber())) {
            return "5";
        }
        if (seatNum.equals(seat7.getUserNumber())) {
            return "6";
        }
        if (seatNum.equals(seat8.getUserNumber())) {
            return "7";
        }
        return null;
    }


    /**
     * 判断当前用户是否已在座位上或者是主持人
     */
    public boolean isUserOnSeat(String userId) {
        // Also returns true for the host. Passing a placeholder string returns true whenever a
        // placeholder seat exists.
        if (userId.equals(hostUserId)) {
            return true;
        }
        if (userId.equals(seat1.getUserId())) {
            return true;
        }
        if (userId.equals(seat2.getUserId())) {
            return true;
        }
        if (userId.equals(seat3.getUserId())) {
            return true;
        }
        if (userId.equals(seat4.getUserId())) {
            return true;
        }
        if (userId.equals(seat5.getUserId())) {
            return true;
        }
        if (userId.equals(seat6.getUserId())) {
            return true;
        }
        if (userId.equals(seat7.getUserId())) {
            return true;
        }
        if (userId.equals(seat8.getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * 更新指定话筒位置用户的动画
     */
    public void updateSeatInfo(String userId, String svga) {
        // The host animation goes through this view's playSvga and the shared callback. Seats play
        // through their own playSvga.
        if (userId.equals(hostUserId)) {
            playSvga(svga);
            return;
        }
        if (userId.equals(seat1.getUserId())) {
            seat1.playSvga(svga);
            return;
        }
        if (userId.equals(seat2.getUserId())) {
            seat2.playSvga(svga);
            return;
        }
        if (userId.equals(seat3.getUserId())) {
            seat3.playSvga(svga);
            return;
        }
        if (userId.equals(seat4.getUserId())) {
            seat4.playSvga(svga);
            return;
        }
        if (userId.equals(seat5.getUserId())) {
            seat5.playSvga(svga);
            return;
        }
        if (userId.equals(seat6.getUserId())) {
            seat6.playSvga(svga);
            return;
        }
        if (userId.equals(seat7.getUserId())) {
            seat7.playSvga(svga);
            return;
        }
        if (userId.equals(seat8.getUserId())) {
            seat8.playSvga(svga);
            return;
        }
    }

    /**
     * Stops the sound wave and hides the no-voice marker so a new occupant does not inherit the
     * last one's speaking or mute display. The picture argument goes to setSeatStatus.
     */
    private void fillSeat(AudioItemUser user, String userId, String userNumber, String userPic, String userName) {
        user.setUserInfo(userId, userNumber);
        user.setSeatStatus(userPic);
        user.setName(userName);
        user.stopSoundWave();
        user.hideNoVoice();
    }

    /**
     * Counterpart of fillSeat. The null id is what makes addUserToEmptySeat treat this seat as
     * free again.
     */
    private void resetSeat(AudioItemUser user) {
        user.setUserInfo(null, null);
        user.resetSeat();
        user.setDefaultName();
        user.stopSoundWave();
        user.hideNoVoice();
    }

    /**
     * Replaces any earlier listener; passing null stops click forwarding.
     */
    public void setListener(SeatClickListener listener) {
        this.listener = listener;
    }

    /**
     * A concrete class with empty bodies, so a subclass can override just one of the two
     * callbacks.
     */
    public static class SeatClickListener {
        public void onHostClick() {

        }

        /**
         * position is "0" to "7"; userId and userNumber are whatever the seat holds when clicked
         * and may be null.
         */
        public void onSeatClick(String userId, String userNumber, String position) {

        }
    }
}

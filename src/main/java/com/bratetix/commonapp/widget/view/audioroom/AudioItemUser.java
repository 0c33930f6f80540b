/*
 * Shows one seat of a voice room: an avatar or a seat or lock image, a name, a muted-mic icon, an
 * animated sound-wave ring and an SVGA effect, all inflated from layout_audioitem. Callers drive
 * it through string markers passed to setSeatStatus and setName, where "-" keeps the current state
 * and "--" means locked (for names, "--" also keeps the current name). The view also records the
 * seat's user id and number, its locked and muted flags, and whether it uses the golden seat
 * image, which resetSeat reads. initView puts every part into its empty state: no user, wave
 * stopped, default seat image, default name and the mic icon hidden.
 */
package com.bratetix.commonapp.widget.view.audioroom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.ImageLoader;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import lib.shapeview.xfer.XfermodeImageView;

/**
 * 语音房头像显示
 */
public class AudioItemUser extends RelativeLayout {

    private RelativeLayout avatarLayout;
    private LinearLayout viewContainer;
    private ImageView seatImage;
    private RelativeLayout soundWaveLayout;
    private XfermodeImageView avatarImage;
    /**
     * Fetched lazily from soundWaveImage's drawable, which must be an AnimationDrawable or the
     * cast fails.
     */
    private AnimationDrawable soundWaveAnimation;
    private ImageView soundWaveImage;
    private ImageView noVoiceImage;
    private TextView nameText;
    private String userId;
    private String userNumber;
    /**
     * Read only by resetSeat, so it decides the empty-seat image only at the next reset.
     */
    private boolean glodenSeat = false;
    private boolean noVoice = false;//用户是否被禁麦
    private boolean locked = false;//座位是否锁定
    private SVGAImageView svgaImage;
    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion svgaCallback;

    public AudioItemUser(Context context) {
        super(context);
        initView();
    }

    public AudioItemUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioItemUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioItemUser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing this as the root with attachToRoot false lets the XML layout_* attributes
        // produce RelativeLayout params, which addView then keeps.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_audioitem, this, false);
        addView(v);

        avatarImage = (XfermodeImageView) v.findViewById(R.id.iv_avatar);
        noVoiceImage = (ImageView) v.findViewById(R.id.iv_novoice);
        soundWaveImage = (ImageView) v.findViewById(R.id.iv_shengbo);
        viewContainer = (LinearLayout) v.findViewById(R.id.viewLL);
        avatarLayout = (RelativeLayout) v.findViewById(R.id.avatarRL);
        seatImage = (ImageView) v.findViewById(R.id.iv_seat);
        soundWaveLayout = (RelativeLayout) v.findViewById(R.id.shengboRL);
        svgaImage = (SVGAImageView) v.findViewById(R.id.svgaview);
        nameText = (TextView) v.findViewById(R.id.tv_name);

        noVoiceImage.setVisibility(INVISIBLE);
        // Clears any id and number, so getUserId and getUserNumber return null for a fresh seat.
        setUserInfo(null, null);

        stopSoundWave();
        resetSeat();
        setDefaultName();
        hideNoVoice();
    }

    /**
     * Uses the same cached AnimationDrawable as stopSoundWave, so start and stop act on one
     * instance.
     */
    public void startSoundWave() {
        if (soundWaveAnimation == null) {
            soundWaveAnimation = (AnimationDrawable) soundWaveImage.getDrawable();
        }
        soundWaveAnimation.start();
        soundWaveImage.setVisibility(VISIBLE);
    }

    public void stopSoundWave() {
        if (soundWaveAnimation == null) {
            soundWaveAnimation = (AnimationDrawable) soundWaveImage.getDrawable();
        }
        soundWaveAnimation.stop();
        // Rewinds to the first frame, so the next start begins from the beginning and the hidden
        // image does not keep a frame from mid-animation.
        soundWaveAnimation.selectDrawable(0);
        soundWaveImage.setVisibility(INVISIBLE);
    }

    /**
     * 设置座位状态
     * 如果是-，不做修改
     * 如果是--，表示该位置锁定
     * 否则作为头像地址加载
     */
    public void setSeatStatus(String img) {
        //没人-  //锁--    //有人 照片image
        if ("-".equals(img)) {
            return;
        }
        if ("--".equals(img)) {
            //锁住
            locked = true;
            seatImage.setImageResource(R.drawable.audio_lock);
            seatImage.setVisibility(VISIBLE);
            avatarImage.setVisibility(INVISIBLE);
            return;
        }
        // Any other value, null included, is treated as an avatar address: the seat is unlocked,
        // the seat image is hidden and the avatar is loaded with a placeholder.
        locked = false;
        seatImage.setVisibility(INVISIBLE);
        avatarImage.setVisibility(VISIBLE);
        ImageLoader.loadWithPlaceholder(getContext(), avatarImage, img);
    }

    /**
     * Changes only the flag; the seat image updates at the next resetSeat call.
     */
    public void setGlodenSeat(boolean glodenSeat) {
        this.glodenSeat = glodenSeat;
    }

    public void resetSeat() {
        // Tags the avatar with "-" under the img_cache key before hiding it.
        avatarImage.setTag(R.integer.img_cache, "-");
        avatarImage.setVisibility(INVISIBLE);
        locked = false;
        if (glodenSeat) {
            seatImage.setImageResource(R.drawable.glodenseat);
        } else {
            seatImage.setImageResource(R.drawable.de_seat);
        }
        seatImage.setVisibility(VISIBLE);
    }

    /**
     * 设置名字
     * 如果指定为"-"或"--"的话，那么不要修改
     */
    public void setName(String name) {
        if ("-".equals(name)) {
            return;
        }
        if ("--".equals(name)) {
            return;
        }
        // Null and empty names are written as given.
        nameText.setText(name);
    }

    public void setDefaultName() {
        // The AUDIOROOM_txt_1 string is what an empty seat shows.
        nameText.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
    }

    /**
     * Keeps the icon and the noVoice flag in step; isNoVoice reads only the flag.
     */
    public void showNoVoice() {
        noVoiceImage.setVisibility(VISIBLE);
        noVoice = true;
    }

    public void hideNoVoice() {
        noVoiceImage.setVisibility(INVISIBLE);
        noVoice = false;
    }

    public boolean isNoVoice() {
        return noVoice;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * The parameters come as id then number, the reverse of the order of the field assignments.
     */
    public void setUserInfo(String id, String number) {
        userNumber = number;
        userId = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    /**
     * 设置布局样式，目前不做处理
     *
     * @param layoutType
     */
    public void setLayout(int layoutType) {

    }

    /**
     * The parser is created on first use and kept. Each URL is parsed with the same cached
     * callback, so every result plays in svgaImage.
     */
    public void playSvga(String httpUrl) {

        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }

        svgaParser.parse(httpUrl, getSvgaCallback());

    }

    /**
     * Built once and reused, so every completed parse goes to the same handler.
     */
    private SVGAParser.ParseCompletion getSvgaCallback() {
        if (svgaCallback == null) {
            svgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity item) {

                    // Wraps the parsed entity so the image view can draw and run it.
                    SVGADrawable drawable = new SVGADrawable(item);

                    svgaImage.setImageDrawable(drawable);
                    svgaImage.setLoops(3);//播放3次
                    svgaImage.setClearsAfterStop(true);//当该动画结束的时候，会自动将该动画隐藏
                    svgaImage.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaCallback;
    }

}

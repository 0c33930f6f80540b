/*
 * A LinearLayout that shows a two-sided PK panel: it inflates one of four layouts chosen by an
 * integer style attribute, splits a bar width between left and right by score ratio, runs a
 * per-second countdown and finally shows a win, lose or draw badge. colorMode decides which party
 * sits on the left, and setScores, setUserIds, setProgress and showResult all swap their argument
 * pairs when it is not MODE_BLUE, so setColorMode should come first. A working order is
 * setColorMode, setUserIds, setScores, then beginStartCountdown or beginEndCountdown with
 * setProgress updates, then showResult, and finally reset or release, which recycles the bitmaps
 * and hides the view. When a countdown runs out, a PkTimeDownData event flagged with the current
 * phase is posted on the default EventBus.
 */
package com.bratetix.commonapp.module.room.extra;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import lib.util.BitmapUtil;
import lib.util.CountDownTimer;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * PK积分和时间显示控件，根据type属性(0~3)加载不同的布局
 */
public class PKValueView extends LinearLayout {


    /**
     * Read once by readAttributes before inflateLayout and then tested by every per-type branch;
     * the one-argument constructor never reads attributes, so it stays 0 (TYPE_A); a value outside
     * 0..3 inflates nothing and every branch is skipped.
     */
    private int type; // pk布局的类型

    /**
     * Compared with == against colorMode; any value other than MODE_BLUE takes the red-on-left
     * branches.
     */
    public static int MODE_BLUE = 1; // 模式类型:蓝队

    public static int MODE_RED = 2; // 模式类型:红队
    /**
     * 展示A-面板:
     */
    private static final int TYPE_A = 0;
    private LinearLayout timeLayoutA;
    private TextView timeValueA;
    private TextView initiatorLabelA;  // 发起人
    private TextView initiatorValueA;
    private TextView receiverLabelA;   // 接收人
    private TextView receiverValueA;
    private TextView timeNameA;
    private View leftBarA;  // 发起人
    private View rightBarA; // 接收人
    private View midA;
    private View baseA;
    private ImageView statusA;
    private RelativeLayout doubleTimeLayoutA;
    private TextView doubleTimeTextA;
    /**
     * Exists only in the TYPE_A layout; it plays the double-time SVGA from playDoubleSvga and is
     * stopped by stopDoubleSvga.
     */
    private SVGAImageView doubleSvgaView;
    /**
     * The three badge bitmaps are shared by all types (TYPE_C decodes its own _c drawables into
     * them), decoded in bindScores and recycled in reset.
     */
    private Bitmap vectorBitmap; // 胜利标志
    private Bitmap defeatBitmap; // 失败标志
    private Bitmap nowinBitmap; // 平手标志
    /** 展示B-面板*/
    private final static int TYPE_B = 1;
    private LinearLayout timeLayoutB;
    private TextView timeValueB;
    private TextView timeNameB;
    private TextView initiatorLabelB;
    private TextView initiatorValueB;
    private TextView receiverLabelB;
    private TextView receiverValueB;
    private ImageView statusB;
    private ImageView backgroundB;
    private ImageView midImageB;
    private View leftBarB;
    private View rightBarB;
    private RelativeLayout rootB;
    /**
     * Used only by TYPE_B; decoded in bindScores and recycled in reset.
     */
    private Bitmap bgBitmap;
    /**
     * Decoded in setColorMode for TYPE_B and recycled in reset.
     */
    private Bitmap midBitmap;
    /**
     * Width-to-height ratio of the TYPE_B panel: height = width / 4.3865, so a 1080 px wide panel
     * gets 1080 / 4.3865 ≈ 246 px.
     */
    private float aspectRatio = 4.3865f;
    /**
     * Set to true at the end of each inflate branch; stays false only when type matches no layout.
     */
    public boolean ready = false;


    /** 展示C-面板*/
    private final static int TYPE_C = 2;
    private View rootC;
    private LinearLayout timeLayoutC;
    private TextView timeValueC;
    private TextView initiatorLabelC;  // 发起人
    private TextView initiatorValueC;
    private TextView receiverLabelC;   // 接收人
    private TextView receiverValueC;
    private TextView timeNameC;
    private View leftBarC;  // 发起人
    private View rightBarC; // 接收人
    private LinearLayout initiatorUsersC; // 发起人PK成员
    private LinearLayout receiverUsersC; // 接收人PK成员
    private View midC;
    private AvatarView initiatorAvatarC; // 发起人头像
    private AvatarView receiverAvatarC; // 接收人头像
    private ImageView leftStatusC;   // 左侧状态
    private ImageView rightStatusC; // 右侧状态

    /** 展示D-面板*/
    private final static int TYPE_D = 3;
    private LinearLayout timeLayoutD;
    private TextView timeValueD;
    private TextView initiatorLabelD;  // 发起人
    private TextView initiatorValueD;
    private TextView receiverLabelD;   // 接收人
    private TextView receiverValueD;
    private TextView timeNameD;
    private View leftBarD;  // 发起人
    private View rightBarD; // 接收人
    private View midD;
    private View baseD;
    private ImageView statusD;

    /**
     * Holds the id of whichever party is drawn on the left after the colorMode swap in setUserIds;
     * bindScores reads both ids for the TYPE_C avatars.
     */
    private String initiatorId; // 左侧

    private String receiverId; // 右侧
    /**
     * Created lazily in onFinish and reused, so every finish event posts the same instance with
     * its two flags overwritten.
     */
    private PkTimeDownData timeDownData;

    /**
     * At most one timer is live: startCountDown, showResult and reset each reset the old one and
     * drop it before anything else.
     */
    private PkCountDownTimer countDownTimer;
    /**
     * Built only when the left side wins; kept so later results and reset can cancel the infinite
     * pulse.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimator; // 缩放
    private ObjectAnimator scaleYAnimator; // 缩放
    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion svgaParserCallback;
    private SVGACallback svgaDrawCallback;

    /**
     * Set by setPosition for TYPE_A, TYPE_C and TYPE_D; the TYPE_B branch translates the view
     * without updating it, so getSetTransY keeps its previous value there.
     */
    private float transY;  // 初始平移的位置
    private int colorMode = MODE_BLUE;  // 颜色模式显示,MODE_BLUE代表蓝队在左
    /**
     * Guards onFinish: showResult and reset clear it, so a finish arriving after them posts no
     * event.
     */
    private boolean timerRunning = false;  // 计时器是否启动
    /**
     * startPhase and endPhase are set as a pair by the two begin methods; only startPhase lets
     * onTick trigger the double-time view.
     */
    private boolean startPhase = false;   // 是否处于开始时间段
    private boolean endPhase = false;      // 是否处于结束时间段

    /**
     * Threshold in remaining milliseconds at which the double-time view appears; setDoubleTime
     * stores the seconds value × 1000.
     */
    private long doubleTimeMillis = 0; // 双倍时间毫秒值
    /**
     * Starts true so no double-time view can appear until beginStartCountdown clears it; onTick
     * sets it back, so it fires at most once per start phase.
     */
    private boolean doubleTimeTriggered = true; // 双倍时间是否已触发

    /**
     * No attribute set is available here, so type stays TYPE_A.
     */
    public PKValueView(Context context) {
        super(context);
        inflateLayout();
    }

    public PKValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        inflateLayout();
    }

    public PKValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        inflateLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PKValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    /**
     * 读取自定义样式attrs
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only index 0 of the PKValueView styleable is read, as an integer defaulting to TYPE_A.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PKValueView, defStyleAttr, 0);
        type = typedArray.getInteger(0, TYPE_A);
        // The TypedArray must be recycled once read, as Android requires.
        typedArray.recycle();
    }

    // 是否处于 TYPE_A展示的状态
    public boolean isTypeA() {
        if (type == TYPE_A) {
            return true;
        }
        return false;

    }
    // 是否处于 TYPE_B 展示的状态
    public boolean isTypeB() {
        if (type == TYPE_B) {
            return true;
        }
        return false;
    }


    /**
     * 是否处于 TYPE_C 展示的状态
     * @return
     */
    public boolean isTypeC() {
        if (type == TYPE_C) {
            return true;
        }
        return false;
    }

    // 是否处于 TYPE_D 展示的状态
    public boolean isTypeD(){
        if (type == TYPE_D) {
            return true;
        }
        return false;
    }

    /**
     * 根据类型加载相应布局
     */
    private void inflateLayout() {
        // Each branch inflates without attaching, then calls addView so the XML root keeps its own
        // layout params inside this LinearLayout, and caches that layout's child views in fields.
        // Only the current type's fields are non-null, so every method that touches them must sit
        // behind the same type check.
        if (type == TYPE_A) {
            View viewA = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_a, this, false);
            addView(viewA);
            timeLayoutA = (LinearLayout) viewA.findViewById(R.id.timeLL);
            timeNameA = (TextView) viewA.findViewById(R.id.tv_time_name);
            timeValueA = (TextView) viewA.findViewById(R.id.tv_time);
            initiatorLabelA = (TextView) viewA.findViewById(R.id.tv_fqr);
            initiatorValueA = (TextView) viewA.findViewById(R.id.tv_fqrv);
            receiverLabelA = (TextView) viewA.findViewById(R.id.tv_jsr);
            receiverValueA = (TextView) viewA.findViewById(R.id.tv_jsrv);
            leftBarA = viewA.findViewById(R.id.pr_left);
            rightBarA = viewA.findViewById(R.id.pr_right);
            midA = viewA.findViewById(R.id.mid);
            baseA = viewA.findViewById(R.id.base);
            statusA = (ImageView) viewA.findViewById(R.id.iv_status);
            doubleTimeLayoutA = (RelativeLayout) viewA.findViewById(R.id.doubletimeRL);
            doubleTimeTextA = (TextView) viewA.findViewById(R.id.tv_time_double);
            doubleSvgaView = (SVGAImageView) viewA.findViewById(R.id.doublesvga);
            // The badge stays hidden until showResult makes it visible.
            statusA.setVisibility(INVISIBLE);
            ready = true;
        } else if (type == TYPE_B) {
            rootB = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_b, this, false);
            addView(rootB);
            timeLayoutB = (LinearLayout) rootB.findViewById(R.id.timeLL);
            timeNameB = (TextView) rootB.findViewById(R.id.tv_time_name);
            timeValueB = (TextView) rootB.findViewById(R.id.tv_time);
            initiatorLabelB = (TextView) rootB.findViewById(R.id.tv_fqr);
            initiatorValueB = (TextView) rootB.findViewById(R.id.tv_fqrv);
            receiverLabelB = (TextView) rootB.findViewById(R.id.tv_jsr);
            receiverValueB = (TextView) rootB.findViewById(R.id.tv_jsrv);
            midImageB = (ImageView) rootB.findViewById(R.id.iv_mid);
            leftBarB = rootB.findViewById(R.id.pr_left);
            rightBarB = rootB.findViewById(R.id.pr_right);
            backgroundB = (ImageView) rootB.findViewById(R.id.iv_bg);
            statusB = (ImageView) rootB.findViewById(R.id.iv_status);
            statusB.setVisibility(INVISIBLE);
            ready = true;
            // Runs after the first layout pass, when rootB has a real width, and derives the
            // height from it, e.g. width 1080 gives (int)(1080 / 4.3865) = 246.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = rootB.getLayoutParams();
                    layoutParams.height = (int) (rootB.getWidth() / aspectRatio);
                    rootB.setLayoutParams(layoutParams);
                }
            });

        } else if (type == TYPE_C) {
            rootC = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_c, this, false);
            addView(rootC);
            timeLayoutC = (LinearLayout) rootC.findViewById(R.id.timeLL);
            timeNameC = (TextView) rootC.findViewById(R.id.tv_time_name);
            timeValueC = (TextView) rootC.findViewById(R.id.tv_time);
            initiatorLabelC = (TextView) rootC.findViewById(R.id.tv_fqr);
            initiatorValueC = (TextView) rootC.findViewById(R.id.tv_fqrv);
            receiverLabelC = (TextView) rootC.findViewById(R.id.tv_jsr);
            receiverValueC = (TextView) rootC.findViewById(R.id.tv_jsrv);
            leftBarC = rootC.findViewById(R.id.pr_left);
            rightBarC = rootC.findViewById(R.id.pr_right);
            initiatorUsersC = (LinearLayout) rootC.findViewById(R.id.fqr_userLL);
            receiverUsersC = (LinearLayout) rootC.findViewById(R.id.jsr_userLL);
            midC = rootC.findViewById(R.id.mid);
            initiatorAvatarC = (AvatarView) rootC.findViewById(R.id.pk_fqr_avatar);
            receiverAvatarC = (AvatarView) rootC.findViewById(R.id.pk_jsr_avatar);
            leftStatusC = (ImageView) rootC.findViewById(R.id.iv_status_left);
            leftStatusC.setVisibility(INVISIBLE);
            rightStatusC = (ImageView) rootC.findViewById(R.id.iv_status_right);
            rightStatusC.setVisibility(INVISIBLE);
            ready = true;
        }else if(type == TYPE_D){

            View viewD = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_d, this, false);
            addView(viewD);
            timeLayoutD = (LinearLayout) viewD.findViewById(R.id.timeLL);
            timeNameD = (TextView) viewD.findViewById(R.id.tv_time_name);
            timeValueD = (TextView) viewD.findViewById(R.id.tv_time);
            initiatorLabelD = (TextView) viewD.findViewById(R.id.tv_fqr);
            initiatorValueD = (TextView) viewD.findViewById(R.id.tv_fqrv);
            receiverLabelD = (TextView) viewD.findViewById(R.id.tv_jsr);
            receiverValueD = (TextView) viewD.findViewById(R.id.tv_jsrv);
            leftBarD = viewD.findViewById(R.id.pr_left);
            rightBarD = viewD.findViewById(R.id.pr_right);
            midD = viewD.findViewById(R.id.mid);
            baseD = viewD.findViewById(R.id.base);
            statusD = (ImageView) viewD.findViewById(R.id.iv_status);
            statusD.setVisibility(INVISIBLE);
            ready = true;

        }
    }

    // 左右两边的名称
    public void setScores(String initiatorScore, String receiverScore) {
        // The two strings go to the label TextViews through bindScores, which also zeroes the bar
        // values, reloads the badges and shows the view.
        String initiator = initiatorScore;  // 发起人
        String receiver = receiverScore;// 接收人
        if (colorMode == MODE_BLUE) {
            // 蓝队在左
            bindScores(initiator, receiver);
        } else {
            // 红队在左
            bindScores(receiver, initiator);
        }
    }

    /**
     * Parses whole seconds and keeps milliseconds, e.g. "30" gives 30000; null or non-numeric text
     * makes Long.valueOf throw, and the catch sets 0.
     */
    public void setDoubleTime(String doubleTime) {
        try {
            doubleTimeMillis = Long.valueOf(doubleTime) * 1000;
        } catch (Exception e) {
            doubleTimeMillis = 0;
        }
    }

    // 用户ids
    public void setUserIds(String initiatorId, String receiverId) {
        /** 这里面需要根据
         * private String initiatorId;
         * private String receiverId;
         * 这两个字段保持id的数据一致性, 根据colorMode区分
         */
        if (colorMode == MODE_BLUE) {
            // 蓝队在左
            this.initiatorId = initiatorId;
            // In blue mode the ids are kept as given; call this after setColorMode and before
            // setScores, since bindScores reads these fields for the TYPE_C avatars.
            this.receiverId = receiverId;

        } else {
            // 红队在左
            this.initiatorId = receiverId;
            // In red mode the ids are stored crossed, so initiatorId always names the left side,
            // matching the swapped labels and bars.
            this.receiverId = initiatorId;
        }
    }



    // 绑定左右两边的名称,并初始化积分
    private void bindScores(String leftScore, String rightScore) {
        // Receives names already ordered left/right. setProgress("0","0") resets both values and,
        // since the total is 0, splits the bars in half; the badge bitmaps are decoded again on
        // every call and the badge is hidden before the whole view is made visible.
        if (type == TYPE_A) {
            initiatorLabelA.setText(leftScore);
            receiverLabelA.setText(rightScore);

            setProgress("0","0"); // 初始积分为0
            vectorBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.vector);
            defeatBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.defeat);
            nowinBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.nowin);
            statusA.setVisibility(INVISIBLE);
        } else if (type == TYPE_B) {
            initiatorLabelB.setText(leftScore);
            receiverLabelB.setText(rightScore);
            setProgress("0","0");
            vectorBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.vector);
            defeatBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.defeat);
            nowinBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.nowin);
            bgBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.pk_n_bg);
            statusB.setVisibility(INVISIBLE);
            backgroundB.setImageBitmap(bgBitmap);

        } else if (type == TYPE_C) {
            initiatorLabelC.setText(leftScore);
            receiverLabelC.setText(rightScore);
            setProgress("0","0"); // 初始积分为0
            // TYPE_C uses its own _c variants of the three badges.
            vectorBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.vector_c);
            defeatBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.defeat_c);
            nowinBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.nowin_c);
            leftStatusC.setVisibility(INVISIBLE);
            rightStatusC.setVisibility(INVISIBLE);
            // Uses the ids already swapped by setUserIds, so the left avatar matches the left
            // label.
            initiatorAvatarC.setAvatarUrl(ApiUrls.getAvatarUrl(initiatorId,""));
            receiverAvatarC.setAvatarUrl(ApiUrls.getAvatarUrl(receiverId,""));

        } else if (type == TYPE_D) {
            initiatorLabelD.setText(leftScore);
            receiverLabelD.setText(rightScore);
            setProgress("0","0"); // 初始积分为0
            vectorBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.vector);
            defeatBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.defeat);
            nowinBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.nowin);
            statusD.setVisibility(INVISIBLE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * 进度条:左右两边的积分
     * @param hostPoints 发起人积分
     * @param audiencePoints 接收人积分
     */
    // 积分的实时更新
    public void setProgress(String hostPoints, String audiencePoints) {
        // If StringUtil.isEmpty reports either value empty, nothing is updated and the bars keep
        // their last widths.
        if (StringUtil.isEmpty(hostPoints)) {   // 这里是判断hostPoints是否为空
            return;
        }
        if (StringUtil.isEmpty(audiencePoints)) {
            return;
        }
        // Maps host/audience onto left/right, just as setScores and showResult do, so values stay
        // on the same side as their labels.
        if (colorMode == MODE_BLUE) {
            // 蓝队在左
            updateProgressWidths(hostPoints, audiencePoints);
        } else {
            // 红队在左
            updateProgressWidths(audiencePoints, hostPoints);
        }
    }

    /**
     * Each branch shows the raw strings, parses them with Float.valueOf (non-numeric text throws
     * NumberFormatException, which is not caught here), then splits a width w by the left share; a
     * zero total gives half each. TYPE_A, TYPE_C and TYPE_D reserve 300 px plus the middle view
     * and hand 150 back to each bar.
     */
    private void updateProgressWidths(String hostPoints, String audiencePoints) {
        if (type == TYPE_A) {
            initiatorValueA.setText(hostPoints);  // 积分数值
            receiverValueA.setText(audiencePoints);

            float leftScore = Float.valueOf(hostPoints);
            float rightScore = Float.valueOf(audiencePoints);
            // Example: view 1080 px, mid 100 px gives w = 680; scores 30 and 10 give lw = 680 ×
            // 0.75 = 510 and rw = 170, so the bars become 660 and 320 px.
            int w = getWidth() - midA.getWidth() - 300; // 300是预留两边的宽度
            float totalScore = leftScore + rightScore;  // 两边积分之和
            int lw; // 左边的进度条宽度
            if (totalScore == 0) {   // 刚开始设置的时候,积分值是就是0的
                lw = w / 2;
            } else {
                lw = (int) (w * (leftScore / totalScore));  // 左边积分和总积分之比再乘以宽度即为 左边进度条的宽度
            }
            // Computing rw as w - lw puts any truncation loss on the right bar, so the two always
            // add up to w.
            int rw = w - lw;   // 右边进度条的宽度
            // Each bar gets back 150 px, half of the reserved 300, so even a side with score 0
            // keeps 150 px.
            leftBarA.getLayoutParams().width = lw + 150;  // 300是预留两边的宽度
            rightBarA.getLayoutParams().width = rw + 150;

        } else if (type == TYPE_B) {
            initiatorValueB.setText(hostPoints);
            receiverValueB.setText(audiencePoints);

            float leftScore = Float.valueOf(hostPoints);
            float rightScore = Float.valueOf(audiencePoints);
            // TYPE_B measures its total from the current bar widths minus 100 and adds 50 back to
            // each, so the sum is unchanged: bars 400 and 400 give w = 700; scores 1 and 3 give lw
            // = 175, rw = 525, and new widths 225 and 575, still 800.
            int w = leftBarB.getWidth() + rightBarB.getWidth() - 100;
            float totalScore = leftScore + rightScore;
            int lw; // 左边的进度条宽度
            if (totalScore == 0) {
                lw = w / 2;
            } else {
                lw = (int) (w * (leftScore / totalScore));
            }
            int rw = w - lw;

            leftBarB.getLayoutParams().width = lw + 50;  // 100是预留两边的宽度
            rightBarB.getLayoutParams().width = rw + 50;
            // Setting the params again asks for a relayout so the new widths are applied.
            leftBarB.setLayoutParams(leftBarB.getLayoutParams());
            rightBarB.setLayoutParams(rightBarB.getLayoutParams());
        } else if (type == TYPE_C) {
            initiatorValueC.setText(hostPoints);  // 发起人
            receiverValueC.setText(audiencePoints); // 接收人

            float leftScore = Float.valueOf(hostPoints);  // 发起人的积分
            float rightScore = Float.valueOf(audiencePoints);  // 接收人的积分
            // Same split as TYPE_A: the width left after the middle view and the 300 px margin.
            int w = getWidth() - midC.getWidth() - 300;   // 进度条可分配的总宽度
            float totalScore = leftScore + rightScore;
            int lw; // 左边的进度条宽度
            if (totalScore == 0) {
                lw = w / 2;
            } else {
                lw = (int) (w * (leftScore / totalScore));
            }
            int rw = w - lw;

            leftBarC.getLayoutParams().width = lw + 150;
            rightBarC.getLayoutParams().width = rw + 150;

        } else if (type == TYPE_D) {
            initiatorValueD.setText(hostPoints);  // 积分数值
            receiverValueD.setText(audiencePoints);

            float leftScore = Float.valueOf(hostPoints);
            float rightScore = Float.valueOf(audiencePoints);
            // Same arithmetic as TYPE_A, with the same 150 px handed back to each bar.
            int w = getWidth() - midD.getWidth() - 300; // 300是预留两边的宽度
            float totalScore = leftScore + rightScore;  // 两边积分之和
            int lw; // 左边的进度条宽度
            if (totalScore == 0) {   // 刚开始设置的时候,积分值是就是0的
                lw = w / 2;
            } else {
                lw = (int) (w * (leftScore / totalScore));  // 左边积分和总积分之比再乘以宽度即为 左边进度条的宽度
            }
            int rw = w - lw;   // 右边进度条的宽度
            leftBarD.getLayoutParams().width = lw + 150;  // 300是预留两边的宽度
            rightBarD.getLayoutParams().width = rw + 150;

        }
    }



    /**
     * 设置时间
     *
     * @param time
     */
    public void setTime(long time) {
        // Shows the given milliseconds through formatTime in the current type's time text only.
        if (type == TYPE_A) {
            timeValueA.setText(formatTime(time));
        } else if (type == TYPE_B) {
            timeValueB.setText(formatTime(time));
        } else if (type == TYPE_C) {
            timeValueC.setText(formatTime(time));
        } else if (type == TYPE_D) {
            timeValueD.setText(formatTime(time));
        }
    }





    /**
     * 设置定位
     *
     * @param topY   起始Y坐标
     * @param height view高度
     */
    public void setPosition(float topY, int height) {
        // TYPE_A sizes its base view and moves the panel up by the time row's height, e.g. topY
        // 500 with a 60 px row gives 440. TYPE_B centres the panel on topY, TYPE_C sizes the whole
        // root, and TYPE_D sizes its base and uses topY unchanged.
        if (type == TYPE_A) {
            baseA.getLayoutParams().height = height;
            transY = topY -timeLayoutA.getHeight(); // 减去timeLL的高度得到transY
            setTranslationY(transY);

        } else if (type == TYPE_B) {
            // Centres the panel vertically on topY, e.g. topY 600 with a 246 px panel gives 477;
            // the height argument is not used here.
            setTranslationY(topY - getViewHeight() / 2);
        } else if (type == TYPE_C) {
            rootC.getLayoutParams().height = height;
            transY = topY;
            setTranslationY(transY);
        } else if (type == TYPE_D) {
            baseD.getLayoutParams().height = height;
            transY = topY;
            setTranslationY(transY);
        }

    }
    /**
     * 获取trans Y
     */
    public float getSetTransY() {
        // Returns the last value stored by setPosition, which is 0 before any call.
        return transY;
    }

    /**
     * 获取view高度,只针对于TYPE_B
     *
     * @return
     */
    public int getViewHeight() {
        // Uses the measured root height; before the first layout that is 0, so it estimates from
        // the display width, e.g. 1080 / 4.3865 gives 246. Other types return 0.
        if (type == TYPE_B) {
            int width = rootB.getHeight();
            if (width == 0) {
                width = (int) (ScreenUtil.getDisplayMetrics(getContext()).widthPixels / aspectRatio);
            }
            return width;

        }
        return 0;
    }

    /**
     * 设置颜色模式，默认蓝在左
     *
     * @param colorMode MODE_BLUE代表蓝队在左,MODE_RED代表红队在左
     */
    public void setColorMode(int colorMode) { // 蓝队在左，传进来的值是1
        // The mode is stored before anything else because setScores, setUserIds, setProgress and
        // showResult all read it later; this method itself only swaps the drawables for the bars,
        // the middle view and, for TYPE_C, the member rows.
        this.colorMode = colorMode;
        if (type == TYPE_A) {
            // 蓝队在左,此时colorMode的值是1
            if (colorMode == MODE_BLUE) {
                leftBarA.setBackgroundResource(R.drawable.shape_pk_blue);
                rightBarA.setBackgroundResource(R.drawable.shape_pk_red);

                midA.setBackgroundResource(R.drawable.pk_mid1);

            } else {
                leftBarA.setBackgroundResource(R.drawable.shape_pk_red2);
                rightBarA.setBackgroundResource(R.drawable.shape_pk_blue2);

                midA.setBackgroundResource(R.drawable.pk_mid2);
            }


        } else if (type == TYPE_B) {
            if (colorMode == MODE_BLUE) {
                leftBarB.setBackgroundResource(R.drawable.shape_pk_n_leftblue);
                rightBarB.setBackgroundResource(R.drawable.shape_pk_n_rightred);
            } else {
                leftBarB.setBackgroundResource(R.drawable.shape_pk_n_leftred);
                rightBarB.setBackgroundResource(R.drawable.shape_pk_n_rightblue);
            }
            // Decoded on every call whatever the mode; reset recycles it.
            midBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.pk_n_mid);
            midImageB.setImageBitmap(midBitmap);

        } else if (type == TYPE_C) {
            if (colorMode == MODE_BLUE) {
                initiatorUsersC.setBackgroundResource(R.drawable.pk_user_bg_blue_c);
                receiverUsersC.setBackgroundResource(R.drawable.pk_user_bg_red_c);
                leftBarC.setBackgroundResource(R.drawable.shape_pk_blue_c);
                rightBarC.setBackgroundResource(R.drawable.shape_pk_red_c);
                midC.setBackgroundResource(R.drawable.pk_mid1_c);
            } else {
                initiatorUsersC.setBackgroundResource(R.drawable.pk_user_bg_red2_c);
                receiverUsersC.setBackgroundResource(R.drawable.pk_user_bg_blue2_c);
                leftBarC.setBackgroundResource(R.drawable.shape_pk_red2_c);
                rightBarC.setBackgroundResource(R.drawable.shape_pk_blue2_c);
                midC.setBackgroundResource(R.drawable.pk_mid2_c);
            }
        }  else if (type == TYPE_D) {
            // 蓝队在左,
            if (colorMode == MODE_BLUE) {
                leftBarD.setBackgroundResource(R.drawable.shape_pk_blue);
                rightBarD.setBackgroundResource(R.drawable.shape_pk_red);

                midD.setBackgroundResource(R.drawable.pk_mid1);

            } else {
                leftBarD.setBackgroundResource(R.drawable.shape_pk_red2);
                rightBarD.setBackgroundResource(R.drawable.shape_pk_blue2);

                midD.setBackgroundResource(R.drawable.pk_mid2);
            }
        }


    }

    /**
     * 开始计时,默认的时间只是用来显示作用的
     */
    public void beginStartCountdown(long leftDeltaTime) {
        // Labels the phase with PK_txt_8, marks the start phase and re-arms doubleTimeTriggered so
        // the double-time view can appear once during this countdown.
        if (type == TYPE_A) {
            timeNameA.setText(getResources().getString(R.string.PK_txt_8));
        }
        else if(type == TYPE_B){
            timeNameB.setText(getResources().getString(R.string.PK_txt_8));
        }
        else if(type == TYPE_C){
            timeNameC.setText(getResources().getString(R.string.PK_txt_8));
        }
        else if(type == TYPE_D){
            timeNameD.setText(getResources().getString(R.string.PK_txt_8));
        }
        startPhase = true;
        endPhase = false;
        doubleTimeTriggered = false;
        startCountDown(leftDeltaTime);
    }

    /**
     * 结束计时
     *
     * @param leftTime
     */
    public void beginEndCountdown(long leftTime) {
        // Labels the phase with PK_txt_9 and shows the starting time before the phase flags flip.
        if (type == TYPE_A) {
            timeNameA.setText(getResources().getString(R.string.PK_txt_9));
        }
        else if(type == TYPE_B){
            timeNameB.setText(getResources().getString(R.string.PK_txt_9));
        }
        else if(type == TYPE_C){
            timeNameC.setText(getResources().getString(R.string.PK_txt_9));
        }
        else if(type == TYPE_D){
            timeNameD.setText(getResources().getString(R.string.PK_txt_9));
        }


        // 添加开始展示时间值
        if (type == TYPE_A) {
            timeValueA.setText(formatTime(leftTime));
        } else if (type == TYPE_B) {
            timeValueB.setText(formatTime(leftTime));
        } else if (type == TYPE_C) {
            timeValueC.setText(formatTime(leftTime));
        } else if (type == TYPE_D) {
            timeValueD.setText(formatTime(leftTime));
        }

        startPhase = false;
        endPhase = true;
        // Hides any double-time view left over from the start phase; with startPhase now false,
        // onTick will not show it again.
        restoreTimeView();
        startCountDown(leftTime);
    }

    // 开始倒计时
    private void startCountDown(long leftTime) {
        // Shows the full time at once, then replaces any running timer so only one timer drives
        // the text and onFinish.
        if (type == TYPE_A) {
            timeValueA.setText(formatTime(leftTime));
        } else if (type == TYPE_B) {
            timeValueB.setText(formatTime(leftTime));
        } else if (type == TYPE_C) {
            timeValueC.setText(formatTime(leftTime));
        } else if (type == TYPE_D) {
            timeValueD.setText(formatTime(leftTime));
        }
        if (countDownTimer != null) {
            countDownTimer.reset();
            countDownTimer = null;
        }
        // Ticks every 1000 ms; leftTime is the duration in milliseconds.
        countDownTimer = new PkCountDownTimer(leftTime, 1000);
        countDownTimer.start();
        // Arms onFinish, which posts its event only while this flag is true.
        timerRunning = true;
    }

    /**
     * 显示结果
     */
    public void showResult(boolean hostWin, boolean audienceWin) {
        // Stops the timer and clears the flag first, so no finish event is posted once a result is
        // shown.
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.reset();
            countDownTimer = null;
        }
        if (colorMode == MODE_BLUE) {
            // 蓝队在左
            playResultAnimation(hostWin, audienceWin);
        } else {
            // 红队在左,注意:这里传参的对应关系
            playResultAnimation(audienceWin, hostWin);
        }

    }

    /**
     * 播放结果动画
     *
     * @param leftWin
     * @param rightWin
     */
    private void playResultAnimation(boolean leftWin, boolean rightWin) {
        // Cancels any earlier pulse before building a new one, so repeated calls don't stack
        // animators. A left win shows the victory badge with an endless pulse, a right win shows
        // defeat, and neither shows a draw; if both flags are true the left-win branch is taken.
        // TYPE_A, TYPE_B and TYPE_D have a single badge, which shows the left side's result.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (type == TYPE_A) {
            if (leftWin) {
                statusA.setImageBitmap(vectorBitmap); // 胜利的状态
                animatorSet = new AnimatorSet();
                // 0.7开始到1.2再从1.2到0.7
                scaleXAnimator = ObjectAnimator.ofFloat(statusA, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

                scaleYAnimator = ObjectAnimator.ofFloat(statusA, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                animatorSet.start();
            } else if (rightWin) {
                statusA.setImageBitmap(defeatBitmap); // 失败的状态
            } else {
                statusA.setImageBitmap(nowinBitmap); // 平手的状态
            }
            statusA.setVisibility(VISIBLE);
        } else if (type == TYPE_B) {
            if (leftWin) {
                statusB.setImageBitmap(vectorBitmap); // 胜利的状态
                animatorSet = new AnimatorSet();
                // 0.7开始到1.2再从1.2到0.7
                scaleXAnimator = ObjectAnimator.ofFloat(statusB, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

                scaleYAnimator = ObjectAnimator.ofFloat(statusB, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                animatorSet.start();
            } else if (rightWin) {
                statusB.setImageBitmap(defeatBitmap); // 失败的状态
            } else {
                statusB.setImageBitmap(nowinBitmap); // 平手的状态
            }
            statusB.setVisibility(VISIBLE);
        } else if (type == TYPE_C) {
            // 根据leftWin和rightWin展示胜利/失败/平手,动画只在左侧胜利时播放
            if (leftWin) {
                leftStatusC.setImageBitmap(vectorBitmap); // 胜利的展示动画
                animatorSet = new AnimatorSet();
                // 0.7开始到1.2再从1.2到0.7
                scaleXAnimator = ObjectAnimator.ofFloat(leftStatusC, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

                scaleYAnimator = ObjectAnimator.ofFloat(leftStatusC, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                animatorSet.start();
                rightStatusC.setImageBitmap(defeatBitmap); // 失败的状态
            } else if (rightWin) {
                // A right-side win gets no pulse animation.
                leftStatusC.setImageBitmap(defeatBitmap);
                rightStatusC.setImageBitmap(vectorBitmap);
            } else {
                leftStatusC.setImageBitmap(nowinBitmap); // 平手的状态
                rightStatusC.setImageBitmap(nowinBitmap);
            }

            leftStatusC.setVisibility(VISIBLE);
            rightStatusC.setVisibility(VISIBLE);
        }else if (type == TYPE_D) {
            if (leftWin) {
                statusD.setImageBitmap(vectorBitmap); // 胜利的状态
                animatorSet = new AnimatorSet();
                // 0.7开始到1.2再从1.2到0.7
                scaleXAnimator = ObjectAnimator.ofFloat(statusD, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

                scaleYAnimator = ObjectAnimator.ofFloat(statusD, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                animatorSet.start();
            } else if (rightWin) {
                statusD.setImageBitmap(defeatBitmap); // 失败的状态
            } else {
                statusD.setImageBitmap(nowinBitmap); // 平手的状态
            }
            statusD.setVisibility(VISIBLE);
        }
    }

    // 重置
    public void reset() {
        // Stops every animation and timer, detaches the bitmaps from their ImageViews before
        // recycling them so no view keeps a recycled bitmap, and hides the panel. Child views,
        // colorMode, ids, phase flags and the double-time threshold are kept, so calling
        // setColorMode and setScores again decodes fresh bitmaps.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }

        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (type == TYPE_A) {
            // Detached before the recycle below.
            statusA.setImageBitmap(null);
        } else if (type == TYPE_B) {
            statusB.setImageBitmap(null);
            midImageB.setImageBitmap(null);
            backgroundB.setImageBitmap(null);
        } else if (type == TYPE_C) {
            leftStatusC.setImageBitmap(null);
            rightStatusC.setImageBitmap(null);
        } else if(type == TYPE_D){
            statusD.setImageBitmap(null);
        }


        // Each bitmap is nulled after recycle so a second reset skips it.
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (midBitmap != null) {
            midBitmap.recycle();
            midBitmap = null;
        }
        if (vectorBitmap != null) {
            vectorBitmap.recycle();
            vectorBitmap = null;
        }
        if (defeatBitmap != null) {
            defeatBitmap.recycle();
            defeatBitmap = null;
        }
        if (nowinBitmap != null) {
            nowinBitmap.recycle();
            nowinBitmap = null;
        }
        // Hidden here; only bindScores makes it visible again.
        setVisibility(INVISIBLE);
        if (countDownTimer != null) {
            countDownTimer.reset();
            countDownTimer = null;
        }
        timerRunning = false;

    }

    /**
     * True from bindScores until reset hides the panel, unless visibility is changed elsewhere.
     */
    public boolean isPanelVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Inner class, so its callbacks read and write the enclosing view's type, phase flags and time
     * views directly.
     */
    private class PkCountDownTimer extends CountDownTimer {


        public PkCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String timeStr = formatTime(millisUntilFinished);
            if (type == TYPE_A) {
                timeValueA.setText(timeStr);
                doubleTimeTextA.setText(timeStr);
            } else if (type == TYPE_B) {
                timeValueB.setText(timeStr);
            } else if (type == TYPE_C) {
                timeValueC.setText(timeStr);
            } else if (type == TYPE_D) {
                timeValueD.setText(timeStr);
            }
            // 只在开始阶段检查双倍时间
            if (startPhase && millisUntilFinished <= doubleTimeMillis && !doubleTimeTriggered) {
                doubleTimeTriggered = true;
                showDoubleTimeView();
            }
        }

        @Override
        public void onFinish() {
            // Only a timer that showResult or reset has not stopped posts an event, and the flag
            // is cleared first so it posts only once.
            if (timerRunning) {
                timerRunning = false;
                // PK倒计时结束,通知当前处于开始还是结束阶段
                if (timeDownData == null) {
                    timeDownData = new PkTimeDownData();
                }
                // Subscribers tell from these flags which phase ran out.
                timeDownData.isEndTime = endPhase;
                timeDownData.isStartTime = startPhase;

                EventBus.getDefault().post(timeDownData);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 毫秒转时间字符串
     *
     * @param millis
     * @return
     */
    private String formatTime(long millis) {
        // Splits milliseconds into hours, minutes within the hour and seconds rounded to the
        // nearest whole, e.g. 3725400 gives 1, 2 and round(5.4) = 5, so "01:02:05"; 65400 gives
        // "01:05". Hours appear only when at least one; zero or negative input gives "00:00".
        long hour = millis / 1000 / 60 / 60;
        long min = millis % (1000 * 60 * 60) / 1000 / 60;
        int sec = (int) Math.round(millis % (1000 * 60) * 1d / 1000);

        String strTime = "";

        if (hour <= 0) {  // 不足一小时时不显示小时
            // Under an hour nothing is added, so the result starts at minutes.
            strTime = strTime + "" + "";
        } else if (hour > 0 && hour < 10) {
            strTime = strTime + "0" + hour + ":";
        } else {
            strTime = strTime + hour + ":";
        }
        if (min <= 0) {
            strTime = strTime + "00:";
        } else if (min > 0 && min < 10) {
            strTime = strTime + "0" + min + ":";
        } else {
            strTime = strTime + min + ":";
        }
        if (sec <= 0) {
            strTime = strTime + "00";
        } else if (sec > 0 && sec < 10) {
            strTime = strTime + "0" + sec;
        } else {
            strTime = strTime + sec;
        }
        return strTime;
    }

    /**
     * 显示双倍时间UI，隐藏普通时间
     */
    private void showDoubleTimeView() {
        // Only TYPE_A has a double-time layout: it swaps it in for the normal time row and plays
        // the SVGA; the other types only change their label to the literal text.
        if (type == TYPE_A) {
            doubleTimeLayoutA.setVisibility(VISIBLE);
            timeLayoutA.setVisibility(INVISIBLE);
            playDoubleSvga();
        } else if (type == TYPE_B) {
            timeNameB.setText("暴击时间");
        } else if (type == TYPE_C) {
            timeNameC.setText("暴击时间");
        } else if (type == TYPE_D) {
            timeNameD.setText("暴击时间");
        }
    }

    /**
     * 播放双倍时间SVGA动画
     */
    private void playDoubleSvga() {
        // The parser is created once and reused; each trigger parses the named asset again.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.parse("pkdouble/pk_double.svga", getSvgaParserCallback());
    }

    /**
     * Created once and reused for every parse.
     */
    private SVGAParser.ParseCompletion getSvgaParserCallback() {
        if (svgaParserCallback == null) {
            svgaParserCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    // Plays once and keeps the last frame on screen, since clearsAfterStop is
                    // false.
                    doubleSvgaView.setImageDrawable(drawable);
                    doubleSvgaView.setLoops(1);
                    doubleSvgaView.setClearsAfterStop(false);
                    doubleSvgaView.startAnimation();
                    doubleSvgaView.setCallback(getSvgaDrawCallback());
                }

                @Override
                public void onError() {
                }
            };
        }
        return svgaParserCallback;
    }

    private SVGACallback getSvgaDrawCallback() {
        if (svgaDrawCallback == null) {
            // Every callback is empty, so playback events trigger nothing.
            svgaDrawCallback = new SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onStep(int i, double v) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onRepeat() {
                }
            };
        }
        return svgaDrawCallback;
    }

    /**
     * 恢复普通时间显示
     */
    private void restoreTimeView() {
        // Undoes showDoubleTimeView: TYPE_A swaps its layouts back and stops the SVGA, the other
        // types restore the PK_txt_9 label.
        if (type == TYPE_A) {
            doubleTimeLayoutA.setVisibility(INVISIBLE);
            timeLayoutA.setVisibility(VISIBLE);
            stopDoubleSvga();
        } else if (type == TYPE_B) {
            timeNameB.setText(getResources().getString(R.string.PK_txt_9));
        } else if (type == TYPE_C) {
            timeNameC.setText(getResources().getString(R.string.PK_txt_9));
        } else if (type == TYPE_D) {
            timeNameD.setText(getResources().getString(R.string.PK_txt_9));
        }
    }

    private void stopDoubleSvga() {
        // Passing true clears the drawn frame as well as stopping it.
        doubleSvgaView.stopAnimation(true);
    }

    /**
     * Same as reset; there is no separate teardown.
     */
    public void release(){
        reset();
    }
}

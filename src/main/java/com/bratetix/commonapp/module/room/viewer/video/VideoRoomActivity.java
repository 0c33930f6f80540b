/*
 * Plays one short-video post as a viewer room. It takes the video path, post and cover from the
 * intent, finds and wires the room views, connects the room socket through roomConnectHelper, then
 * prepares and loops the video in a KSY texture player. Post details, like state, author info and
 * follow results arrive as EventBus events and update the counters and buttons. Socket callbacks
 * inherited from ViewerActivity refresh balances and feed gifts, fly messages and red packs into
 * overlay views. Touch gestures on touchView slide the gift panel vertically and drive horizontal
 * moves tied to the room web state. A three-page vertical pager variant builds the same room
 * inside its middle page and jumps to the neighbouring post when an outer page is selected.
 */
package com.bratetix.commonapp.module.room.viewer.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.CheckLikeData;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.comments.AddCommentOK;
import com.bratetix.commonapp.module.dynamic.comments.CommentRequester;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.dialog.hongbao.HongBaoResultDialog;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.video.dialog.ReportVideoDialog;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.UserOtoInfoData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.view.edit.EditListener;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.videocomment.CommentListRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoRoomActivity extends ViewerActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {


    /**
     * Scroll progress is not used; only the selected page matters to this listener.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Scroll state changes are not used either; onPageSelected does all the work.
     */
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        // Selections are ignored until page 1, the middle room page, has been selected once. That
        // arms isRoomReady, so only later selections of page 0 or 2 count as a swipe to another
        // post.
        if (!isRoomReady) {
            if (i == 1) {
                isRoomReady = true;
            }
            return;
        }
        String skip_roomnumber = null;
        String skip_dynamicid = null;
        String skip_coverurl = null;

        // Page 0 stands for the post above and page 2 for the post below, the same order as the
        // cover list built in afterOnCreate. Selecting page 1 leaves all three values null, so no
        // jump follows.
        if (i == 0) {
            skip_dynamicid = mDynamic.post_top;
            skip_roomnumber = mDynamic.haoma_top;
            skip_coverurl = mDynamic.post_top_img;
        } else if (i == 2) {
            skip_dynamicid = mDynamic.post_bottom;
            skip_roomnumber = mDynamic.haoma_bottom;
            skip_coverurl = mDynamic.post_bottom_img;
        }
        // A neighbour is only opened when it has a room number. Example: swiping to page 2 while
        // haoma_bottom is empty starts nothing and keeps this room running.
        if (!StringUtil.isEmpty(skip_roomnumber)) {
            quickSkipPre();
            Intent intent = new Intent();
            intent.putExtra("MODE2", WatchLiveActivity.MODE2_VIDEO);//      可以传一些会用到的数据
            intent.putExtra("ROOMNUMBER", skip_roomnumber);//      可以传一些会用到的数据
            intent.putExtra("DYNAMICID", skip_dynamicid);//      可以传一些会用到的数据
            intent.putExtra("VIDEOCOVER", skip_coverurl);//      可以传一些会用到的数据
            // The neighbour's cover goes out under both VIDEOCOVER and THISCOVER.
            intent.putExtra("THISCOVER", skip_coverurl);//      可以传一些会用到的数据
            intent.putExtra("PWDENTRY", true);//      可以传一些会用到的数据
            intent.putExtra("ROOMQUICKSKIP", true);//      可以传一些会用到的数据
            WatchLiveActivity.startFrom(this, intent);
            // Alpha fade animations replace the default activity transition for the jump.
            overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);//禁用底部动画
        }
    }

    /**
     * Shared teardown for leaving this room for another. roomInitOK runs first to destroy the UI
     * containers, then playback stops and the player is released and dropped, so resume, stop and
     * destroy leave it alone.
     */
    private void quickSkipPre() {
        roomInitOK();//调用销毁ui容器方法

        stopVideo();//停止播放
        vv_live.release();//去掉播放器相关
        vv_live = null;

        // The socket is closed last, after the UI containers and the player. quickSkipPre does not
        // call finish, so callers that need this activity gone must finish it themselves.
        roomConnectHelper.disconnect();
    }

    /**
     * Opens the live room named by a clicked fly message. Unlike the pager jump it passes only the
     * room number and the quick-skip flag, without mode, post id or cover.
     */
    private void skipToRoom(String roomnumber) {
        quickSkipPre();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomnumber);
        intent.putExtra("ROOMQUICKSKIP", true);
        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * Only set when the pager variant is used; the direct path never looks it up.
     */
    private VerticalViewPager viewPager;
    /**
     * Root of the room layout; every room view is looked up inside it, so in the pager variant it
     * is replaced by the root of the inflated middle page.
     */
    private FrameLayout parentFL;
    private RelativeLayout parentRL;
    /**
     * Player view; set to null by quickSkipPre once it has been released.
     */
    private KSYTextureView vv_live;
    public ImageView iv_cover;
    private ImageView iv_close;
    private ImageView iv_share;
    private RoomGiftRL roomgiftRL;
    private EditParentView editParentView;
    private RoomWebRL roomWebRL;
    /**
     * Room content container that the web overlay attaches to in initRoomViews.
     */
    private RelativeLayout roomviewRL;
    /**
     * Full-screen layer whose touches drive the slide gestures in onTouch.
     */
    private View touchView;
    private NormalFlyMsgView roomFlyMsgFL;
    private ShowingGiftRL showingGiftRL;
    private LuxGiftView luxGiftView;
    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private FaHongBaoRL faHongBaoRL;
    private FloatAdvFL floatAdvFL;
    private AvatarView avatarViewMin;
    private EditText et_comment;
    private TextView tv_publish;
    public TextView tv_content;
    private LinearLayout editLL;
    private ImageView iv_gift, iv_like, iv_comment, iv_oto, iv_private;
    private TextView tv_like_num;
    private TextView tv_comment_num;
    private VideoAnchorAvatar anchorAvatar;
    private LinearLayout infoLL, commentLL;
    private CommentListRL commentListRL;
    private PathImageTouchView pathImageTouchView;
    private ImageView iv_screenbg;
    private View v_screenbg;
    /**
     * Background bitmap for iv_screenbg; decoded on a pool thread by loadScreenBgBitmap and
     * recycled in releaseBitmaps.
     */
    private Bitmap mCloseBitmap;
    /**
     * Points of the current gesture from ACTION_DOWN to ACTION_UP or ACTION_CANCEL; the first and
     * last entries give the net offset and elapsed time.
     */
    private ArrayList<Touch> mTouches;

    /**
     * Written on EventBus's background thread by onUserInfoResult; the 1v1 click needs it before
     * it will open a call.
     */
    private User mRoomUser;//直播间用户数据

    /**
     * Selects the pager setup over the direct setup in every lifecycle hook below.
     */
    private boolean usePager = false;

    /**
     * 1v1 price and free status of the post's author, filled by onOtoInfoResult.
     */
    private OtoInfoResponse mOtoInfo;

    private StatusView otoStatusView;
    private TextView tv_haomapre;
    private TextView tv_nick;
    private TextView tv_roomnumber;
    private ImageView iv_report;
    /**
     * Becomes true once the pager's middle page has been selected; see onPageSelected.
     */
    private boolean isRoomReady = false;

    /**
     * Duration passed to every snap and slide animation of the gift panel and room view.
     */
    private long viewAniTime = 150;
    /**
     * Once true, the direction flags below stay fixed for the rest of the gesture; clearTouch
     * unlocks them.
     */
    private boolean lockXY = false;
    /**
     * lockXY sets at most one of these four flags per gesture.
     */
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    /**
     * True while the room view counts as moved right by a full touchView width; a left swipe
     * brings it back.
     */
    private boolean hasTransViewRight = false;
    /**
     * In game-touch mode the game web is moved right first, and only a second right swipe moves
     * the room view.
     */
    private boolean hasTransGameRight = false;
    /**
     * True while the gift panel is translated down by its own height, out of view; it starts out
     * hidden.
     */
    private boolean hasTransViewDown = true;//默认是有布局的
    /**
     * Distance in pixels past which a release commits a horizontal slide whatever its speed;
     * OFF_MOVE_Y does the same vertically.
     */
    private float OFF_MOVE_X = 150;
    private float OFF_MOVE_Y = 150;

    /**
     * Created on first use by thisExeService and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;
    private UserManager userHelper;
    private CommentRequester commentlistHelper;
    private DynamicRepository dynamicListHelper;
    private ReportVideoDialog reportVideoTip;
    private HongBaoResultDialog hongBaoQiangTip;
    /**
     * Latest grab result, also read later by the share result handler and the result dialog.
     */
    private HBQInfo mHoldHBQInfo;
    /**
     * Avatar URL per user id for fly messages; see getUserAvatar.
     */
    private HashMap<String, String> mAvatars;
    private String mDynamicId;
    /**
     * Playback source; the intent's VIDEOPATH, or the post's vod_id when that is empty.
     */
    private String mVideoPath;
    private String hbUid;
    /**
     * Null until the first like check for this post answers; doLike ignores clicks until then.
     */
    private CheckLikeData checkLikeData;

    private DynamicItem mDynamic;
    private UserCache mUserInfo;

    private AlertInfo mAlertInfo;
    private RoomUIInfoChangeData roomUIInfoChangeData;
    private NotifyUserData notifyUserData;
    /**
     * Lets the first detail query reuse a post passed in the intent instead of fetching it.
     */
    private boolean isFirstQueryDynamic = true;
    /**
     * Set to 1 after each prepare and lowered by each stop; startVideo resets the player only
     * while it is positive.
     */
    private int playcount = 0;
    private String mVideoCover;

    /**
     * With a null intent a new explicit intent without extras is used; otherwise the caller's
     * extras are kept and only the target class is set.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, VideoRoomActivity.class);
        } else {
            intent.setClass(context, VideoRoomActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Reads the launch extras before any view exists. DYNAMIC is optional: without it mDynamic
     * stays null and the post is fetched by DYNAMICID later.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mVideoPath = intent.getStringExtra("VIDEOPATH");
        mDynamicId = intent.getStringExtra("DYNAMICID");
        mVideoCover = intent.getStringExtra("VIDEOCOVER");
        mDynamic = (DynamicItem) intent.getSerializableExtra("DYNAMIC");
        // An empty VIDEOPATH falls back to the post's vod_id; with neither, startVideo later
        // returns without playing.
        if (StringUtil.isEmpty(mVideoPath)) {
            if (mDynamic != null) {
                mVideoPath = mDynamic.vod_id;
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        // Both branches inflate the same layout and clear usePager, so the later hooks take the
        // direct path.
        if (mDynamic != null) {
            setContentView(R.layout.activity_videoroom);
            usePager = false;
        } else {
            setContentView(R.layout.activity_videoroom);
            usePager = false;
        }
    }

    /**
     * The pager path marks the height as measured and may then finish its deferred setup; the
     * direct path only measures against editParentView.
     */
    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        if (usePager) {
            mesureScreenHeight(viewPager);
            isHeightMesured = true;
            checkPagerInited();
        } else {
            mesureScreenHeight(editParentView);
        }
    }

    /**
     * mUserInfo is loaded here first because oncreate reads the nickname, token and ids from it.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        if (usePager) {
            //初始化viewpager
            mCovers = new ArrayList<>();
            mCovers.add(mDynamic.post_top_img);
            mCovers.add("");
            mCovers.add(mDynamic.post_bottom_img);
            mAdapter = new CoverPagerAdapter(this, mCovers);
            viewPager.setAdapter(mAdapter);
            // Starting on page 1 lets the user swipe both up and down.
            viewPager.setCurrentItem(1);

        } else {
            oncreate();
        }

    }

    /**
     * Builds and starts the room. The cover is shown before the player prepares so it stays
     * visible until onPrepared hides it. The connection helper gets every identity field before
     * connect(), and playback and data loading start after the socket has been asked to connect.
     */
    private void oncreate() {
        showCover();
        editParentView.setEditView(et_comment);//编辑布局使用外部的编辑框
        initRoomViews();
        roomConnectHelper.setNickname(mUserInfo.nickname);//昵称
        roomConnectHelper.setSocketUrl(ApiUrls.websocketHost);//服务器url
        roomConnectHelper.setRoomNumber(mRoomNumber);//房间号
        roomConnectHelper.setToken(mUserInfo.token);//本人的token，用来判断其他设备是否登录了同一个账号
        roomConnectHelper.setUserId(mUserInfo.userid);//用户id
        roomConnectHelper.setUserNumber(mUserInfo.usernumber);//用户号码
        roomConnectHelper.connect();

        showSelfInfo();
        startVideo();
        refreshData();
    }

    /**
     * checkPagerInited runs the room setup once, only when the height has been measured, the
     * middle page has been inflated and the setup has not run yet.
     */
    private boolean isHeightMesured = false;
    private boolean isPagerInit = false;
    private boolean isPagerInited = false;

    /**
     * In the pager variant only the pager is found here; the room views are looked up later inside
     * the middle page once the adapter inflates it.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        if (usePager) {
            viewPager = (VerticalViewPager) findViewById(R.id.viewPager);
        } else {
            parentFL = (FrameLayout) findViewById(R.id.parentFL);
            mainPagerFindView(parentFL);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!usePager) {
            initMainView();
        }
    }

    /**
     * tv_haomapre is used without a null check, while the number and comment views are optional
     * and only touched when the layout has them.
     */
    private void initMainView() {
        TxtCache txtCache = TxtCache.getCache(getApplication());
        tv_haomapre.setText(txtCache.usernumber_name);
        if (tv_roomnumber != null) {
            tv_roomnumber.setText(mRoomNumber);
        }

        if (commentLL != null) {
            commentLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (usePager) {
            viewPager.setOnPageChangeListener(this);
        } else {
            setMainViewListener();
        }
    }

    /**
     * Needs mainPagerFindView to have run, since it dereferences the close, share, like, gift,
     * comment, publish, touch, avatar, red pack, fly message, player, gift panel and edit views
     * directly. Views that a layout may lack are null-checked first.
     */
    private void setMainViewListener() {
        iv_close.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        if (iv_oto != null) {
            iv_oto.setOnClickListener(this);
        }
        if (iv_private != null) {
            iv_private.setOnClickListener(this);
        }
        if (iv_report != null) {
            iv_report.setOnClickListener(this);
        }
        tv_publish.setOnClickListener(this);
        touchView.setOnTouchListener(this);
        if (pathImageTouchView != null) {
            pathImageTouchView.setListener(new PathImageTouchView.GiftSendListener() {
                @Override
                public void onSend(String sendId, String sendNick, String giftNum, int giftId, int count, ArrayList<ArrayList<Float>> article) {
                    super.onSend(sendId, sendNick, giftNum, giftId, count, article);
                    // Passes the listener's sendId and sendNick where sendGift puts the recipient,
                    // then the current user as sender, the room's show id and room number, and the
                    // drawn path points.
                    roomConnectHelper.sendGiftWithRoadpoints(giftNum, giftId, count, sendId, sendNick, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, article);
                }

                @Override
                public void onClose() {
                    super.onClose();

                }
            });
        }
        // The avatar widget reports follow and avatar taps; a follow tap's result returns through
        // onFollowUserResult.
        anchorAvatar.setListener(new VideoAnchorAvatar.AnchorListener() {
            @Override
            public void onFollowClick() {
                followAnchor();
            }

            @Override
            public void onAvatarClick() {
                super.onAvatarClick();
                Intent intent = new Intent();
                intent.putExtra("USERID", mRoomInfo.userid);
                ActivityRouter.getActivity("USERINFOACTIVITY").launch(VideoRoomActivity.this, intent);
            }
        });
        if (infoLL != null) {
            infoLL.setOnClickListener(this);
        }
        faHongBaoRL.setListener(new FaHongBaoRL.SendListener() {
            @Override
            public void send(String id, String num, boolean isPack, String pwd) {
                super.send(id, num, isPack, pwd);
                // isPack is sent as the string "1" or "0" together with the password, amount and
                // pack id.
                roomConnectHelper.sendHongbao(pwd, num, isPack ? "1" : "0", id, mRoomNumber);
            }
        });
        // Both the normal and the service red pack views send the same grab request for the opened
        // pack id with false as the last argument; the result comes back through
        // onTakeRedPackResult.
        redpackFL.setListener(new RedPackFramLayout.RedPackOpenListener() {
            @Override
            public void onOpened(String sid) {
                hbUid = sid;
                roomConnectHelper.sendGrabHongbao(sid, mRoomNumber, false);
            }
        });
        serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackOpenListener() {
            @Override
            public void onOpened(String sid) {
                hbUid = sid;
                roomConnectHelper.sendGrabHongbao(sid, mRoomNumber, false);
            }
        });
        roomFlyMsgFL.setListener(new NormalFlyMsgView.NormalClickListener() {
            @Override
            public void onItemClick(FlyMsgItem item) {
                // Only fly messages that carry a room number to jump to react to a click.
                if (!StringUtil.isEmpty(item.skiproomnumber)) {
                    skipToRoom(item.skiproomnumber);
                }
            }
        });
        // Runs once the asynchronous prepare from startVideo has finished.
        vv_live.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Chooses the scaling mode from the frame shape. Example: a 1280x720 video gives
                // mode 1, a 720x1280 video gives mode 2, the mode startVideo set before preparing.
                // A square frame counts as landscape.
                if (iMediaPlayer.getVideoWidth() >= iMediaPlayer.getVideoHeight()) {//横屏
                    vv_live.setVideoScalingMode(1);
                } else {//竖频
                    vv_live.setVideoScalingMode(2);
                }
                vv_live.start();
                // Looping keeps the short video repeating until the room is left.
                vv_live.setLooping(true);
                showScreenBg();
                hideCover();
                // The background is shown and the cover's delayed hide is scheduled before
                // roomInitOK and the network check run.
                roomInitOK();
                checkNetIs4G();
            }
        });
        roomgiftRL.setListener(new RoomGiftRL.GiftSendListener() {
            @Override
            public void onTuYaGift(Gift gift, String giftNum, String sendMsg, ArrayList<GiftReceUser> users) {
                super.onTuYaGift(gift, giftNum, sendMsg, users);
                showTuYaView(gift, giftNum, sendMsg, users);
            }

            @Override
            public void onHongBaoClick() {
                super.onHongBaoClick();
                showFaHongBao();
            }

            @Override
            public void onSendGift(String toId, String toNick, String sendMsg, int giftId, int count, String giftNum, String sendId) {
                super.onSendGift(toId, toNick, sendMsg, giftId, count, giftNum, sendId);
                // Empty target fields fall back to the anchor one by one. Example: an empty toId
                // with toNick set sends to the anchor's id under the given nickname.
                String realToId = toId;
                String realToNick = toNick;
                if (StringUtil.isEmpty(toId)) {
                    realToId = mRoomInfo.userid;//没传表示发送给主播
                }
                if (StringUtil.isEmpty(toNick)) {
                    realToNick = mRoomInfo.nickname;
                }
                roomConnectHelper.sendGift(sendMsg, giftId, count, realToId, realToNick, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
            }
        });
        // Raises the edit bar by the keyboard's height through its bottom margin and drops it back
        // to zero when the keyboard hides.
        editParentView.setEditListener(new EditListener() {
            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                setEditLLBottom(0);
            }

            @Override
            public void onKeyboardShown(int keybordhegiht) {
                super.onKeyboardShown(keybordhegiht);
                setEditLLBottom(keybordhegiht);
            }
        });
    }

    /**
     * Every lookup goes through the given root, not the activity, so the same code serves the
     * inflated layout and the pager's middle page. Views missing from a layout come back null and
     * are null-checked where used.
     */
    private void mainPagerFindView(FrameLayout parentFL) {
        this.parentFL = parentFL;
        vv_live = (KSYTextureView) parentFL.findViewById(R.id.vv_live);
        iv_close = (ImageView) parentFL.findViewById(R.id.iv_close);
        iv_share = (ImageView) parentFL.findViewById(R.id.iv_share);
        roomgiftRL = (RoomGiftRL) parentFL.findViewById(R.id.roomgiftRL);
        editParentView = (EditParentView) parentFL.findViewById(R.id.editParentView);
        roomWebRL = (RoomWebRL) parentFL.findViewById(R.id.roomWebRL);
        roomviewRL = (RelativeLayout) parentFL.findViewById(R.id.roomviewRL);
        touchView = parentFL.findViewById(R.id.touchView);
        roomFlyMsgFL = (NormalFlyMsgView) parentFL.findViewById(R.id.roomFlyMsgFL);
        showingGiftRL = (ShowingGiftRL) parentFL.findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) parentFL.findViewById(R.id.luxGiftView);
        parentRL = (RelativeLayout) parentFL.findViewById(R.id.parentRL);
        redpackFL = (RedPackFramLayout) parentFL.findViewById(R.id.redpackFL);
        serviceredpackFL = (ServiceRedPackFramLayout) parentFL.findViewById(R.id.serviceredpackFL);
        faHongBaoRL = (FaHongBaoRL) parentFL.findViewById(R.id.faHongBaoRL);
        floatAdvFL = (FloatAdvFL) parentFL.findViewById(R.id.floatAdvFL);

        avatarViewMin = (AvatarView) parentFL.findViewById(R.id.avatarViewMin);
        et_comment = (EditText) parentFL.findViewById(R.id.et_comment);
        tv_publish = (TextView) parentFL.findViewById(R.id.tv_publish);
        iv_cover = (ImageView) parentFL.findViewById(R.id.iv_cover);
        tv_content = (TextView) parentFL.findViewById(R.id.tv_content);
        editLL = (LinearLayout) parentFL.findViewById(R.id.editLL);
        iv_gift = (ImageView) parentFL.findViewById(R.id.iv_gift);
        iv_like = (ImageView) parentFL.findViewById(R.id.iv_like);
        iv_comment = (ImageView) parentFL.findViewById(R.id.iv_comment);
        iv_oto = (ImageView) parentFL.findViewById(R.id.iv_oto);
        iv_private = (ImageView) parentFL.findViewById(R.id.iv_private);
        tv_like_num = (TextView) parentFL.findViewById(R.id.tv_like_num);
        tv_comment_num = (TextView) parentFL.findViewById(R.id.tv_comment_num);
        anchorAvatar = (VideoAnchorAvatar) parentFL.findViewById(R.id.anchorAvatar);
        infoLL = (LinearLayout) parentFL.findViewById(R.id.infoLL);
        commentListRL = (CommentListRL) parentFL.findViewById(R.id.commentListRL);
        iv_screenbg = (ImageView) parentFL.findViewById(R.id.iv_screenbg);
        v_screenbg = parentFL.findViewById(R.id.v_screenbg);
        tv_haomapre = (TextView) parentFL.findViewById(R.id.tv_haomapre);
        tv_roomnumber = (TextView) parentFL.findViewById(R.id.tv_roomnumber);

        otoStatusView = (StatusView) parentFL.findViewById(R.id.otoStatusView);
        tv_nick = (TextView) parentFL.findViewById(R.id.tv_nick);
        iv_report = (ImageView) parentFL.findViewById(R.id.iv_report);
        pathImageTouchView = (PathImageTouchView) parentFL.findViewById(R.id.pathImageTouchView);
        commentLL = (LinearLayout) parentFL.findViewById(R.id.commentLL);


    }

    /**
     * editLL must sit in a RelativeLayout, since its layout params are cast to
     * RelativeLayout.LayoutParams before the bottom margin is changed.
     */
    private void setEditLLBottom(int bottom) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editLL
                .getLayoutParams();
        layoutParams.bottomMargin = bottom;
        editLL.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch then handles this screen's own
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_oto: {
                // A 1v1 call needs both the author's 1v1 info and user data. mRoomUser is only set
                // while mDynamic is non-null, so the author check below can dereference mDynamic.
                if (mOtoInfo == null) {
                    return;
                }
                if (mRoomUser == null) {
                    return;
                }
                if (mDynamic.user.id.equals(UserCache.getInstance().getCache().userid)) {
                    showToastShort(getResources().getString(R.string.OTO_tip_7));
                    break;
                }

                // The balance must cover the price. Example: balance "80" and price "100" show the
                // low-balance toast; a non-numeric balance or price shows the same toast.
                try {
                    long balance = Long.parseLong(UserCache.getInstance().getCache().balance);
                    long needToPay = Long.parseLong(mOtoInfo.money);
                    if (balance < needToPay) {
                        showToastLong(getResources().getString(R.string.OTO_tip_6));
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToastLong(getResources().getString(R.string.OTO_tip_6));

                    return;
                }
                Intent intent = new Intent();
                // The price shown to the callee screen is the raw amount followed by the currency
                // name from TxtCache.
                intent.putExtra("PRICE", mOtoInfo.money + TxtCache.getCache(getApplication()).balance_name);//      可以传一些会用到的数据
                intent.putExtra("USERINFO", mRoomUser);//      可以传一些会用到的数据
                intent.putExtra("MODE2", WatchLiveActivity.MODE2_1V1);//      可以传一些会用到的数据
                intent.putExtra("ROOMNUMBER", mRoomUser.haoma);//      可以传一些会用到的数据
                WatchLiveActivity.startFrom(this, intent);
                overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);//禁用底部动画
                // This room is finished after the 1v1 room starts, so back does not return to the
                // video.
                finish();

                break;
            }
            case R.id.iv_private: {
                if (mUserInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", mRoomInfo.userid);//      可以传一些会用到的数据
                ActivityRouter.getActivity("CHATACTIVITY").launch(this, intent);
                break;
            }
            case R.id.iv_close:
                finish();
                break;
            // Shares the post with MODE 4; the cover goes out as an image URL built from the room
            // info's upload cover.
            case R.id.iv_share: {
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", mRoomNumber);
                intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
                intent.putExtra("NICKNAME", mRoomInfo.nickname);
                intent.putExtra("DYNAMICID", mDynamicId);
                intent.putExtra("SHAREPIC", ApiUrls.getImageUrl(mRoomInfo.upload_cover));
                intent.putExtra("MODE", 4);
                ActivityRouter.getActivity("SHARECHOOSEACTIVITY").launch(this, intent);
                break;
            }
            case R.id.iv_gift:
                giftClick();
                break;
            case R.id.iv_like:
                // Likes need a loaded post; doLike also waits for the first like check.
                if (mDynamic != null) {
                    doLike();
                }
                break;
            case R.id.iv_comment:
                showComment();
                break;
            case R.id.tv_publish:
                doAddComment();
                break;
            case R.id.infoLL: {
                Intent intent = new Intent();
                intent.putExtra("USERID", mRoomInfo.userid);
                ActivityRouter.getActivity("USERINFOACTIVITY").launch(this, intent);
                break;
            }
            case R.id.iv_report:
                reportVideo();
                break;
        }
    }

    /**
     * Loads mVideoPath and starts an asynchronous prepare, and onPrepared starts the playback. An
     * empty path returns early and leaves the cover up.
     */
    private void startVideo() {
        if (StringUtil.isEmpty(mVideoPath)) {
            return;
        }
        // A positive playcount means an earlier prepare is still active, so the player is stopped
        // and reset before a new source is set. Example: start sets 1, the next start stops it,
        // which lowers playcount to 0, then resets.
        if (playcount > 0) {
            stopVideo();
            vv_live.reset();
        }
        // A failing setDataSource is caught and the prepare below still runs.
        try {
            vv_live.setDataSource(mVideoPath);
        } catch (IOException e) {
        }
        // Hardware decoding is only chosen when the whitelist reports status 12 and supports H.264
        // or H.265; otherwise the player keeps its default decode mode.
        if (KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12) {
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264()) {
                vv_live.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265()) {
                vv_live.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
        }

        vv_live.setVideoScalingMode(2);
        vv_live.setTimeout(5, 30);
        vv_live.prepareAsync();
        // playcount is set to 1 rather than counted up, so repeated starts never push it above 1.
        playcount = 1;
    }

    /**
     * Stops playback and lowers playcount. Once quickSkipPre has set vv_live to null, this does
     * nothing.
     */
    private void stopVideo() {
        if (vv_live != null) {
            vv_live.stop();
            playcount--;
        }
    }

    /**
     * Resuming reloads the room web, resumes the luxury gift animation and restarts the player if
     * it has not been released.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        if (roomWebRL != null) {
            roomWebRL.reloadWeb();
        }
        if (luxGiftView != null) {
            luxGiftView.resume();
        }
        if (vv_live != null) {
            vv_live.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Playback and the luxury gift animation pause in onStop, not in onPause, so they keep running
     * while this activity is only partly covered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (luxGiftView != null) {
            luxGiftView.pause();
        }
        if (vv_live != null) {
            vv_live.pause();
        }
    }

    /**
     * Recycles the background bitmap once and drops the reference so showScreenBg would decode it
     * again.
     */
    private void releaseBitmaps() {
        if (mCloseBitmap != null) {
            if (!mCloseBitmap.isRecycled()) {
                mCloseBitmap.recycle();
            }
            mCloseBitmap = null;
        }


    }

    /**
     * The player is stopped and released before the pool and views go, and super.onDestroy runs
     * last. shutdownNow after shutdown also interrupts tasks still running.
     */
    @Override
    protected void onDestroy() {
        if (vv_live != null) {
            vv_live.stop();
            vv_live.release();
        }

        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        releaseRoomViews();
        releaseBitmaps();
        super.onDestroy();
    }

    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }

    // 开始（触点落下）：0
    //结束（触点升起）：1 和 3
    //移动（触点移动）：2

    private void showTuYaView(Gift gift, String note, String senduserid, ArrayList<GiftReceUser> gru) {
        if (pathImageTouchView == null) {
            return;
        }
        doneTransViewDown();//显示图雅布局前，先隐藏送礼布局
        pathImageTouchView.showGift(gift, note, senduserid, gru);
    }

    /**
     * Always returns true, so touchView consumes every event, including those that arrive before
     * mRoomInfo is set. DOWN records a point, MOVE records, fixes the direction and drags live,
     * and UP or CANCEL records the last point, commits or snaps back, then clears the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.touchView:
                if (mRoomInfo == null) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        addTouch(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        addTouch(event);
                        // Release uses the whole gesture: net offset and elapsed time from the
                        // first and last points, plus every point for the backward-step checks.
                        if (mTouches.size() >= 2) {
                            Touch st = mTouches.get(0);
                            Touch et = mTouches.get(mTouches.size() - 1);
                            if (moveRight) {
                                doneTransViewRight(et.x - st.x, et.time - st.time, mTouches);
                            } else if (moveLeft) {
                                doneTransViewLeft(et.x - st.x, et.time - st.time, mTouches);
                            } else if (moveDown) {
                                doneTransViewDown(et.y - st.y, et.time - st.time, mTouches);
                            } else if (moveUp) {
                                doneTransViewUp(et.y - st.y, et.time - st.time, mTouches);
                            }
                            //检测是否是点击屏幕事件
                            float moveX = et.x - st.x;
                            float moveY = et.y - st.y;
                            // Example: a press at (100,200) and release at (104,203) moves less
                            // than 10 on both axes, so it counts as a tap and hides the gift panel
                            // if it was shown.
                            if (Math.abs(moveX) < 10 && Math.abs(moveY) < 10) {//表示是点击事件
                                if (!hasTransViewDown) {//如果是显示状态
                                    doneTransViewDown();
                                }
                            }
                        }
                        clearTouch();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // lockXY must run after the new point is added so the direction is judged
                        // on the latest offset.
                        addTouch(event);//先执行加入方法，确保所有点都被加入
                        lockXY();
                        if (mTouches.size() >= 2) {
                            Touch st = mTouches.get(0);
                            Touch et = mTouches.get(mTouches.size() - 1);
                            if (moveRight) {
                                transViewRight(et.x - st.x);
                            } else if (moveLeft) {
                                transViewLeft(et.x - st.x);
                            } else if (moveDown) {
                                transViewDown(et.y - st.y);
                            } else if (moveUp) {
                                transViewUp(et.y - st.y);
                            }
                        }
                        break;
                    default:
                        break;

                }
                break;
        }
        return true;
    }

    /**
     * Reuses the decoded background when present, otherwise decodes it off the main thread; the
     * cover layer behind it is painted black either way.
     */
    private void showScreenBg() {
        if (iv_screenbg != null) {
            if (mCloseBitmap != null) {
                iv_screenbg.setImageBitmap(mCloseBitmap);
            } else {
                loadScreenBgBitmap();
            }
        }
        if (v_screenbg != null) {
            v_screenbg.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }


    /**
     * The decode runs on the pool thread and stores the bitmap in mCloseBitmap. The posted event
     * carries no data; its main-thread handler reads the field.
     */
    private void loadScreenBgBitmap() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData bitmap) {
        if (iv_screenbg == null) {
            return;
        }
        iv_screenbg.setImageBitmap(mCloseBitmap);
    }

    /**
     * The intent's VIDEOCOVER wins; without it the room info's upload cover is used, so mRoomInfo
     * must be set when no cover was passed.
     */
    private void showCover() {

        if (StringUtil.isEmpty(mVideoCover)) {
            ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(mRoomInfo.upload_cover));
        } else {
            ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(mVideoCover));
        }
        iv_cover.setVisibility(View.VISIBLE);
    }

    /**
     * The cover is hidden after a 500 delay handed to runAbsHandler, covering the first frames
     * after prepare.
     */
    private void hideCover() {
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                iv_cover.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Each register call here is matched by an unregister or release in releaseRoomViews. Fly
     * messages get a band 70 dp from the top and 90 dp from the bottom, and shown gifts get 120 dp
     * rows. The comment list is bound to this post's id.
     */
    private void initRoomViews() {
        roomgiftRL.setup(this);
        roomWebRL.attach(this, roomviewRL);
        roomFlyMsgFL.register();
        roomFlyMsgFL.setBottomY(ScreenUtil.dpToPx(90, this));
        roomFlyMsgFL.setTopY(ScreenUtil.dpToPx(70, this));
        showingGiftRL.register();
        showingGiftRL.setGiftHeight(ScreenUtil.dpToPx(120, this));
        serviceredpackFL.register();
        redpackFL.register();
        floatAdvFL.setActivity(this);
        anchorAvatar.setUserInfo(mRoomInfo);
        if (tv_nick != null) {
            tv_nick.setText(mRoomInfo.nickname);
        }
        commentListRL.setTarget(mDynamicId, this);
        luxGiftView.register();
    }

    /**
     * Every view is null-checked because onDestroy can run before the views were found, as in the
     * pager variant when the middle page never got inflated.
     */
    private void releaseRoomViews() {
        if (roomgiftRL != null) {
            roomgiftRL.release();
        }
        if (roomWebRL != null) {
            roomWebRL.destroyWeb();
        }
        if (roomFlyMsgFL != null) {
            roomFlyMsgFL.unregister();
        }
        if (showingGiftRL != null) {
            showingGiftRL.unregister();
        }
        if (luxGiftView != null) {
            luxGiftView.release();
        }
        if (serviceredpackFL != null) {
            serviceredpackFL.unregister();
        }
        if (redpackFL != null) {
            redpackFL.unregister();
        }
        if (commentListRL != null) {
            commentListRL.unregister();
        }
    }

    @Override
    public void onBackPressed() {
        // Traced: a false result from dismissIfShown keeps handle true and back is consumed; a
        // true result or a null commentListRL lets the default back handling run.
        boolean handle = true;
        if (commentListRL != null && !commentListRL.dismissIfShown()) {
        } else {
            handle = false;
        }
        if (!handle) {//如果所有控件没有处理back事件，才执行默认逻辑
            super.onBackPressed();
        }

    }

    /**
     * Toggles the gift panel: hidden panels slide up, shown ones slide down, both as direct calls
     * without gesture checks.
     */
    private void giftClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }

    /**
     * Each point stores its position and TimeUtil.now(); the release checks divide the offset by
     * the time difference of these stamps.
     */
    private void addTouch(MotionEvent event) {
        if (mTouches == null) {
            mTouches = new ArrayList<>();
        }
        Touch touch = new Touch(event.getX(), event.getY(), TimeUtil.now());
        mTouches.add(touch);
    }

    private void clearTouch() {
        lockXY = false;
        if (mTouches != null) {
            mTouches.clear();
        }
    }

    /**
     * Fixes one direction per gesture from the net offset between the first and latest points.
     * Taps under 10 on both axes leave every flag false and the lock open, so later MOVE events
     * try again.
     */
    private void lockXY() {
        if (!lockXY) {
            moveLeft = false;
            moveRight = false;
            moveUp = false;
            moveDown = false;
            if (mTouches == null || mTouches.size() < 2) {
                return;
            }
            float xdata = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
            float ydata = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;

            //检测是否是点击屏幕事件
            if (Math.abs(xdata) < 10 && Math.abs(ydata) < 10) {//表示是点击事件
                return;
            }
            // With x exactly zero, y must be at least 10 away after the tap check, so the move is
            // vertical.
            if (xdata == 0) {//  如果行动了，x=0
                if (ydata != 0) {//如果y也==0   什么都不做
                    if (ydata < 0) {//上移
                        moveUp = true;
                        moveDown = false;
                        moveLeft = false;
                        moveRight = false;
                    } else {//下移
                        moveUp = false;
                        moveDown = true;
                        moveLeft = false;
                        moveRight = false;
                    }
                }
            } else if (ydata == 0) {// y=0时，x一定不为0
                if (xdata < 0) {//左移
                    moveUp = false;
                    moveDown = false;
                    moveLeft = true;
                    moveRight = false;
                } else {//右移
                    moveUp = false;
                    moveDown = false;
                    moveLeft = false;
                    moveRight = true;
                }
            } else if (xdata != 0 && ydata != 0) {
                // The larger axis wins and equal sizes count as vertical. Example: an offset of
                // (-30, 20) means left; (15, 15) means down.
                if (Math.abs(xdata) > Math.abs(ydata)) {//左右优先
                    if (xdata < 0) {//左移
                        moveUp = false;
                        moveDown = false;
                        moveLeft = true;
                        moveRight = false;
                    } else {//右移
                        moveUp = false;
                        moveDown = false;
                        moveLeft = false;
                        moveRight = true;
                    }
                } else {//上下优先
                    if (ydata < 0) {//上移
                        moveUp = true;
                        moveDown = false;
                        moveLeft = false;
                        moveRight = false;
                    } else {//下移
                        moveUp = false;
                        moveDown = true;
                        moveLeft = false;
                        moveRight = false;
                    }
                }
            }
            // Locked only when a direction could be judged; clearTouch unlocks it at the end of
            // the gesture.
            lockXY = true;
        }
    }

    /**
     * Live drag to the right, following the room web's mode. With the web shown, the room view and
     * the web move together only while nothing has slid yet. In game-touch mode the game web
     * follows first, and only once it is out does the room view follow. With no web, only the room
     * view follows.
     */
    private void transViewRight(float offx) {
        if (roomWebRL.isWebShown()) {
            if (!hasTransViewRight) {//当roomView没动的时候，才动roomweb
                transRoomViewX(offx);
                roomWebRL.moveHorizontal(offx);
            }
        } else if (roomWebRL.isGameTouchMode()) {
            if (!hasTransGameRight) {
                roomWebRL.moveHorizontal(offx);
            } else if (!hasTransViewRight) {
                transRoomViewX(offx);
            }
        } else if (roomWebRL.isNoneMode()) {
            if (!hasTransViewRight) {
                transRoomViewX(offx);
            }
        }
    }

    /**
     * offx is negative here, so adding the width gives the position counted from the slid-out
     * place. Example: width 1080 and a 200 px drag left give 880. Only parts that are out follow
     * the finger back, and in game mode the room view comes back before the game web.
     */
    private void transViewLeft(float offx) {
        if (roomWebRL.isWebShown()) {
            if (hasTransViewRight) {//如果view只有移动才移动webview
                transRoomViewX(touchView.getWidth() + offx);
                roomWebRL.moveHorizontal(touchView.getWidth() + offx);
            }
        } else if (roomWebRL.isGameTouchMode()) {
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + offx);
            } else if (hasTransGameRight) {
                roomWebRL.moveHorizontal(touchView.getWidth() + offx);
            }
        } else if (roomWebRL.isNoneMode()) {
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + offx);
            }
        }
    }

    /**
     * The gift panel follows a downward drag only while it is shown. All three web modes do the
     * same.
     */
    private void transViewDown(float offy) {
        if (roomWebRL.isWebShown()) {
            if (!hasTransViewDown) {
                roomgiftRL.setTranslation(offy);
            }
        } else if (roomWebRL.isGameTouchMode()) {
            if (!hasTransViewDown) {
                roomgiftRL.setTranslation(offy);
            }
        } else if (roomWebRL.isNoneMode()) {
            if (!hasTransViewDown) {
                roomgiftRL.setTranslation(offy);
            }
        }
    }

    /**
     * A hidden panel starts from its own height and follows the finger up. Example: height 600 and
     * a 150 px drag up give a translation of 450.
     */
    private void transViewUp(float offy) {
        if (roomWebRL.isWebShown()) {
            if (hasTransViewDown) {
                offy = offy + roomgiftRL.getViewHeight();
                roomgiftRL.setTranslation(offy);
            }
        } else if (roomWebRL.isGameTouchMode()) {
            if (hasTransViewDown) {
                offy = offy + roomgiftRL.getViewHeight();
                roomgiftRL.setTranslation(offy);
            }
        } else if (roomWebRL.isNoneMode()) {
            if (hasTransViewDown) {
                offy = offy + roomgiftRL.getViewHeight();
                roomgiftRL.setTranslation(offy);
            }
        }
    }

    /**
     * Commits a right slide at 150 px or more. A shorter drag still commits if no point ever moved
     * left and the speed beats 4: 100 px over 20 time units gives 5. One backward step makes it
     * snap back instead. Commit and snap back follow the same mode rules as transViewRight.
     */
    private void doneTransViewRight(float offx, float time, ArrayList<Touch> touches) {
        boolean allRight = false;
        if (offx >= OFF_MOVE_X) {//达到移动值，允许移动
            allRight = true;
        } else {
            boolean someLeft = false;
            for (int i = 1; i < touches.size(); i++) {
                Touch touch = touches.get(i);
                Touch pTouch = touches.get(i - 1);
                if (touch.x < pTouch.x) {//有逆向移动
                    someLeft = true;
                }
            }
            if (!someLeft) {//没有逆向
                if ((double) offx / time > 4) {//有速度的移动
                    allRight = true;
                }
            }
        }
        // On commit the moved parts animate to the full touchView width and their flags are set,
        // so a second swipe in game mode moves the room view.
        if (allRight) {
            if (roomWebRL.isWebShown()) {
                if (!hasTransViewRight) {//当roomView没动的时候，才动roomweb
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateHorizontal(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (!hasTransGameRight) {
                    roomWebRL.animateHorizontal(touchView.getWidth(), viewAniTime);
                    hasTransGameRight = true;
                } else if (!hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            } else if (roomWebRL.isNoneMode()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            }
        } else {
            // Without a commit, whatever is still in place animates back to 0.
            if (roomWebRL.isWebShown()) {
                if (!hasTransViewRight) {//当view没有右移的时候
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateHorizontal(0, viewAniTime);
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (!hasTransGameRight) {
                    roomWebRL.animateHorizontal(0, viewAniTime);
                } else if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                }
            } else if (roomWebRL.isNoneMode()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                }
            }
        }
    }

    /**
     * Mirror of doneTransViewRight: -150 px or a clean move faster than -4 commits. A commit
     * animates the moved parts back to 0 and clears their flags, the room view before the game
     * web. Otherwise moved parts snap back to the full width.
     */
    private void doneTransViewLeft(float offx, float time, ArrayList<Touch> touches) {
        boolean allLeft = false;
        if (offx <= -OFF_MOVE_X) {//达到移动值，允许移动
            allLeft = true;
        } else {
            boolean someRight = false;
            for (int i = 1; i < touches.size(); i++) {
                Touch touch = touches.get(i);
                Touch pTouch = touches.get(i - 1);
                if (touch.x > pTouch.x) {//有逆向移动
                    someRight = true;
                }
            }
            if (!someRight) {//没有逆向
                if ((double) offx / time < -4) {//有速度的移动
                    allLeft = true;
                }
            }
        }
        if (allLeft) {
            if (roomWebRL.isWebShown()) {
                if (hasTransViewRight) {//如果view右移了，回到原位
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                    roomWebRL.animateHorizontal(0, viewAniTime);
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                } else if (hasTransGameRight) {
                    roomWebRL.animateHorizontal(0, viewAniTime);
                    hasTransGameRight = false;
                }
            } else if (roomWebRL.isNoneMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                }
            }
        } else {
            if (roomWebRL.isWebShown()) {
                if (hasTransViewRight) {//view右移了，webview才移
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateHorizontal(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                } else if (hasTransGameRight) {
                    roomWebRL.animateHorizontal(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isNoneMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                }
            }
        }
    }

    /**
     * Opens the anchor's profile with a right-to-left slide while this screen stays in place
     * underneath.
     */
    private void showAnchorInfoActivity() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);//      可以传一些会用到的数据
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(this, intent);
        overridePendingTransition(R.anim.activity_in_rtl, R.anim.activity_out_stay);
    }

    /**
     * Passes (0, 0, null), which the overload reads as a direct call and commits without any
     * gesture checks.
     */
    private void doneTransViewUp() {
        doneTransViewUp(0, 0, null);
    }

    /**
     * Shows the gift panel. Real gestures always pass a touch list, so only the no-argument call
     * hits the direct branch. Example: a 90 px upward drag over 20 time units gives -4.5, past -3,
     * so it commits unless some point moved down.
     */
    private void doneTransViewUp(float offy, float time, ArrayList<Touch> touches) {
        boolean allUp = false;
        if (offy == 0 && time == 0 && touches == null) {//直接调用时不判断手势
            allUp = true;
        } else if (offy <= -OFF_MOVE_Y) {//达到移动值，允许移动
            allUp = true;
        } else {
            boolean someDown = false;
            for (int i = 1; i < touches.size(); i++) {
                Touch touch = touches.get(i);
                Touch pTouch = touches.get(i - 1);
                if (touch.y > pTouch.y) {//有逆向移动
                    someDown = true;
                }
            }
            if (!someDown) {//没有逆向
                if ((double) offy / time < -3) {//有速度的移动
                    allUp = true;
                }
            }
        }
        if (allUp) {
            // With no recipient chosen, the anchor is preselected before the panel opens.
            if (StringUtil.isEmpty(roomgiftRL.getToId())) {
                roomgiftRL.setToInfo(mRoomInfo.userid, mRoomInfo.nickname);//如果没有选中用户，就选中主播
            }
            if (roomWebRL.isWebShown()) {
                if (hasTransViewDown) {//送礼布局隐藏状态，才显示
                    roomgiftRL.animateTo(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isNoneMode()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(0, viewAniTime);
                    hasTransViewDown = false;
                }
            }
        } else {
            // Without a commit, a hidden panel animates back to its own height, out of view again.
            if (roomWebRL.isWebShown()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
            } else if (roomWebRL.isNoneMode()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
            }
        }
    }

    private void doneTransViewDown() {
        doneTransViewDown(0, 0, null);
    }

    /**
     * Mirror of the up case: at least 150 px or a clean move faster than 3 hides the panel and
     * sets hasTransViewDown; otherwise a shown panel animates back to 0.
     */
    private void doneTransViewDown(float offy, float time, ArrayList<Touch> touches) {
        boolean allDown = false;
        if (offy == 0 && time == 0 && touches == null) {//直接调用时不判断手势
            allDown = true;
        } else if (offy >= OFF_MOVE_Y) {//达到移动值，允许移动
            allDown = true;
        } else {
            boolean someUp = false;
            for (int i = 1; i < touches.size(); i++) {
                Touch touch = touches.get(i);
                Touch pTouch = touches.get(i - 1);
                if (touch.y < pTouch.y) {//有逆向移动
                    someUp = true;
                }
            }
            if (!someUp) {//没有逆向
                if ((double) offy / time > 3) {//有速度的移动
                    allDown = true;
                }
            }
        }
        if (allDown) {
            if (roomWebRL.isWebShown()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            } else if (roomWebRL.isNoneMode()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            }
        } else {
            if (roomWebRL.isWebShown()) {
                if (!hasTransViewDown) {//送礼布局显示状态，回到原位
                    roomgiftRL.animateTo(0, viewAniTime);
                }
            } else if (roomWebRL.isGameTouchMode()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(0, viewAniTime);
                }
            } else if (roomWebRL.isNoneMode()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(0, viewAniTime);
                }
            }
        }
    }


    private void transRoomViewX(float offx) {

    }

    private void animateRoomViewX(float x, long viewAniTime) {

    }

    /**
     * Creates a cached thread pool on first use; it serves the background decode and the fly
     * message formatting.
     */
    private ExecutorService thisExeService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    //==============================================================主播的关注、取消关注    begin============================================================

    private void followAnchor() {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        userHelper.followUserWithSource(this, mRoomInfo.userid, "3");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(FollowUserData data) {
        // Only results for this room's anchor update the follow state and redraw the avatar
        // widget.
        if (data.userid.equals(mRoomInfo.userid)) {
            mRoomInfo.isfav = data.isfollow;
            anchorAvatar.setUserInfo(mRoomInfo);
        }
    }

    //==============================================================主播的关注、取消关注    end============================================================

    //==============================================================视频详情    begin============================================================


    private void refreshData() {
        queryDynamicDetail();
        checkIsLike();
    }

    /**
     * Needs mDynamic set. The user data and 1v1 status come back as OtherUserData and
     * UserOtoInfoData events.
     */
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        userHelper.loadUserById(mDynamic.user.id);
        userHelper.loadOneToOneStatus(mDynamic.user.id);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserInfoResult(OtherUserData data) {
        if (mDynamic == null) {
            return;
        }
        if (mDynamic.user.id.equals(data.userid)) {
            this.mRoomUser = data.user;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData data) {
        if (mDynamic == null) {
            return;
        }
        if (mDynamic.user.id.equals(data.userid)) {
            this.mOtoInfo = data.info;
            if (otoStatusView != null) {
                otoStatusView.setUserStatus(mOtoInfo.isOtoFree());
            }
        }
    }

    /**
     * Only the first call may reuse a post from the intent; every later call fetches by id.
     * Example: opened with DYNAMIC, the first refresh shows it at once, and after a like the
     * refresh fetches fresh counts.
     */
    private void queryDynamicDetail() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        if (isFirstQueryDynamic) {
            isFirstQueryDynamic = false;
            if (mDynamic != null) {
                showDynamic();
                return;
            }
        }
        dynamicListHelper.loadDynamicDetail(this, mDynamicId);
    }

    /**
     * Needs a post id. The dialog is built once and reused, and confirming it reports this post.
     */
    private void reportVideo() {
        if (StringUtil.isEmpty(mDynamicId)) {
            return;
        }
        if (reportVideoTip == null) {
            reportVideoTip = new ReportVideoDialog(this);
            reportVideoTip.setListener(new ReportVideoDialog.ReportListener() {
                @Override
                public void onReport() {
                    super.onReport();
                    if (dynamicListHelper == null) {
                        dynamicListHelper = new DynamicRepository(getApplication());
                    }
                    dynamicListHelper.reportDynamic(VideoRoomActivity.this, mDynamicId);
                }
            });
        }
        reportVideoTip.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynanmicDetialResult(DynamicDetailData data) {
        // The null check comes before the id check, so a detail result with no post finishes this
        // activity whatever its id.
        if (data.dynamic == null) {
            finish();
            return;
        }
        if (data.dynamicid.equals(mDynamicId)) {
            this.mDynamic = data.dynamic;
            showDynamic();
        }
    }

    /**
     * Shows the current user's avatar, noble level and VIP levels from the cached profile.
     */
    private void showSelfInfo() {
        UserCache cache = UserCache.getInstance().getCache();
        avatarViewMin.setAvatarUrl(ApiUrls.getAvatarUrl(cache.userid, cache.update_avatar_time));
        avatarViewMin.setGuiZuLevel(cache.guizhu);
        avatarViewMin.setLevels(cache.vip_util, cache.viplevel);
    }

    /**
     * Author info is only requested when the layout has the 1v1 status view, since only that and
     * the 1v1 button use it.
     */
    private void showDynamic() {
        if (otoStatusView != null) {
            queryUserInfo();
        }
        tv_content.setText(mDynamic.content);
        tv_comment_num.setText(mDynamic.comment_num);
        tv_like_num.setText(mDynamic.like_num);
    }

    //==============================================================视频详情    end============================================================
    //==============================================================看看有没有点赞过    begin============================================================

    private void checkIsLike() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        dynamicListHelper.checkDynamicLike(mDynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckResult(CheckLikeData checkLikeData) {
        if (mDynamicId.equals(checkLikeData.dynamicid)) {
            this.checkLikeData = checkLikeData;
            if (checkLikeData.islike) {
                iv_like.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
            } else {
                iv_like.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
            }
        }
    }
    //==============================================================看看有没有点赞过    end============================================================
    //==============================================================点赞/取消点赞    begin============================================================

    private void doLike() {
        if (checkLikeData == null) {
            return;
        }
        iv_like.setEnabled(false);
        if (checkLikeData.islike) {
            dynamicListHelper.unstarDynamic(this, mDynamicId);
        } else {
            dynamicListHelper.starDynamic(this, mDynamicId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDynamic(NotifyDynamicData dynamicData) {
        if (mDynamicId.equals(dynamicData.dynamicId)) {
            refreshData();
            iv_like.setEnabled(true);
        }
    }

    //==============================================================点赞/取消点赞    end============================================================
    //==============================================================添加评论    begin============================================================
    private void doAddComment() {
        if (commentlistHelper == null) {
            commentlistHelper = new CommentRequester(getApplication());
        }
        String content = et_comment.getText().toString();

        commentlistHelper.addComment(this, mDynamicId, content);
        hideSoftInput(et_comment);
        et_comment.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddComment(AddCommentOK ok) {
        if (mDynamicId.equals(ok.dynamicid)) {
            refreshData();
            iv_like.setEnabled(true);
        }
    }

    //==============================================================添加评论    end============================================================


    private void showComment() {
        commentListRL.setEditLL(editLL);
        commentListRL.show(viewPager);
    }

    @Override
    public void onSomeOneConnected(WelcomInfo info) {
        super.onSomeOneConnected(info);
        if (mUserInfo.userid.equals(info.getUserinfo().getUserid())) {
            if (!StringUtil.isEmpty(info.getUserinfo().getBalance())) {
                mUserInfo.balance = info.getUserinfo().getBalance();
                mUserInfo.balance2 = info.getUserinfo().getBalance2();
                EventBus.getDefault().post(thisNotifyUserData());
            }
            onSelfConnected();
        }
    }

    @Override
    public void onGetGift(SGGInfo info) {
        super.onGetGift(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), info.getFrombalance2(), info.getToid(), info.getToyue(),
                info.getTopoint());
        if (info.isValiedGift()) {
            showingGiftRL.addGift(info);
            if (info.isLuxGift()) {
                luxGiftView.play(info);
            }
        }
    }

    @Override
    public void onGetFlyMsg(SFMInfo info) {
        super.onGetFlyMsg(info);
        // The anchor counts as recipient only when the message belongs to this room; otherwise an
        // empty id is passed and only the sender side can match.
        String toId = mRoomNumber.equals(info.getRoomnumber()) ? mRoomInfo.userid : "";
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, toId, info.getToyue(), info.getTopoint());
        operateSFMInfo(info);
    }

    @Override
    public void onGetServiceMsg(SANInfo info) {
        super.onGetServiceMsg(info);
        String toId = mRoomNumber.equals(info.getRoomnumber()) ? mRoomInfo.userid : "";
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, toId, info.getToyue(), info.getTopoint());
        operateSANInfo(info);
    }

    /**
     * Red packs carry no recipient, so only the sender's balance can change; every pack goes to
     * the red pack view.
     */
    @Override
    public void onGetRedPack(HBFInfo info) {
        super.onGetRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        redpackFL.postPack(info);
    }

    @Override
    public void onGetServiceRedPack(HBFInfo info) {
        // Every service pack becomes a fly message, but only packs for this room appear in the
        // service red pack view.
        super.onGetServiceRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        operateHBFInfo(info);
        if (mRoomNumber.equals(info.getRoomnumber())) {
            serviceredpackFL.postPack(info);
        }
    }

    @Override
    public void onTakeRedPackResult(HBQInfo info) {
        super.onTakeRedPackResult(info);
        // Held for the result dialog and its share report.
        mHoldHBQInfo = info;
        showHBQInfo(info);
    }

    /**
     * The dialog is built once. Confirming opens the share screen with MODE 5 for this room, and
     * each show takes the latest held grab result.
     */
    private void showHBQDialog() {
        if (hongBaoQiangTip == null) {
            hongBaoQiangTip = new HongBaoResultDialog(this);
            hongBaoQiangTip.setConfirmListener(new HongBaoResultDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
                    intent.putExtra("NICKNAME", mRoomInfo.nickname);
                    intent.putExtra("MODE", 5);
                    ActivityRouter.getActivity("SHARECHOOSEACTIVITY").launch(VideoRoomActivity.this, intent);
                }
            });
        }
        hongBaoQiangTip.setInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    /**
     * Runs on an async thread. Status 0 claims the shared red pack, and status 1 reapplies the
     * held grab result on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult result) {
        if (result.status == 0) {
            // Status 0 reports the share for the held pack's id through roomHelper.
            roomHelper.reportRedPackShare(mHoldHBQInfo.sid);
        } else if (result.status == 1) {
            // The held result is copied into a final local first, so the UI runnable uses the
            // value from event time even if a newer grab replaces the field.
            final HBQInfo info = mHoldHBQInfo;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQInfo(info);
                }
            });
        }
    }

    /**
     * Only the current user's own grab changes the balance: cached balance plus the amount taken,
     * each counting as 0 when it does not parse. Example: balance "500" and get "20" give "520",
     * applied through the sender branch of checkRefreshInfo.
     */
    private void showHBQInfo(HBQInfo info) {
        if (info.getUserid().equals(mUserInfo.userid)) {
            long got = 0L;
            long balance = 0L;
            try {
                balance = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {
            }
            try {
                got = Long.parseLong(info.getGet());
            } catch (Exception e) {
            }
            checkRefreshInfo(info.getUserid(), String.valueOf(balance + got), null, "", "", "");
        }
    }

    /**
     * Returns one lazily built AlertInfo that is reused on each call.
     */
    private AlertInfo thisAlertInfo() {
        if (mAlertInfo == null) {
            mAlertInfo = new AlertInfo();
        }
        return mAlertInfo;
    }

    /**
     * One event object is reused and re-pointed at mUserInfo before each post, so every subscriber
     * gets the same instance.
     */
    private NotifyUserData thisNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }

    /**
     * Reused event object; callers set roompoint and post it.
     */
    private RoomUIInfoChangeData thisRoomUIData() {
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }

    /**
     * Applies balances pushed with room events. The sender branch wins, so a user who both sends
     * and receives only gets the sending balance. A recipient gets the single toBalance, and
     * balance2 changes only when a non-empty value is given. The anchor's points are published
     * when the anchor is the recipient and a total is present. fromId and toId must not be null.
     */
    private void checkRefreshInfo(String fromId, String fromBalance, String fromBalance2, String toId, String toBalance,
            String totalpoint) {
        if (fromId.equals(mUserInfo.userid)) {
            mUserInfo.balance = fromBalance;
            if (!StringUtil.isEmpty(fromBalance2)) {
                mUserInfo.balance2 = fromBalance2;
            }
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalanceFromNative();
            roomgiftRL.refreshWanNengHui();
        } else if (toId.equals(mUserInfo.userid)) {
            mUserInfo.balance = toBalance;
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalanceFromNative();
        }
        if (toId.equals(mRoomInfo.userid) && !StringUtil.isEmpty(totalpoint)) {
            mRoomInfo.totalpoint = totalpoint;
            thisRoomUIData().roompoint = totalpoint;
            thisRoomUIData().post();
        }
    }

    /**
     * Formats the red pack on a pool thread at priority 10, the Android background level, as fly
     * message type 2 with an empty state.
     */
    private void operateHBFInfo(final HBFInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }
        });
    }

    /**
     * Plain fly messages use type 0 and keep their own state.
     */
    private void operateSFMInfo(final SFMInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    /**
     * Service messages use type 1 and keep their own state.
     */
    private void operateSANInfo(final SANInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    /**
     * Runs on a pool thread. Sender ids that are zero, negative or not numeric get no avatar.
     * Example: "0" gives null, and "abc" throws inside the try and also gives null.
     */
    private void formatFlyItem(CostumFlyMsgExtra extra, int type, String msg, String fromId, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            if (Long.valueOf(fromId) <= 0L) {
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(fromId);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        roomFlyMsgFL.offerMsg(extra, item);
    }

    /**
     * The anchor's avatar uses the room info's avatar time. Any other user gets a URL built with
     * the current time on first sight, which is then cached and reused for that user's later
     * messages.
     */
    private String getUserAvatar(String userid) {
        String avatar;
        if (mRoomInfo.userid.equals(userid)) {
            avatar = ApiUrls.getAvatarUrl(userid, mRoomInfo.update_avatar_time);
        } else {
            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            avatar = mAvatars.get(userid);
            if (StringUtil.isEmpty(avatar)) {
                avatar = ApiUrls.getAvatarUrl(userid, String.valueOf(TimeUtil.now()));
            }
            mAvatars.put(userid, avatar);
        }
        return avatar;
    }

    //==============================================================  视频详情的其他方法      begin   ========================================================

    private VideoRoomActivity.CoverPagerAdapter mAdapter;
    private ArrayList<String> mCovers;


    /**
     * Three fixed pages: the outer two show the neighbouring posts' covers, and the middle one
     * inflates the whole room layout. Inflating the middle page is what lets the deferred room
     * setup run.
     */
    private class CoverPagerAdapter extends PagerAdapter {

        private ArrayList<String> covers;//[上，中，下]
        private Context context;

        public CoverPagerAdapter(Context context, ArrayList<String> covers) {
            this.context = context;
            this.covers = covers;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0 || position == 2) {
                String cover = covers.get(position);
                view = LayoutInflater.from(context).inflate(R.layout.layout_room_cover, null);

                ImageView iv_cover_page = (ImageView) view.findViewById(R.id.iv_cover);

                // The placeholder is loaded first, so a page whose cover is empty still shows an
                // image.
                ImageLoader.loadResource(context, iv_cover_page, R.drawable.cover_pre);
                if (!StringUtil.isEmpty(cover)) {
                    ImageLoader.loadWithPlaceholder(context, iv_cover_page, ApiUrls.getImageUrl(cover));
                }
            } else if (position == 1) {//是中间页面
                view = LayoutInflater.from(context).inflate(R.layout.activity_videoroom, null);
                // parentFL is replaced with the inflated page's root, so mainPagerFindView looks
                // up views inside this page.
                parentFL = (FrameLayout) view.findViewById(R.id.parentFL);
                isPagerInit = true;
                checkPagerInited();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the page view; objects returned by instantiateItem are the views themselves.
            container.removeView((View) object);

        }
    }

    /**
     * Both readiness signals call this, in either order, and the last one runs the setup. Example:
     * the middle page is inflated before onLayoutShowed, so the first call waits, and
     * onLayoutShowed's call then finds the views, wires them and runs oncreate once.
     */
    private void checkPagerInited() {
        if (isHeightMesured && isPagerInit && !isPagerInited) {
            isPagerInited = true;
            mainPagerFindView(parentFL);
            setStatusBar(parentFL);
            initMainView();
            setMainViewListener();
            if (luxGiftView != null) {
                luxGiftView.resume();
            }
            oncreate();
        }
    }
}

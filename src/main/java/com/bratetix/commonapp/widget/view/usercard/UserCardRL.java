/*
 * A pop-up card view that shows another user's profile and role-dependent actions inside a room.
 * The caller sets the activity, the target (userId or userNumber), the room and role flags, then
 * calls show(). show() subscribes to EventBus, lays out buttons for the viewer's role and asks
 * UserManager for the user. The answer arrives later as an OtherUserData event and fills the
 * views. Clicks either open other screens, send follow, unfollow or report requests through
 * UserManager, or pass to the UserCardListener. hide() wipes the target, unsubscribes and hides
 * the card.
 */
package com.bratetix.commonapp.widget.view.usercard;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.YingXiang;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.AddBiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Inflated once and kept in the hierarchy; it is toggled between VISIBLE and INVISIBLE rather than
 * added and removed. setActivity must be called before show() and before any click, because
 * requestUserInfo, the routers and the toasts use activity.
 */
public class UserCardRL extends RelativeLayout implements View.OnClickListener {
    private BaseActivity activity;
    /**
     * The target is identified by userId, or by userNumber when userId is empty. A number-based
     * result copies the loaded user's id into userId, so later actions use it.
     */
    private String userId;
    private String userNumber;
    private String roomNumber;
    private boolean isAudioRoom;
    private boolean isMicUser;
    private boolean isAnchor;
    /**
     * Null until a matching OtherUserData event arrives, and null again after hide(). The click
     * branches that read it return early while it is null.
     */
    private User user;
    private UserManager userManager;
    private UserCardListener listener;
    private ArrayList<String> admins; // 当前房间管理员id列表
    /**
     * Derived in showUserInfo: isBlack is true only for black_level "2", and isNoPlay only for
     * is_no_play "1". clearUser does not reset them, but onManage needs a non-null user, and
     * loading a new user recomputes both first.
     */
    private boolean isBlack;
    private boolean isNoPlay;
    /**
     * Resolved once in initViews. followText is shown when user.isFollow() is true, and
     * unfollowText otherwise.
     */
    private String followText;
    private String unfollowText;
    private RelativeLayout rootView;
    private ImageView closeView;
    private TextView homeView;
    private LinearLayout homeLayout;
    private TextView followView;
    private LinearLayout followLayout;
    private TextView attaView;
    private LinearLayout attaLayout;
    private TextView giftView;
    private TextView contactView;
    private TextView muteView;
    private TextView xiamaiView;
    private TextView privateView;
    private LinearLayout privateLayout;
    private LinearLayout contactLayout;
    private TextView manageView;
    private TextView reportView;
    private AddBiaoQianView addTagView;
    private AvatarView avatarView;
    private TextView nameView;
    private GenderView genderView;
    private LevelView levelView;
    private BiaoQianView tagView;
    private TextView pointNameView;
    private TextView haomaView;
    private TextView haomaPreView;
    private TextView placeView;
    private TextView shellView;
    private NumTextView shellFixView;
    private TextView fanNum;//粉丝数
    private TextView favNum;//关注数
    private NumTextView point;
    private LinearLayout tagsLayout;
    private LinearLayout option1Layout;
    private LinearLayout option2Layout;
    private View option2View;
    private LinearLayout anchorLiveLayout;


    /**
     * Every constructor ends in initViews, so the views and listeners exist however the card is
     * created.
     */
    public UserCardRL(Context context) {
        super(context);
        initViews();
    }

    public UserCardRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserCardRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserCardRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating against this parent with attachToRoot false gives the root layout params built
        // by this RelativeLayout; addView then attaches it. The card starts INVISIBLE until
        // show().
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_user_card, this, false);
        addView(rootView);
        setVisibility(INVISIBLE);
        closeView = findViewById(R.id.iv_close);
        homeView = findViewById(R.id.tv_home);
        homeLayout = findViewById(R.id.homeLL);
        followView = findViewById(R.id.tv_follow);
        followLayout = findViewById(R.id.followLL);
        attaView = findViewById(R.id.tv_atta);
        attaLayout = findViewById(R.id.attaLL);
        giftView = findViewById(R.id.tv_gift);
        contactView = findViewById(R.id.tv_contact);
        contactLayout = findViewById(R.id.contactLL);
        muteView = findViewById(R.id.tv_mute);
        xiamaiView = findViewById(R.id.tv_xiamai);
        privateView = findViewById(R.id.tv_private);
        privateLayout = findViewById(R.id.privateLL);
        manageView = findViewById(R.id.tv_guanli);
        reportView = findViewById(R.id.tv_jubao);
        avatarView = findViewById(R.id.avatarView);
        addTagView = findViewById(R.id.addBiaoQianView);
        tagView = findViewById(R.id.bqview);
        nameView = findViewById(R.id.tv_name);
        genderView = findViewById(R.id.iv_gender);
        levelView = findViewById(R.id.levelView);
        pointNameView = findViewById(R.id.tv_pointname);
        haomaView = findViewById(R.id.tv_haoma);
        haomaPreView = findViewById(R.id.tv_haomapre);
        placeView = findViewById(R.id.tv_place);
        shellView = findViewById(R.id.tv_shell);
        shellFixView = findViewById(R.id.tv_shell_fix);
        fanNum = findViewById(R.id.tv_fannum);//粉丝数量
        point = findViewById(R.id.tv_point);
        favNum = findViewById(R.id.tv_favnum); // 关注数量
        tagsLayout = findViewById(R.id.tagsLL);
        option1Layout = findViewById(R.id.option1LL);
        option2Layout = findViewById(R.id.option2LL);
        option2View = findViewById(R.id.option2v);
        anchorLiveLayout = findViewById(R.id.anchor_live_LL);

        // Unless the container's own id matches a case in onClick, a tap on the card's background
        // falls to the default branch and closes the card.
        setOnClickListener(this);
        closeView.setOnClickListener(this);


        followView.setOnClickListener(this);
        attaView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        contactView.setOnClickListener(this);

        privateView.setOnClickListener(this);
        manageView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        addTagView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        xiamaiView.setOnClickListener(this);

        // findViewById returns null when the inflated layout has no view with the id, so these
        // optional views are checked before listeners are attached.
        if (homeLayout != null) {
            homeLayout.setOnClickListener(this);
        }
        if (homeView != null) {
            homeView.setOnClickListener(this);
        }
        if (followLayout != null) {
            followLayout.setOnClickListener(this);
        }
        if (privateLayout != null) {
            privateLayout.setOnClickListener(this);
        }
        if (contactLayout != null) {
            contactLayout.setOnClickListener(this);
        }
        if (attaLayout != null) {
            attaLayout.setOnClickListener(this);
        }
        TxtCache cache = TxtCache.getCache(App.initStack());

        // The number prefix and the point label come from TxtCache text rather than fixed strings.
        // The prefix is formatted with cache.usernumber_name.
        haomaPreView.setText(String.format(getResources().getString(R.string.user_haoma_pre), cache.usernumber_name));
        pointNameView.setText(cache.point_name);
        followText = getResources().getString(R.string.UserCard_txt_1);
        unfollowText = getResources().getString(R.string.UserCard_txt_2);
    }

    @Override
    public void onClick(View v) {
        // Read on every click so the self checks below compare against the current logged-in user.
        UserCache userCache = UserCache.getInstance().getCache();
        switch (v.getId()) {
            case R.id.homeLL:
            case R.id.tv_home:
            case R.id.avatarView:
                // Profile opening needs an id; the USERINFOACTIVITY route receives it as the
                // USERID extra.
                if (StringUtil.isEmpty(userId)) {
                    return;
                }
                Intent intent1 = new Intent();
                intent1.putExtra("USERID", userId);
                ActivityRouter.getActivity("USERINFOACTIVITY").launch(activity, intent1);
                break;

            case R.id.followLL:
            case R.id.tv_follow:
                // The self check runs before the null check on user, so it still shows its toast
                // while the data is loading.
                if (userCache.userid.equals(userId)) {// 自己无法关注自己
                    activity.showToastShort(getResources().getString(R.string.User_tip_followself));
                    return;
                }
                if (user == null) {
                    return;
                }
                // Already following: the unfollow request's outcome returns as a FollowUserData
                // event handled in onUserFollowChange.
                if ("1".equals(user.is_follow)) {
                    unfollowUser();
                    return;
                }
                // When isAnchor is set, the follow is marked locally ("1"), redrawn at once and
                // handed to the listener instead of UserManager. Without a listener nothing
                // changes. Otherwise followUser sends the request and the view updates only when
                // the event comes back.
                if (isAnchor) {
                    if (listener != null) {
                        user.is_follow = "1";
                        showUserInfo();
                        listener.onFollow(userId, user.haoma, user.nickname);
                    }
                } else {
                    followUser();
                }

                break;
            case R.id.attaLL:
            case R.id.tv_atta:
                // The callback runs before hide(), because hide() nulls user and userId; reversing
                // the order would pass nulls or fail on user.nickname.
                if (listener != null && user != null) {
                    listener.onAttention(userId, user.nickname);
                    hide();
                }
                break;
            case R.id.contactLL: // 联系方式
            case R.id.tv_contact:
                if (listener != null && user != null) {
                    listener.onContact(userId, user.haoma);
                    hide();
                }
                break;
            case R.id.tv_gift:
                if (listener != null && user != null) {
                    listener.onGift(userId, user.nickname);
                    hide();
                }
                break;
            case R.id.privateLL:
            case R.id.tv_private:
                if (userCache.userid.equals(userId)) {// 自己无法私聊自己
                    activity.showToastShort(getResources().getString(R.string.private_self_tip));
                    return;
                }
                if (listener != null && user != null) {
                    listener.onPrivateChat(userId, user.nickname);
                    hide();
                }

                break;
            // Unlike the other listener actions, manage leaves the card open and passes the
            // isBlack and isNoPlay flags computed from the loaded user.
            case R.id.tv_guanli:
                if (listener == null) {
                    return;
                }
                if (user == null) {
                    return;
                }
                listener.onManage(userId, isBlack, isNoPlay);
                break;
            case R.id.tv_jubao:
                // Report does not wait for user data; it sends whatever userId currently holds.
                reportUser();
                break;
            case R.id.tv_mute:// 禁言
                if (this.listener != null) {
                    // Mute and mic-off act only on userNumber as set by the caller. Loaded data
                    // never fills it, so a card opened by id alone ignores these taps.
                    if (!StringUtil.isEmpty(userNumber)) {
                        this.listener.onMute(userNumber);
                        hide();
                    }
                }
                break;
            case R.id.tv_xiamai:// 下麦
                if (this.listener != null) {
                    if (!StringUtil.isEmpty(userNumber)) {
                        this.listener.onMicOff(userNumber);
                        hide();
                    }
                }
                break;
            // default shares the close path and returns. Its position before the next case does
            // not matter, since default is taken only when no case label matches.
            case R.id.iv_close:
            default:
                hide();//关闭
                return;
            case R.id.addBiaoQianView: // 添加标签
                // Tag adding passes roomNumber as ROOMNUMBER, not the viewed user's id.
                Intent intent2 = new Intent();
                intent2.putExtra("ROOMNUMBER", roomNumber);
                ActivityRouter.getActivity("ADDYINXIANGACTIVITY").launch(activity, intent2);
                break;
        }

    }

    /**
     * Each setter only stores a value, read later by show() and the click handlers. hide() clears
     * userId, userNumber and roomNumber, so these must be set again before each show(). isAnchor,
     * isMicUser, isAudioRoom, admins and listener persist across shows.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setIsMicUser(boolean isMicUser) {
        this.isMicUser = isMicUser;
    }
    public void setIsAudioRoom(boolean isAudioRoom) {
        this.isAudioRoom = isAudioRoom;
    }

    /**
     * The list is kept by reference; refreshButtons checks whether the viewer's id is in it each
     * time it runs.
     */
    public void setAdmins(ArrayList<String> admins) {
        this.admins = admins;
    }

    /**
     * Chooses action visibility from the viewer's role, checking in order: viewing self, room
     * owner, isAnchor, room admin, everyone else. The first match returns. Gift, tag and option2
     * views are reset to GONE first so no state leaks from the previous card. Example: viewer
     * number "1001", roomNumber "1001", isMicUser true gives manage visible, report gone, option2
     * visible and contact gone.
     */
    private void refreshButtons() {
        if (anchorLiveLayout != null) {
            if (isAnchor) {
                anchorLiveLayout.setVisibility(View.VISIBLE);
            } else {
                anchorLiveLayout.setVisibility(View.GONE);
            }
        }
        giftView.setVisibility(View.GONE);
        addTagView.setVisibility(View.GONE);
        tagsLayout.setVisibility(View.GONE);

        option2View.setVisibility(View.GONE);
        option2Layout.setVisibility(View.GONE);

        UserCache userCache = UserCache.getInstance().getCache();
        // Viewing oneself hides manage, report and contact, and option2 stays GONE from the reset
        // above.
        if (userCache.userid.equals(userId)) {
            manageView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);
            if (contactLayout != null) {
                contactLayout.setVisibility(View.GONE);
            }
            return;
        }

        // Room owner: contact is shown only for a user who is not on the mic, in a room where
        // isAudioRoom is false.
        if (userCache.usernumber.equals(roomNumber)) {//直播间房主
            manageView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);

            if (isMicUser) {
                option2View.setVisibility(View.VISIBLE);
                option2Layout.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.GONE);
                if (contactLayout != null) {
                    contactLayout.setVisibility(View.GONE);
                }
            } else {
                option2View.setVisibility(View.GONE);
                option2Layout.setVisibility(View.GONE);
                if (isAudioRoom) {//是语音房
                    contactView.setVisibility(View.GONE);
                    if (contactLayout != null) {
                        contactLayout.setVisibility(View.GONE);
                    }
                } else {

                    contactView.setVisibility(View.VISIBLE);
                    if (contactLayout != null) {
                        contactLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            return;
        }

        // Anchor flag without room ownership: report is shown instead of manage, and option2
        // follows isMicUser.
        if (isAnchor) {
            manageView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
            if (isMicUser) {
                option2View.setVisibility(View.VISIBLE);
                option2Layout.setVisibility(View.VISIBLE);
            } else {
                option2View.setVisibility(View.GONE);
                option2Layout.setVisibility(View.GONE);
            }
            contactView.setVisibility(View.GONE);
            if (contactLayout != null) {
                contactLayout.setVisibility(View.GONE);
            }
            return;
        }
        // The viewer's own id in the admin list gives manage instead of report; contact stays
        // hidden in both branches.
        if (admins != null && admins.contains(userCache.userid)) {
            manageView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);
            if (contactLayout != null) {
                contactLayout.setVisibility(View.GONE);
            }
        } else {

            manageView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
            contactView.setVisibility(View.GONE);
            if (contactLayout != null) {
                contactLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * With no user it only resets buttons, as after clearUser, and leaves the last user's texts on
     * the views. With a user it fills the views but does not call refreshButtons, so role-based
     * visibility stays as show() set it.
     */
    private void showUserInfo() {
        if (user == null) {
            refreshButtons();
        } else {
            isBlack = "2".equals(user.black_level);
            isNoPlay = "1".equals(user.is_no_play);
            ArrayList<YingXiang> yingxiang_list = user.yinxiang;
            boolean hasYingXiang = yingxiang_list != null && yingxiang_list.size() != 0;
            // Impression tags and the add-tag view appear only when isAnchor is set, and add-tag
            // only for someone other than the viewer. refreshButtons hides both, so they show only
            // once data has loaded.
            if (isAnchor) {

                if (hasYingXiang) {
                    tagView.setYingXiang(yingxiang_list);
                    tagsLayout.setVisibility(View.VISIBLE);
                }
                UserCache userCache = UserCache.getInstance().getCache();
                if (!userCache.userid.equals(userId)) {
                    addTagView.setVisibility(View.VISIBLE);
                }
            }
            shellView.setText(R.string.room_card_send);

            avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
            avatarView.setGuiZuLevel(user.guizhu);
            avatarView.setLevels(user.vip_util, user.viplevel);
            nameView.setText(user.nickname);
            genderView.setGender(user.gender);
            levelView.setLevel(user.rank_id);
            haomaView.setText(user.haoma);
            // String.valueOf is applied to the counts so setText gets text to display.
            fanNum.setText(String.valueOf(user.fans_num)); // 粉丝数量
            favNum.setText(String.valueOf(user.follow_num)); // 关注数
            // An empty hometown falls back to the default location string.
            placeView.setText(StringUtil.isEmpty(user.hometown_city) ? getResources().getString(R.string.default_location_name) : user.hometown_city);
            point.setWanText(user.total_ticket);
            if (shellFixView != null) {
                shellFixView.setWanText(user.total_send_gift);
            }
            // followView keeps showing the matching label because onUserFollowChange and the
            // anchor follow path both redraw through here.
            if (user.isFollow()) {
                followView.setText(followText);
            } else {
                followView.setText(unfollowText);
            }
        }
    }


    /**
     * Prefers userId and falls back to userNumber; with neither set no request is sent and the
     * card stays empty. Whichever path first creates userManager (this one or the follow, unfollow
     * or report helpers) is reused afterwards. The result is not returned here; it arrives through
     * onUserInfoResult.
     */
    private void requestUserInfo() {
        if (userManager == null) {
            userManager = new UserManager(activity.getApplication());
        }
        if (!StringUtil.isEmpty(userId)) {
            userManager.loadUserById(userId, roomNumber);
        } else if (!StringUtil.isEmpty(userNumber)) {
            userManager.loadUserByNumber(userNumber, roomNumber);
        }
    }

    /**
     * Accepts only results for the current target, so a late reply for a previous card is dropped.
     * Example: reopened for id "B", a reply with userid "A" fails the equals check and is ignored.
     * A match by number also copies user.id into userId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        if (!StringUtil.isEmpty(data.userid)) {
            if (data.userid.equals(userId)) {
                this.user = data.user;
                showUserInfo();
            }
        } else if (!StringUtil.isEmpty(data.usernumber)) {
            if (data.usernumber.equals(userNumber)) {
                this.user = data.user;
                this.userId = user.id;
                showUserInfo();
            }
        }
    }

    /**
     * Returns false when it has just closed a visible card, and true when the card was not
     * visible, meaning the caller should go on with its own handling.
     */
    public boolean dismissIfVisible() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    /**
     * Registration comes first so the reply to requestUserInfo cannot arrive before the subscriber
     * exists. EventBus rejects a second register of the same subscriber, so show() must be paired
     * with hide().
     */
    public void show() {
        EventBus.getDefault().register(this);
        refreshButtons();
        requestUserInfo();
        setVisibility(View.VISIBLE);
    }

    /**
     * clearUser runs before unregistering and hiding, resetting the target and buttons while the
     * card is still attached.
     */
    public void hide() {
        clearUser();
        EventBus.getDefault().unregister(this);
        setVisibility(View.INVISIBLE);
    }

    /**
     * For teardown when the card may not be registered; any exception from unregister is
     * swallowed.
     */
    public void unregisterBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Clears only the target fields and user. Role flags, admins, listener and activity remain.
     * With user null, showUserInfo falls through to refreshButtons.
     */
    private void clearUser() {
        userId = null;
        roomNumber = null;
        userNumber = null;
        user = null;
        showUserInfo();
    }

    /**
     * Both helpers send the request only; the new follow state returns as a FollowUserData event.
     */
    private void unfollowUser() {
        if (userManager == null) {
            userManager = new UserManager(App.initStack());
        }
        userManager.unfollowUser(activity, userId);
    }

    private void followUser() {
        if (userManager == null) {
            userManager = new UserManager(App.initStack());
        }
        userManager.followUser(activity, userId);
    }

    /**
     * Matched by userId. The event's isfollow replaces the local flag before redrawing. onUnfollow
     * goes to the listener only for an anchor card that ends up not following; follows on that
     * path were already reported to the listener in onClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFollowChange(FollowUserData data) {
        if (data.userid.equals(userId)) {
            user.is_follow = data.isfollow;
            showUserInfo();
            if (user.isFollow() == false) {
                if (isAnchor) {
                    if (listener != null) {
                        listener.onUnfollow(userId);
                    }
                }
            }
        }
    }

    /**
     * Sends userId as it stands, even before the user data has loaded.
     */
    private void reportUser() {
        if (userManager == null) {
            userManager = new UserManager(App.initStack());
        }
        userManager.reportUser(activity, userId);
    }

    public void setListener(UserCardListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback has an empty body, so a caller overrides only the actions it handles and the
     * rest do nothing.
     */
    public static class UserCardListener {
        public void onFollow(String userId, String haoma, String userName) {

        }

        public void onPrivateChat(String userId, String userName) {

        }

        public void onManage(String userId, boolean isBlack, boolean isNoPlay) {

        }

        public void onUnfollow(String userId) {

        }

        public void onMute(String userNumber) {

        }

        public void onMicOff(String userNumber) {

        }

        public void onGift(String userId, String userName) {

        }

        public void onAttention(String userId, String userName) {

        }

        public void onContact(String userId, String haoma) {

        }
    }
}

/*
 * Shows a live room's chat lines in a RecyclerView pinned to the bottom of this RelativeLayout.
 * Each public show* method builds a styled SpannableString item on a cached thread pool and hands
 * it to enqueueMsg. One drain task at a time walks the shared pending queue in order, drops a
 * heart message when the same user already has one among the recent lines, and posts each result
 * as a MsgListChangeData event on EventBus. onCallNotifyAdapter then runs on the main thread to
 * cap the list height, trim old lines, append and scroll. register must come before messages are
 * shown; unregister shuts the pool and makes later calls and queued items be dropped until
 * register is called again.
 */
package com.bratetix.commonapp.widget.view.roommsg;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.flavors.WelcomeTextBuilder;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMsgRL extends RelativeLayout {

    /**
     * The only child view; its layout params live in listParams so margin and height changes can
     * be reapplied later.
     */
    private MyRecyclerView msgList;
    private MsgAdapter msgAdapter;
    /**
     * The same list instance is given to MsgAdapter, so what is in it is exactly what is drawn.
     * Only onCallNotifyAdapter changes it, on the main thread, while the drain task only reads it
     * for the duplicate check.
     */
    private ArrayList<RoomMsgItem> msgItems;
    /**
     * Height in pixels above which the list is fixed at this value instead of wrapping; initViews
     * sets it to a quarter of the screen height.
     */
    private int maxHeight;
    /**
     * Kept as a field because setMarginBottom and the height cap in onCallNotifyAdapter both
     * change it and must pass it back to msgList.
     */
    private RelativeLayout.LayoutParams listParams;
    /**
     * True while the list's scroll state is idle; a new line only auto-scrolls into view when this
     * is true.
     */
    private boolean atBottom = true;
    private MsgClickListener msgListener;
    /**
     * Created on first use by each show* method and set back to null by unregister; both the
     * item-building tasks and the drain task run on it.
     */
    private ExecutorService executor;
    /**
     * Loaded once from GiftCache by the first gift message and reused to look up gift names by id.
     */
    private ArrayList<Gift> gifts;
    /**
     * Compared with each item's userid in buildIndent and bindMsgViewHolder, so it has to be set
     * before the first message is built or bound.
     */
    private String roomUserId;
    /**
     * Created on the first playSvga call and reused for every later animation.
     */
    private SVGAParser svgaLoader;
    /**
     * One listener per userid, so rows of the same user share a listener object; emptied on every
     * insert and on unregister.
     */
    private HashMap<String, UserClickListener> clickListeners;
    /**
     * This list is also the lock object for itself and for the draining flag.
     */
    private ArrayList<RoomMsgItem> pendingItems;            // 全局待处理队列
    private boolean draining = false;                       // 防止重复启动排空
    // unregister() 后置为 true，不再接受新任务；register() 时重置
    private boolean destroyed = false;
    /**
     * The list is trimmed to this many before each insert, so it can briefly hold one more: with
     * 20 lines a new one makes 21, and the next event trims back to 20 and then adds, giving 21
     * again.
     */
    private int maxMsgCount = 20;
    /**
     * How many lines before the newest one the heart-message duplicate check also looks at.
     */
    private int recentWindow = 8;

    /**
     * Each constructor ends in initViews, so the list, adapter and height cap exist no matter how
     * the view is inflated.
     */
    public RoomMsgRL(Context context) {
        super(context);
        initViews();
    }

    public RoomMsgRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomMsgRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomMsgRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        msgList = new MyRecyclerView(getContext());
        // Width fills the parent; height wraps its content until onCallNotifyAdapter fixes it at
        // maxHeight.
        listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.room_msg_right);
        // Aligned to the parent's bottom, so the list grows upward from the bottom margin as lines
        // arrive.
        listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(msgList);
        msgList.setLayoutParams(listParams);
        initAdapter();

        // For example, a 1920-pixel-tall screen gives a maxHeight of 480.
        setMaxHeight((int) (ScreenUtil.getScreenHeight(getContext()) / 4f));
        msgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle counts as at the bottom; any drag or fling clears the flag so incoming
                // lines do not pull the user away from what they scrolled to.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
            }

            ;
        });
    }

    /**
     * Creates both queues before the adapter, because the adapter takes msgItems as its backing
     * list.
     */
    private void initAdapter() {
        msgItems = new ArrayList<>();
        pendingItems = new ArrayList<>();                   // 全局待处理队列
        msgAdapter = new MsgAdapter(getContext(), msgItems);
        msgList.setLayoutManager(new LinearLayoutManager(getContext()));
        msgList.setAdapter(msgAdapter);
        // With no item animator, the removals and inserts done on every event show immediately.
        msgList.setItemAnimator(null);
    }

    /**
     * Called from pool threads. Under the lock the item is appended, and a drain task is started
     * only if none is running, so only one task reads the queue at a time and items are posted in
     * arrival order.
     */
    private void enqueueMsg(RoomMsgItem item) {
        synchronized (pendingItems) {
            pendingItems.add(item);
            if (!draining) {
                draining = true;
                // Runs while still holding the lock; drainQueue only submits a task, so the lock
                // is held just briefly.
                drainQueue();
            }
        }
    }

    /**
     * Returns the head of the queue, or null when it is empty. In that case the draining flag is
     * cleared under the same lock, so a concurrent enqueue either is seen here or starts a new drain.
     */
    private RoomMsgItem peekPending() {
        synchronized (pendingItems) {
            if (pendingItems.isEmpty()) {
                draining = false;
                return null;
            }
            // The head is returned but not removed; the drain loop removes it only after posting
            // it.
            return pendingItems.get(0);
        }
    }

    /**
     * Starts one background task that empties the whole pending queue, or gives up at once when
     * the view is unregistered or has no executor.
     */
    private void drainQueue() {
        if (destroyed) {
            // 已注销，丢弃所有积压消息，不再提交后台任务
            pendingItems.clear();
            // Cleared so that a later enqueueMsg, after register, can start draining again.
            draining = false;
            return;
        }
        // Queued items stay in pendingItems here, so the next enqueueMsg that finds an executor
        // drains them together with newer ones.
        if (executor == null) {
            draining = false;                               // executor 未初始化，无法处理
            return;
        }
        // A single task loops until peekPending finds the queue empty, so a burst of messages
        // costs one submission, not one per item.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Lowers the pool thread's priority so building and posting lines competes less
                // with UI work.
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    RoomMsgItem item;
                    // Stops only when peekPending returns null, which is also where draining is
                    // cleared under the lock.
                    while ((item = peekPending()) != null) {
                        MsgListChangeData msgData = new MsgListChangeData();
                        // Every item is shown unless the heart check below finds an earlier heart
                        // line from the same user.
                        boolean shouldAdd = true;

                        // 去重检查：只检查爱心消息
                        if (item.type == 3) {  // 爱心消息
                            // 检查列表中最近N条消息
                            int startIndex = msgItems.size() - 1 - recentWindow;
                            // With 20 lines and recentWindow 8, the check runs from index 11 to
                            // 19, which is 9 lines; with 5 lines, startIndex would be -4 and is
                            // clamped to 0, so all 5 are checked.
                            if (startIndex < 0) {
                                startIndex = 0;
                            }
                            int endIndex = msgItems.size() - 1;

                            for (int i = startIndex; i <= endIndex; i++) {
                                try {
                                    // msgItems 可能在主线程被 overflow 删除，catch 兜底
                                    RoomMsgItem msgItem = msgItems.get(i);
                                    if (msgItem.type == 3 && msgItem.userid.equals(item.userid)) {
                                        shouldAdd = false;
                                        break;
                                    }
                                } catch (Exception e) {
                                    // If a line vanishes mid-scan, the check stops and the item is
                                    // treated as new.
                                    break;
                                }
                            }
                        }

                        // A duplicate leaves roomMsgItem null, but the event is still posted, so
                        // the main thread still applies the height cap and trim.
                        if (shouldAdd) {
                            msgData.roomMsgItem = item;
                        }
                        // The subscriber is onCallNotifyAdapter, which EventBus runs on the main
                        // thread.
                        EventBus.getDefault().post(msgData);
                        synchronized (pendingItems) {
                            // Removed only after posting, so the head stays queued while it is
                            // processed and the next peekPending sees the following item.
                            pendingItems.remove(0);
                        }
                    }
                    // The flag is cleared in peekPending once the queue is empty, which allows the
                    // next enqueueMsg to start a fresh drain task.
                } catch (Exception e) {
                    // 出错时复位排空标志
                    synchronized (pendingItems) {
                        // The item that failed stays at the head of the queue and is tried again
                        // by the drain that the next enqueueMsg starts.
                        draining = false;
                    }
                }
            }
        });
    }

    /**
     * Takes effect at the next onCallNotifyAdapter, and only while the list height is still
     * WRAP_CONTENT; once the height is fixed, a new value does not resize it.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Distance from this view's bottom to the list's top when the list is at full height: for
     * example, maxHeight 480 and bottomMargin 100 give 580.
     */
    public int getMsgTop() {
        return maxHeight + listParams.bottomMargin;
    }

    /**
     * Re-sets the same params object so the new margin is laid out; this also moves the value
     * returned by getMsgTop.
     */
    public void setMarginBottom(int value) {
        listParams.bottomMargin = value;
        msgList.setLayoutParams(listParams);
    }

    /**
     * Must be called before messages arrive; rows from this user get the anchor icon and 2.5 more
     * indent units.
     */
    public void setRoomUerId(String roomUserId) {
        this.roomUserId = roomUserId;
    }


    /**
     * Base class with an empty callback; callers override onUserClick and pass it to setListener.
     * It is called with the row's userid when a clickable row is tapped.
     */
    public static class MsgClickListener {
        public void onUserClick(String userid) {

        }
    }

    /**
     * Like the other show* methods: returns at once after unregister, creates the pool if needed,
     * builds the item on a pool thread, then queues it. A welcome line is type 7.
     */
    public void showWelcome(WelcomInfo info) {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String costumImg = "";
                float costumImgh = 0;
                // The custom image's size ratio arrives as a string and is parsed only when an
                // image is present; otherwise both stay empty and zero, and no indent is reserved
                // for the image.
                if (!StringUtil.isEmpty(info.getImg())) {
                    costumImg = info.getImg();
                    costumImgh = Float.valueOf(info.getImgh());
                }
                //财富等级
                String type = String.valueOf(info.getUserinfo().getRichlevel());

                ConfigCache configCache = ConfigCache.getCache(App.initStack());

                // When the config does not allow a welcome for this wealth level, the task returns
                // and nothing is queued.
                if (!configCache.canShowWelcome(type)) {
                    return;
                }

                String verbose_userName = info.getUserinfo().getNickname();
                //添加点击跳转的userid
                String userid = info.getUserinfo().getUserid();
                String level = String.valueOf(info.getUserinfo().getRichlevel());
                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 7;
                msgItem.costumImg = costumImg;
                msgItem.costumImgh = costumImgh;
                msgItem.level = level;
                msgItem.userid = userid;
                boolean hideUser = false;
                // Only the car entry can hide the user here; with no car the welcome always names
                // the user.
                if (info.getCar() != null) {
                    WelcomInfo.Car car = info.getCar();
                    String giftname = car.getGiftname();
                    hideUser = car.isHideUser();
                }
                SpannableString ss;
                // The image and level are cleared before buildIndent so the indent leaves no room
                // for them; userid is kept, so the anchor indent can still apply.
                if (hideUser) {
                    //汽车隐藏用户
                    msgItem.costumImg = "";
                    msgItem.costumImgh = 0;
                    msgItem.level = "";
                    String indent = buildIndent(msgItem);
                    int start = (indent).length();

                    String content = String.format("咻的一下,有人窜进房间");
                    ss = new SpannableString(indent + content);

                    // The color covers only the text after the indent, from start to its end.
                    ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)),
                            start, start + content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    // For a visible user the whole text comes from WelcomeTextBuilder, which is
                    // given the indent to put in front.
                    ss = WelcomeTextBuilder.buildWelcomeText(buildIndent(msgItem), info, getContext().getResources());
                }
                // Hidden arrivals get no click listener, so tapping them cannot open the user.
                msgItem.canclick = !hideUser;
                msgItem.content = ss;

                enqueueMsg(msgItem);
            }
        });
    }

    /**
     * Builds a type 0 chat line from a PublicMsg: indent, sender name, separator, optional
     * mention, then the message text.
     */
    public void showPublicMsg(PublicMsg info) {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String costumImg = "";
                float costumImgh = 0;
                if (!StringUtil.isEmpty(info.getImg())) {
                    costumImg = info.getImg();
                    costumImgh = Float.valueOf(info.getImgh());
                }
                String verbose_userName = info.getFromname();
                //添加点击跳转的userid
                String userid = info.getFromid();
                String level=info.getFromlevel();
                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 0;
                msgItem.costumImg = costumImg;
                msgItem.costumImgh = costumImgh;
                msgItem.level = level;
                msgItem.userid = userid;
                // A hidden sender is shown under a fixed name, and the image and level are cleared
                // before the indent is built.
                if (info.isHideUser()) {
                    verbose_userName = "神秘人";
                    msgItem.costumImg = "";
                    msgItem.costumImgh = 0;
                    msgItem.level = "";
                }
                String indent = buildIndent(msgItem);

                String mText = "";
                // A recipient of "ALL" means no mention; any other name is shown as "@name "
                // before the text.
                if (!"ALL".equals(info.getToname())) {
                    mText = "@" + info.getToname() + " ";
                }
                String content = indent + verbose_userName + "：" + mText + info.getContent();

                SpannableString ss = new SpannableString(content);
                // Colors the name plus the one separator character after it: with a 3-character
                // indent and the name "Bob", the span runs from 3 to 7.
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_3)), indent.length(),
                        indent.length() + verbose_userName.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 用户名
                msgItem.canclick= !info.isHideUser();
                msgItem.content = ss;

                enqueueMsg(msgItem);
            }
        });
    }

    /**
     * Same as showPublicMsg but type 10 with the SVGA asset path, and the text ends after the
     * mention; the animation in the row takes the place of the message body.
     */
    public void showSvgaMsg(PublicMsg info) {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String costumImg = "";
                float costumImgh = 0;
                if (!StringUtil.isEmpty(info.getImg())) {
                    costumImg = info.getImg();
                    costumImgh = Float.valueOf(info.getImgh());
                }
                String verbose_userName = info.getFromname();
                //添加点击跳转的userid
                String userid = info.getFromid();
                String level=info.getFromlevel();
                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 10;
                msgItem.costumImg = costumImg;
                msgItem.costumImgh = costumImgh;
                msgItem.level = level;
                msgItem.userid = userid;
                msgItem.svga_assets_path = info.svga_assets_path;
                if (info.isHideUser()) {
                    verbose_userName = "神秘人";
                    msgItem.costumImg = "";
                    msgItem.costumImgh = 0;
                    msgItem.level = "";
                }
                String indent = buildIndent(msgItem);

                String mText = "";
                if (!"ALL".equals(info.getToname())) {
                    mText = "@" + info.getToname() + " ";
                }
                String content = indent + verbose_userName + "：" + mText;

                SpannableString ss = new SpannableString(content);
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_3)), indent.length(),
                        indent.length() + verbose_userName.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 用户名
                msgItem.canclick= !info.isHideUser();
                msgItem.content = ss;

                enqueueMsg(msgItem);
            }
        });
    }

    /**
     * Builds a type 3 heart line; the drain task may drop it when the same user already has a
     * heart line among the recent ones.
     */
    public void showHeartMsg(SKKInfo info) {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String costumImg = "";
                float costumImgh = 0;
                if (!StringUtil.isEmpty(info.getImg())) {
                    costumImg = info.getImg();
                    costumImgh = Float.valueOf(info.getImgh());
                }
                String verbose_userName = info.getName();
                //添加点击跳转的userid
                String userid = info.getUserid();
                String level=info.getLevel();
                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 3;
                msgItem.costumImg = costumImg;
                msgItem.costumImgh = costumImgh;
                msgItem.level = level;
                msgItem.userid = userid;
                if (info.isHideUser()) {
                    verbose_userName = "神秘人";
                    msgItem.costumImg = "";
                    msgItem.costumImgh = 0;
                    msgItem.level = "";
                }
                Random random = new Random();
                String indent = buildIndent(msgItem);
                String content = getResources().getString(R.string.ROOM_tip_23);
                // The five-character literal at the end is only a placeholder; the image span
                // below covers exactly those five characters.
                String message = indent + verbose_userName + content + "heart";

                SpannableString ss = new SpannableString(message);

                int resourceId;

                // nextInt(9) gives 0 to 8, one for each heart drawable; default shares case 0 so
                // resourceId is always assigned.
                switch (random.nextInt(9)) {
                    case 0:
                    default:
                        resourceId = R.drawable.heart0;
                        break;
                    case 1:
                        resourceId = R.drawable.heart1;
                        break;
                    case 2:
                        resourceId = R.drawable.heart2;
                        break;
                    case 3:
                        resourceId = R.drawable.heart3;
                        break;
                    case 4:
                        resourceId = R.drawable.heart4;
                        break;
                    case 5:
                        resourceId = R.drawable.heart5;
                        break;
                    case 6:
                        resourceId = R.drawable.heart6;
                        break;
                    case 7:
                        resourceId = R.drawable.heart7;
                        break;
                    case 8:
                        resourceId = R.drawable.heart8;
                        break;
                }
                // The image replaces the placeholder: with indent 3, name 3 and tip text length 4,
                // the span runs from 10 to 15.
                ss.setSpan(new VerticalCenterImageSpan(getContext(), resourceId), indent.length() + verbose_userName.length() + content.length(), indent.length() + verbose_userName.length() + content.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int color = getContext().getResources().getColor(R.color.room_message_3);

                // Unlike the public line, only the name is colored, without the character after
                // it.
                ss.setSpan(new ForegroundColorSpan(color), indent.length(), indent.length() + verbose_userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                msgItem.canclick= !info.isHideUser();
                msgItem.content = ss;

                enqueueMsg(msgItem);
            }
        });

    }

    /**
     * Captures a userid and forwards taps to msgListener; nothing happens when no listener is set.
     */
    private class UserClickListener implements OnClickListener {

        public String userId;

        public UserClickListener(String userid) {
            this.userId = userid;
        }

        @Override
        public void onClick(View view) {
            if (msgListener != null) {
                msgListener.onUserClick(userId);
            }
        }
    }

    /**
     * Builds a type 4 gift line from an SGGInfo, filling in the gift name from the cached gift
     * list first.
     */
    public void showGiftMsg(SGGInfo info) {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (gifts == null) {
                    gifts = GiftCache.getGiftCache(App.initStack());
                }
                // The first gift with a matching id sets the name on info; with no match, info
                // keeps the name it came with.
                for (Gift gift : gifts) {
                    if (gift.id.equals(info.getGiftid())) {
                        info.setGiftname(gift.name);
                        break;
                    }
                }
                String costumImg = "";
                float costumImgh = 0;
                if (!StringUtil.isEmpty(info.getImg())) {
                    costumImg = info.getImg();
                    costumImgh = Float.valueOf(info.getImgh());
                }
                String verbose_userName = info.getFromname();
                //添加点击跳转的userid
                String userid = info.getFromid();
                String level=info.getFromlevel();
                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 4;
                msgItem.costumImg = costumImg;
                msgItem.costumImgh = costumImgh;
                msgItem.level = level;
                msgItem.userid = userid;
                if (info.isHideUser()) {
                    verbose_userName = "神秘人";
                    msgItem.costumImg = "";
                    msgItem.costumImgh = 0;
                    msgItem.level = "";
                }

                String indent = buildIndent(msgItem);
                // The layout is: indent, sender, two fixed characters, recipient, count, one fixed
                // character, gift name; the span offsets below depend on that order.
                String content = indent + verbose_userName + "送了" + info.getToname() + info.getGiftcount() + "个" + info.getGiftname();

                SpannableString ss = new SpannableString(content);
                int start = (indent + verbose_userName).length();
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)), indent.length(),
                        indent.length() + verbose_userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 用户名
                // Skips the two characters after the sender, so start points at the recipient
                // name.
                start += 2;
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)), start,
                        start + info.getToname().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // Skips the recipient, count and one character: with indent 3 and sender "Bob",
                // start is 6 then 8; recipient "Amy" is colored from 8 to 11, and a count of "10"
                // moves start to 14, where the gift name begins.
                start += info.getToname().length() + info.getGiftcount().length() + 1;
                // The gift name is colored from start to the end of the text.
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_2)), start,
                        content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                msgItem.canclick= !info.isHideUser();
                msgItem.content = ss;

                enqueueMsg(msgItem);
            }
        });

    }

    /**
     * A type 1 system line: the whole text in one color, with no user, no indent and no click
     * listener.
     */
    public void showSysMsg(SYSInfo sys) {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString ss = new SpannableString(sys.getMsg());
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 1;
                msgItem.content = ss;
                msgItem.costumImgh = 0;

                enqueueMsg(msgItem);
            }
        });

    }

    /**
     * Queues the fixed ROOM_tip_21 string as a type 1 system line.
     */
    public void showTip21Msg() {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString ss = new SpannableString(getResources().getString(R.string.ROOM_tip_21));
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 1;
                msgItem.content = ss;
                msgItem.costumImgh = 0;

                enqueueMsg(msgItem);
            }
        });

    }

    /**
     * Queues the fixed ROOM_tip_22 string as a type 1 system line.
     */
    public void showTip22Msg() {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString ss = new SpannableString(getResources().getString(R.string.ROOM_tip_22));
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 1;
                msgItem.content = ss;
                msgItem.costumImgh = 0;

                enqueueMsg(msgItem);
            }
        });

    }

    /**
     * A type 2 line, colored with room_message_7 instead of the system color; it uses the system
     * row layout.
     */
    public void showAlertMsg(AlertInfo sys) {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString ss = new SpannableString(sys.getMsg());
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_7)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 2;
                msgItem.content = ss;
                msgItem.costumImgh = 0;

                enqueueMsg(msgItem);
            }
        });

    }

    /**
     * A type 9 line in the system color; it uses the system row layout.
     */
    public void showVerboseMsg(VerboseInfo sys) {
        if (destroyed) return;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString ss = new SpannableString(sys.getMsg());
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem msgItem =  new RoomMsgItem();
                msgItem.type = 9;
                msgItem.content = ss;
                msgItem.costumImgh = 0;

                enqueueMsg(msgItem);
            }
        });

    }

    public void onByeInfo(ByeInfo info) {

    }

    public void onSfmInfo(SFMInfo info) {
        if (destroyed) return;
    }

    public void onSanInfo(SANInfo info) {
        if (destroyed) return;
    }

    public void onHbfInfo(HBFInfo info) {
        if (destroyed) return;
    }

    /**
     * Builds the leading run of filler characters that leaves room for the images drawn over the
     * text's start. Units: the image ratio when shown, 2.5 for the anchor, and 2.5 for the base.
     */
    private String buildIndent(RoomMsgItem msgItem) {
        float values = 0;
        // Same 0.1 threshold as bindMsgViewHolder, so room is reserved only when the image is
        // actually shown.
        if (!StringUtil.isEmpty(msgItem.costumImg) && !(msgItem.costumImgh < 0.1)) {
            values += msgItem.costumImgh;
        }
        // Matches the anchor icon shown by bindMsgViewHolder for the same user.
        if (roomUserId.equals(msgItem.userid)) {
            values += 2.5f;
        }
        values += 2.5f;

        String indentStr = "";
        // One character for each whole or partial unit: 2.5 gives 3; ratio 1.5 plus 2.5 gives 4;
        // the anchor plus the base gives 5.0 and so 5; ratio 1.5 with the anchor gives 6.5 and so
        // 7.
        for (int i = 0; i < values; i++) {
            indentStr += "　";
        }
        return indentStr;
    }

    /**
     * Needed before EventBus delivers list events to onCallNotifyAdapter; clearing destroyed lets
     * show* calls queue work again, and the pool is recreated by the next show* call.
     */
    public void register() {
        EventBus.getDefault().register(this);
        // 解除销毁标志，可继续接收队列任务
        destroyed = false;
    }

    /**
     * After this, show* calls return at once, and any item that reaches drainQueue clears the
     * backlog instead of being posted.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (executor != null) {
            // shutdownNow also interrupts tasks already running and drops those still waiting.
            executor.shutdown();
            executor.shutdownNow();
            // Set to null so a show* call after register builds a fresh pool instead of submitting
            // to the stopped one.
            executor = null;
        }
        clearClickListeners();
    }

    /**
     * Runs on the main thread for every drained item, duplicates included (they carry a null
     * item).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyAdapter(MsgListChangeData msgData) {
        // Once the wrapped list grows taller than maxHeight, its height is fixed at maxHeight and
        // stays fixed, so later lines scroll inside it.
        if (msgList.getHeight() > maxHeight) {
            //超过最大高度时，强制变成指定高度
            if (listParams.height == RelativeLayout.LayoutParams.WRAP_CONTENT) {
                listParams.height = maxHeight;
                msgList.setLayoutParams(listParams);
            }
        }

        // Trims before adding; see maxMsgCount for how the count settles at one more than the
        // limit.
        while (msgItems.size() > maxMsgCount) {
            msgItems.remove(0);
            msgAdapter.notifyItemRemoved(0);
        }

        if (msgData.roomMsgItem != null) {
            // Dropping cached listeners means the new rows get fresh listener objects when they
            // bind.
            clearClickListeners();

            msgItems.add(msgData.roomMsgItem);
            msgAdapter.notifyItemInserted(msgItems.size() - 1);
            // Only scrolls when the user is not scrolling, so reading older lines is not
            // interrupted.
            if (atBottom) {
                msgList.scrollToPosition(msgItems.size() - 1);
            }
        }

    }

    /**
     * Uses each item's type code as the RecyclerView view type, picks a row layout by that code
     * and binds the optional parts each layout has.
     */
    private class MsgAdapter extends BaseAdapter {

        public MsgAdapter(Context context, ArrayList<RoomMsgItem> list) {
            super(context, list);
        }

        @Override
        public int getItemViewType(int position) {
            // A missing item falls back to view type 0, the public row layout.
            if (getItem(position) == null) {
                return 0;
            }
            return ((RoomMsgItem) getItem(position)).type;
        }

        /**
         * Types 0, 4, 7 and 8 share the public row, 1, 2 and 9 the system row, 3 has the heart row
         * and 10 the SVGA row.
         */
        @Override
        public View createItemView(ViewGroup parent, int type) {
            View view = null;
            switch (type) {
                case 0:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_pub, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_skk, parent, false);
                    break;
                case 4:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_pub, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_sys, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_sys, parent, false);
                    break;
                case 7:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_pub, parent, false);
                    break;
                case 8:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_pub, parent, false);
                    break;
                case 9:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_sys, parent, false);
                    break;
                case 10:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_svga, parent, false);
                    break;
            }
            return view;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view, int type) {
            return new MsgViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMsgViewHolder((MsgViewHolder) holder, position);
        }

        /**
         * Each optional view is null-checked, because each layout has only some of them;
         * contentText is set for every row.
         */
        protected void bindMsgViewHolder(MsgViewHolder holder, int position) {
            RoomMsgItem item = (RoomMsgItem) getItem(position);
            if (holder.costumImage != null) {
                if (StringUtil.isEmpty(item.costumImg)) {
                    holder.costumImage.setVisibility(View.GONE);
                } else {
                    if (item.costumImgh < 0.1) {
                        holder.costumImage.setVisibility(View.GONE);
                    } else {
                        // Width is the view's layout height times the ratio: a height of 40 pixels
                        // with a ratio of 1.5 gives 60.
                        holder.costumImage.getLayoutParams().width = (int) (holder.costumImage.getLayoutParams().height * item.costumImgh);
                        ImageLoader.loadWithPlaceholder(getContext(), holder.costumImage, ApiUrls.getImageUrl(item.costumImg));
                        holder.costumImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (holder.anchorIcon != null) {
                // Shown for lines sent by the room user, which buildIndent also gives 2.5 more
                // units.
                if (roomUserId.equals(item.userid)) {
                    holder.anchorIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.anchorIcon.setVisibility(View.GONE);
                }
            }
            if (holder.levelBadge != null) {
                holder.levelBadge.setLevel(item.level);
            }

            if (holder.svgaView != null) {
                // Parses and starts the animation on every bind, so a recycled row shows the new
                // item's asset.
                playSvga(holder.svgaView, item.svga_assets_path);
            }

            holder.contentText.setText(item.content);
            // Only user-sourced types can be tapped, and only when canclick is set; a hidden
            // user's row gets a null listener so a recycled row does not keep an old one.
            switch (item.type) {
                case 0:
                case 3:
                case 4:
                case 7:
                case 8:
                case 10:

                    if (item.canclick) {
                        holder.itemView.setOnClickListener(getClickListener(item.userid));
                    } else {
                        holder.itemView.setOnClickListener(null);
                    }
                    break;
            }

        }
    }

    /**
     * findViewById returns null for ids a layout does not have, which is why bindMsgViewHolder
     * checks every field except contentText.
     */
    private class MsgViewHolder extends RecyclerView.ViewHolder {

        public TextView contentText;
        public ImageView costumImage;
        public ImageView anchorIcon;
        public LevelView levelBadge;
        public SVGAImageView svgaView;

        public MsgViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            costumImage = itemView.findViewById(R.id.iv_costum);
            anchorIcon = itemView.findViewById(R.id.iv_anchor);
            levelBadge = itemView.findViewById(R.id.levelView);
            svgaView = itemView.findViewById(R.id.svgaview);
        }

    }

    /**
     * Parsing is asynchronous; the callback later puts the result into the given view.
     */
    public void playSvga(SVGAImageView svgaImageView, String svga_assets_path) {

        if (svgaLoader == null) {
            svgaLoader = new SVGAParser(getContext());
        }

        svgaLoader.parse(svga_assets_path, new SvgaLoadCallback(svgaImageView));
    }

    /**
     * Holds the view the animation should play in, since a different view may be bound when
     * parsing finishes.
     */
    private class SvgaLoadCallback implements SVGAParser.ParseCompletion {

        private SVGAImageView targetView;

        public SvgaLoadCallback(SVGAImageView targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            // 开始播放
            SVGADrawable drawable = new SVGADrawable(videoItem);
            targetView.setImageDrawable(drawable);
            // Passes loop count 0 to setLoops; setClearsAfterStop(false) asks the view to keep its
            // last frame when playback stops.
            targetView.setLoops(0);
            targetView.setClearsAfterStop(false);
            targetView.startAnimation();
        }

        @Override
        public void onError() {

        }
    }

    /**
     * Returns the cached listener for this userid, or creates and caches one, so rows of the same
     * user reuse one object until the next clear.
     */
    private UserClickListener getClickListener(String userid) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }

        UserClickListener listener = clickListeners.get(userid);
        if (listener == null) {
            listener = new UserClickListener(userid);
            clickListeners.put(userid, listener);
        }
        return listener;
    }

    /**
     * The map is created on demand, so it may still be null here.
     */
    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    /**
     * The listener receives every tap on a clickable row; it may be null, and then taps do
     * nothing.
     */
    public void setListener(MsgClickListener listener) {
        this.msgListener = listener;
    }

    /**
     * 水平位移整个消息区域
     */
    public void slideX(float translationX) {
        // Unlike slideY, this leaves a running animateSlideX animation in place.
        msgList.setTranslationX(translationX);
    }

    /**
     * 带动画水平位移
     */
    public void animateSlideX(float translationX, long duration) {
        // A ViewPropertyAnimator starts on its own without start(); a later call takes over
        // translationX with a new target.
        msgList.animate()
                .translationX(translationX)
                .setDuration(duration);
    }

    /**
     * 垂直位移消息区域
     */
    public void slideY(float targetY) {
        msgList.setTranslationY(targetY);
        // The cancel comes after the set so a running animateSlideY stops where the new value was
        // just put, instead of moving the list away from it.
        msgList.animate().cancel(); // 取消进行中的动画
    }

    /**
     * 垂直位移带动画（平滑过渡）
     */
    public void animateSlideY(float targetY, long duration) {
        // Starts on the next frame and moves from the current translationY; a slideY call during
        // the run cancels it.
        msgList.animate()
                .translationY(targetY)
                .setDuration(duration);
    }

}

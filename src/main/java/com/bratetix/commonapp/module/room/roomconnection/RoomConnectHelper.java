/*
 * Keeps a WebSocket connection to a room server, joins the room when it opens, and turns incoming
 * JSON frames into entity objects passed to the owning RoomActivity. Callers set the URL and user
 * fields and then call connect. openSocket also starts a scheduler that runs a
 * RoomConnectCheckTask every 5000 ms, and the socket callbacks keep that task's ping and reconnect
 * flags current. handleMessage branches on action2 and hands each payload to helpers that split
 * ",|" or "-" separated text by position. The send methods write small JSON commands while the
 * socket is open, and disconnect marks the close as user-made so onClose skips recovery.
 */
package com.bratetix.commonapp.module.room.roomconnection;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.roomconnection.event.SocketStatusData;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.GetTopAllInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.ImagePath;
import com.bratetix.live.entity.KickOutInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MicApplyInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.PKApplyInfo;
import com.bratetix.live.entity.PKEndInfo;
import com.bratetix.live.entity.PKStartInfo;
import com.bratetix.live.entity.PKValueInfo;
import com.bratetix.live.entity.PkOverInfo;
import com.bratetix.live.entity.PrivateMsg;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.TopInfo;
import com.bratetix.live.entity.UAAInfo;
import com.bratetix.live.entity.ULTInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WanApplyInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.util.CollectionUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class does no thread switching. The roomActivity callbacks below run on the thread that
 * delivers the socket event, which for the java_websocket client is its own read thread. The
 * status task runs on the scheduler's thread.
 */
public class RoomConnectHelper {

    /**
     * Parsed into a URI on every openSocket. The client is built only once, though, and reconnect
     * reuses its first URI, so changing this after the first open affects only the log line and
     * the reportClosure upload.
     */
    private String socketUrl;
    private Application application;
    private String roomNumber;
    private String nickname;
    private String token;
    private String userNumber;
    private String userId;
    /**
     * When true, the join message built by sendIntoRoom carries onetoone "1". When false, that key
     * is left out.
     */
    private boolean oneToOne = false;
    /**
     * Set by disconnect and cleared by connect and openSocket. onOpen closes a socket whose
     * handshake finishes after the user left, and onClose skips all of its recovery steps while
     * this is true.
     */
    private boolean closedByUser = false;
    private WebSocketClient socketClient;
    private Draft_6455 draft;
    /**
     * Created on the first openSocket and set back to null by disconnect. Repeated openSocket
     * calls therefore share one repeating task, while a connect after disconnect starts a new one.
     */
    private ScheduledExecutorService scheduler;
    private RoomConnectCheckTask statusTimer;
    /**
     * Read by onClose. When true, a closure is reported through HttpManager and shown as an alert;
     * when false, the status task is armed to reconnect. It is written only through
     * setReconnecting, which connect calls with false.
     */
    private boolean reconnecting = false;
    private String source;
    /**
     * These timestamps are kept in "yyyy-MM-dd HH:mm:ss" form and taken when openSocket starts,
     * when onOpen fires and when an unexpected onClose arrives. They are read only by
     * reportClosure, so a report after a failed handshake carries whatever openTime an earlier
     * open left, or null if there was none.
     */
    private String connectTime;
    private String openTime;
    private String closeTime;
    /**
     * This activity is both the sink for every parsed event and the source of the string resources
     * used in alerts.
     */
    private RoomActivity roomActivity;

    /**
     * Keeps the activity's Application alongside the activity. The Application is what
     * HttpManager.getInstance receives when a closure is reported.
     */
    public RoomConnectHelper(RoomActivity roomActivity) {
        application = roomActivity.getApplication();
        this.roomActivity = roomActivity;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOneToOne(boolean oneToOne) {
        this.oneToOne = oneToOne;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Placeholder written into toyue and frombalance2 values when the positional field they are
     * read from is missing from a gift, fly or announcement message.
     */
    public static final String EXCEPTION_TEXT = "exception";

    private static final String LOG_TAG = "RoomConnectHelper";
    /**
     * Serves as both the initial delay and the period of the status task. The first run comes 5000
     * ms after the scheduler is created and then repeats every 5000 ms, whether or not the socket
     * is open.
     */
    private static final long PING_INTERVAL_MS = 5000;

    /**
     * Lazily creates the shared RoomConnectCheckTask, so outside callers see the same instance
     * that the scheduler runs and the socket callbacks update.
     */
    public RoomConnectCheckTask getStatusTimer() {
        return obtainStatusTimer();
    }

    private RoomConnectCheckTask obtainStatusTimer() {
        if (statusTimer == null) {
            statusTimer = new RoomConnectCheckTask(this);
        }
        return statusTimer;
    }

    /**
     * Starts from a clean state. It clears the user-close and reconnecting flags, turns off the
     * task's reconnect and repush flags, gives it a fresh last-ping time and enables pinging
     * before opening, so the task does not start from values an earlier onClose left.
     */
    public void connect() {
        closedByUser = false;
        setReconnecting(false);
        obtainStatusTimer().setReconnectEnabled(false);
        obtainStatusTimer().setRepushEnabled(false);
        obtainStatusTimer().setLastPingTime(TimeUtil.now());
        obtainStatusTimer().setPingEnabled(true);
        openSocket();
    }

    /**
     * Unlike connect, this leaves the task's flags as they are and only stamps connectTime before
     * opening.
     */
    public void openSocket() {
        connectTime = TimeUtil.formatNow("yyyy-MM-dd HH:mm:ss");
        try {
            // The scheduler is started before the URL is parsed, so a malformed URL still leaves
            // the status task running on its 5000 ms cycle.
            if (scheduler == null) {
                scheduler = Executors
                        .newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(obtainStatusTimer(),
                        PING_INTERVAL_MS,
                        PING_INTERVAL_MS,
                        TimeUnit.MILLISECONDS);
            }

            Log.d(LOG_TAG, socketUrl);
            // A malformed URL throws URISyntaxException here. The catch at the end of the method
            // then ends the call with no connection attempt and no callback, so the activity hears
            // nothing.
            URI uri = new URI(socketUrl);
            closedByUser = false;
            // The first call builds the client around the parsed URI and the shared Draft_6455 and
            // starts it with connect. Later calls reuse that object through reconnect, so the
            // callbacks below serve every attempt.
            if (socketClient == null) {
                socketClient = new WebSocketClient(uri, getDraft()) {
                    @Override
                    public void onOpen(ServerHandshake serverHandshake) {
                        // Left while the handshake ran: close instead of joining the room.
                        if (closedByUser) {
                            close();
                            return;
                        }
                        // The open time doubles as the task's last-ping time, so both record the
                        // same instant. The steps run in this order: disarm reconnect, restart the
                        // ping clock, post the connected event, then send the join message.
                        long time = TimeUtil.now();
                        openTime = TimeUtil.format(time, "yyyy-MM-dd HH:mm:ss");
                        obtainStatusTimer().setReconnectEnabled(false);
                        obtainStatusTimer().setLastPingTime(time);
                        obtainStatusTimer().setPingEnabled(true);
                        reportSocketConnected();
                        Log.d(LOG_TAG, "onOpen");
                        // The join message goes out from onOpen because send needs an open socket.
                        // A reconnect through openSocket therefore rejoins the room without any
                        // extra call.
                        sendIntoRoom();
                    }

                    @Override
                    public void onMessage(String s) {
                        // Any inbound frame, not just a server ping, refreshes the task's
                        // last-ping time before it is parsed.
                        obtainStatusTimer().setLastPingTime(TimeUtil.now());
                        handleMessage(s);
                    }

                    @Override
                    public void onClose(int i, String s, boolean b) {
                        Log.d(LOG_TAG, "onClose--->" + i + "|" + b + "|" + s);
                        // An unexpected close notifies the activity, records closeTime, resets the
                        // ping clock and stops pinging. Closes caused by disconnect,
                        // handleKickOut, a UAA event or an END message skip all of this, because
                        // each of those sets closedByUser first through disconnect.
                        if (!closedByUser) {
                            notifyRoomClosed();
                            long time = TimeUtil.now();
                            closeTime = TimeUtil.format(time, "yyyy-MM-dd HH:mm:ss");
                            obtainStatusTimer().setLastPingTime(time);
                            obtainStatusTimer().setPingEnabled(false);
                            // With reconnecting set, the close is reported through HttpManager
                            // together with its code, reason and remote flag, and an alert is
                            // shown. Otherwise lastReconnectTime is stamped and reconnect is
                            // enabled on the task.
                            if (reconnecting) {
                                reportClosure(i, s, b);
                            } else {
                                obtainStatusTimer().setLastReconnectTime(time);
                                obtainStatusTimer().setReconnectEnabled(true);
                            }
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d(LOG_TAG, "onError");
                    }
                };
                // connect returns without waiting. onOpen or onClose arrives later on the client's
                // own thread.
                socketClient.connect();
            } else {
                // reconnect reuses the same client object and the URI it was built with.
                socketClient.reconnect();
            }
        } catch (URISyntaxException ignored) {

        }
    }

    /**
     * One Draft_6455 instance is kept and reused for the single client this helper creates.
     */
    private Draft_6455 getDraft() {
        if (draft == null) {
            draft = new Draft_6455();
        }
        return draft;
    }

    /**
     * Builds the room join command from the fields set before connect. source is added only when
     * StringUtil.isEmpty reports it non-empty, and onetoone only when oneToOne is true.
     */
    private void sendIntoRoom() {
        JSONObject jsonAuth = new JSONObject();
        try {
            jsonAuth.put("action2", "into");
            jsonAuth.put("roomnumber", roomNumber);
            jsonAuth.put("nickname", nickname);
            jsonAuth.put("token", token);
            jsonAuth.put("usernumber", userNumber);
            jsonAuth.put("userid", userId);
            jsonAuth.put("botinfo", "");
            jsonAuth.put("chatuserinfo", "");
            jsonAuth.put("version", "1");

            if (!StringUtil.isEmpty(source)) {
                jsonAuth.put("source", source);
            }
            if (oneToOne) {
                jsonAuth.put("onetoone", "1");
            }

            // Unlike the other send methods, send sits inside the try here, so a JSONException
            // skips the join message entirely and is only logged.
            socketClient.send(jsonAuth.toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }
    }

    /**
     * Sets closedByUser before closing, so the resulting onClose takes no recovery path. It then
     * clears all three task flags and stops the scheduler. The client object is kept, so a later
     * openSocket reconnects it instead of building a new one.
     */
    public void disconnect() {
        closedByUser = true;
        obtainStatusTimer().setPingEnabled(false);
        obtainStatusTimer().setReconnectEnabled(false);
        obtainStatusTimer().setRepushEnabled(false);
        closeSocket();
        // shutdown schedules no further runs of the status task. Nulling the field lets the next
        // openSocket create and schedule a new executor.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Closes the client only if it is open. A socket still in its handshake is not closed here;
     * onOpen handles that case by checking closedByUser.
     */
    public void closeSocket() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                try {
                    socketClient.close();
                } catch (Exception e) {
                    Log.e(LOG_TAG, e.toString(), e);
                }
            }
        }
    }

    /**
     * One SocketStatusData is reused for every connected event, so the object a subscriber
     * received has its fields reassigned on the next open.
     */
    private SocketStatusData socketStatus;

    /**
     * Posts status 0 with the current room number on the default EventBus each time onOpen
     * proceeds past the closedByUser check.
     */
    private void reportSocketConnected() {
        if (socketStatus == null) {
            socketStatus = new SocketStatusData();
        }
        socketStatus.status = 0;
        socketStatus.roomnumber = roomNumber;
        EventBus.getDefault().post(socketStatus);
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    /**
     * Called from onClose for every close the user did not make, before the reconnect handling.
     */
    private void notifyRoomClosed() {
        roomActivity.onRoomConnectClosed();
    }

    /**
     * Uploads the three timestamps, the URL, the room, and the close code, reason and remote flag
     * as strings, then shows the socket_close_tip alert. For example, a close with code 1000 and
     * remote false is sent as "1000" and "false".
     */
    private void reportClosure(int i, String s, boolean b) {
        HttpManager.getInstance(application).reportWebSocket(connectTime, openTime, closeTime, socketUrl, roomNumber, String.valueOf(i), s, String.valueOf(b));

        showAlert(roomActivity.getResources().getString(R.string.socket_close_tip));
    }

    /**
     * Parses every frame twice. Gson first fills a CostumFlyMsgExtra from the whole text, then
     * org.json reads action2 and picks one branch. An action2 value matching no branch has no
     * effect.
     */
    private void handleMessage(String s) {
        Log.d(LOG_TAG, "onMessage--->" + s);

        // The extra stays null when Gson cannot parse the frame, and the branches that pass it on
        // receive that null.
        CostumFlyMsgExtra costumFlyMsgExtra = null;
        try {
            Gson g = new Gson();
            costumFlyMsgExtra = g.fromJson(s, CostumFlyMsgExtra.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString(), e);
        }

        try {
            JSONObject json = new JSONObject(s);
            if (costumFlyMsgExtra != null) {
                costumFlyMsgExtra.setNl(json.optString(""));
                costumFlyMsgExtra.setNt(json.optString(""));
                costumFlyMsgExtra.setNb(json.optString(""));
                costumFlyMsgExtra.setNr(json.optString(""));
            }
            String action = json.optString("action2");

            if ("infoAlert".equals(action)) {
                showAlert(json.optString("msg"));
            } else if ("userInfoUpdate".equals(action)) {
                // userInfoUpdate and alluserInfoUpdate share dispatchUserEvent. The first takes
                // its payload from data and the second from msg.
                dispatchUserEvent(json.optString("action"), json.optString("data"), costumFlyMsgExtra);
            } else if ("alluserInfoUpdate".equals(action)) {
                dispatchUserEvent(json.optString("action"), json.optString("msg"), costumFlyMsgExtra);
            } else if ("sendGiftResult".equals(action)) {
                dispatchGiftOrFlyMsg(json.optString(""), json.optString("uimg"), json.optString(""),
                        json.optString("attach"), json.optString("state"), costumFlyMsgExtra, s);
            } else if ("welcome".equals(action)) {
                // topinfo is read with optJSONObject, which gives null when the key is absent or
                // not an object; notifyWelcome checks for that null.
                notifyWelcome(json.optString("source"), json.optString("nickname"), json.optString("data"), json.optString("totalpeople"),
                        json.optString("guibin_num"), json.optString("uimg"), json.optString(""), json.optJSONObject("topinfo"));

            } else if ("sendGiftFail".equals(action)) {//礼物发送失败
                handleGiftFailure(json.optString("msg"));
            } else if ("kickOut".equals(action)) {
                // kickOut ends the session itself through the disconnect call inside
                // handleKickOut.
                handleKickOut(json.optString("code"), json.optString("msg"));
            } else if ("getPrivateMessage".equals(action)) {
                notifyPrivateMessage(json.optString("chatuserinfo"), json.optString("msg"), json.optString("font"));
            } else if ("sendKickbackFail".equals(action)) {
                notifyDianZanFailure(json.optString(""));
            } else if ("blockIP".equals(action)) {
                handleBlockIp();
            } else if ("switchChat".equals(action)) {
                notifySwitchChat();
            } else if ("".equals(action)) {
                notifyUserLeft(json.optString("userid"), json.optString("usernumber"), json.optString("totalpeople"), json.optString("guibin_num"));
            } else if ("someoneSitdown".equals(action)) {
            } else if ("getMessage".equals(action)) {
                notifyPublicMessage(json.optString("chatuserinfo"), json.optString(""), json.optString("msg"),
                        json.optString("font"), json.optString("uimg"), json.optString(""), json.optString("usercate"), json.optString("state"));
            } else if ("kickbackResult".equals(action)) {
                notifyDianZan(json.optString(""), json.optString("uimg"), json.optString(""), json.optString("state"));
            } else if ("giftAnnounce".equals(action)) {
                ignoreNotice(json.optString("msg"));
            } else if ("announce".equals(action)) {
                dispatchServiceMsg(json.optString("msg"), costumFlyMsgExtra, json.optString("state"));
            } else if ("beginPayMode".equals(action)) {
                notifyBeginPay(json.optString("money"));
            } else if ("endPayMode".equals(action)) {
                notifyEndPay();
            } else if ("ping".equals(action)) {
                // A server ping is answered at once with a ping command. onMessage has already
                // refreshed the task's ping time for this frame.
                sendPing();
            } else if ("wan_toshow".equals(action)) { //玩主 有人请求连接
                notifyWanApply(json.optString(""), json.optString("title"), json.optString("introduce"), json.optString("money"),
                        json.optString("nickname"), json.optString("userid"), json.optString("avatar"));
            } else if ("wan_jujue".equals(action)) {// 玩主拒绝
                notifyWanRefuse(json.optString("msg"), json.optString("title"), json.optString("money"));
            } else if ("gamewintip".equals(action)) {// 游戏
                notifyGameWin(json.optString(""), json.optString("img"), json.optString("price"));
            } else if ("".equals(action)) {
                notifyPKApply(json.optString("faqiren"), json.optString("jieshouren"), json.optString("time")
                        , json.optString("faqiren_nickname"), json.optString("jieshouren_nickname"));
            } else if ("pk_start".equals(action)) {
                notifyPKStart(json.optString("faqiren"), json.optString("jieshouren"), json.optString("time")
                        , json.optString("faqiren_nickname"), json.optString("jieshouren_nickname"), json.optString("double_time"));
            } else if ("".equals(action)) {
                notifyPKStartVideo(json.optString("faqiren"), json.optString("jieshouren"), json.optString("time")
                        , json.optString("faqiren_nickname"), json.optString("jieshouren_nickname"), json.optString("faqiren_video")
                        , json.optString("jieshouren_video"));
            } else if ("pk_end".equals(action)) {
                notifyPKEnd(json.optString("faqiren"), json.optString("jieshouren"), json.optString("win_usernumber"), json.optString("faqiren_value"),
                        json.optString("jieshouren_value"), json.optString("time"), json.optString("faqiren_nickname"), json.optString("jieshouren_nickname"));
            } else if ("".equals(action)) {
                notifyPKEndVideo(json.optString("faqiren"), json.optString("jieshouren"), json.optString("win_usernumber"), json.optString("faqiren_value"),
                        json.optString("jieshouren_value"), json.optString("time"), json.optString("faqiren_nickname"), json.optString("jieshouren_nickname")
                        , json.optString("faqiren_video"), json.optString("jieshouren_video"));
            } else if ("pk_value".equals(action)) {
                notifyPKValue(json.optString("faqiren_value"), json.optString("jieshouren_value"));
            } else if ("".equals(action)) {
                notifyPKValue(json.optString("faqiren_value"), json.optString("jieshouren_value"));
            } else if ("pk_over".equals(action)) {
                notifyPKOver();
            } else if ("microom_on_apply".equals(action)) {
                notifyMicApply(json.optString("from_usernumber"), json.optString("from_nickname"), json.optString("from_userid"));
            } else if ("microom_status".equals(action)) {
                notifyMicStatus(json.optString("info"), json.optString("wait"), json.optString("status"));
            } else if ("microom_lock".equals(action)) {
                notifyMicLock(json.optString("pos"));
            } else if ("microom_unlock".equals(action)) {
                notifyMicUnlock(json.optString("pos"));
            } else if ("microom_uservoice".equals(action)) {
                notifyMicVoice(json.optString("pos"), json.optString("from_usernumber"), json.optString("voice"));
            } else if ("microom_mute".equals(action)) {
                notifyMicMute(json.optString("pos"), json.optString("mute"));
            } else if ("onetoone_video".equals(action)) {
                notifyOneToOneVideo(json.optString("status"));
            } else if ("onetoone_start".equals(action)) {
                notifyOneToOneStart();
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        } catch (RuntimeException e) {
            // Any RuntimeException from the helpers is logged here and the frame is dropped.
            // Examples are an index past the end of a split array, a non-numeric index or a null
            // extra. The socket and later frames are unaffected.
            Log.e(LOG_TAG, e.toString(), e);
        }
    }

    /**
     * Builds a WelcomInfo from the JSON in data, then adds the avatar fields and source. When
     * topinfo is present, it also attaches a TopInfo holding that object's msg and top.
     */
    private void notifyWelcome(String source, String nickname, String data, String totalnum
            , String guibin_num, String uimg, String uimgh, JSONObject topinfo) {
        try {
            WelcomInfo welcomInfo = new Gson().fromJson(data, new TypeToken<WelcomInfo>() {
            }.getType());
            welcomInfo.setImg(uimg);
            welcomInfo.setImgh(uimgh);
            welcomInfo.source = source;

            if (topinfo != null) {
                TopInfo info = new TopInfo();
                info.msg = topinfo.optString("msg");
                info.top = topinfo.optString("top");
                welcomInfo.setTopinfo(info);
            }

            roomActivity.onSomeOneConnected(welcomInfo);
        } catch (Exception e) {
            // A failure while parsing or filling the WelcomInfo is logged here and skips only
            // onSomeOneConnected.
            Log.e(LOG_TAG, e.toString(), e);
        }

        // The counts sit outside the try, so they still update when the WelcomInfo fails. A count
        // that StringUtil.isEmpty reports empty leaves its callback uncalled.
        if (!StringUtil.isEmpty(totalnum)) {
            roomActivity.onViewerCountChanged(totalnum);
        }
        if (!StringUtil.isEmpty(guibin_num)) {
            roomActivity.onGuiBinCountChanged(guibin_num);
        }
    }

    /**
     * The ByeInfo carries only userid and usernumber. The counts update the same way as in
     * notifyWelcome.
     */
    private void notifyUserLeft(String userid, String usernumber, String totalnum,String guibin_num) {
        ByeInfo info = new ByeInfo();
        info.setUserid(userid);
        info.setUsernumber(usernumber);
        roomActivity.onSomeOneDisConnected(info);

        if (!StringUtil.isEmpty(totalnum)) {
            roomActivity.onViewerCountChanged(totalnum);
        }
        if (!StringUtil.isEmpty(guibin_num)) {
            roomActivity.onGuiBinCountChanged(guibin_num);
        }
    }

    /**
     * A msg of "1" maps to the room_tip_error_gift string; any other text is shown as received.
     * optString never returns null, so equals is called on a real string.
     */
    private void handleGiftFailure(String msgCode) {
        if (msgCode.equals("1")) {
            showAlert(roomActivity.getResources().getString(R.string.room_tip_error_gift));
        } else {
            showAlert(msgCode);
        }
    }

    /**
     * Branches on the inner action. Values matching no case are dropped.
     */
    private void dispatchUserEvent(String action, String data, CostumFlyMsgExtra extra) {
        switch (action) {
            case "UAA"://强制登出
                // disconnect runs before parsing, so the session ends even when data lacks the
                // id-name pair; in that case no alert follows.
                disconnect();
                // Example: "42-Ann" splits into ["42","Ann"], giving userid 42 and nickname Ann.
                // "42" alone has one part, so only the disconnect happens.
                String[] user = data.split("-");
                if (user != null && user.length >= 2) {
                    UAAInfo info = new UAAInfo();
                    info.setUserid(user[0]);
                    info.setNickname(user[1]);
                    roomActivity.onCutOff(info);
                    showAlert(roomActivity.getResources().getString(R.string.room_tip_error_cutoff));
                }
                break;
            case "video_start":
                roomActivity.onVideoRestart();
                break;
            case "video_stop":
                roomActivity.onVideoPause();
                break;
            case "HBF"://红包下发
                try {
                    // data holds a time, the ",|" separator and a JSON object. With "t1,|{...}",
                    // position is 2, time is "t1", and sub starts after both separator characters.
                    // Without a separator, position is -1 and substring throws, which
                    // handleMessage catches.
                    int position = data.indexOf(",|");
                    String time = data.substring(0, position);
                    String sub = data.substring(position + 2, data.length());
                    JSONObject in = new JSONObject(sub);
                    int code = in.optInt("code");
                    // Codes other than 200 are dropped without a callback.
                    if (code == 200) {
                        String msg = in.optString("");
                        String balance = in.optString("balance");
                        String uuid = in.optString("uuid");
                        String isbroadcast = in.optString("isbroadcast");
                        String roomnumber = in.optString("roomnumber");

                        // The inner text is split on ",|" and read by position: field 0 is
                        // fromname, field 2 is fromid and field 3 is word. Field 1 is not read.
                        // Fewer than four fields throws, and the whole message is dropped.
                        String[] s1 = msg.split(",\\|");
                        HBFInfo hbfInfo = new HBFInfo();
                        hbfInfo.setTime(time);
                        hbfInfo.setFromname(s1[0]);
                        hbfInfo.setFromid(s1[2]);
                        hbfInfo.setWord(s1[3]);
                        hbfInfo.setUuid(uuid);
                        hbfInfo.setFromyue(balance);
                        hbfInfo.setRoomnumber(roomnumber);

                        // extra is used here without a null check. When it has no skip room
                        // number, the HBFInfo's own room number fills it before it is attached.
                        if (StringUtil.isEmpty(extra.getSkiproomnumber())) {
                            extra.setSkiproomnumber(hbfInfo.getRoomnumber());
                        }
                        hbfInfo.setExtra(extra);

                        // isbroadcast "0" goes to onGetRedPack with service false. Any other
                        // value, including a missing key, goes to onGetServiceRedPack with service
                        // true.
                        if (isbroadcast.equals("0")) {//发给自己
                            hbfInfo.setService(false);
                            roomActivity.onGetRedPack(hbfInfo);
                        } else {
                            hbfInfo.setService(true);
                            roomActivity.onGetServiceRedPack(hbfInfo);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, e.toString(), e);
                }
                break;
            case "HBQ"://抢红包
                // Positional fields: 0 is username, 1 is the value passed to setGet, 2 is userid.
                // Fewer than three fields throws, and handleMessage catches it.
                String[] sm = data.split(",\\|");
                HBQInfo hbqInfo = new HBQInfo();
                hbqInfo.setUsername(sm[0]);
                hbqInfo.setUserid(sm[2]);
                hbqInfo.setGet(sm[1]);
                roomActivity.onTakeRedPackResult(hbqInfo);
                break;
            case "lianmai_message"://连麦推送
                // Fields 0, 1 and 2 are userid, usernumber and nickname, in that order.
                String[] sm1 = data.split(",\\|");
                LianMaiRequestInfo lianMaiRequestInfo = new LianMaiRequestInfo();
                lianMaiRequestInfo.setUserid(sm1[0]);
                lianMaiRequestInfo.setUsernumber(sm1[1]);
                lianMaiRequestInfo.setNickname(sm1[2]);
                roomActivity.onLianMaiRequest(lianMaiRequestInfo);
                break;
            case "lianmai_success"://同意连麦
                roomActivity.onAgreeLianMaiSuccess();
                break;
            case "lianmai_user"://用户视频上麦下麦推送
                // An empty payload reports a leave with no index set.
                if (StringUtil.isEmpty(data)) {//下麦
                    XiaMaiInfo xiaMaiInfo = new XiaMaiInfo();
                    roomActivity.onSomeOneXiaMai(xiaMaiInfo);
                    break;
                }
                // String.split keeps leading empty fields, so ",|,|3" yields ["","","3"]; field 0
                // is empty, which means a leave at index 3. By contrast, "u1,|v,|2" is a join by
                // u1 with video url v at index 2.
                String[] sm2 = data.split(",\\|");
                if (StringUtil.isEmpty(sm2[0])) {//下麦
                    XiaMaiInfo xiaMaiInfo = new XiaMaiInfo();
                    // The index in the leave branch is parsed without a guard, so a non-numeric
                    // field throws. The join branch below instead ignores a bad or missing index
                    // and leaves it unset.
                    xiaMaiInfo.setIndex(Integer.valueOf(sm2[2]));
                    roomActivity.onSomeOneXiaMai(xiaMaiInfo);
                } else {//上麦
                    ShangMaiInfo shangMaiInfo = new ShangMaiInfo();
                    shangMaiInfo.setUsernumber(sm2[0]);
                    shangMaiInfo.setVideourl(sm2[1]);
                    try {
                        shangMaiInfo.setIndex(Integer.valueOf(sm2[2]));
                    } catch (Exception ignored) {
                    }
                    roomActivity.onSomeOneShangMai(shangMaiInfo);
                }
                break;
            case "setadminadd":
                AddAdmin addAdmin = new AddAdmin();
                addAdmin.setUserid(data);
                roomActivity.onAddAdmin(addAdmin);
                break;
            case "setadmindel":
                DelAdmin delAdmin = new DelAdmin();
                delAdmin.setUserid(data);
                roomActivity.onDelAdmin(delAdmin);
                break;
            case "gettopall":
                // The raw payload string is passed on unparsed.
                GetTopAllInfo ginfo = new GetTopAllInfo();
                ginfo.setJson(data);
                roomActivity.onGetTopAll(ginfo);
                break;
            case "ULT"://用户等级提升
                // Fields are read from index 1, and field 0 is not read. "x-5-42-Ann" gives level
                // 5, userid 42 and nickname Ann. A fifth field, when present, becomes the tip.
                String[] res = data.split("-");
                if (res != null) {
                    ULTInfo ultInfo = new ULTInfo();
                    ultInfo.setCurrentlevel(res[1]);
                    ultInfo.setUserid(res[2]);
                    ultInfo.setNickname(res[3]);
                    try {
                        ultInfo.setTip(res[4]);
                    } catch (Exception ignored) {
                    }
                    roomActivity.onUlt(ultInfo);
                }
                break;
        }
    }

    /**
     * Tries prefix checks on msg in order. The first block whose prefix sits at index 0 handles
     * the message and returns, so at most one block runs per frame. The END block disconnects; the
     * others parse ",|" fields by position.
     */
    private void dispatchGiftOrFlyMsg(String msg, String avatar, String avatarHighThumb
            , String attachNum, String state, CostumFlyMsgExtra extra, String s) {
        String separator = "";
        if (msg.indexOf(separator) == 0) {
            // Gift layout after splitting on ",|": 1 image, 2 count, 3 receiver id before any "-",
            // 4 receiver name, 5 sender "id-level", 6 sender name, 7 optional reward, 8 gift id, 9
            // flash, 13 fromyue, 14 topoint. Fields 0, 10 to 12 and 17 are not read. A message
            // with fewer than fifteen fields throws before onGetGift.
            String[] s1 = msg.split(",\\|");
            SGGInfo sggInfo = new SGGInfo();
            sggInfo.setGiftimg(s1[1]);
            sggInfo.setGiftcount(s1[2]);
            sggInfo.setToid(s1[3].split("-")[0]);
            sggInfo.setToname(s1[4]);
            // Field 5 must contain a "-". "7-12" gives fromid 7 and fromlevel 12; with no dash,
            // res[1] throws.
            String[] res = s1[5].split("-");
            sggInfo.setFromid(res[0]);
            sggInfo.setFromlevel(res[1]);
            sggInfo.setFromname(s1[6]);
            // The reward splits on a single "|", so "3|150" gives multiple 3 and money 150. A
            // value without "|" sets only the multiple, and a missing field sets neither.
            try {
                String[] reward = s1[7].split("\\|");
                sggInfo.setReward_multiple(reward[0]);
                sggInfo.setReward_money(reward[1]);
            } catch (Exception ignored) {
            }
            sggInfo.setGiftid(s1[8]);
            sggInfo.setGiftflash(s1[9]);
            sggInfo.setFromyue(s1[13]);
            sggInfo.setTopoint(s1[14]);
            // Fields 15, 16 and 18 are optional. A missing 15 is skipped, while a missing 16 or 18
            // falls back to EXCEPTION_TEXT.
            try {
                sggInfo.setToyueadd(s1[15]);
            } catch (Exception ignored) {
            }
            try {
                sggInfo.setToyue(s1[16]);
            } catch (Exception run) {
                sggInfo.setToyue(EXCEPTION_TEXT);
            }
            try {
                sggInfo.setFrombalance2(s1[18]);
            } catch (Exception run) {
                sggInfo.setFrombalance2(EXCEPTION_TEXT);
            }
            sggInfo.setImg(avatar);
            sggInfo.setImgh(avatarHighThumb);
            sggInfo.setAttach(attachNum);
            // The time is the local receive time from TimeUtil.now, not a value taken from the
            // message.
            sggInfo.setTime(TimeUtil.now());
            sggInfo.setState(state);

            // The whole raw frame is parsed again into ImagePath to copy its roadpoints, the same
            // key name that sendGiftWithRoadpoints writes. A parse failure is logged, and the gift
            // is still delivered without the path.
            try {
                Gson g = new Gson();
                ImagePath imagePath = g.fromJson(s, ImagePath.class);
                sggInfo.imgspath = imagePath.roadpoints;
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString(), e);
            }
            roomActivity.onGetGift(sggInfo);
            return;
        }
        separator = "";
        if (msg.indexOf(separator) == 0) {
            // Fly message layout: 0 room number after a replace, 1 text with emoji escapes undone,
            // 3 fromid, 4 fromname, 5 fromyue, 6 topoint, optional 7 toyue. Field 2 is not read,
            // and at least seven fields are needed.
            String[] s1 = msg.split(",\\|");

            SFMInfo sfmInfo = new SFMInfo();
            sfmInfo.setRoomnumber(s1[0].replace("", ""));
            // unescapeEmoji restores the code points written by escapeEmoji before the text
            // reaches the activity.
            sfmInfo.setMsg(unescapeEmoji(s1[1]));
            sfmInfo.setFromid(s1[3]);
            sfmInfo.setFromname(s1[4]);
            sfmInfo.setFromyue(s1[5]);
            sfmInfo.setTopoint(s1[6]);
            try {
                sfmInfo.setToyue(s1[7]);
            } catch (Exception run) {
                sfmInfo.setToyue(EXCEPTION_TEXT);
            }
            sfmInfo.setExtra(extra);
            sfmInfo.setState(state);
            roomActivity.onGetFlyMsg(sfmInfo);

            if (sfmInfo.getMsg().contains("")) {
                roomActivity.onSomeOneKaiShouhu();
            }
            return;
        }
        // A msg starting with "END", the same text sendEndMessage sends, ends the session.
        // disconnect runs first so the close takes no recovery path, then onForceClose is called.
        separator = "END";
        if (msg.indexOf(separator) == 0) {
            disconnect();
            roomActivity.onForceClose();
            return;
        }
        separator = "";
        if (msg.indexOf(separator) == 0) {
            String[] s1 = msg.split(",\\|");
            SYSInfo sysInfo = new SYSInfo();
            sysInfo.setMsg(s1[1]);
            try {
                // The system text is field 1. A third field of "1" asks for a tip; a missing third
                // field leaves needTip at its default.
                sysInfo.setNeedTip("1".equals(s1[2]));
            } catch (Exception e) {
            }
            roomActivity.onGetSysMsg(sysInfo);
            return;
        }
        separator = "";
        // Same layout as the block above, but needTip is set to true whatever the third field
        // holds.
        if (msg.indexOf(separator) == 0) {
            String[] s1 = msg.split(",\\|");
            SYSInfo sysInfo = new SYSInfo();
            sysInfo.setMsg(s1[1]);
            sysInfo.setNeedTip(true);
            roomActivity.onGetSysMsg(sysInfo);
            return;
        }
    }

    /**
     * Announcements use their own order: 0 room number after a replace, 1 unescaped text, 2
     * fromname, 3 fromid (the reverse of the fly message), 5 fromyue, 6 topoint, optional 7 toyue.
     * Field 4 is not read.
     */
    private void dispatchServiceMsg(String msg, CostumFlyMsgExtra extra, String state) {
        String regular = "";
        if (msg.indexOf(regular) == 0) {
            String[] sa = msg.split(",\\|");
            SANInfo sanInfo = new SANInfo();
            sanInfo.setRoomnumber(sa[0].replace("", ""));
            sanInfo.setMsg(unescapeEmoji(sa[1]));
            sanInfo.setFromname(sa[2]);
            sanInfo.setFromid(sa[3]);
            sanInfo.setFromyue(sa[5]);
            sanInfo.setTopoint(sa[6]);
            try {
                sanInfo.setToyue(sa[7]);
            } catch (Exception run) {
                sanInfo.setToyue(EXCEPTION_TEXT);
            }
            // As in the HBF case, extra is used without a null check. It takes the announcement's
            // room number when its own skip room number is empty.
            if (StringUtil.isEmpty(extra.getSkiproomnumber())) {
                extra.setSkiproomnumber(sanInfo.getRoomnumber());
            }

            sanInfo.setExtra(extra);
            sanInfo.setState(state);

            roomActivity.onGetServiceMsg(sanInfo);
        }
    }

    /**
     * Wraps the text in a VerboseInfo for onGetVerboseMsg.
     */
    private void showVerbose(String msg) {
        VerboseInfo info = new VerboseInfo();
        info.setMsg(msg);
        roomActivity.onGetVerboseMsg(info);
    }

    /**
     * The one route to onGetAlertMsg. Server infoAlert text, gift failures, the UAA notice and
     * closure reports all pass through here.
     */
    private void showAlert(String msg) {
        AlertInfo alertInfo = new AlertInfo();
        alertInfo.setMsg(msg);
        roomActivity.onGetAlertMsg(alertInfo);
    }

    private void notifyBeginPay(String money) {
        BeginPayInfo payInfo = new BeginPayInfo();
        payInfo.setPrice(money);
        roomActivity.onBeginPayMode(payInfo);
    }

    private void notifyEndPay() {
        roomActivity.onEndPayMode();
    }

    /**
     * Fields: 0 holds the room number after its first three characters, 1 is userid, 2 is name, 3
     * is level. Avatar and state come from the surrounding JSON.
     */
    private void notifyDianZan(String msg, String avatar, String avatarHighThumb, String state) {
        String separator = "";
        if (msg.indexOf(separator) == 0) {
            String[] s3 = msg.split(",\\|");
            SKKInfo skkInfo = new SKKInfo();
            // substring(3) drops a fixed three-character lead, so "abc1001" becomes "1001". A
            // field shorter than three characters throws.
            skkInfo.setRoomnumber(s3[0].substring(3));
            skkInfo.setUserid(s3[1]);
            skkInfo.setName(s3[2]);
            skkInfo.setLevel(s3[3]);
            skkInfo.setImg(avatar);
            skkInfo.setImgh(avatarHighThumb);
            skkInfo.setState(state);
            roomActivity.onSomeOneDianZan(skkInfo);
        }
    }

    private void notifyDianZanFailure(String msg) {
        roomActivity.onDianZanFailure();
    }

    /**
     * chatuserinfo is "id-name-level"; for example "9-Ann-3" gives fromid 9, fromname Ann and
     * fromlevel 3. Fewer parts throw, and the message is dropped.
     */
    private void notifyPublicMessage(String chatuserinfo, String toname, String msg
            , Object font, String avatar, String avatarHighThumb, String usercate, String state) {
        String[] s2 = chatuserinfo.split("-");
        PublicMsg publicMsg = new PublicMsg();
        // A toname of "ALL" is kept as is. Otherwise the part after the first "-" is used, so
        // "7-Bob" gives Bob, and a value with no "-" is kept whole through the catch.
        if ("ALL".equals(toname)) {
            publicMsg.setToname(toname);
        } else {
            try {
                publicMsg.setToname(toname.split("-")[1]);
            } catch (Exception e) {
                publicMsg.setToname(toname);
            }
        }
        publicMsg.setContent(unescapeEmoji(msg));
        publicMsg.setFromid(s2[0]);
        publicMsg.setFromname(s2[1]);
        publicMsg.setFromlevel(s2[2]);
        publicMsg.setImg(avatar);
        publicMsg.setImgh(avatarHighThumb);
        publicMsg.setUsercate(usercate);
        publicMsg.setState(state);
        roomActivity.onGetPublicMessage(publicMsg);
    }

    /**
     * The sender is the raw chatuserinfo string; unlike in the public message, it is not split.
     */
    private void notifyPrivateMessage(String chatuserinfo, String msg, Object font) {
        PrivateMsg privateMsg = new PrivateMsg();
        privateMsg.setFromid(chatuserinfo);
        privateMsg.setContent(unescapeEmoji(msg));
        roomActivity.onGetPrivateMessage(privateMsg);
    }

    /**
     * Ends the session before reporting, so the close that follows takes no recovery path. An
     * empty msg falls back to the room_tip_kick string. The code picks the tag:
     * "sfm_user_no_money" gives 2, one other code gives 1, and anything else gives 0.
     */
    private void handleKickOut(String code, String msg) {
        disconnect();
        KickOutInfo kickOut = new KickOutInfo();
        kickOut.setCode(code);
        kickOut.setMsg(StringUtil.isEmpty(msg) ? roomActivity.getResources().getString(R.string.room_tip_kick) : msg);
        if ("".equals(code)) {
            kickOut.setTag(1);
        } else if ("sfm_user_no_money".equals(code)) {
            kickOut.setTag(2);
        } else {
            kickOut.setTag(0);
        }

        roomActivity.onKickOut(kickOut);
    }

    private void notifySwitchChat() {
        roomActivity.onSwitchChat();
    }

    /**
     * Copies the seven fields into a WanApplyInfo for onGetWanApply; nothing is parsed or checked.
     */
    private void notifyWanApply(String id, String title, String introduce, String money, String nickname, String userid, String avatar) {
        WanApplyInfo info = new WanApplyInfo();
        info.setId(id);
        info.setTitle(title);
        info.setIntroduce(introduce);
        info.setMoney(money);
        info.setNickname(nickname);
        info.setUserid(userid);
        info.setAvatar(avatar);

        roomActivity.onGetWanApply(info);
    }

    private void notifyWanRefuse(String msg, String title, String money) {
        WanRefuseInfo info = new WanRefuseInfo();
        info.setMsg(msg);
        info.setTitle(title);
        info.setMoney(money);
        roomActivity.onGetWanRefuse(info);
    }

    private void notifyGameWin(String id, String img, String price) {
        GameWinInfo info = new GameWinInfo();
        info.setGiftid(id);
        info.setGiftimg(img);
        info.setGiftprice(price);
        roomActivity.onGameWin(info);
    }

    /**
     * Copies the request fields, with faqiren and jieshouren becoming from and to.
     */
    private void notifyPKApply(String faqiren, String jieshouren, String time, String faqiren_nickname, String jieshouren_nickname) {
        PKApplyInfo info = new PKApplyInfo();
        info.from = faqiren;
        info.to = jieshouren;
        info.time = time;
        info.from_nickname = faqiren_nickname;
        info.to_nickname = jieshouren_nickname;
        roomActivity.onGetPKApply(info);
    }

    /**
     * This variant sets double_time and isPC false. notifyPKStartVideo instead carries the two
     * video fields, no double_time, and isPC true. Both reach onGetPKStart, so isPC is the field
     * that tells them apart.
     */
    private void notifyPKStart(String faqiren, String jieshouren, String time, String faqiren_nickname, String jieshouren_nickname, String pk_time) {
        PKStartInfo info = new PKStartInfo();
        info.from = faqiren;
        info.to = jieshouren;
        info.time = time;
        info.double_time = pk_time;
        info.from_nickname = faqiren_nickname;
        info.to_nickname = jieshouren_nickname;
        info.isPC = false;
        roomActivity.onGetPKStart(info);
    }

    private void notifyPKStartVideo(String faqiren, String jieshouren, String time, String faqiren_nickname, String jieshouren_nickname,
                                    String faqiren_video, String jieshouren_video) {
        PKStartInfo info = new PKStartInfo();
        info.from = faqiren;
        info.to = jieshouren;
        info.time = time;
        info.from_nickname = faqiren_nickname;
        info.to_nickname = jieshouren_nickname;
        info.from_video = faqiren_video;
        info.to_video = jieshouren_video;
        info.isPC = true;
        roomActivity.onGetPKStart(info);
    }

    /**
     * Split the same way as the start pair. This variant has no video fields and isPC false;
     * notifyPKEndVideo adds them and sets isPC true. Both go to onGetPKEnd.
     */
    private void notifyPKEnd(String faqiren, String jieshouren, String winner, String faqiren_value, String jieshouren_value, String time,
                             String faqiren_nickname, String jieshouren_nickname
    ) {
        PKEndInfo info = new PKEndInfo();
        info.from = faqiren;
        info.to = jieshouren;
        info.fromvalue = faqiren_value;
        info.tovalue = jieshouren_value;
        info.time = time;
        info.winner = winner;
        info.from_nickname = faqiren_nickname;
        info.to_nickname = jieshouren_nickname;
        info.isPC = false;
        roomActivity.onGetPKEnd(info);
    }

    private void notifyPKEndVideo(String faqiren, String jieshouren, String winner, String faqiren_value, String jieshouren_value, String time,
                                  String faqiren_nickname, String jieshouren_nickname
            , String faqiren_video, String jieshouren_video
    ) {
        PKEndInfo info = new PKEndInfo();
        info.from = faqiren;
        info.to = jieshouren;
        info.fromvalue = faqiren_value;
        info.tovalue = jieshouren_value;
        info.time = time;
        info.winner = winner;
        info.from_nickname = faqiren_nickname;
        info.to_nickname = jieshouren_nickname;
        info.from_video = faqiren_video;
        info.to_video = jieshouren_video;
        info.isPC = true;
        roomActivity.onGetPKEnd(info);
    }

    /**
     * from and to here hold the two value fields, not user ids.
     */
    private void notifyPKValue(String faqiren_value, String jieshouren_value) {
        PKValueInfo info = new PKValueInfo();
        info.from = faqiren_value;
        info.to = jieshouren_value;
        roomActivity.onGetPKValue(info);
    }

    /**
     * Passes a freshly built PkOverInfo with no fields set from the message.
     */
    private void notifyPKOver() {
        PkOverInfo info = new PkOverInfo();
        roomActivity.onGetPKOver(info);
    }

    /**
     * from_usernumber, from_nickname and from_userid map to usernumber, username and from_userid.
     */
    private void notifyMicApply(String usernumber, String username, String userid) {
        MicApplyInfo info = new MicApplyInfo();
        info.usernumber = usernumber;
        info.username = username;
        info.from_userid = userid;
        roomActivity.onMicApply(info);
    }

    private void notifyMicLock(String pos) {
        roomActivity.onMicLock(pos);
    }

    private void notifyMicUnlock(String pos) {
        roomActivity.onMicUnLock(pos);
    }

    /**
     * Only "1" counts as voice on; any other text, including a missing value, is off.
     * notifyMicMute below applies the same rule to mute.
     */
    private void notifyMicVoice(String pos, String fromuid, String voice) {
        roomActivity.onMicVoice(pos, fromuid, "1".equals(voice));
    }

    private void notifyMicMute(String pos, String mute) {
        roomActivity.onMicMute(pos, "1".equals(mute));
    }

    /**
     * info, wait and status arrive as JSON text inside strings and are decoded here. users and
     * waitusers become lists of MicStatusInfo.User, and status becomes a list of strings.
     */
    private void notifyMicStatus(String usersjson, String waitusersjson, String posstatus) {
        MicStatusInfo info = new MicStatusInfo();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MicStatusInfo.User>>() {
            }.getType();
            info.users = gson.fromJson(usersjson, type);
            info.waitusers = gson.fromJson(waitusersjson, type);
            info.status = gson.fromJson(posstatus, new TypeToken<ArrayList<String>>() {
            }.getType());
            // Reached only when all three decodes succeed. Any failure jumps past this call with
            // nothing logged.
            roomActivity.onMicStatusChange(info);
        } catch (Exception e) {
        }

    }

    /**
     * "off" calls onOTOUserVideoOff and one other status calls onOTOUserVideoOn. Anything else is
     * ignored.
     */
    private void notifyOneToOneVideo(String status) {
        if ("".equals(status)) {
            roomActivity.onOTOUserVideoOn();
        } else if ("off".equals(status)) {
            roomActivity.onOTOUserVideoOff();
        }
    }

    /**
     * Passes null, so the start event carries no data.
     */
    private void notifyOneToOneStart() {
        roomActivity.onOTOStart(null);
    }

    /**
     * Answers a server ping. Like the other send methods, it first checks that the client exists
     * and is open, and otherwise drops the command with no queueing or error. Any JSONException
     * from put is ignored, so whatever was built is still sent.
     */
    private void sendPing() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "ping");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * begin_pay_mode and end_pay_mode carry only action2. On the incoming side, the beginPayMode
     * branch reads a money field.
     */
    public void sendBeginPay() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "begin_pay_mode");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendEndPay() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "end_pay_mode");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Asks for a mic seat using the given usernumber and nickname.
     */
    public void sendMicApply(String usernumber, String nickname) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_apply");
                    jsonAuth.put("from_usernumber", usernumber);
                    jsonAuth.put("from_nickname", nickname);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Agree and refuse share microom_agree and differ only in status: "1" agrees and "0" refuses.
     */
    public void sendMicAgree(String from) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_agree");
                    jsonAuth.put("from_userid", from);
                    jsonAuth.put("status", "1");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendMicRefuse(String from) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_agree");
                    jsonAuth.put("from_userid", from);
                    jsonAuth.put("status", "0");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendMicCancel(String usernumber) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_cancel");
                    jsonAuth.put("xiamai_usernumber", usernumber);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Mute and unmute share microom_mute with mute "1" or "0", the same encoding notifyMicMute
     * reads on the way in.
     */
    public void sendMicMute(String pos) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_mute");
                    jsonAuth.put("pos", pos);
                    jsonAuth.put("mute", "1");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendMicUnmute(String pos) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_mute");
                    jsonAuth.put("pos", pos);
                    jsonAuth.put("mute", "0");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Voice on and off share microom_uservoice with voice "1" or "0", matching the "1" test in
     * notifyMicVoice.
     */
    public void sendMicVoiceOn(String usernumber, String pos) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_uservoice");
                    jsonAuth.put("from_usernumber", usernumber);
                    jsonAuth.put("pos", pos);
                    jsonAuth.put("voice", "1");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendMicVoiceOff(String usernumber, String pos) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_uservoice");
                    jsonAuth.put("from_usernumber", usernumber);
                    jsonAuth.put("pos", pos);
                    jsonAuth.put("voice", "0");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * microom_top_wait and microom_remove_wait both name a waiting user by userid.
     */
    public void sendTopWait(String userid) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_top_wait");
                    jsonAuth.put("userid", userid);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendRemoveWait(String userid) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_remove_wait");
                    jsonAuth.put("userid", userid);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Move, lock and unlock name a seat by pos only.
     */
    public void sendMicMove(String pos) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_move");
                    jsonAuth.put("pos", pos);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendMicLock(String pos) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_lock");
                    jsonAuth.put("pos", pos);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendMicUnlock(String pos) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "microom_unlock");
                    jsonAuth.put("pos", pos);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendWanFromUser(String id) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "wan_fromuser");
                    jsonAuth.put("", id);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Adds userid, title and money to the same id that sendWanFromUser sends.
     */
    public void sendWanShow(String id, String userid, String title, String money) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "wan_fromshow");
                    jsonAuth.put("", id);
                    jsonAuth.put("userid", userid);
                    jsonAuth.put("title", title);
                    jsonAuth.put("money", money);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * sendPKApply and sendPKApplySameCity build the same request, except that the same-city form
     * adds samecity "1".
     */
    public void sendPKApply(String from, String to, String time) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("faqiren", from);
                    jsonAuth.put("jieshouren", to);
                    jsonAuth.put("time", time);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendPKApplySameCity(String from, String to, String time) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("faqiren", from);
                    jsonAuth.put("jieshouren", to);
                    jsonAuth.put("time", time);
                    jsonAuth.put("samecity", "1");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Agree and refuse echo the faqiren, jieshouren and time of the request being answered.
     */
    public void sendPKAgree(String from, String to, String time) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "pk_agree");
                    jsonAuth.put("faqiren", from);
                    jsonAuth.put("jieshouren", to);
                    jsonAuth.put("time", time);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendPKRefuse(String from, String to, String time) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "pk_refuse");
                    jsonAuth.put("faqiren", from);
                    jsonAuth.put("jieshouren", to);
                    jsonAuth.put("time", time);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Sends END_MESSAGE as chat text. Incoming msg text starting with END is what
     * dispatchGiftOrFlyMsg treats as a forced close.
     */
    public void sendEndMessage() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "sendMessage");
                    jsonAuth.put("msg", END_MESSAGE);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendMessage(String msg) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "sendMessage");
                    jsonAuth.put("msg", "" + msg);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Joins SYSTEM_PREFIX, ",", "|" and msg, so "hi" goes out as "GLBSYS,|hi", using the same ",|"
     * separator the incoming parsers split on.
     */
    public void sendSystemMessage(String msg) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "sendMessage");
                    jsonAuth.put("msg", SYSTEM_PREFIX + "," + "|" + msg);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }


    public void sendAllMessage( String msg) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "sendMessage");
                    jsonAuth.put("", "ALL");
                    jsonAuth.put("msg", msg);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendPrivateMessage(String userNumber, String msg) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "sendPrivateMessage");
                    jsonAuth.put("", userNumber);
                    jsonAuth.put("msg", msg);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendSwitchChat(String fromnumber, String touserid) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "switchChat");
                    jsonAuth.put("userid", touserid);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendKickOut(String usernumber, String usernickname) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "kickOut");
                    jsonAuth.put("userid", usernickname);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Video stop and start are sent as clientAction with VIDEO_STOP_ACTION or VIDEO_START_ACTION.
     * These are the same words dispatchUserEvent matches to call onVideoPause and onVideoRestart.
     */
    public void sendVideoStop() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "clientAction");
                    jsonAuth.put("action", VIDEO_STOP_ACTION);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendVideoStart() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "clientAction");
                    jsonAuth.put("action", VIDEO_START_ACTION);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendHongbao(String text, String money, String layoutType, String tokenNum, String toUserID) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "hongbao");
                    jsonAuth.put("action", "");
                    jsonAuth.put("", money);
                    jsonAuth.put("", layoutType);
                    jsonAuth.put("", tokenNum);
                    jsonAuth.put("", toUserID);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * The grab command uses action "qiang", and isShare chooses between "share" and another value
     * for one of its keys.
     */
    public void sendGrabHongbao(String id, String type, boolean isShare) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "hongbao");
                    jsonAuth.put("action", "qiang");
                    jsonAuth.put("", type);
                    if (isShare) {
                        jsonAuth.put("", "share");
                    } else {
                        jsonAuth.put("", "");
                    }
                    jsonAuth.put("", "");
                    jsonAuth.put("", "");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Delegates to sendGiftWithRoadpoints with roadpoints set to null.
     */
    public void sendGift(String giftid, int cnt, int attach, String touserid, String tousername, String fromuserid, String fromusername, String giftWords, String showId, String singerId) {
        sendGiftWithRoadpoints(giftid,cnt,attach,touserid,tousername,fromuserid,fromusername,giftWords,showId,singerId,null);
    }
    /**
     * Builds the sendGift command. sofaid is fixed at 0, attach is added only when positive, and
     * roadpoints only when CollectionUtil.isEmpty reports the list non-empty. Only JSONException
     * is caught, so any other error reaches the caller and nothing is sent.
     */
    public void sendGiftWithRoadpoints(String giftid, int cnt, int attach, String touserid, String tousername, String fromuserid, String fromusername, String giftWords, String showId, String singerId,ArrayList<ArrayList<Float>>roadpoints) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "sendGift");
                    jsonAuth.put("giftid", giftid);
                    jsonAuth.put("", cnt);
                    jsonAuth.put("giftwords", giftWords);

                    jsonAuth.put("touserid", touserid);
                    jsonAuth.put("showid", showId);
                    jsonAuth.put("tousername", tousername);
                    jsonAuth.put("fromuserid", fromuserid);
                    jsonAuth.put("fromusername", fromusername);
                    jsonAuth.put("sofaid", 0);
                    if (attach > 0) {
                        jsonAuth.put("attach", attach + "");
                    }
                    // Each inner list supplies its first two floats as an [x, y] pair, so
                    // [[0.1,0.2],[0.5,0.6]] becomes the JSON array [[0.1,0.2],[0.5,0.6]]. Entries
                    // past the second are dropped. A point with fewer than two entries throws
                    // IndexOutOfBoundsException to the caller before send.
                    if(!CollectionUtil.isEmpty(roadpoints)){
                        JSONArray roadpointsArray=new JSONArray();
                        for(ArrayList<Float> point:roadpoints){
                            JSONArray pointArray=new JSONArray();
                            pointArray.put(point.get(0));
                            pointArray.put(point.get(1));
                            roadpointsArray.put(pointArray);
                        }
                        jsonAuth.put("roadpoints", roadpointsArray);
                    }

                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Sends one unit of a fixed gift id. An attach of 0 keeps the attach key out.
     */
    public void sendGiftSimple(String touserid, String tousername, String fromuserid, String fromusername, String giftWords, String showId, String singerId) {
        sendGift("", 1, 0, touserid, tousername, fromuserid, fromusername, giftWords, showId, singerId);
    }

    public void sendGiftDefault(String touserid, String tousername, String fromuserid, String fromusername, String giftWords, String showId, String singerId) {
        sendGift("", 1, 0, touserid, tousername, fromuserid, fromusername, giftWords, showId, singerId);
    }

    public void sendGiftFallback(String touserid, String tousername, String fromuserid, String fromusername, String giftWords, String showId, String singerId) {
        sendGift("", 1, 0, touserid, tousername, fromuserid, fromusername, giftWords, showId, singerId);
    }

    /**
     * The lianmai commands carry their sub-command in action and name the user by usernumber.
     */
    public void sendLianMaiApply(String userid, String usernumber, String singerId) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("action", "lianmai_apply");
                    jsonAuth.put("usernumber", usernumber);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Agree and dissent share lianmai_info and differ only in the position value.
     */
    public void sendLianMaiAgree(String userid, String usernumber) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("action", "lianmai_info");
                    jsonAuth.put("usernumber", usernumber);
                    jsonAuth.put("position", "agree");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendLianMaiDissent(String userid, String usernumber) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("action", "lianmai_info");
                    jsonAuth.put("usernumber", usernumber);
                    jsonAuth.put("position", "dissent");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Sends lianmai_ann with no user; sendLianMaiAnnounceUser adds a usernumber.
     */
    public void sendLianMaiAnnounce(String s) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("action", "lianmai_ann");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendLianMaiAnnounceUser(String userid, String usernumber) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("action", "lianmai_ann");
                    jsonAuth.put("usernumber", usernumber);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * onetoone_switch_video with status "off" uses the same word that notifyOneToOneVideo checks
     * on the way in.
     */
    public void sendOneToOneVideoOff() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "onetoone_switch_video");
                    jsonAuth.put("status", "off");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendOneToOneVideoOn() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "onetoone_switch_video");
                    jsonAuth.put("status", "");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * onetoone_agree with status "0" refuses and "1" agrees, the same encoding as the mic agree
     * pair.
     */
    public void sendOneToOneRefuse() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "onetoone_agree");
                    jsonAuth.put("status", "0");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendOneToOneAgree() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "onetoone_agree");
                    jsonAuth.put("status", "1");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * pk_finish, pk_over and pk_finish_timeout carry no fields besides action2.
     */
    public void sendPkFinish() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "pk_finish");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendPkOver() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "pk_over");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendPkFinishTimeout() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "pk_finish_timeout");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * Sends lianmai_end without a user; sendLianMaiEndUser adds the usernumber.
     */
    public void sendLianMaiEnd() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("action", "lianmai_end");
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendLianMaiEndUser(String userid, String usernumber) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "");
                    jsonAuth.put("action", "lianmai_end");
                    jsonAuth.put("usernumber", usernumber);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    /**
     * usernumber and nickname are added only when StringUtil.isEmpty reports them non-empty.
     */
    public void sendClientAction(String usernumber, String nickname) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "clientAction");
                    jsonAuth.put("action", "");
                    if(!StringUtil.isEmpty(usernumber)){
                        jsonAuth.put("usernumber", usernumber);
                    }
                    if(!StringUtil.isEmpty(nickname)){
                        jsonAuth.put("nickname", nickname);
                    }
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendKickback(String userid, String singerId) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "sendKickback");
                    jsonAuth.put("touserid", userid);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }

    public void sendSetAdmin(String userid, String singerId) {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                JSONObject jsonAuth = new JSONObject();
                try {
                    jsonAuth.put("action2", "setadmin");
                    jsonAuth.put("action", "setadmin");
                    jsonAuth.put("currentOptUid", singerId);
                } catch (JSONException e) {
                }
                socketClient.send(jsonAuth.toString());
            }
        }
    }


    /**
     * Prefix that sendSystemMessage joins to outgoing system text.
     */
    private static final String SYSTEM_PREFIX = "GLBSYS";
    /**
     * Chat text sent by sendEndMessage; the incoming check in dispatchGiftOrFlyMsg uses the same
     * literal.
     */
    private static final String END_MESSAGE = "END";

    /**
     * Replaces each code point that isSpecialCodePoint accepts with an escape ending in its
     * lowercase hex digits and "}>", and copies the rest as single chars. A null source gives
     * null. For example, U+2600 yields an escape ending in "2600}>" and U+1F600 one ending in
     * "1f600}>". unescapeEmoji reverses this.
     */
    public String escapeEmoji(String source) {

        if (source == null) {
            return null;
        }
        // Loops over code points rather than chars, so a surrogate pair is seen as one value.
        // offsetByCodePoints finds the i-th code point from the start of the string.
        int len = source.codePointCount(0, source.length());
        StringBuilder builder = new StringBuilder(source.length());

        for (int i = 0; i < len; i++) {
            int code = source.codePointAt(source.offsetByCodePoints(0, i));

            if (isSpecialCodePoint(code)) {
                builder.append("").append(Integer.toHexString(code)).append("}>");
            } else {
                // The cast cannot lose bits: every value from 0x10000 up counts as special, so
                // anything reaching this line fits in a char.
                builder.append((char) code);
            }
        }
        return builder.toString();
    }

    /**
     * Collects capture group 1 of each match, in order. The regex needs at least one capturing
     * group, or group(1) throws IndexOutOfBoundsException. An empty list comes back when nothing
     * matches.
     */
    public List<String> findGroups(String source, String regex) {
        List<String> matchStrings = new ArrayList<String>();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);

        while (matcher.find()) {
            matchStrings.add(matcher.group(1));//1表示圆括号里面的东西
        }
        return matchStrings;
    }

    /**
     * Each captured text is read as hex, and the whole escape is replaced by the matching
     * character. For example, "1f600" parses to 128512, and Character.toChars turns that into two
     * chars forming a surrogate pair. A non-hex capture throws NumberFormatException to the
     * caller; on the handleMessage paths that exception is caught there.
     */
    public String unescapeEmoji(String source) {
        List<String> group = findGroups(source, "");

        for (String s : group) {
            // replace swaps every occurrence, so a repeated escape is fully handled on its first
            // pass, and later duplicates in the list change nothing.
            source = source.replace("" + s + "}>", new String(Character.toChars(Integer.parseInt(new String(s), 16))));
        }

        return source;
    }

    private void ignoreNotice(String msg) {
    }

    private void handleBlockIp() {
    }


    /**
     * Returns true for the listed BMP ranges and for every code point from 0x10000 up. The ranges
     * include 0xd800 to 0xdfff, so an unpaired surrogate is escaped rather than copied. The
     * 0x10000 rule is what keeps the char cast in escapeEmoji exact.
     */
    private boolean isSpecialCodePoint(int code) {
        return ((code >= 0x2600) && (code <= 0x27bf)) || (code == 0x303d) || (code == 0x2049)
                || (code == 0x203c) || ((code >= 0x2000) && (code <= 0x200f))
                || ((code >= 0x2028) && (code <= 0x202f)) || (code == 0x205f)
                || ((code >= 0x2065) && (code <= 0x206f)) || ((code >= 0x2100) && (code <= 0x214f))
                || ((code >= 0x2300) && (code <= 0x23ff)) || ((code >= 0x2b00) && (code <= 0x2bff))
                || ((code >= 0x2900) && (code <= 0x297f)) || ((code >= 0x3200) && (code <= 0x32ff))
                || ((code >= 0xd800) && (code <= 0xdfff)) || ((code >= 0xe000) && (code <= 0xf8ff))
                || ((code >= 0xfe00) && (code <= 0xfe0f)) || (code >= 0x10000);
    }

    private static final String EMPTY_KEY_Z = "";

    private static final String EMPTY_KEY_R = "";

    private static final String EMPTY_KEY_Y = "";

    private static final String EMPTY_KEY_X = "";

    /**
     * Holds the same text as the video_stop case label in dispatchUserEvent; VIDEO_START_ACTION
     * below matches video_start the same way.
     */
    private static final String VIDEO_STOP_ACTION = "video_stop";

    private static final String EMPTY_KEY_Q = "";

    private static final String VIDEO_START_ACTION = "video_start";

    /**
     * These match the case labels in dispatchUserEvent, which spell out the same text as literals.
     */
    private static final String LIANMAI_MESSAGE_ACTION = "lianmai_message";

    private static final String LIANMAI_SUCCESS_ACTION = "lianmai_success";
    private static final String LIANMAI_USER_ACTION = "lianmai_user";
    private static final String SET_ADMIN_ADD_ACTION = "setadminadd";
    private static final String SET_ADMIN_DEL_ACTION = "setadmindel";
    private static final String GET_TOP_ALL_ACTION = "gettopall";
    private static final String EMPTY_KEY_O = "";
    private static final String EMPTY_KEY_N = "";
    private static final String EMPTY_KEY_L = "";
    private static final String EMPTY_KEY_K = "";
    private static final String EMPTY_KEY_J = "";

    private static final String EMPTY_KEY_A = "";
}

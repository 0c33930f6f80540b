/*
 * Reads the peer from the intent, builds the list, then loads messages on one background thread.
 * Every NewXmppMessageEvent repeats that load, so sent and received messages both reach the screen
 * by rereading the database rather than by adding rows directly. Text, picked pictures and
 * finished recordings all become a ChatTable through newChat and go through send. Send checks
 * permission on the main thread and does the upload and sendChat on the same background thread.
 * The adapter shares mList, which only the main thread changes, and a user-details event can fill
 * in an empty nickname after the screen opens.
 */
package com.bratetix.commonapp.module.message.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.flavors.ChatPermissionChecker;
import com.bratetix.commonapp.flavors.CheckResult;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.chat.adapter.ChatItemListener;
import com.bratetix.commonapp.module.message.chat.adapter.MessageAdapter;
import com.bratetix.commonapp.module.upload.UploadManager;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.file.UpLoadFileResponse;
import com.bratetix.commonapp.widget.view.chat.VoiceRecordView;
import com.bratetix.commonbase.config.PathConfig;
import com.bratetix.smack.ChatConnection;
import com.bratetix.smack.config.XmppConstant;
import com.bratetix.smack.db.XmppDataBase;
import com.bratetix.smack.db.XmppDataBaseHolder;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.NewXmppMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.PhotoPicker;
import lib.util.StringUtil;
import lib.util.TimeUtil;

/**
 * Chat with one user (extras USERID, NICKNAME): shows the messages with them from the local database and clears the unread count,
 * sends text, pictures and voice (pictures and voice uploaded first through UploadManager.uploadFile); a failed message can be sent again.
 * Asks ChatPermissionChecker before sending and tells the reason when it refuses.
 */
public class ChatActivity extends BaseTitleActivity {
    /**
     * The request code for the photo picker; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_PIC = 1;

    /**
     * The peer id from the intent; it keys the database reads, the peer avatar URL and every
     * outgoing message.
     */
    private String remoteId;
    /**
     * The peer nickname; it may be empty on entry, in which case onOtherUser fills it once.
     */
    private String remoteName;

    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView rv_list;
    private ImageView iv_voice;
    private EditText et_content;
    private TextView tv_record;
    private ImageView iv_pic;
    private TextView tv_send;
    private VoiceRecordView voiceRecordView;

    /**
     * The adapter shares this list; it is replaced only on the main thread and is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ChatTable> mList = new ArrayList<>();
    private MessageAdapter mAdapter;
    /**
     * One thread runs loads, uploads and sends in the order they were submitted, so a reload
     * queued behind a send runs after that send task.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so no event posted during base setup is missed; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Read here; the title, the adapter avatars and newChat all depend on both values.
        remoteId = intent.getStringExtra("USERID");
        remoteName = intent.getStringExtra("NICKNAME");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        rv_list = findViewById(R.id.rv_list);
        iv_voice = findViewById(R.id.iv_voice);
        et_content = findViewById(R.id.et_content);
        tv_record = findViewById(R.id.tv_record);
        iv_pic = findViewById(R.id.iv_pic);
        tv_send = findViewById(R.id.tv_send);
        voiceRecordView = findViewById(R.id.voiceRecordView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Example: with an empty nickname and id 1001, the title shows 1001 until onOtherUser
        // replaces it.
        tv_title.setText(StringUtil.isEmpty(remoteName) ? remoteId : remoteName);
        if (StringUtil.isEmpty(remoteName)) {
            // opened with the user's id alone: the title takes his nickname once his details come
            new UserManager(getApplication()).loadUserById(remoteId);
        }
        // The signed-in user's cache supplies the own avatar URL, and the permission check in send
        // reads the same cache.
        UserCache self = UserCache.getInstance().getCache();
        mAdapter = new MessageAdapter(this, mList);
        mAdapter.setActivity(this);
        mAdapter.setSelfAvatar(ApiUrls.getAvatarUrl(self.userid, self.update_avatar_time));
        mAdapter.setRemoteAvatar(ApiUrls.getAvatarUrl(remoteId, ""));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(mAdapter);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // Returning true on ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming
        // to this listener.
        tv_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Each recording gets a new file in the audio folder, named by the current
                    // time with an .amr suffix.
                    voiceRecordView.startRecording(PathConfig.AUDIO_DIR + TimeUtil.now() + ".amr");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // lifting the finger after sliding up off the button cancels
                    if (event.getY() < 0) {
                        // Y is measured from the button's top edge, so any release above the
                        // button is negative.
                        voiceRecordView.cancelRecording();
                    } else {
                        voiceRecordView.stopRecording();
                    }
                }
                return true;
            }
        });
        voiceRecordView.setListener(new VoiceRecordView.VoiceRecordListener() {
            @Override
            public void onStop(String output, long duration) {
                // A finished recording is sent as an audio message whose interval field carries
                // the recorded duration.
                sendFile(output, XmppConstant.MESSAGE_TYPE_AUDIO, duration);
            }

            @Override
            public void onError() {
                showToastShort(getString(R.string.chat_record_failed));
            }
        });
        mAdapter.setChatItemListener(new ChatItemListener() {
            @Override
            public void onResendClick(ChatTable table) {
                // The failed row is sent again as it is; if its file was already uploaded, the
                // http check in send skips a second upload.
                send(table);
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The first read of the conversation; later reads come from new-message events.
        loadChats();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_send) {
            // Trimmed first, so input of only spaces sends nothing and leaves the box as typed.
            String text = et_content.getText().toString().trim();
            if (StringUtil.isEmpty(text)) {
                return;
            }
            ChatTable chat = newChat(XmppConstant.MESSAGE_TYPE_TXT);
            chat.text = text;
            // The box is cleared only when send accepts the message; a refused text stays in the
            // box for another try.
            if (send(chat)) {
                et_content.setText("");
            }
        } else if (id == R.id.iv_voice) {
            // Toggles the input mode: if the record button is hidden, it is shown and the text box
            // is hidden, and the next tap reverses this.
            boolean toVoice = tv_record.getVisibility() != View.VISIBLE;
            tv_record.setVisibility(toVoice ? View.VISIBLE : View.GONE);
            et_content.setVisibility(toVoice ? View.GONE : View.VISIBLE);
        } else if (id == R.id.iv_pic) {
            PhotoPicker.pickPhoto(this, REQUEST_PIC);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, other request codes and results with no data; a path that
        // cannot be resolved is dropped as well.
        if (requestCode == REQUEST_PIC && resultCode == Activity.RESULT_OK && data != null) {
            String path = PhotoPicker.getPathFromUri(this, data.getData());
            if (!StringUtil.isEmpty(path)) {
                sendFile(path, XmppConstant.MESSAGE_TYPE_PIC, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Fills only the type and the peer fields; callers add the text or the file.
     */
    private ChatTable newChat(int type) {
        ChatTable chat = new ChatTable();
        chat.type = type;
        chat.remoteid = remoteId;
        chat.remotename = remoteName;
        chat.remoteavatar = ApiUrls.getAvatarUrl(remoteId, "");
        return chat;
    }

    /**
     * Interval carries the recording length for audio and 0 for pictures.
     */
    private void sendFile(String path, int type, long interval) {
        ChatTable chat = newChat(type);
        chat.file = path;
        chat.interval = interval;
        send(chat);
    }

    /**
     * Without permission, tells the reason and returns false; else uploads the files still local in the background and sends; the result refreshes the list through NewXmppMessageEvent.
     */
    private boolean send(final ChatTable chat) {
        // Checked on the main thread before anything is queued, so a refused message is never
        // uploaded or handed to the connection.
        CheckResult result = ChatPermissionChecker.checkChatStatus(UserCache.getInstance().getCache());
        if (!result.canChat) {
            showToastShort(getString(R.string.chat_refused, result.reason));
            return false;
        }
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // A local path is uploaded and replaced by the returned file before sending; a
                // value starting with http counts as already uploaded, and a message without a
                // file skips this step.
                if (!StringUtil.isEmpty(chat.file) && !chat.file.startsWith("http")) {
                    UpLoadFileResponse response = new UploadManager(getApplication()).uploadFile(chat.file);
                    // A null response means the upload failed: the user sees the network message,
                    // and this message never reaches sendChat.
                    if (response == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNetException();
                            }
                        });
                        return;
                    }
                    chat.file = response.file;
                }
                ChatConnection.getInstance(getApplication()).sendChat(chat);
            }
        });
        // True means queued, not delivered; upload or send failures happen later on the background
        // thread.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherUser(OtherUserData data) {
        // Acts only while the name is still empty and only on this peer's details, so other users'
        // events and later updates are ignored.
        if (StringUtil.isEmpty(remoteName) && data.user != null && remoteId.equals(data.userid)) {
            remoteName = data.user.nickname;
            tv_title.setText(remoteName);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        // Any new message triggers a full reload, including messages from other peers; the reload
        // waits behind any pending send on the executor.
        loadChats();
    }

    /**
     * Reads all messages with the peer in the background and sets the conversation's unread count to zero (an open screen means read), then refreshes the badge.
     */
    private void loadChats() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                XmppDataBase db = XmppDataBaseHolder.getInstance(getApplication()).getDatabase();
                final List<ChatTable> chats = db.getChatDao().getAfterId(remoteId, 0);
                Conversation conversation = db.getConversationDao().getByRemoteId(remoteId);
                // Writes the row and posts the badge query only when something was unread, so
                // repeat reloads of an open chat cause no update.
                if (conversation != null && conversation.unreadcount > 0) {
                    conversation.unreadcount = 0;
                    db.getConversationDao().update(conversation);
                    MessageHelper.postQueryUnRead();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.clear();
                        mList.addAll(chats);
                        mAdapter.notifyDataSetChanged();
                        // Jumps to the newest message at the end; this is skipped when the list is
                        // empty, where size minus one would be -1.
                        if (!mList.isEmpty()) {
                            rv_list.scrollToPosition(mList.size() - 1);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Shows a list of LaBaItemData entries and sends typed text into the MultiUserChat held by
 * ChatConnection. During creation it registers with EventBus and loads the list through
 * LabaListHelper. LabaListHelper posts a LabaListData event, and onLaBaListResult passes it to
 * UserListViewHelper. It also takes the chat and finishes the screen if none exists. Sending needs
 * the ISONMAI extra from the launching intent; the send runs on a background executor and puts the
 * text back on failure. The input bar's bottom margin follows the keyboard height that
 * EditParentView reports.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.widget.view.edit.EditListener;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.ChatConnection;
import com.bratetix.smack.element.UserInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class LaBaMsgListActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private ImageView iv_help;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private EditParentView editParentView;
    private LinearLayout editLL;

    private EditText et_comment;
    private ImageView tv_publish;

    private UserListViewHelper userListViewHelper;
    private ArrayList<LaBaItemData> mUserList;

    /**
     * Read once from the intent. It defaults to false, which turns every publish into a toast.
     */
    private boolean isOnMai = false;
    private String mRoomnumber;
    private MultiUserChat mChat;
    private ExecutorService mExecutorService;
    private UserCache mUserInfo;
    /**
     * Holds the last text taken from the input. The sending task reads this field when it runs.
     */
    private String mSendTxt;
    private LabaListHelper listHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_labamsglist);
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        mesureScreenHeight(editParentView);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        isOnMai = intent.getBooleanExtra("ISONMAI", false);
        mRoomnumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before any setup hook
        // runs. queryLaBaList posts its result synchronously, so a later registration would miss
        // the first list.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        editParentView = (EditParentView) findViewById(R.id.editParentView);
        editLL = (LinearLayout) findViewById(R.id.editLL);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_publish = (ImageView) findViewById(R.id.tv_publish);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Head and foot pulls are both switched off, so the list is filled only through
        // onLaBaListResult.
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setCanPullHead(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The user cache is read here for the sending task to use. queryLaBaList builds the view
        // helper that onLaBaListResult relies on. newChat may finish the screen if no chat is
        // available.
        mUserInfo = UserCache.getInstance().getCache();
        editParentView.setEditView(et_comment);
        queryLaBaList();
        newChat();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout view) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout view) {
                loadmoreData();
            }
        });
        editParentView.setEditListener(new EditListener() {
            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                setEditLLBottom(0);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                super.onKeyboardShown(keyboardHeight);
                // Lifts the input bar by the keyboard height; an 800 px keyboard gives a
                // bottomMargin of 800. Hiding the keyboard sets the margin back to 0.
                setEditLLBottom(keyboardHeight);
            }
        });
    }

    private void loadmoreData() {

    }

    private void refreshData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_help) {
            Intent intent = new Intent();
            intent.putExtra("TITLE", getResources().getString(R.string.labahelp_activity_title));
            intent.putExtra("URL", ApiUrls.mainHost + "app_site/apis/help_page.php?type=new&id=39");
            ActivityRouter.getActivity("WEBACTIVITY").launch(LaBaMsgListActivity.this, intent);
        } else if (id == R.id.tv_publish) {
            doAddComment();
        }
    }

    /**
     * shutdownNow interrupts any send still running on the pool. Unregistering stops further list
     * events from reaching this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (userListViewHelper != null) {
            userListViewHelper = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        editParentView.unregisterListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setEditLLBottom(int bottom) {
        // The cast assumes editLL sits directly inside a FrameLayout in the layout; any other
        // parent throws ClassCastException.
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) editLL.getLayoutParams();
        rl.bottomMargin = bottom;
        editLL.setLayoutParams(rl);
    }

    /**
     * initList must run first so that userListViewHelper exists before the synchronous result
     * reaches onLaBaListResult.
     */
    private void queryLaBaList() {
        initList();
        if (listHelper == null) {
            listHelper = new LabaListHelper(getApplication());
        }
        listHelper.loadList();
    }

    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new UserListViewHelper(this);
            userListViewHelper.setModuleId(18);
            userListViewHelper.setItems(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.init();
        }
    }

    /**
     * Runs on the main thread. It refills mUserList, which is the list the adapters were given,
     * rebuilds the view and ends any pull.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaBaListResult(LabaListData data) {
        userListViewHelper.updateListData(pullView, mUserList, data.list);
    }

    private void doAddComment() {
        // Sending is blocked with a toast unless the launching intent set ISONMAI.
        if (!isOnMai) {
            showToastLong(this.getResources().getString(R.string.labahall_not_onmai));
            return;
        }
        sendText();
    }

    private void sendText() {
        mSendTxt = et_comment.getText().toString();
        if (StringUtil.isEmpty(mSendTxt)) {
            return;
        }
        // The field is cleared before the send runs in the background; a failed send puts the text
        // back and says so.
        et_comment.setText("");
        if (mExecutorService == null) {
            // The cached thread pool is created on the first send, and each send is submitted as
            // its own task.
            mExecutorService = Executors.newCachedThreadPool();
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // mChat was set in createChat, which finishes the screen when no chat is
                // available.
                Message message = mChat.createMessage();
                message.addBody("", mSendTxt);
                UserInfo userInfo = new UserInfo();
                userInfo.setAvatar(mUserInfo.update_avatar_time);
                userInfo.setName(mUserInfo.nickname);
                userInfo.setUserId(mUserInfo.userid);
                userInfo.setRoomNumber(mRoomnumber);
                userInfo.setTime(String.valueOf(TimeUtil.now()));
                message.addExtension(userInfo);
                try {
                    mChat.sendMessage(message);
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    Log.e("AbsActivity", e.toString(), e);
                    final String text = message.getBody();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            et_comment.setText(text);
                            showNetException();
                        }
                    });
                }
            }
        });
    }

    private void newChat() {
        createChat();
    }

    /**
     * Takes the shared MultiUserChat from ChatConnection. If there is none, the screen finishes at
     * once because sending depends on it.
     */
    private void createChat() {
        mChat = ChatConnection.getInstance(getApplication()).multiUserChat;
        if (mChat == null) {
            finish();
            return;
        }
    }
}

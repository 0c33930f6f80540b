/*
 * Shows a panel of share targets, or with MODE 0 shares at once to the SHARETYPE target while its
 * layout stays hidden. onGetIntent fills the share fields from intent extras. At share time,
 * initShare lets the mode rewrite the title, description and URL from cached templates or defaults
 * before ShareHelper receives them. Results arrive as ShareStatusData events on the main thread:
 * success notifies the server and, for modes 5 and 6, posts a result event, and every terminal
 * status closes the activity. The EventBus subscription and the ShareHelper last until onDestroy.
 */
package com.bratetix.commonapp.widget.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.lsp.share.ShareHelper;

import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareChooseActivity extends BaseTransActivity {

    private LinearLayout wxcircleLL;
    private LinearLayout wxLL;
    private LinearLayout qqLL;
    private LinearLayout qzoneLL;
    private LinearLayout sinaLL;
    private RelativeLayout parentRL;

    private String mShareUrl;
    private String mSharePic;
    private String mShareTitle;
    private String mShareDes;


    private String mRoomNumber;
    private String mTaskId;//任务id
    private String mDynamicId;
    private String mNickName;
    private String mShowTitle;

    private ShareHelper shareHelper;

    /**
     * The default 3 has no case in initShare, so in that mode the intent's title, description and
     * URL are shared as given.
     */
    private int mMode = 3;
    private int mShareType = 0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_choose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribes before the superclass creation runs; onDestroy removes the subscription.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Keys are case-sensitive upper-case names; any missing string extra stays null.
        mMode = intent.getIntExtra("MODE", 3);
        mShareUrl = intent.getStringExtra("SHAREURL");
        mSharePic = intent.getStringExtra("SHAREPIC");
        mShareTitle = intent.getStringExtra("SHARETITLE");
        mShareDes = intent.getStringExtra("SHAREDES");
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
        mTaskId = intent.getStringExtra("TASKID");
        mDynamicId = intent.getStringExtra("DYNAMICID");
        mNickName = intent.getStringExtra("NICKNAME");
        mShowTitle = intent.getStringExtra("SHOWTITLE");
        mShareType = intent.getIntExtra("SHARETYPE", 0);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        // The helper is built once and gets this activity, which it needs for onActivityResult
        // forwarding and the share calls below.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getApplication());
            shareHelper.init();
            shareHelper.setActivity(this);
        }
        // Mode 0 skips the chooser and shares straight away with the SHARETYPE code, which uses
        // the same numbering as the buttons in onClick.
        if(mMode == 0)
        {
            share(mShareType);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentRL = findViewById(R.id.parentRL);
        wxcircleLL = findViewById(R.id.wxcircleLL);
        wxLL = findViewById(R.id.wxLL);
        qqLL = findViewById(R.id.qqLL);
        qzoneLL = findViewById(R.id.qzoneLL);
        sinaLL = findViewById(R.id.sinaLL);


    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if(mMode == 0)
        {
            // INVISIBLE rather than GONE keeps the layout in place while the automatic share runs.
            parentRL.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        parentRL.setOnClickListener(this);
        wxcircleLL.setOnClickListener(this);
        wxLL.setOnClickListener(this);
        qqLL.setOnClickListener(this);
        qzoneLL.setOnClickListener(this);
        sinaLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Button-to-code mapping for share(): qqLL 0, qzoneLL 1, wxLL 2, wxcircleLL 3, sinaLL 4.
        // Each button checks that its platform is configured first and shows a toast otherwise. A
        // tap on parentRL outside the buttons closes the activity.
        switch (v.getId()) {
            case R.id.parentRL:
                finish();
                break;
            case R.id.wxcircleLL:
                if (shareHelper.isWeixinConfigured()) {
                    share(3);

                } else {
                    showToastShort(getResources().getString(R.string.share_no_config));
                }
                break;
            case R.id.wxLL:
                if (shareHelper.isWeixinConfigured()) {
                    share(2);

                } else {
                    showToastShort(getResources().getString(R.string.share_no_config));
                }
                break;
            case R.id.qqLL:
                if (shareHelper.isQQConfigured()) {
                    share(0);
                } else {
                    showToastShort(getResources().getString(R.string.share_no_config));
                }
                break;
            case R.id.qzoneLL:
                if (shareHelper.isQQConfigured()) {
                    share(1);
                } else {
                    showToastShort(getResources().getString(R.string.share_no_config));
                }
                break;
            case R.id.sinaLL:
                if (shareHelper.isSinaConfigured()) {
                    share(4);
                } else {
                    showToastShort(getResources().getString(R.string.share_no_config));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both the unsubscribe and the release must happen here, because they are the counterparts
        // of the setup done in onCreate and afterOnCreate.
        EventBus.getDefault().unregister(this);
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onDestroy();
    }

    private void share(int mode) {
        // initShare must run first, because it may overwrite the title, description and URL that
        // are passed on just below.
        initShare();
        shareHelper.setShareIcon(R.mipmap.ic_launcher);
        shareHelper.setShareContent(mShareUrl, mShareTitle, mShareDes, mSharePic);
        shareHelper.share(mode);
    }

    private void initShare() {
        // Modes 0 and 2 both build room info. Modes without a case, such as 1 and 3, keep the
        // intent values unchanged.
        switch (mMode) {
            case 0:
                setRoomShareInfo();
                break;
            case 2:
                setRoomShareInfo();
                break;
            case 4:
                setVideoShareInfo();
                break;
            case 5:
                setRedpackShareInfo();
                break;
            case 6:
                setSignShareInfo();
                break;
            case 7:
                setTaskShareInfo();
                break;
            case 8:
                setTuiGuangShareInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the platform SDKs inside ShareHelper can complete their flow and raise the
        // status events.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatus(ShareStatusData event) {
        // Status 0 opens the progress dialog. Statuses 1, 2 and 3 all close it and finish, with 2
        // reporting success first. Other values are ignored.
        if (event.status == 0) {// start
            showProgress();
        }
        if (event.status == 3) {//cancel
            dismissProgressAll();
            finish();
        }
        if (event.status == 1) {//false
            dismissProgressAll();
            finish();
        }
        if (event.status == 2) {//success
            shareSuccess();
            dismissProgressAll();
            finish();
        }
    }

    private void shareSuccess() {
        ActionParam param = new ActionParam();
        // Only non-empty values are sent, so a share with neither a room nor a task sends no
        // parameters.
        if (!StringUtil.isEmpty(mRoomNumber)) {
            param.addParam("roomnumber", mRoomNumber);
        }
        if (!StringUtil.isEmpty(mTaskId)) {
            param.addParam("id", mTaskId);
        }
        HttpManager httpManager = HttpManager.getInstance(getApplication());
        // This request is fire-and-forget: the plain HttpCallback takes the response, and nothing
        // here waits for it.
        httpManager.getAsync(ApiUrls.mainHost + "v2/share/success?", param, new HttpCallback());
        if (mMode == 5) {//红包分享结果
            RedPackShareResult result = new RedPackShareResult();
            EventBus.getDefault().post(result);
        }
        if (mMode == 6) {//签到分享结果
            SignShareResult result = new SignShareResult();
            result.result = true;
            EventBus.getDefault().post(result);
        }
    }

    /**
     * The title and description always revert to defaults. When the room branch is taken, an empty
     * room number gives the bare shareHost, and room 1234 gives shareHost + "/live/1234".
     */
    private void setRedpackShareInfo() {
        mShareTitle = getResources().getString(R.string.default_share_title);
        mShareDes = getResources().getString(R.string.default_share_des);
        if (StringUtil.isEmpty("")) {
            if (StringUtil.isEmpty(mRoomNumber)) {//如果没有传房间号，进入主页
                mShareUrl = ApiUrls.shareHost;
            } else {
                mShareUrl = ApiUrls.shareHost + "/live/" + mRoomNumber;
            }
        } else {
            mShareUrl = "";
        }
    }

    /**
     * The title and description always revert to the defaults.
     */
    private void setSignShareInfo() {
        mShareTitle = getResources().getString(R.string.default_share_title);
        mShareDes = getResources().getString(R.string.default_share_des);
        if (StringUtil.isEmpty("")) {
            mShareUrl = ApiUrls.shareHost;
        } else {
            mShareUrl = "";
        }
    }

    //房间分享信息获取
    private void setRoomShareInfo() {
        // The cached room template is used when it is non-empty; otherwise the string resource
        // default is used.
        TxtCache cache = TxtCache.getCache(getApplication());
        if (StringUtil.isEmpty(cache.room_share_title)) {
            mShareTitle = getResources().getString(R.string.default_share_title);
        } else {
            mShareTitle = cache.room_share_title;
        }
        if (StringUtil.isEmpty(cache.room_share_des)) {
            mShareDes = getResources().getString(R.string.default_share_des);
        } else {
            mShareDes = cache.room_share_des;
        }
        // The [nickname] and [title] placeholders are filled from the NICKNAME and SHOWTITLE
        // extras. String.replace throws on a null replacement, so both extras must be present for
        // modes 0 and 2. For example, the template "[nickname]: [title]" with nickname N and title
        // T gives "N: T".
        mShareTitle = mShareTitle.replace("[nickname]", mNickName);
        mShareTitle = mShareTitle.replace("[title]", mShowTitle);
        mShareDes = mShareDes.replace("[nickname]", mNickName);
        mShareDes = mShareDes.replace("[title]", mShowTitle);
        // A URL passed in the intent takes priority over the room link built here.
        if (StringUtil.isEmpty(mShareUrl)) {
            mShareUrl = ApiUrls.shareHost + "/live/" + mRoomNumber;
        }
    }

    //视频分享信息获取
    private void setVideoShareInfo() {
        // Video shares reuse the room templates and placeholders, so modes 0, 2 and 4 get the same
        // title and description. The same need for the NICKNAME and SHOWTITLE extras applies here
        // too.
        TxtCache cache = TxtCache.getCache(getApplication());
        if (StringUtil.isEmpty(cache.room_share_title)) {
            mShareTitle = getResources().getString(R.string.default_share_title);
        } else {
            mShareTitle = cache.room_share_title;
        }
        if (StringUtil.isEmpty(cache.room_share_des)) {
            mShareDes = getResources().getString(R.string.default_share_des);
        } else {
            mShareDes = cache.room_share_des;
        }
        mShareTitle = mShareTitle.replace("[nickname]", mNickName);
        mShareTitle = mShareTitle.replace("[title]", mShowTitle);
        mShareDes = mShareDes.replace("[nickname]", mNickName);
        mShareDes = mShareDes.replace("[title]", mShowTitle);
        if (StringUtil.isEmpty(mShareUrl)) {
            // For example, DYNAMICID 55 gives shareHost + "/iumobile/h5/photo.php?id=55".
            mShareUrl = ApiUrls.shareHost + "/iumobile/h5/photo.php?id=" + mDynamicId;
        }
    }

    private void setTaskShareInfo() {
        // The current user's cached id is used to build the registration link.
        UserCache userCache = UserCache.getInstance().getCache();
        mShareTitle = getResources().getString(R.string.default_share_title);
        mShareDes = getResources().getString(R.string.default_share_des);
        if (StringUtil.isEmpty(mShareUrl)) {
            // For example, user 42 gives shareHost + "/iumobile/h5/reg.php?u=42&attr1=task",
            // unless the intent already supplied a URL.
            mShareUrl = ApiUrls.shareHost + "/iumobile/h5/reg.php?u="  + userCache.userid + "&attr1=task";
        }
    }

    /**
     * The title and description are reset to defaults, and the URL falls back to shareHost only
     * when none was passed in.
     */
    private void setTuiGuangShareInfo() {
        mShareTitle = getResources().getString(R.string.default_share_title);
        mShareDes = getResources().getString(R.string.default_share_des);
        if (StringUtil.isEmpty(mShareUrl)) {
            mShareUrl = ApiUrls.shareHost;
        }
    }
}

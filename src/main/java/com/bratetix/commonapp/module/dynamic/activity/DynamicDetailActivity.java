/*
 * Shows one dynamic, chosen by the "DYNAMICID" intent extra, with its author header, picture grid
 * or video cover, like state, liker row and a paged comment list, plus a bottom comment box that
 * rises with the soft keyboard. Requests go out through DynamicRepository and CommentRequester,
 * and results come back as EventBus events handled on the main thread. Each handler checks the
 * event against mDynamicId before using it. refreshData resets paging and reissues the detail,
 * like-state, liker and comment requests; it runs on creation, on pull-to-refresh, and after like
 * or add-comment confirmations.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.CheckLikeData;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.LikersData;
import com.bratetix.commonapp.module.dynamic.adapter.LikerAdapter;
import com.bratetix.commonapp.module.dynamic.comments.AddCommentOK;
import com.bratetix.commonapp.module.dynamic.comments.CommentDeleteOK;
import com.bratetix.commonapp.module.dynamic.comments.CommentListHelper;
import com.bratetix.commonapp.module.dynamic.comments.CommentRequester;
import com.bratetix.commonapp.module.dynamic.comments.CommentsResultData;
import com.bratetix.commonapp.module.dynamic.comments.DeleteCommentDialog;
import com.bratetix.commonapp.module.dynamic.comments.DeleteCommentReq;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.edit.EditListener;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态详情页
 */
public class DynamicDetailActivity extends BaseTitleActivity implements AppBarLayout.OnOffsetChangedListener {
    private EditParentView editParentView;
    private AppBarLayout appbar;
    private LinearLayout editLL;
    private ImageView iv_back;
    private PullLayout pullView;
    public AvatarView avatarView;
    public TextView tv_content;
    public TextView tv_name;
    public GenderView iv_gender;
    public LevelView levelView;
    public TextView tv_time;
    public DynamicNinePicView ninepicView;
    public RelativeLayout coverRL;
    public ImageView iv_cover;
    private RelativeLayout userRL;
    private MyRecyclerView rv_liker;
    private TextView tv_like_count;
    private ImageView iv_like;
    private MyRecyclerView rv_comments;
    private AvatarView avatarViewMin;
    private EditText et_comment;
    private TextView tv_publish;

    /**
     * Key that every event handler compares against; afterOnCreate finishes the screen when it is
     * empty, so loading only starts with a non-empty id.
     */
    private String mDynamicId;

    /**
     * Comment paging: pages are numbered from STARTPAGE, pageNum is the page size sent with each
     * request, and pageNo is the page currently awaited.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    private DynamicRepository dynamicListHelper;
    private CommentRequester commentlistHelper;

    private LikerAdapter mLikerAdapter;
    private ArrayList<User> mLikers;

    private ArrayList<CommentItem> mComments;
    private CommentListHelper commentListViewHelper;


    /**
     * Last like state for this dynamic; it stays null until the first result arrives, and doLike
     * ignores taps until then.
     */
    private CheckLikeData checkLikeData;
    /**
     * Null until the detail result arrives, so the cover and author clicks do nothing before that.
     */
    private DynamicItem mDynamic;
    private DeleteCommentDialog mDeleteCommentTip;
    /**
     * Comment picked by the latest delete request; the reused dialog deletes whatever id is stored
     * here when confirmed.
     */
    private String mOperateCommentId;

    /**
     * Cached so that newLoadMoreListener hands out one shared instance.
     */
    private LoadMoreListener listLoadMoreListener;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamicdetail);
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        mesureScreenHeight(editParentView);
    }

    /**
     * Registers with EventBus before super.onCreate, so the subscriber is in place before the base
     * class's creation code runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent it) {
        super.onGetIntent(it);
        mDynamicId = it.getStringExtra("DYNAMICID");
    }

    /**
     * An empty id closes the screen without issuing any request; otherwise the user's own avatar
     * is shown in the comment bar, all data is loaded, and the comment field is handed to
     * editParentView.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (StringUtil.isEmpty(mDynamicId)) {
            finish();
            return;
        }
        showSelfInfo();
        refreshData();
        editParentView.setEditView(et_comment);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        editParentView = findViewById(R.id.editParentView);
        appbar = findViewById(R.id.appbar);
        editLL = findViewById(R.id.editLL);
        iv_back = findViewById(R.id.iv_back);
        pullView = findViewById(R.id.pullView);
        avatarView = findViewById(R.id.avatarView);
        tv_content = findViewById(R.id.tv_content);
        tv_name = findViewById(R.id.tv_name);
        iv_gender = findViewById(R.id.iv_gender);
        levelView = findViewById(R.id.levelView);
        tv_time = findViewById(R.id.tv_time);
        ninepicView = findViewById(R.id.ninepicView);
        coverRL = findViewById(R.id.coverRL);
        iv_cover = findViewById(R.id.iv_cover);
        userRL = findViewById(R.id.userRL);
        rv_liker = findViewById(R.id.rv_liker);
        tv_like_count = findViewById(R.id.tv_like_count);
        iv_like = findViewById(R.id.iv_like);
        rv_comments = findViewById(R.id.rv_comments);
        avatarViewMin = findViewById(R.id.avatarViewMin);
        et_comment = findViewById(R.id.et_comment);
        tv_publish = findViewById(R.id.tv_publish);
    }


    /**
     * All clicks route to onClick; the keyboard callbacks move the comment bar, and a pull on the
     * header reloads everything.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        appbar.addOnOffsetChangedListener(this);

        iv_back.setOnClickListener(this);
        userRL.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        coverRL.setOnClickListener(this);
        editParentView.setEditListener(new EditListener() {
            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                // A hidden keyboard puts the bar back at the bottom edge.
                setEditLLBottom(0);
            }

            @Override
            public void onKeyboardShown(int h) {
                super.onKeyboardShown(h);
                // The bar is lifted by the keyboard height so it stays above it.
                setEditLLBottom(h);
            }
        });
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullView) {
                super.onRefresh(pullView);
                refreshData();
            }
        });
    }


    /**
     * The header can be pulled only when the app bar is fully expanded (offset 0). While it is
     * collapsed the offset is negative, so a downward drag expands the app bar instead of starting
     * a refresh.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        pullView.setCanPullHead(offset == 0);
    }

    /**
     * Footer pulling is off; more comments load through the LoadMoreListener given to
     * CommentListHelper instead.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setCanPullFoot(false);
        pullView.setPullableView(rv_comments);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the video player in video mode with this dynamic's id, video path, cover and
            // the author's room number.
            case R.id.coverRL:
                if (mDynamic != null) {
                    Intent intent = new Intent();
                    intent.putExtra("DYNAMICID", mDynamic.id);
                    intent.putExtra("MODE2", WatchLiveActivity.MODE2_VIDEO);
                    intent.putExtra("VIDEOPATH", mDynamic.vod_id);
                    intent.putExtra("VIDEOCOVER", mDynamic.getVideoCover());
                    intent.putExtra("ROOMNUMBER", mDynamic.user.haoma);
                    WatchLiveActivity.startFrom(this, intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_like:
                doLike();
                break;
            case R.id.tv_publish:
                doAddComment();
                break;
            // Opens the author's profile through the router by its route name.
            case R.id.userRL:
                if (mDynamic == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", mDynamic.user.id);
                ActivityRouter.getActivity("USERINFOACTIVITY").launch(this, intent);
                break;
        }
    }

    /**
     * Drops the helper references and unregisters the keyboard listener and EventBus, so no more
     * events reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (dynamicListHelper != null) {
            dynamicListHelper = null;
        }
        if (commentlistHelper != null) {
            commentlistHelper = null;
        }
        if (commentListViewHelper != null) {
            commentListViewHelper = null;
        }
        editParentView.unregisterListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showSelfInfo() {
        UserCache cache = UserCache.getInstance().getCache();
        avatarViewMin.setAvatarUrl(ApiUrls.getAvatarUrl(cache.userid, cache.update_avatar_time));
        avatarViewMin.setGuiZuLevel(cache.guizhu);
        avatarViewMin.setLevels(cache.vip_util, cache.viplevel);
    }

    /**
     * Assumes editLL sits in a FrameLayout, otherwise the cast fails. A keyboard of 700 px, for
     * example, gives a bottom margin of 700.
     */
    private void setEditLLBottom(int h) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editLL.getLayoutParams();
        params.bottomMargin = h;
        editLL.setLayoutParams(params);
    }

    /**
     * Resetting pageNo to 0 makes the comment request fetch the first page again, and the page
     * check in onCommentsListResult then drops results for later pages that are still in flight.
     */
    private void refreshData() {
        pageNo = 0;
        queryDynamicDetail();
        checkIsLike();
        getLikers();
        getComments();
    }

    /**
     * The repository is created lazily and shared by the detail, like-state, like-toggle and liker
     * calls.
     */
    private void queryDynamicDetail() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        dynamicListHelper.loadDynamicDetail(this, mDynamicId);
    }

    private void checkIsLike() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        dynamicListHelper.checkDynamicLike(mDynamicId);
    }


    /**
     * Keeps the result for doLike and shows the matching filled or empty heart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckResult(CheckLikeData checkLikeData) {
        if (!mDynamicId.equals(checkLikeData.dynamicid)) {
            return;
        }
        this.checkLikeData = checkLikeData;
        if (checkLikeData.islike) {
            iv_like.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_on));
        } else {
            iv_like.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_no));
        }
    }

    /**
     * The button stays disabled until a NotifyDynamicData or AddCommentOK event for this dynamic
     * enables it again. A known like state means refreshData has already run, so dynamicListHelper
     * exists here. A liked dynamic is unstarred, any other is starred.
     */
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

    /**
     * A change to this dynamic reloads every section and lets the like button be used again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDynamic(NotifyDynamicData data) {
        if (!mDynamicId.equals(data.dynamicId)) {
            return;
        }
        refreshData();
        iv_like.setEnabled(true);
    }


    /**
     * Sends the field's current text, then hides the keyboard and clears the field without waiting
     * for the reply. The list refreshes when AddCommentOK arrives.
     */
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
    public void onAddComment(AddCommentOK addCommentOK) {
        if (mDynamicId.equals(addCommentOK.dynamicid)) {
            refreshData();
            iv_like.setEnabled(true);
        }
    }

    /**
     * Builds a new list and adapter on every call, so each refresh replaces the liker adapter, and
     * onLikersResult fills the newest mLikers.
     */
    private void initLikerList() {
        mLikers = new ArrayList<>();
        mLikerAdapter = new LikerAdapter(this, mLikers);
        rv_liker.setLayoutManager(new AutoMeasureLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_liker.setAdapter(mLikerAdapter);
    }


    private void getLikers() {
        initLikerList();
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        dynamicListHelper.loadLikers(STARTPAGE, 3, mDynamicId);
    }

    /**
     * The like count is inserted into a formatted string resource. A null or empty liker list
     * leaves the row empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikersResult(LikersData likersData) {
        if (!mDynamicId.equals(likersData.dynamicid)) {
            return;
        }
        String format = getResources().getString(R.string.dynamic_detail_likenum);
        tv_like_count.setText(String.format(format,likersData.likenum));
        mLikers.clear();
        if (!CollectionUtil.isEmpty(likersData.likers)) {
            mLikers.addAll(likersData.likers);
        }
        mLikerAdapter.notifyDataSetChanged();
    }

    /**
     * Built once. The helper is given the same mComments list this activity uses, so the pages it
     * loads and the removals in onDeleteCommentOK act on one shared list.
     */
    private void initCommentList() {
        if (mComments == null) {
            mComments = new ArrayList<>();
        }
        if (commentListViewHelper == null) {
            commentListViewHelper = new CommentListHelper(this);
            commentListViewHelper.setNowModule(9);
            commentListViewHelper.setCommentList(mComments);
            commentListViewHelper.setRecyclerView(rv_comments);
            commentListViewHelper.setBottomView(appbar);
            commentListViewHelper.setLoadMoreListener(newLoadMoreListener());
            commentListViewHelper.init();
        }
    }

    /**
     * Returns the cached listener, creating it on first use.
     */
    private LoadMoreListener newLoadMoreListener() {
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;
    }


    /**
     * Does nothing until a comment request has been made. Otherwise the next page number is
     * computed from the current comment count and page size, and stored in pageNo so the page
     * check accepts the matching result.
     */
    private void loadmoreData() {
        if (commentlistHelper == null) {
            return;
        }

        pageNo = CommentRequester.pageCount(mComments, pageNum);
        getComments();
    }

    /**
     * Makes sure the list view is set up before requesting page pageNo, so the result handler has
     * a helper to fill.
     */
    private void getComments() {
        initCommentList();

        if (commentlistHelper == null) {
            commentlistHelper = new CommentRequester(getApplication());
        }
        commentlistHelper.loadComments(pageNo, pageNum, mDynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentsListResult(CommentsResultData commentsResultData) {
        // Results of another dynamic, or of a page that is no longer the one asked for, are ignored.
        if (!mDynamicId.equals(commentsResultData.dynamicid) || commentsResultData.page != pageNo) {
            return;
        }
        // Hands the new items to the helper together with the page numbers and the pull view.
        commentListViewHelper.loadPage(pullView, mComments, pageNo, pageNum, STARTPAGE, commentsResultData.list);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynanmicDetialResult(DynamicDetailData dynamicDetailData) {
        // Results for other ids are ignored; a missing dynamic for this id finishes this screen.
        if (!mDynamicId.equals(dynamicDetailData.dynamicid)) {
            return;
        }
        if (dynamicDetailData.dynamic == null) {
            finish();
            return;
        }
        // Kept for the cover and author click handlers.
        mDynamic = dynamicDetailData.dynamic;
        showDynamic();

    }

    /**
     * A picture dynamic shows the grid with each cell a third of the screen width, so a 1080 px
     * wide screen gives 360 px cells. A video dynamic shows the cover instead. When a dynamic is
     * neither, both views keep their previous visibility.
     */
    private void showDynamic() {
        User loadUser = mDynamic.user;
        if (mDynamic.isPic()) {
            ninepicView.setVisibility(View.VISIBLE);
            coverRL.setVisibility(View.GONE);
            int width = ScreenUtil.getDisplayMetrics(this).widthPixels / 3;
            ninepicView.setActivity(this);
            ninepicView.bindData(width, mDynamic);
        } else if (mDynamic.isVideo()) {
            ninepicView.setVisibility(View.GONE);
            coverRL.setVisibility(View.VISIBLE);
            // The first thumbnail is used as the cover when there is one; otherwise the author's
            // live banner is used.
            String coverUrl = loadUser.live_banner;
            ArrayList<String> thumbs = mDynamic.getImgs_thumb();
            if (!CollectionUtil.isEmpty(thumbs)) {
                coverUrl = thumbs.get(0);
            }

            ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(coverUrl));
        }

        //头像昵称
        avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(loadUser.id, loadUser.update_avatar_time));
        avatarView.setGuiZuLevel(loadUser.guizhu);
        avatarView.setLevels(loadUser.vip_util, loadUser.viplevel);
        tv_name.setText(loadUser.nickname);
        iv_gender.setGender(loadUser.gender);
        levelView.setLevel(loadUser.rank_id);
        //发布时间
        long time = mDynamic.getCreateTimeMS();
        // The creation time in milliseconds is shown as a full date and time.
        tv_time.setText(TimeUtil.format(time, "yyyy-MM-dd HH:mm:ss"));
        tv_content.setText(mDynamic.content);
    }


    /**
     * Delete requests carry no dynamic id, so any such event opens the confirmation here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentRequest(DeleteCommentReq req) {
        showDeleteCommentTip(req.commentid);
    }

    /**
     * The id is stored before showing the dialog. The dialog and its listener are made once and
     * read mOperateCommentId at confirm time, so the latest request wins.
     */
    private void showDeleteCommentTip(String commentid) {
        mOperateCommentId = commentid;
        if (mDeleteCommentTip == null) {
            mDeleteCommentTip = new DeleteCommentDialog(this);

            mDeleteCommentTip.setConfirmListener(new DeleteCommentDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    deleteComment();
                }
            });
        }
        mDeleteCommentTip.show();
    }

    /**
     * With no chosen comment nothing is sent; otherwise the delete goes out for this dynamic, and
     * the list changes only when CommentDeleteOK arrives.
     */
    private void deleteComment() {
        if (StringUtil.isEmpty(mOperateCommentId)) {
            return;
        }
        if (commentlistHelper == null) {
            commentlistHelper = new CommentRequester(getApplication());
        }
        commentlistHelper.deleteComment(this, mDynamicId, mOperateCommentId);

    }

    /**
     * Removes the first comment whose id matches, refreshes the list and keeps footer pulling off.
     * The loop must break right after the removal, because going on with the for-each over a
     * changed ArrayList would throw ConcurrentModificationException. A comment with a null id
     * throws inside the try, and the empty catch lets the scan go on to the next item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentOK(CommentDeleteOK commentDeleteOK) {
        if (CollectionUtil.isEmpty(mComments)) {
            return;
        }
        for (CommentItem item : mComments) {
            try {
                if (item.id.equals(commentDeleteOK.commentid)) {
                    mComments.remove(item);
                    commentListViewHelper.refresh();
                    pullView.setCanPullFoot(false);
                    break;
                }
            } catch (Exception e) { }
        }
    }
}

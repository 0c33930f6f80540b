/*
 * Lists the signed-in user's own posts, or with MODE 2 their short videos, in a pull-to-refresh
 * list and lets a long press delete one of them. Paging runs from the pull listener or the list
 * manager's load-more callback, through refreshData or loadmoreData, to queryDynamic and load. The
 * repository answers later with EventBus events: a page goes through onMyDynamicResult to
 * showPage, and a deletion or a like or comment change is applied in place to mList. mList, pageNo
 * and the lazily built helpers are shared by all of these paths.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.MyDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.comments.DeleteCommentDialog;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * My posts (MYDYNAMICACTIVITY, v2/post/mylist): with MODE 2 only my short videos, as a video grid; the title comes from TITLE.
 * A long press on one of my posts asks to confirm, then deletes it (v2/post/delete).
 */
public class MyDynamicActivity extends BaseTitleActivity {
    /**
     * Page number used for a refresh; showPage also hands it to onLoadFinished alongside the page
     * just requested.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request; loadmoreData also uses it to work out the next page
     * number.
     */
    private final int pageNum = 100;
    /**
     * The page requested last, which showPage reports once its result arrives.
     */
    private int pageNo = STARTPAGE;
    /**
     * From the MODE extra: 2 selects short videos, and any other value selects posts, including 0
     * when the extra is absent.
     */
    private int mode;
    private String title;

    private View iv_back;
    private TextView tv_title;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private ArrayList<DynamicItem> mList;
    private DynamicRepository dynamicListHelper;
    private DynamicListManager dynamicListViewHelper;
    private DeleteCommentDialog deleteTip;
    private DynamicItem toDelete;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_dynamic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so events posted while it runs already reach
        // this activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent it) {
        super.onGetIntent(it);
        mode = it.getIntExtra("MODE", 0);
        title = it.getStringExtra("TITLE");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_title.setText(title);
        pullView.setPullableView(rv_list);
        // The foot pull is switched off; further pages are requested by the list manager's
        // LoadMoreListener instead.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadmoreData();
            }
        });
        // Rows are made by the adapter inside DynamicListManager, so the long-click listener is
        // set on each row as it is attached, and a recycled row gets a fresh one.
        rv_list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The adapter position is read at press time, so it matches the row's
                        // current binding; returning true consumes the long press.
                        return confirmDelete(rv_list.getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
    }

    /**
     * The empty view, the load-more footer and my live row are no post, and another user's post (among the liked videos) is
     * not mine to delete; one dialog serves every post, deleting the one pressed last.
     */
    private boolean confirmDelete(int position) {
        // getChildAdapterPosition gives -1 for a row that is not bound. This check treats adapter
        // positions as indices into mList.
        if (position < 0 || position >= mList.size() || mList.get(position) == null || mList.get(position).isLiving()
                || !mList.get(position).user.id.equals(UserCache.getInstance().getCache().userid)) {
            return false;
        }
        // Kept in a field because the dialog's listener is made once and reads toDelete only when
        // confirm is tapped.
        toDelete = mList.get(position);
        if (deleteTip == null) {
            deleteTip = new DeleteCommentDialog(this);
            deleteTip.setConfirmListener(new DeleteCommentDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    // The list is not changed here; the post leaves mList only when a
                    // DeleteDynamicData event reaches onDeleteDynamic.
                    dynamicListHelper.deleteDynamic(MyDynamicActivity.this, toDelete.id);
                }
            });
        }
        deleteTip.show();
        return true;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Loads the first page as soon as the screen is created.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        // A refresh always restarts from page 0.
        pageNo = STARTPAGE;
        queryDynamic();
    }

    private void loadmoreData() {
        // Before the first query there is neither a repository nor a list to page from, so the
        // request is dropped.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page number is derived from the items already held and the page size, not
        // counted up from pageNo.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    /**
     * Builds the repository, the list and the list manager on the first call only. The manager is
     * given its items and RecyclerView before bindAdapters, so later calls just issue a request.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(this);
            dynamicListViewHelper.setNowModule(listModule());
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            });
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.bindAdapters();
        }
        // The answer is not returned here; it arrives as a MyDyanmicListStatus event.
        load(dynamicListHelper, pageNo, pageNum);
    }

    /** How the list shows: short videos as a video grid (8), posts as a post list (7). */
    protected int listModule() {
        // For example, MODE 2 gives 8 and MODE 0 gives 7.
        return mode == 2 ? 8 : 7;
    }

    /**
     * Both requests pass an empty string as their third argument; a subclass can override this to
     * load another list.
     */
    protected void load(DynamicRepository repository, int pageNo, int pageNum) {
        if (mode == 2) {
            repository.loadMyLittleVideos(pageNo, pageNum, "");
        } else {
            repository.loadMyDynamics(pageNo, pageNum, "");
        }
    }

    /** A page of results arrived: fills the list and ends the pull or the load. */
    protected void showPage(ArrayList<DynamicItem> list) {
        // Uses the pageNo field, so the page shown is reported as the one requested last.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, list);
    }

    /**
     * Delivered on the main thread because the handler touches the list and its adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyDynamicResult(MyDyanmicListStatus status) {
        showPage(status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // Removing inside the for-each loop is followed at once by return, so the iterator is
        // never advanced after the change.
        for (DynamicItem item : mList) {
            if (item != null && data.id.equals(item.id)) {
                mList.remove(item);
                dynamicListViewHelper.notifyDataChanged();
                return;
            }
        }
    }

    /** After a like, comment or purchase, changes the item's counts and state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            if (item != null && item.id.equals(data.dynamicId)) {
                // Counts are kept as strings and the event carries deltas. For example, "5" with
                // like_num 1 becomes "6", and an unlike of -1 brings it back to "5".
                item.like_num = String.valueOf(Integer.valueOf(item.like_num) + data.like_num);
                item.comment_num = String.valueOf(Integer.valueOf(item.comment_num) + data.comment_num);
                // An empty flag in the event leaves the item's current state as it is.
                if (!StringUtil.isEmpty(data.islike)) {
                    item.iszan = data.islike;
                }
                if (!StringUtil.isEmpty(data.isbuy)) {
                    item.is_buy = data.isbuy;
                }
                dynamicListViewHelper.notifyDataChanged();
                return;
            }
        }
    }
}

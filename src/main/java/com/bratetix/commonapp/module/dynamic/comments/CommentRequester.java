/*
 * Sends comment requests for a dynamic item through HttpManager and reports the results as
 * EventBus events instead of return values. Loading a page posts a CommentsResultData holding the
 * list, or null on any failure, together with the page number. Adding or deleting posts a
 * NotifyDynamicData with comment_num 1 or -1 and then a success event, while errors go to the
 * activity passed to the latest call. Each event object is created on first use and reused, so
 * every call overwrites its fields.
 */
package com.bratetix.commonapp.module.dynamic.comments;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonapp.pojo.dynamic.CommentListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.CollectionUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

public class CommentRequester {

    private Application application;

    public CommentRequester(Application application) {
        this.application = application;
    }

    /**
     * Reused for every page result. It is created by loadComments, so postComments posts nothing
     * before the first load.
     */
    private CommentsResultData resultData;

    /**
     * Sends page and num as parameters to the list endpoint for dynamicid.
     */
    public void loadComments(int page, int num, String dynamicid) {
        if (resultData == null){
            resultData = new CommentsResultData();
        }
        resultData.dynamicid = dynamicid;
        ActionParam param = new ActionParam();
        param.addParam("page",String.valueOf(page));
        param.addParam("num",String.valueOf(num));
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/comment/list/post/" + dynamicid + "?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable error) {
                postComments(null, page);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    CommentListResponse response = new Gson().fromJson(result, CommentListResponse.class);
                    // Only api code "200" counts as success; any other code, or a parse exception,
                    // posts null.
                    if (response.getApi_code().equals("200")){
                        ArrayList<CommentItem> comments = response.data;
                        postComments(comments, page);
                    }else{
                        postComments(null, page);
                        //接口错误
                    }
                } catch (Exception e) {
                    //json错误
                    postComments(null, page);
                    HttpManager.getInstance(application).reportParseError(message, result);
                }
            }
        });
    }

    private void postComments(ArrayList<CommentItem> comments, int page) {
        if (resultData!= null){
            resultData.list = comments;
            resultData.page = page;
            EventBus.getDefault().post(resultData);
        }
    }

    private NotifyDynamicData notifyData;
    private CommentDeleteOK deleteOk;
    /**
     * The last activity passed to add or delete. Callbacks report errors to it, even for a request
     * started by an earlier call.
     */
    private BaseActivity activity;
    public void deleteComment(BaseActivity activity ,String dynamicid, String commentid) {
        if (notifyData == null) {
            notifyData = new NotifyDynamicData();
        }
        notifyData.dynamicId = dynamicid;

        if (deleteOk == null){
            deleteOk = new CommentDeleteOK();
        }
        deleteOk.commentid = commentid;
        this.activity = activity;

        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/comment/delete/" + commentid + "?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable error) {
                CommentRequester.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        // A delete sends like_num 0 and comment_num -1, then the deleteOk event
                        // carrying the comment id.
                        notifyData.like_num = 0;
                        notifyData.comment_num = -1;
                        EventBus.getDefault().post(notifyData);

                        EventBus.getDefault().post(deleteOk);
                    } else {
                        //接口错误
                        CommentRequester.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    //json错误
                    CommentRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, result);
                }
            }
        });
    }

    private AddCommentOK addOk;
    public void addComment(BaseActivity activity,String dynamicid, String content) {
        // Empty content returns at once, with no request and no event.
        if (StringUtil.isEmpty(content)) {
            return;
        }
        if (notifyData == null) {
            notifyData = new NotifyDynamicData();
        }
        notifyData.dynamicId = dynamicid;


        if (addOk == null){
            addOk = new AddCommentOK();
        }
        addOk.dynamicid = dynamicid;
        this.activity = activity;

        ActionParam actionParam = new ActionParam();
        actionParam.addParam("content", content);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/comment/add/post/" + dynamicid + "?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable error) {
                CommentRequester.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    CommentListResponse response = new Gson().fromJson(result, CommentListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // Same as delete, but comment_num is 1, followed by addOk carrying the
                        // dynamic id.
                        notifyData.like_num = 0;
                        notifyData.comment_num = 1;
                        EventBus.getDefault().post(notifyData);

                        EventBus.getDefault().post(addOk);
                    } else {
                        //接口错误
                        CommentRequester.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    //json错误
                    CommentRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, result);
                }
            }
        });
    }

    /**
     * 判断页面是否充满item
     */
    public static boolean isPageFull(ArrayList<CommentItem> list, int num) {
        // True only for a non-empty list whose size is a multiple of num: 20 items with num 10
        // gives true and 25 gives false. num must not be zero.
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        if (list.size() % num == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts full pages only, by integer division: 25 items with num 10 gives 2, and an empty list
     * gives 0.
     */
    public static int pageCount(ArrayList<CommentItem> list, int num) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        return list.size() / num;
    }
}

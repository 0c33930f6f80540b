/*
 * Lists tasks and lets each row's button act on its task. afterOnCreate sets up the list and
 * fetches it from the v2/task/list endpoint. A successful reply refills the shared mTask list and
 * posts the TaskData object on EventBus, and the main-thread subscriber then refreshes the
 * adapter. Each row's status TextView gets a per-id TaskClickListener that, by status and id,
 * opens a screen, posts a TaskToLiveEvent, starts a share, or calls lingExp, which reloads the
 * list on success. List refreshes only reach the adapter while the activity is registered on
 * EventBus, between onCreate and onDestroy.
 */
package com.bratetix.commonapp.module.personalfunc.mytask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.task.Task;
import com.bratetix.commonapp.pojo.task.TaskResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTaskActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private MyRecyclerView rv_tasks;

    private ArrayList<Task> mTask;
    /**
     * One shared instance posted after every successful list load; onTaskChange treats it only as
     * a signal and reads nothing from it.
     */
    private TaskData taskData =new TaskData();
    /**
     * Keyed by task id; created lazily in addItemListener and emptied in onDestroy.
     */
    private HashMap<String,TaskClickListener> mUserInfoListeners;

    private TaskListAdapter mAdapter;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mytask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribes before super.onCreate, so onTaskChange is registered before any setup the
        // base class runs; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initList must come first, because the request's callback writes into mTask and relies on
        // the adapter created there.
        initList();
        queryTask();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        rv_tasks = findViewById(R.id.rv_tasks);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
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
        // Dropping the listeners releases the Task objects they hold and, since TaskClickListener
        // is an inner class, their reference to this activity.
        clearItemListener();
        super.onDestroy();
    }

    private void initList() {
        // This list is handed to the adapter and afterwards only changed in place (clear and
        // addAll), never reassigned.
        mTask = new ArrayList<>();
        mAdapter = new TaskListAdapter(this, mTask);
        rv_tasks.setLayoutManager(new LinearLayoutManager(this));
        rv_tasks.setAdapter(mAdapter);
    }

    private void queryTask() {
        showProgress();
        // No query parameters; the reply is parsed as TaskResponse in onSuccess.
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/task/list?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String response) {
                try {
                    Gson gson = new Gson();
                    TaskResponse aripResponse = gson.fromJson(response, TaskResponse.class);
                    // Only api_code "200" updates the list; a null or non-JSON reply, or a missing
                    // api_code, throws and falls into showJsonError.
                    if (aripResponse.getApi_code().equals("200")) {
                        ArrayList<Task> tasks = aripResponse.data;
                        // Cleared before the empty check, so a reply whose data is null or empty
                        // empties the list on screen rather than keeping the old rows.
                        mTask.clear();
                        if (tasks == null || tasks.size() == 0) {
                        } else {
                            mTask.addAll(tasks);
                        }
                        // Posting lets onTaskChange run notifyDataSetChanged on the main thread,
                        // whatever thread this callback runs on.
                        EventBus.getDefault().post(taskData);
                    } else {
                        showApiError(aripResponse.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                }
                // Runs after success, API error and parse error alike; onFailure dismisses on its
                // own.
                dismissProgress();
            }

            @Override
            public void onFailure(CallMessage message, Throwable error) {
                dismissProgress();
                showNetException();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskChange(TaskData data) {
        // Rebinds every row, which runs fillItem and re-points each cached listener at the new
        // Task objects.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the task id as the id parameter; on api_code "200" it shows the server message and
     * calls queryTask so rows show the updated status and button text.
     */
    private void lingExp(String id) {
        showProgress();
        ActionParam param = new ActionParam();
        param.addParam("id",id);
        HttpManager.getInstance(getApplication())
                .getAsync(ApiUrls.mainHost + "v2/task/ling?", param, new HttpCallback() {
                    @Override
                    public void onSuccess(CallMessage message, String response) {
                        try {
                            Gson gson = new Gson();
                            ResponseResult result = gson.fromJson(response, ResponseResult.class);
                            if (result.getApi_code().equals("200")) {
                                showApiSuccess(result.getApi_msg());
                                queryTask();
                            } else {
                                showApiError(result.getApi_msg());
                            }
                        } catch (Exception e) {
                            showJsonError();
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onFailure(CallMessage message, Throwable error) {
                        showNetException();
                        dismissProgress();
                    }
                });
    }


    /**
     * Holds the name and status TextViews of one item_tasklist row so binding doesn't search the
     * row again.
     */
    private class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView taskNameView;
        public TextView statusView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            taskNameView = itemView.findViewById(R.id.tv_task);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }


    private class TaskListAdapter extends BaseAdapter {

        public TaskListAdapter(Context context, ArrayList<Task> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            return LayoutInflater.from(getContext()).inflate(R.layout.item_tasklist, parent, false);
        }

        @Override
        protected TaskViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            TaskViewHolder holder = new TaskViewHolder(view);
            return holder;
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder baseholder, int position) {
            // The cast holds because createViewHolder always returns a TaskViewHolder.
            fillItem((TaskViewHolder) baseholder, position);
        }

        protected void fillItem(TaskViewHolder holder, int position) {
            Task task = (Task) getItem(position);
            holder.taskNameView.setText(task.name);
            holder.statusView.setText(task.btntxt);
            // Statuses 0 and 1 leave the button clickable and 2 disables it; any other value
            // leaves whatever enabled state the recycled view had from its last bind.
            switch (task.status){
                case 0:
                    holder.statusView.setEnabled(true);
                    break;
                case 1:
                    holder.statusView.setEnabled(true);
                    break;
                case 2:
                    holder.statusView.setEnabled(false);
                    break;
            }
            // The listener is reused per task id and is handed the Task from this bind, so a
            // reloaded list with a changed status reaches the current object through this listener.
            holder.statusView.setOnClickListener(addItemListener(task.id,task));
        }
    }

    /**
     * Builds at most one listener per task id and creates the map lazily on first bind; a
     * duplicate id in one list shares one listener, holding the task bound last.
     */
    private TaskClickListener addItemListener(String id,Task task){
        if (mUserInfoListeners == null){
            mUserInfoListeners = new HashMap<>();
        }

        TaskClickListener listener =mUserInfoListeners.get(id);
        if (listener == null){
            listener =new TaskClickListener(task);
            mUserInfoListeners.put(id,listener);
        } else {
            listener.task = task;
        }

        return listener;
    }

    /**
     * Leaves the map itself in place, so a later bind would refill it.
     */
    private void clearItemListener(){
        if (mUserInfoListeners != null){
            mUserInfoListeners.clear();
        }
    }

    /**
     * Reads task.status at click time, so it acts on the Task from the latest bind, not the one it
     * was created with.
     */
    private class TaskClickListener implements View.OnClickListener{
        private Task task;
        public TaskClickListener(Task task){
            this.task = task;
        }
        @Override
        public void onClick(View v) {
            // Only statuses 0 and 1 act; a disabled status-2 view gets no clicks, and other
            // statuses fall through with no action. Under status 0, ids other than 101 to 104 do
            // nothing.
            switch (task.status){
                case 0:
                    if(task.id.equals("101")){
                        ActivityRouter.getActivity("EDITINFOACTIVITY").launch(MyTaskActivity.this,null);
                    }else if(task.id.equals("102")){
                        skipToLive();
                    }else if(task.id.equals("103")){
                        shareTask(task.id);
                    }else if(task.id.equals("104")){
                        shareTask(task.id);
                    }
                    break;
                case 1:
                    lingExp(task.id);
                    break;
            }
        }
    }

    private void shareTask(String id) {
        // Supplies the user number, nickname and user id that fill the share extras.
        UserCache userCache = UserCache.getInstance().getCache();

        // The extras go to the activity ActivityRouter returns for SHARECHOOSEACTIVITY, with the
        // task id passed through as TASKID.
        Intent intent = new Intent();
        intent.putExtra("TASKID", id);
        intent.putExtra("MODE", 7);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("URL", ApiUrls.mainHost + "/iumobile/h5/reg.php?u=" + userCache.userid + "&attr1=task");
        ActivityRouter.getActivity("SHARECHOOSEACTIVITY").launch(this, intent);
    }

    private void skipToLive() {
        // Posts the event before finishing, so subscribers elsewhere receive it as this screen
        // closes.
        EventBus.getDefault().post(new TaskToLiveEvent(0));
        finish();
    }
}

/*
 * Shows a recommended-user list built from the device's phone contacts. When the fragment is
 * created, queryMobiles binds the helper to mUsers in list mode 28, reads the phone contacts on an
 * executor thread and sends them to ContactsApi.loadTuiJian. The answer arrives as a
 * TuiJianListData event on the main thread and is handed to the helper. A FollowUserData event
 * sets is_fav on the matching user and redraws the list. The EventBus subscription and the
 * executor both end in onDestroy.
 */
package com.bratetix.commonapp.module.message.contacts.fragment.tuijian;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.message.contacts.ContactsApi;
import com.bratetix.commonapp.module.message.contacts.UserListViewHelper;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.CollectionUtil;
import lib.util.contacts.ContactsReader;
import lib.util.contacts.model.PhoneContact;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TuiJianFragment extends BaseFragment {
    private MyRecyclerView rv_list;

    private UserListViewHelper userListViewHelper;

    private ContactsApi contactsListHelper;
    /**
     * The helper was given this list through setList and showList, and onFollowUser updates
     * entries in it.
     */
    private ArrayList<ContactsItem> mUsers;

    private ExecutorService mExecutorService;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_contacts_tuijian);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscriber is registered before the base onCreate runs and is unregistered in
        // onDestroy before the base onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryMobiles();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    public void onDestroy() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryMobiles() {

        initUserdList();

        //读取通讯录中的手机号
        if (mExecutorService == null) {
            // The executor is made on first use and kept for later calls, and each call submits
            // one read task.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The contact read and the loadTuiJian call both run on the executor thread, off
                // the main thread.
                ArrayList<PhoneContact> phoneList = ContactsReader.readPhoneContacts(App.initStack());
                queryContactsUsers(phoneList);
            }
        });

    }

    private void initUserdList() {
        if (mUsers == null) {
            mUsers = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new UserListViewHelper(getActivity());
            userListViewHelper.setListMode(28);
            userListViewHelper.setList(mUsers);
            userListViewHelper.setRecyclerView(rv_list);
            // This needs rv_list to have been set in onFindView already, and the helper is built
            // just once per fragment.
            userListViewHelper.initRecyclerView();
        }
    }

    private void queryContactsUsers(ArrayList<PhoneContact> phoneList) {
        if (contactsListHelper == null) {
            contactsListHelper = new ContactsApi(getActivity().getApplication());
        }
        contactsListHelper.loadTuiJian(phoneList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsUsersResult(TuiJianListData data) {
        userListViewHelper.showList(mUsers, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // There is nothing to match before any user is in the list.
        if (CollectionUtil.isEmpty(mUsers)) {
            return;
        }
        Iterator<ContactsItem> iterator = mUsers.iterator();
        while (iterator.hasNext()) {
            ContactsItem u = iterator.next();
            try {
                if (!data.userid.equals(u.userid)) {
                    continue;
                }
                u.is_fav = data.isfollow;
                userListViewHelper.notifyDataChanged();
            } catch (Exception e) {
                continue;
            }
            // Only a matching userid gets here, so the loop stops after the first match. A thrown
            // exception, for example from a null data.userid, skips that item and keeps searching.
            break;
        }

    }

}

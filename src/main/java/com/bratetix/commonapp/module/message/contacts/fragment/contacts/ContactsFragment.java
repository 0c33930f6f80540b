/*
 * Shows the users matched from the device's phone contacts in a recycler list. After creation,
 * queryMobiles binds the list helper to mUsers, reads the phone contacts on a background executor
 * thread and passes them to ContactsApi.loadContacts. The result comes back as a ContactsListData
 * event on the main thread and goes to the helper for display. FollowUserData events update the
 * follow flag of the matching user and refresh the list. The fragment stays subscribed to EventBus
 * from onCreate until onDestroy, which also shuts down the executor.
 */
package com.bratetix.commonapp.module.message.contacts.fragment.contacts;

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

public class ContactsFragment extends BaseFragment {
    private MyRecyclerView rv_list;

    private UserListViewHelper userListViewHelper;

    private ContactsApi contactsListHelper;
    /**
     * This is the same list instance given to the helper through setList and showList, and it is
     * the list that onFollowUser searches.
     */
    private ArrayList<ContactsItem> mUsers;

    private ExecutorService mExecutorService;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_contacts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before the base onCreate runs, and the matching unregister is in
        // onDestroy.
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
            // The pool is created lazily and reused if queryMobiles runs again, with one task
            // submitted per call.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // This runs on the executor thread, so reading the contacts does not block the
                // main thread; queryContactsUsers is called from that same thread.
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
            userListViewHelper.setListMode(27);
            userListViewHelper.setList(mUsers);
            // This relies on rv_list having been found in onFindView first, and the helper is
            // configured only once.
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.initRecyclerView();
        }
    }

    private void queryContactsUsers(ArrayList<PhoneContact> phoneList) {
        if (contactsListHelper == null) {
            contactsListHelper = new ContactsApi(getActivity().getApplication());
        }
        contactsListHelper.loadContacts(phoneList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsUsersResult(ContactsListData data) {
        userListViewHelper.showList(mUsers, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // An empty list has no user to update.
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
            // Only the first item whose userid matches reaches this line, so at most one entry
            // changes per event. An exception, such as one from a null data.userid, moves on to
            // the next item instead.
            break;
        }

    }

}

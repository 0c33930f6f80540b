/*
 * Sends the phone numbers of local contacts to the server, either to find address-book friends or
 * to fetch recommendations, and publishes the answer on EventBus. Each load method creates its
 * result holder once. From then on, every response, from either request, is posted to all holders
 * created so far, with the same list. Parsed items get the local contact name attached when their
 * mobile matches a cleaned number from the list given to loadContacts. A failed request, a non-200
 * code or an unparseable reply posts a null list.
 */
package com.bratetix.commonapp.module.message.contacts;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.message.contacts.fragment.contacts.ContactsListData;
import com.bratetix.commonapp.module.message.contacts.fragment.tuijian.TuiJianListData;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonapp.pojo.contacts.ContactsListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.StringUtil;
import lib.util.contacts.model.PhoneContact;

import org.greenrobot.eventbus.EventBus;

public class ContactsApi {
    private Application application;
    private ContactsListData contactsListData;

    /**
     * Last list passed to loadContacts; parseResponse uses it to fill local names, including for
     * recommendation replies.
     */
    private ArrayList<PhoneContact> contacts;

    public ContactsApi(Application application) {
        this.application = application;
    }

    public void loadContacts(ArrayList<PhoneContact> contacts) {
        if (contactsListData == null) {
            contactsListData = new ContactsListData();
        }
        this.contacts=contacts;
        ActionParam actionParam = new ActionParam();
        // Numbers are joined with commas, so phones 123 and 456 give "123,456". An empty or null
        // list leaves the string empty, and no mobiles parameter is sent.
        String numbers = "";
        if (!CollectionUtil.isEmpty(contacts)) {
            int size = contacts.size();
            for (int i = 0; i < size; i++) {
                // Cleaned here so the sent numbers take the same form used for name matching in
                // parseResponse.
                String number= StringUtil.clean(contacts.get(i).phone);
                if (i == 0) {
                    numbers = number;
                } else {
                    numbers = numbers + "," + number;
                }
            }
        }
        if (!StringUtil.isEmpty(numbers)) {
            actionParam.addParam("mobiles", numbers);
        }

        String url = ApiUrls.mainHost+"v2/address_list_friends?";
        postRequest(url, actionParam);
    }

    private TuiJianListData tuiJianData;

    /**
     * Sends the numbers as stored, without cleaning, and leaves the contacts kept for name
     * matching unchanged.
     */
    public void loadTuiJian(ArrayList<PhoneContact> contacts) {
        if (tuiJianData == null) {
            tuiJianData = new TuiJianListData();
        }
        ActionParam actionParam = new ActionParam();
        String numbers = "";
        if (!CollectionUtil.isEmpty(contacts)) {
            int size = contacts.size();
            for (int i = 0; i < size; i++) {
                String number= contacts.get(i).phone;
                if (i == 0) {
                    numbers = number;
                } else {
                    numbers = numbers + "," + number;
                }
            }
        }
        if (!StringUtil.isEmpty(numbers)) {
            actionParam.addParam("mobiles", numbers);
        }

        String url = ApiUrls.mainHost+"v2/next/fav?";
        postRequest(url, actionParam);
    }


    /**
     * Issues an asynchronous GET with the given parameters; a failure delivers null and a success
     * delivers the parsed list.
     */
    private void postRequest(String url, ActionParam param) {
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable exception) {
                deliverResult(null);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                ArrayList<ContactsItem> items = parseResponse(message, result);
                deliverResult(items);
            }
        });
    }

    /**
     * When both holders exist, both are posted, so subscribers of each type receive the reply to
     * either request.
     */
    private void deliverResult(ArrayList<ContactsItem> items) {
        if (contactsListData != null) {
            contactsListData.list = items;
            EventBus.getDefault().post(contactsListData);
        }
        if (tuiJianData != null) {
            tuiJianData.list = items;
            EventBus.getDefault().post(tuiJianData);
        }
    }

    /**
     * Returns the data list only when api_code is "200"; any other code returns null. A JSON error
     * or a null response reports the body through reportParseError and also returns null.
     */
    private ArrayList<ContactsItem> parseResponse(CallMessage message, String s) {
        ContactsListResponse response = null;
        ArrayList<ContactsItem> list = null;
        try {
            response = new Gson().fromJson(s, ContactsListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<ContactsItem> data = response.data;
                // attach the local contact name to each matching mobile number
                if(!CollectionUtil.isEmpty(data)&&!CollectionUtil.isEmpty(contacts)){
                    // Each server item takes the name of the first contact whose cleaned phone
                    // equals its mobile. An exception for a single pair, such as a null mobile, is
                    // swallowed so matching continues.
                    for(ContactsItem item:data){
                        for(PhoneContact contact:contacts){
                            try{
                                if(item.mobile.equals(StringUtil.clean(contact.phone))){
                                    item.localname=contact.name;
                                    break;
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }
                list = data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).reportParseError(message, s);
        }
        return list;
    }
}

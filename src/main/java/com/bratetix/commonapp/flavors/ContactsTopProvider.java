/*
 * Builds the contacts screen's tab list locally and wraps it in a ContactsTopListResponse with
 * code set by hand to "200". Two tabs come out in this order: "tuijian", then "contacts". Their
 * labels come from string resources, so they follow the app's locale.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;
import com.bratetix.commonapp.pojo.contacts.ContactsTopListResponse;

import java.util.ArrayList;

public class ContactsTopProvider {
    public static ContactsTopListResponse getContactsTopList(Resources res) {
        ContactsTopListResponse response = new ContactsTopListResponse();
        response.setCode("200");
        ArrayList<ContactsTopItem> arrayList = new ArrayList<>();
        ContactsTopItem tuijian = new ContactsTopItem();
        tuijian.name = res.getString(R.string.contacts_title_tuijian);
        tuijian.type = "tuijian";

        ContactsTopItem myDefault = new ContactsTopItem();
        myDefault.name = res.getString(R.string.contacts_title_contacts);
        myDefault.type = "contacts";
        // defaulton "1" marks "contacts" as the initially chosen tab, even though it is listed
        // second.
        myDefault.defaulton = "1";

        arrayList.add(tuijian);
        arrayList.add(myDefault);

        response.data = arrayList;
        return response;
    }
}

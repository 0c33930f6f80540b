package lib.util.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

import lib.util.contacts.model.PhoneContact;

/**
 * 读手机通讯录（需 READ_CONTACTS 权限）。
 */
public class ContactsReader {

    /**
     * 每个电话号码一项；有多个号码的联系人出现多次。读不到时为空表。
     */
    public static ArrayList<PhoneContact> readPhoneContacts(Context context) {
        ArrayList<PhoneContact> list = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                PhoneContact contact = new PhoneContact();
                contact.name = cursor.getString(0);
                contact.phone = cursor.getString(1);
                list.add(contact);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}

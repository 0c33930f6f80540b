/*
 * Queries the contacts provider's phone-number table for name and number and copies each row into
 * a new PhoneContact. The list is built fresh on every call and belongs to the caller.
 */
package lib.util.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

import lib.util.contacts.model.PhoneContact;

/**
 * Reads the phone's contacts (needs READ_CONTACTS).
 */
public class ContactsReader {

    /**
     * One entry per phone number; a contact with several numbers comes several times. Empty when nothing can be read.
     */
    public static ArrayList<PhoneContact> readPhoneContacts(Context context) {
        ArrayList<PhoneContact> list = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Null selection and sort order return every phone row in the provider's default order.
        // Without READ_CONTACTS the query throws SecurityException.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                PhoneContact contact = new PhoneContact();
                // Column indexes 0 and 1 follow the order of projection, so the two must be
                // changed together.
                contact.name = cursor.getString(0);
                contact.phone = cursor.getString(1);
                list.add(contact);
            }
        } finally {
            // finally closes the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}

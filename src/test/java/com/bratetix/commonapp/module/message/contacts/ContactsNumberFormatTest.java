package com.bratetix.commonapp.module.message.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract;

import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * A phone-book number written with a space and a dash still matches its user, and the row shows the
 * name from the phone book.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsNumberFormatTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void numberWithSpacesShowsItsPhoneBookName() {
        ContactsTest.PhoneBook book = new ContactsTest.PhoneBook();
        book.rows.addRow(new Object[]{"阿杰同学", "138 0000-0004"});
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, book);

        AppRunner runner = new AppRunner();
        runner.signIn();
        runner.settle(1000);
        shadowOf(runner.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityRouter.getActivity("CONTACTSACTIVITY").launch(runner.current, null);
        ContactsActivity contacts = runner.follow(ContactsActivity.class, 5000);
        List<String> texts = runner.await(contacts.getWindow().getDecorView(), "峡谷战神阿杰", "阿杰同学");
        assertTrue(texts.toString(), texts.contains("峡谷战神阿杰") && texts.contains("阿杰同学"));
    }
}

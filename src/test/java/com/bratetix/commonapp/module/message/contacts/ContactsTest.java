/*
 * Fills a fake contacts provider with four phone-book entries and registers it under the contacts
 * authority. It then grants READ_CONTACTS and opens the contacts screen. The test expects only the
 * entries whose numbers match server users to show, each under its phone-book name, and the number
 * no user has to be left out. Tapping follow on a row that is not yet followed must add that user
 * to the server's follow list for 10001. The test removes that entry afterwards, whether the wait
 * succeeded or not.
 */
package com.bratetix.commonapp.module.message.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import server.ApiServer;

/**
 * The contacts screen reads the phone book, shows the entries the server knows as users (with the
 * name from the phone book), and follows one of them from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Set once per class; the test reads and changes its seed data directly.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /** The phone's contacts provider, holding the entries this run adds; the contacts screen's two pages query it at once. */
    public static class PhoneBook extends ContentProvider {
        /**
         * A two-column table of display name and number; the test fills it before the provider is
         * registered.
         */
        final MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor out = new MatrixCursor(rows.getColumnNames());
            // Starting at position -1 makes the loop begin at the first row even if an earlier
            // query left the cursor at the end.
            for (rows.moveToPosition(-1); rows.moveToNext(); ) {
                out.addRow(new Object[]{rows.getString(0), rows.getString(1)});
            }
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The list row under v whose texts include text. */
    private static View row(View v, String text) {
        // A view counts as a row when its direct parent is a RecyclerView and its texts include
        // the wanted text. The search is depth-first in child order, returns the first match, and
        // returns null when nothing matches.
        if (v.getParent() instanceof android.support.v7.widget.RecyclerView && AppRunner.texts(v).contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = row(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void phoneBookUsersShowAndCanBeFollowed() {
        PhoneBook book = new PhoneBook();
        book.rows.addRow(new Object[]{"阿杰同学", "13800000004"});
        book.rows.addRow(new Object[]{"糖糖", "13800000007"});
        book.rows.addRow(new Object[]{"快递小哥", "13912345678"});
        book.rows.addRow(new Object[]{"月月", "138 0000-0002"});
        // Registration comes before the screen is launched, so the screen's contact queries reach
        // this book.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, book);

        AppRunner runner = new AppRunner();
        runner.signIn();
        runner.settle(1000);
        // The permission is granted before launch, so the screen can read contacts without a
        // permission request.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityRouter.getActivity("CONTACTSACTIVITY").launch(runner.current, null);
        ContactsActivity contacts = runner.follow(ContactsActivity.class, 5000);
        // Waits for the three named texts on the screen's whole window and returns the texts it
        // collected.
        List<String> texts = runner.await(contacts.getWindow().getDecorView(), "峡谷战神阿杰", "阿杰同学", "甜心糖糖");
        assertTrue(texts.toString(), texts.contains("峡谷战神阿杰") && texts.contains("阿杰同学") && texts.contains("甜心糖糖"));
        // 通讯录里带空格和横线的号码也对得上用户，行上显示通讯录里的名字
        assertTrue(texts.toString(), texts.contains("月亮姐姐") && texts.contains("月月"));
        // This entry's number matches no server user, so it must not appear as a row.
        assertFalse(texts.toString(), texts.contains("快递小哥"));

        // 甜心糖糖还没关注：点她那行的关注，服务端关注表里有她
        assertFalse(server.seed.getAsJsonObject("follows").getAsJsonArray("10001").contains(new JsonPrimitive("10007")));
        // If no row with that name exists, row returns null and findViewById throws, failing the
        // test at this line.
        row(contacts.getWindow().getDecorView(), "甜心糖糖").findViewById(R.id.followView).performClick();
        try {
            // The server records the follow asynchronously, so the test polls the follow list for
            // up to 30 seconds.
            runner.until(() -> server.seed.getAsJsonObject("follows").getAsJsonArray("10001").contains(new JsonPrimitive("10007")), 30000, "the follow of 10007");
        } finally {
            // 复原服务端状态，供同一进程里的其他测试
            server.seed.getAsJsonObject("follows").getAsJsonArray("10001").remove(new JsonPrimitive("10007"));
        }
    }
}

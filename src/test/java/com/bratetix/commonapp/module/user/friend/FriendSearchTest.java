/*
 * Signs in, opens the personal tab through the fourth bottom-bar entry, and opens the follow list
 * from the follow count. It then types a partial name into the search box and waits until the
 * matching user appears in the result frame above the lists.
 */
package com.bratetix.commonapp.module.user.friend;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Typing in the search box of one's own follow list shows the matching users over the lists. */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {

    @BeforeClass
    public static void server() {
        // Starts the shared stub server; the test only reads the screen, so the server is not
        // kept.
        AppRunner.useServer();
    }

    @Test
    public void searchShowsMatchingUsers() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        // Child 3 of the bottom bar leads to the personal tab, as the wait for PersonalActivity
        // confirms.
        ViewGroup bottom = home.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        runner.follow(PersonalActivity.class, 5000).findViewById(R.id.focusLL).performClick();
        FriendListActivity list = runner.follow(FriendListActivity.class, 5000);
        ((EditText) list.findViewById(R.id.et_search)).setText("阿杰");
        // await polls the frame until the text appears and returns the texts it found, so the
        // assert can print them on failure.
        List<String> found = runner.await(list.findViewById(R.id.framelayout), "峡谷战神阿杰");
        assertTrue(found.toString(), found.contains("峡谷战神阿杰"));
    }
}

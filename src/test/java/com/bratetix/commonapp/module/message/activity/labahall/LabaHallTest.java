/*
 * Signs the app in, waits for its XMPP session, then logs a peer into the same room with plain
 * Smack. The peer posts one message carrying a UserInfo with a room number. The test waits for the
 * app's ChatConnection.labaList to fill before opening the hall screen by its route name, so the
 * list has data when the screen loads. The peer also records everything the room delivers, which
 * lets the test show that the app's refused send never reached the room.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.XmppPeer;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.smack.ChatConnection;
import com.bratetix.smack.element.UserInfo;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;

/**
 * Messages of the hall's multi-user room (laba@conference.localhost) from another user are
 * listed; sending from the hall is refused with a toast, since nothing opens it with ISONMAI.
 */
@RunWith(RobolectricTestRunner.class)
public class LabaHallTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void listsRoomMessagesAndSendingNeedsMai() throws Exception {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        XmppPeer.awaitApp(runner);
        XmppPeer peer = new XmppPeer(server, "13800000002", "654321");
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer.connection)
                .getMultiUserChat(JidCreate.entityBareFrom("laba@conference.localhost"));
        List<Message> heard = new CopyOnWriteArrayList<>();
        // The listener is added before join, so messages delivered on joining are captured too.
        room.addMessageListener(heard::add);
        room.join(Resourcepart.from(peer.userid));
        Message message = room.createMessage();
        message.setBody("今晚八点连麦 PK，快来围观");
        UserInfo info = new UserInfo();
        info.setUserId(peer.userid);
        info.setName(peer.nickname);
        info.setAvatar("1700000000");
        info.setRoomNumber("10002");
        message.addExtension(info);
        room.sendMessage(message);
        // Waits on the app's in-memory list rather than on the screen, which is not open yet.
        runner.until(() -> !ChatConnection.getInstance(runner.app()).labaList.isEmpty(), 20000, "the room message");

        // Launched by route name with null extras, so the screen receives no flags.
        ActivityRouter.getActivity("LABALISTACTIVITY").launch(home, null);
        LaBaMsgListActivity hall = runner.follow(LaBaMsgListActivity.class, 5000);
        // RecyclerView children exist only after layout, so the test waits for at least one before
        // reading texts.
        runner.until(() -> ((ViewGroup) hall.findViewById(R.id.rv_list)).getChildCount() > 0, 20000, "the hall list");
        List<String> texts = AppRunner.texts(hall.findViewById(R.id.rv_list));
        assertTrue(texts.toString(), texts.contains("今晚八点连麦 PK，快来围观"));
        assertTrue(texts.contains("月亮姐姐"));

        ((EditText) hall.findViewById(R.id.et_comment)).setText("我来了");
        hall.findViewById(R.id.tv_publish).performClick();
        runner.settle(1000);
        // The refusal is a toast; the typed comment is not sent.
        assertEquals("您还未上麦，无法发言", ShadowToast.getTextOfLatestToast());
        // the room heard only the other user's message
        assertEquals(1, heard.stream().filter(m -> m.getBody() != null).count());
        room.leave();
        peer.close();
    }
}

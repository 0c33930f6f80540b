/*
 * Steps the anchor tests share: grant camera and microphone, sign in, reach a start screen by
 * route or by the personal centre's kind chooser, and enter the title. ready then follows to the
 * push screen and taps ready. The other helpers poll dialogs, the user card and relay messages in
 * settle steps of 100 ms within bounded loops, about 30 s, and read the server's JSON over HTTP.
 * functions and manage expect a push screen already streaming, as goLive and ready return.
 */
package com.bratetix.commonapp.module.room.anchor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.module.room.anchor.start.StartShowActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personal.PersonalSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** Steps the anchor tests share: the first seed user opens the start screen and goes live. */
public class AnchorSteps {

    /** Signs in, opens the start screen by its route, enters title, starts and taps "ready"; the push screen streams. */
    public static FullScreenPushActivity goLive(AppRunner runner, String title) {
        // Start is tapped only after open has entered the title, then ready follows to the push
        // screen.
        open(runner, "STARTSHOWACTIVITY", StartShowActivity.class, title).findViewById(R.id.tv_start).performClick();
        return ready(runner);
    }

    /** Signs in (camera and microphone allowed), opens the start screen of route and enters the title. */
    public static <T extends StartShowActivity> T open(AppRunner runner, String route, Class<T> screen, String title) {
        // Granted before sign-in, so the start and push screens find them held.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = runner.signIn();
        // The route is launched from the home screen sign-in returns.
        ActivityRouter.getActivity(route).launch(home, null);
        T start = runner.follow(screen, 5000);
        ((EditText) start.findViewById(R.id.et_title)).setText(title);
        return start;
    }

    /** Signs in (camera and microphone allowed), taps the personal centre's 我要开播, picks the kind (0 普通, 1 游戏, 2 语音) and enters the title. */
    public static <T extends StartShowActivity> T choose(AppRunner runner, int kind, Class<T> screen, String title) {
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PersonalActivity personal = PersonalSteps.openPersonal(runner);
        PersonalSteps.cell(runner, personal, "我要开播").performClick();
        // The latest alert is the kind chooser; the item at position kind is clicked with kind as
        // its id and no view.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, kind, kind);
        T start = runner.follow(screen, 5000);
        ((EditText) start.findViewById(R.id.et_title)).setText(title);
        return start;
    }

    /** Follows the start screen to the push screen and taps "ready"; the push screen streams. */
    public static FullScreenPushActivity ready(AppRunner runner) {
        FullScreenPushActivity push = runner.follow(FullScreenPushActivity.class, 10000);
        push.findViewById(R.id.tv_ready).performClick();
        runner.settle(2000);
        return push;
    }

    /** The server's hot list as a viewer's app fetches it. */
    public static String hotList(ApiServer server) throws Exception {
        // A plain GET with no token, as a viewer's app lists hot rooms.
        try (InputStream in = new URL(server.baseUrl() + "v2/live/list/hot").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps "more" on the push screen and waits for the function grid; returns the grid's window. */
    public static View functions(AppRunner runner, FullScreenPushActivity push) {
        push.findViewById(R.id.iv_bottom_more).performClick();
        Dialog dialog = null;
        // Up to 300 rounds of 100 ms; the grid is told from other dialogs by its 翻转 tile.
        for (int i = 0; i < 300 && (dialog == null || !AppRunner.texts(dialog.getWindow().getDecorView()).contains("翻转")); i++) {
            runner.settle(100);
            dialog = ShadowDialog.getLatestDialog();
        }
        return dialog.getWindow().getDecorView();
    }

    /** Taps the grid's tile named name. */
    public static void tap(AppRunner runner, View grid, String name) {
        runner.click(grid, name);
        runner.settle(300);
    }

    /** The drawable resource the tile named name shows (its on or off icon). */
    public static int icon(View grid, String name) {
        for (View tile : grid.getTouchables()) {
            // A tile is a touchable that holds a tv_name view and the name among its texts.
            if (tile.findViewById(R.id.tv_name) != null && AppRunner.texts(tile).contains(name)) {
                // The resource id the icon drawable was made from tells the on icon from the off
                // icon.
                return shadowOf(((ImageView) tile.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Taps the online list's avatars until the user card shows nickname, then the card's manage
     * button; returns the manage dialog's window.
     */
    public static View manage(AppRunner runner, FullScreenPushActivity push, String nickname) {
        View card = push.findViewById(R.id.userCardRL);
        // Up to 100 rounds; the online list is found again each round, and each visible avatar is
        // clicked until the card shows the nickname.
        for (int n = 0; n < 100 && !AppRunner.texts(card).contains(nickname); n++) {
            RecyclerView online = push.findViewById(R.id.roomUserListRL).findViewById(R.id.rv_users);
            for (int i = 0; i < online.getChildCount() && !AppRunner.texts(card).contains(nickname); i++) {
                online.getChildAt(i).performClick();
                runner.settle(500);
            }
            runner.settle(100);
        }
        card.findViewById(R.id.tv_guanli).performClick();
        // Waits up to 30 s for the latest dialog to show before taking its window.
        for (int i = 0; i < 300 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            runner.settle(100);
        }
        runner.settle(300);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits until the relay client heard a message of kind action2 (30 s at most); returns it or null. */
    public static JsonObject heard(AppRunner runner, RelayUser user, String action2, String field, String value) {
        // Up to 300 rounds of 100 ms, checking all heard messages each round.
        for (int i = 0; i < 300; i++) {
            for (JsonObject m : user.heard) {
                // A null field accepts any message of that action2; otherwise the field must be
                // present and equal value.
                if (action2.equals(m.get("action2").getAsString()) && (field == null || m.has(field) && value.equals(m.get(field).getAsString()))) {
                    return m;
                }
            }
            runner.settle(100);
        }
        return null;
    }

    /** A GET on the replacement as a seed user (phone, password) would make it; the answer's JSON. */
    public static JsonObject get(ApiServer server, String phone, String password, String path) throws Exception {
        // Logs in afresh on every call; the token is appended with &, so path must already carry a
        // query.
        JsonObject login = read(server.baseUrl() + "v2/users/login?username=" + phone + "&password=" + password);
        return read(server.baseUrl() + path + "&token=" + login.get("token").getAsString());
    }

    private static JsonObject read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}

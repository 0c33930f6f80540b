package com.bratetix.commonapp.module.login.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** The profile step after registering (REGISTEDITACTIVITY): nickname, gender and birthday are saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class RegistEditTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @After
    public void restore() {
        JsonObject u = server.userBy("phone", "13800000001");
        u.addProperty("nickname", "小星星");
        u.addProperty("gender", "1");
        u.addProperty("birthday", "2002-05-20");
    }

    @Test
    public void saveNickGenderBirthday() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        ActivityRouter.getActivity("REGISTEDITACTIVITY").launch(home, null);
        RegistEditInfoActivity edit = runner.follow(RegistEditInfoActivity.class, 5000);

        ((EditText) edit.findViewById(R.id.et_nick)).setText("新名字");
        edit.findViewById(R.id.genderLL).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.tv_girl).performClick();
        assertEquals(edit.getString(R.string.gender_girl), ((TextView) edit.findViewById(R.id.tv_gender)).getText().toString());
        edit.findViewById(R.id.birthLL).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        date.findViewById(R.id.tv_right).performClick();
        String birth = ((TextView) edit.findViewById(R.id.tv_birth)).getText().toString();
        assertFalse(birth.isEmpty());

        edit.findViewById(R.id.tv_submit).performClick();
        runner.follow(HomeActivity.class, 5000);
        JsonObject u = server.userBy("phone", "13800000001");
        assertEquals("新名字", u.get("nickname").getAsString());
        assertEquals("0", u.get("gender").getAsString());
        assertEquals(birth, u.get("birthday").getAsString());
    }
}

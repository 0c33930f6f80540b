/*
 * Fills the whole identity form from the personal grid, then checks what the server stored and
 * what the user cache holds. The id type, bank and agent choosers are started for a result, and
 * returnResult copies each chooser's result back to the form because the shadow does not deliver
 * it. pickPhoto does the same for the gallery, using a copied picture file. Seed user 10001 is
 * reset in finally.
 */
package com.bratetix.commonapp.module.identy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personal.PersonalSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonbase.config.PathConfig;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import server.ApiServer;

/** Identity verification from the personal grid: the form with code, id type, bank, agent and two photos is posted; the user is then pending review. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    /**
     * Set once per class; its seed holds the users, the sms codes and the verify record this test
     * reads.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void formSubmittedForReview() throws IOException {
        // Fetched before the try, so the finally block always has the user to reset.
        JsonObject user = server.userBy("id", "10001");
        try {
            AppRunner runner = new AppRunner();
            PersonalActivity personal = PersonalSteps.openPersonal(runner);
            PersonalSteps.cell(runner, personal, "实名认证").performClick();
            IdentityActivity form = runner.follow(IdentityActivity.class, 5000);

            ((EditText) form.findViewById(R.id.et_name)).setText("李明");
            ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000001");
            // The code is stored in the seed's sms map under the phone number and read back after
            // settle.
            form.findViewById(R.id.tv_sendcode).performClick();
            runner.settle(1000);
            String code = server.seed.getAsJsonObject("sms").getAsJsonObject("13800000001").get("code").getAsString();
            ((EditText) form.findViewById(R.id.et_code)).setText(code);

            // Each chooser follows the same order: open it from its row, follow it until it is
            // current, click a choice, then feed its result to the form. Each returnResult takes
            // the form's next pending request, so the three must run in this order.
            form.findViewById(R.id.idtypeLL).performClick();
            IdTypeChooseActivity idType = runner.follow(IdTypeChooseActivity.class, 5000);
            // tv_0 is the first choice; the assertion further down shows it gives 身份证.
            idType.findViewById(R.id.tv_0).performClick();
            returnResult(form, idType);
            ((EditText) form.findViewById(R.id.et_identify)).setText("110101199003074518");

            form.findViewById(R.id.bankLL).performClick();
            BankChooseActivity bank = runner.follow(BankChooseActivity.class, 5000);
            cell(bank.findViewById(R.id.banksLL), "招商银行").performClick();
            returnResult(form, bank);
            ((EditText) form.findViewById(R.id.et_count)).setText("6214830000000001");

            form.findViewById(R.id.agentLL).performClick();
            AgentChooseActivity agent = runner.follow(AgentChooseActivity.class, 5000);
            // The agent list loads from the server, so settle comes before the rows are searched.
            runner.settle(1000);
            JsonObject agentUser = server.userBy("id", "10002");
            // The agent row shows the seed nickname followed by the id in parentheses, so the text
            // is built from the seed.
            cell(agent.findViewById(R.id.rv_agents), agentUser.get("nickname").getAsString() + "(10002)").performClick();
            returnResult(form, agent);
            // Following the form again makes it current once more after the three choosers.
            runner.follow(IdentityActivity.class, 5000);
            assertEquals("身份证", ((TextView) form.findViewById(R.id.tv_idtype)).getText().toString());
            assertEquals("招商银行", ((TextView) form.findViewById(R.id.tv_bank)).getText().toString());
            assertEquals(agentUser.get("nickname").getAsString(), ((TextView) form.findViewById(R.id.tv_agent)).getText().toString());

            // Both photos go through the gallery flow; the server's byte counts for them are
            // checked below.
            pickPhoto(runner, form, R.id.iv_id_1, "avatar1.png");
            pickPhoto(runner, form, R.id.iv_id_2, "avatar2.png");

            // Submitting should finish the form and return to the personal screen within 10
            // seconds.
            form.findViewById(R.id.tv_submit).performClick();
            runner.follow(PersonalActivity.class, 10000);
            runner.settle(1000);
            assertTrue(form.isFinishing());
            // person_verify goes from 0 to 2 on the server, and the cache shows the same value
            // further down.
            assertEquals("2", user.get("person_verify").getAsString());
            JsonObject verify = user.getAsJsonObject("verify");
            assertEquals("李明", verify.get("name").getAsString());
            assertEquals("110101199003074518", verify.get("id_card_no").getAsString());
            assertEquals("身份证", verify.get("id_card_type").getAsString());
            assertEquals("招商银行", verify.get("banktype").getAsString());
            assertEquals("10002", verify.get("agentid").getAsString());
            // Both stored byte counts must be above zero, which shows that each picture arrived
            // with content.
            assertTrue(verify.get("id_hand_pic_bytes").getAsInt() > 0 && verify.get("id_pic_bytes").getAsInt() > 0);
            assertEquals("2", UserCache.getInstance().getCache().person_verify);
        } finally {
            // Resets the seed user even after a failure.
            user.addProperty("person_verify", "0");
            user.remove("verify");
        }
    }

    /** The gallery returns the picked picture to the form, as Android would after ACTION_PICK. */
    private static void pickPhoto(AppRunner runner, Activity form, int view, String name) throws IOException {
        // Clicks the photo view so the app starts its pick request, copies the named picture into
        // PathConfig.PICTURE_DIR, replacing any earlier copy, and answers the pending request with
        // RESULT_OK and the file's URI.
        form.findViewById(view).performClick();
        runner.settle(200);
        File picked = new File(PathConfig.PICTURE_DIR, name);
        // mkdirs creates the picture directory on a fresh run, which Files.copy needs.
        picked.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/" + name).toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // Fails here if the next pending request is not a pick.
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private static void returnResult(Activity caller, Activity chooser) {
        // Takes the caller's next pending for-result request and delivers the result code and
        // intent that the chooser set.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static View cell(ViewGroup list, String text) {
        // Only direct children of list are candidates, and the first whose texts contain text is
        // returned. A miss fails with all of the list's texts in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in " + AppRunner.texts(list));
    }
}

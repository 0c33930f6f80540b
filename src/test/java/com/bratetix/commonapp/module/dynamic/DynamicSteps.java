package com.bratetix.commonapp.module.dynamic;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.ApiServer;

/** Steps the posts tests share: open the posts tab as a user would, wait for a text, click what shows a text. */
public class DynamicSteps {
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Signs in and opens the posts tab from the bottom bar; waits until its feed shows text. */
    public static DynamicMainActivity openPosts(AppRunner runner, String text) {
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(2)).getChildAt(0).performClick();
        DynamicMainActivity main = runner.follow(DynamicMainActivity.class, 10000);
        runner.await(main.getWindow().getDecorView(), text);
        return main;
    }

    /** The list row (a direct child of a RecyclerView) that holds the view showing text. */
    public static View row(View root, String text) {
        View v = AppRunner.find(root, text);
        while (v != null && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("no list row shows " + text + " in " + AppRunner.texts(root));
        }
        return v;
    }

    /** Asks the server replacement directly (as a signed-out client), to check its state. */
    public static JsonObject get(String pathAndQuery) {
        try (InputStream in = new URL(ApiServer.shared().baseUrl() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The list (RecyclerView) that holds the view showing text. */
    public static android.support.v7.widget.RecyclerView listShowing(View root, String text) {
        return (android.support.v7.widget.RecyclerView) row(root, text).getParent();
    }

    /** Scrolls the list from its first row to its last, as a user would; returns the texts seen, in order. */
    public static List<String> listTexts(AppRunner runner, android.support.v7.widget.RecyclerView list) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            runner.settle(100);
            for (String t : AppRunner.texts(list.getLayoutManager().findViewByPosition(i))) {
                out.add(t);
            }
        }
        return out;
    }

    /** Scrolls the list until a row shows text; returns that row. */
    public static View scrollToRow(AppRunner runner, android.support.v7.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount() && AppRunner.find(list, text) == null; i++) {
            list.scrollToPosition(i);
            runner.settle(100);
        }
        return row(list, text);
    }

    /** Another user, signed in on the server replacement with token, publishes a picture post there (v2/post), as their own app would. */
    public static void publish(String token, String cateid, String content) {
        try {
            byte[] picture = Files.readAllBytes(new File("stubs/server/files/avatar3.png").toPath());
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("content", content).addFormDataPart("cateid", cateid)
                    .addFormDataPart("img0", "0.png", RequestBody.create(MediaType.parse("image/png"), picture)).build();
            Request post = new Request.Builder().url(ApiServer.shared().baseUrl() + "v2/post?token=" + token).post(body).build();
            try (Response answer = HTTP.newCall(post).execute()) {
                String text = answer.body().string();
                if (!"200".equals(JsonParser.parseString(text).getAsJsonObject().get("code").getAsString())) {
                    throw new AssertionError(text);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags a finger down the pull layout, as a user pulls a list to refresh it. */
    public static void pullDown(View pullLayout) {
        long t = SystemClock.uptimeMillis();
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}

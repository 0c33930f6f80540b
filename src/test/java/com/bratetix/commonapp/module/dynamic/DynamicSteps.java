/*
 * Helpers the posts tests share. The UI steps drive the app through AppRunner: taps, waits and
 * scrolling. The server steps call ApiServer.shared() over HTTP, either to read its state as a
 * signed-out client or to publish as another signed-in user. The gallery steps copy picture files
 * and register a media-store provider that the image picker reads. openPosts signs in, so it comes
 * first on a fresh runner, and gallery must run before publishInApp so the picker has pictures to
 * show.
 */
package com.bratetix.commonapp.module.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishPicActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonbase.config.PathConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import server.ApiServer;

/** Steps the posts tests share: open the posts tab as a user would, wait for a text, click what shows a text. */
public class DynamicSteps {
    /**
     * One client serves every publish call.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Signs in and opens the posts tab from the bottom bar; waits until its feed shows text. */
    public static DynamicMainActivity openPosts(AppRunner runner, String text) {
        runner.signIn();
        // The bottom bar's child at index 2 holds the posts button as its first child.
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(2)).getChildAt(0).performClick();
        DynamicMainActivity main = runner.follow(DynamicMainActivity.class, 10000);
        // Waits for the given text, so callers start with a feed that has loaded.
        runner.await(main.getWindow().getDecorView(), text);
        return main;
    }

    /** The list row (a direct child of a RecyclerView) that holds the view showing text. */
    public static View row(View root, String text) {
        // Climbs from the view showing the text to the ancestor whose parent is a RecyclerView. It
        // stops with null once a parent is not a View, and then fails, quoting every text on the
        // screen.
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
        // No token is sent. The whole body is decoded as UTF-8 and must be a JSON object, and an
        // IOException fails the test with its cause.
        try (InputStream in = new URL(ApiServer.shared().baseUrl() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The list (RecyclerView) that holds the view showing text. */
    public static android.support.v7.widget.RecyclerView listShowing(View root, String text) {
        // By row's loop condition, the row's parent is the RecyclerView.
        return (android.support.v7.widget.RecyclerView) row(root, text).getParent();
    }

    /** Scrolls the list from its first row to its last, as a user would; returns the texts seen, in order. */
    public static List<String> listTexts(AppRunner runner, android.support.v7.widget.RecyclerView list) {
        List<String> out = new java.util.ArrayList<>();
        // The item count is read again on every pass, so rows added while scrolling, such as a
        // next page, are also visited.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // The 100 ms settle lets the scrolled row be laid out before findViewByPosition reads
            // it. Texts are added in row order, and duplicates are kept.
            runner.settle(100);
            for (String t : AppRunner.texts(list.getLayoutManager().findViewByPosition(i))) {
                out.add(t);
            }
        }
        return out;
    }

    /** Scrolls the list until a row shows text; returns that row. */
    public static View scrollToRow(AppRunner runner, android.support.v7.widget.RecyclerView list, String text) {
        // Stops on the first pass where the text shows anywhere in the list, or when the positions
        // run out; row then fails if the text never showed.
        for (int i = 0; i < list.getAdapter().getItemCount() && AppRunner.find(list, text) == null; i++) {
            list.scrollToPosition(i);
            runner.settle(100);
        }
        return row(list, text);
    }

    /** Another user, signed in on the server replacement with token, publishes a picture post there (v2/post), as their own app would. */
    public static void publish(String token, String cateid, String content) {
        try {
            // The path is resolved against the working directory of the test run.
            byte[] picture = Files.readAllBytes(new File("stubs/server/files/avatar3.png").toPath());
            // A multipart form with the fields content and cateid, and one PNG file under img0.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("content", content).addFormDataPart("cateid", cateid)
                    .addFormDataPart("img0", "0.png", RequestBody.create(MediaType.parse("image/png"), picture)).build();
            // The token goes in the query string, not in a header.
            Request post = new Request.Builder().url(ApiServer.shared().baseUrl() + "v2/post?token=" + token).post(body).build();
            // The response is closed by try-with-resources. Any JSON "code" other than "200" fails
            // the test with the whole body.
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
        // Every event shares the down time t, while each event time moves forward, so the layout
        // sees one drag lasting 1000 ms.
        long t = SystemClock.uptimeMillis();
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // After the down at y=10, the moves go from y=60 to y=900 in 60-px steps, which is 15
        // events, all at x=100.
        for (int y = 60; y <= 900; y += 60) {
            pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger lifts at y=900, 1000 ms after the down.
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** The phone's gallery holds count pictures (media store rows pointing at files on the card); returns their folder. */
    public static File gallery(int count) throws IOException {
        // mkdirs also covers the case where the folder already exists, so repeated calls work.
        File camera = new File(PathConfig.PICTURE_DIR, "Camera");
        camera.mkdirs();
        // The cursor's columns are the file path, display name, date added and row id.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID});
        for (int i = 0; i < count; i++) {
            File pic = new File(camera, "IMG_" + i + ".png");
            // Picture i is copied from cover(i+2).png, so a count of 2 gives IMG_0 from cover2 and
            // IMG_1 from cover3. REPLACE_EXISTING lets a second call overwrite earlier copies.
            Files.copy(new File("stubs/server/files/cover" + (i + 2) + ".png").toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The date added rises by one for each picture, and the ids start at 1.
            rows.addRow(new Object[]{pic.getAbsolutePath(), pic.getName(), 1700000000L + i, i + 1});
        }
        // Registers the provider on Robolectric's ShadowContentResolver under
        // MediaStore.AUTHORITY, so media-store queries reach Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(rows));
        return camera;
    }

    /** By touch, from the posts tab: publishes text with the gallery's first picture under the first tag; the feed comes back. */
    public static void publishInApp(AppRunner runner, DynamicMainActivity main, String text) {
        // The publish button opens a dialog, and tv_pic picks a picture post.
        runner.touch(main.findViewById(R.id.iv_publish));
        runner.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic));
        PublishPicActivity publish = runner.follow(PublishPicActivity.class, 5000);
        ((EditText) publish.findViewById(R.id.et_text)).setText(text);
        runner.settle(300);
        // The first cell of the photo grid opens the source dialog, where tv_dcim picks the
        // gallery.
        runner.touch(((RecyclerView) publish.findViewById(R.id.rv_photo)).getChildAt(0));
        runner.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dcim));
        MultiImagePickActivity picker = runner.follow(MultiImagePickActivity.class, 5000);
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // Waits until the picker's grid has been filled from the provider.
        runner.until(() -> grid.getChildCount() > 0, 5000, "the gallery");
        runner.touch(grid.getChildAt(0).findViewById(R.id.iv_photo));
        runner.touch(picker.findViewById(R.id.tv_ok));
        // Robolectric does not pass the picker's result back on its own, so the request that
        // publish started is answered by hand with the picker's result code and intent.
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        runner.follow(PublishPicActivity.class, 5000);
        runner.touch(publish.findViewById(R.id.tv_submit));
        // After submitting, the posts tab must become the current activity again.
        runner.follow(DynamicMainActivity.class, 10000);
    }

    /** The phone's media store as far as the picker asks it: the gallery rows. */
    private static class Gallery extends ContentProvider {
        /**
         * The single cursor that every query returns.
         */
        private final Cursor rows;

        Gallery(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and sort order are ignored, so every query gets all the
            // gallery rows.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are not stored, and null is returned.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }
}

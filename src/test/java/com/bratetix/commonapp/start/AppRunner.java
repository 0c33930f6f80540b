package com.bratetix.commonapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.launcher.guide.GuideActivity;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.launcher.welcome.WelcomImgActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.sign.newsign.SignActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Runs the program in Robolectric as Android would: the App from the manifest, then the launcher
 * activity, against the server replacement; every activity and service that the app starts is
 * opened in turn. Used by the start command (StartCommand) and by the job tests.
 */
public class AppRunner {
    public final List<Activity> screens = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    public Activity current;
    /** Whether the day's sign tip stays open; else it is closed as soon as it shows, as a user going on would. */
    public boolean keepSignTip;

    public AppRunner() {
        // Frames come one per 16 ms of the clock, as on a device, so endless animations (a marquee) don't spin the looper.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Starts the replacement (once per JVM) and prosody (.ci/prosody.sh), and points the app's hosts at them: call before the app runs. */
    public static ApiServer useServer() {
        try {
            if (new ProcessBuilder(".ci/prosody.sh").inheritIO().start().waitFor() != 0) {
                throw new AssertionError(".ci/prosody.sh failed");
            }
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
        ApiServer server = ApiServer.shared();
        System.setProperty("api.server", server.baseUrl());
        System.setProperty("api.websocket", server.relayUrl());
        System.setProperty("api.im", "localhost");
        return server;
    }

    /** From now on, records for each call of the route whether its parameters came in a form body, not in the URL. */
    public static List<Boolean> bodyCalls(ApiServer server, String route) {
        List<Boolean> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
        ApiServer.Handler handler = server.routes.get(route);
        server.routes.put(route, r -> {
            calls.add(String.valueOf(r.headers.getFirst("Content-Type")).startsWith("multipart/form-data"));
            return handler.handle(r);
        });
        return calls;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the launcher activity as the home screen would, then follows the app until it shows target. */
    public <T extends Activity> T start(Class<T> target, long timeoutMs) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(app(), LauncherActivity.class);
        open(intent);
        return follow(target, timeoutMs);
    }

    /** First launch: the welcome image, then the guide (new version), then login (no cached user). */
    public LoginActivity toLogin() {
        WelcomImgActivity welcome = start(WelcomImgActivity.class, 10000);
        if (!welcome.getIntent().getBooleanExtra("SHOWGUIDE", false)) {
            throw new AssertionError("the first start does not show the guide");
        }
        GuideActivity guide = follow(GuideActivity.class, 10000);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        guide.findViewById(R.id.tv_start).performClick();
        return follow(LoginActivity.class, 5000);
    }

    /** Signs in on the login screen as the first seed user; the home tab opens. */
    public HomeActivity signIn() {
        LoginActivity login = toLogin();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        return follow(HomeActivity.class, 15000);
    }

    /** Runs the main looper and lets background work finish, opening what the app starts, until target shows. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Class<T> target, long timeoutMs) {
        // A slow or busy machine gets as many steps as a quick one, besides the time.
        long end = System.currentTimeMillis() + timeoutMs;
        for (long n = 0; n < timeoutMs / 20 || System.currentTimeMillis() < end; n++) {
            step();
            if (target.isInstance(current) && !current.isFinishing()) {
                return (T) current;
            }
            sleep(20);
        }
        throw new AssertionError("did not reach " + target.getSimpleName() + ", showing " + current + " after " + screens);
    }

    /** Lets the app run until every wanted text shows under root (30 s at most); returns the texts shown. */
    public List<String> await(View root, String... wanted) {
        long end = System.currentTimeMillis() + 30000;
        List<String> shown = texts(root);
        while (!shown.containsAll(Arrays.asList(wanted)) && System.currentTimeMillis() < end) {
            settle(100);
            shown = texts(root);
        }
        return shown;
    }

    /** Lets the app run until ok holds, at most timeoutMs; fails naming what it waited for. */
    public void until(BooleanSupplier ok, long timeoutMs, String what) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle(100);
        }
    }

    /** Waits for the visible text under root (not in an input box), then clicks the nearest clickable view around it. */
    public void click(View root, String text) {
        await(root, text);
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing clickable shows " + text + " in " + texts(root));
        }
        v.performClick();
    }

    /** The visible view showing text under v (not an input box), or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app run for ms, opening what it starts; then, on a slow machine, until the calls it sent have answered (30 s at most). */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        for (long n = 0; n < ms / 20 || System.currentTimeMillis() < end; n++) {
            step();
            sleep(20);
        }
        // The wait keeps the app's clock where it is: only the answers are taken in.
        long until = System.currentTimeMillis() + 30000;
        for (int round = 0; round < 5 && calling() && System.currentTimeMillis() < until; round++) {
            while (calling() && System.currentTimeMillis() < until) {
                sleep(20);
            }
            step();
        }
    }

    /** Whether the app's HTTP client (HttpManager's) has calls under way. */
    private static boolean calling() {
        try {
            java.lang.reflect.Field field = com.bratetix.commonapp.util.HttpManager.class.getDeclaredField("client");
            field.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field.get(null);
            return client != null && client.dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void step() {
        // A started service is created before the messages queued after its start, as on a device.
        startServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        startServices();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // Another app's screen (a browser, the installer, ...): Android leaves this app for it.
                outside.add(next);
                continue;
            }
            if (!keepSignTip && next.hasExtra("SIGN") && SignActivity.class.getName().equals(next.getComponent().getClassName())) {
                // The day's sign tip, which a user going on closes at once: the screen below stays resumed.
                continue;
            }
            open(next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        Activity top = current;
        for (Activity activity : new ArrayList<>(controllers.keySet())) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                if (!activity.isDestroyed()) {
                    controllers.get(activity).pause().stop().destroy();
                }
                controllers.remove(activity);
                if (activity == current) {
                    current = controllers.isEmpty() ? null : new ArrayList<>(controllers.keySet()).get(controllers.size() - 1);
                }
            }
        }
        if (current != null && current != top) {
            // The screen below comes back to the front: Android restarts, starts and resumes it.
            controllers.get(current).restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) app().getClassLoader().loadClass(intent.getComponent().getClassName());
            Activity previous = current;
            ActivityController<? extends Activity> controller = null;
            boolean singleTask = launchMode(intent) == ActivityInfo.LAUNCH_SINGLE_TASK;
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 || singleTask) {
                for (Map.Entry<Activity, ActivityController<? extends Activity>> e : controllers.entrySet()) {
                    if (e.getKey().getClass() == cls && !e.getKey().isFinishing()) {
                        controller = e.getValue();
                    }
                }
            }
            if (singleTask && controller != null) {
                // Android closes the screens above a singleTask screen that is started again.
                boolean above = false;
                for (Map.Entry<Activity, ActivityController<? extends Activity>> e : controllers.entrySet()) {
                    if (above) {
                        e.getKey().finish();
                    }
                    above |= e.getValue() == controller;
                }
            }
            if (previous != null && !previous.isFinishing() && controllers.containsKey(previous)) {
                controllers.get(previous).pause().stop();
            }
            if (controller != null) {
                controller.newIntent(intent).restart().resume();
                controllers.remove(controller.get());
            } else {
                controller = Robolectric.buildActivity(cls, intent).create();
                startServices();
                controller.start().postCreate(null).resume().visible();
            }
            controllers.put(controller.get(), controller);
            current = controller.get();
            screens.add(current);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the app started a screen that is not in the build: " + intent);
        }
    }

    /** The launch mode that the manifest gives the intent's screen. */
    private int launchMode(Intent intent) {
        try {
            return app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void startServices() {
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) app().getClassLoader().loadClass(intent.getComponent().getClassName());
            for (Service s : services) {
                if (s.getClass() == cls) {
                    s.onStartCommand(intent, 0, 2);
                    return;
                }
            }
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the app started a service that is not in the build: " + intent);
        }
    }

    /** Writes the activity's window as NAME.png and the text of its visible views as NAME.txt. */
    public static void shot(Activity activity, File dir, String name) throws IOException {
        shot(activity, null, dir, name);
    }

    /** As shot, with the dialog shown over the activity: dimmed behind it as its window asks, placed by its gravity. */
    public static void shot(Activity activity, Dialog over, File dir, String name) throws IOException {
        dir.mkdirs();
        View v = activity.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        List<String> shown = texts(v);
        if (over != null) {
            View d = over.getWindow().getDecorView();
            WindowManager.LayoutParams lp = over.getWindow().getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(lp.gravity, d.getWidth(), d.getHeight(), new Rect(0, 0, 480, 800), at);
            canvas.translate(at.left, at.top);
            d.draw(canvas);
            shown.addAll(texts(d));
        }
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        try (PrintWriter w = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            w.println(activity.getClass().getName());
            for (String t : shown) {
                w.println(t);
            }
        }
    }

    /** The texts of the visible TextViews under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Touches v as a finger would: down and up at its centre on screen, dispatched through its window (the current
     * activity's, or a dialog's); fails when that centre lies outside the window.
     */
    public void touch(View v) {
        touch(v, false);
    }

    /** Touches v as touch does, the finger held past the long-press timeout when hold is set. */
    public void touch(View v, boolean hold) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        if (!v.isShown() || x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
            throw new AssertionError(v + " at " + x + "," + y + " is not on the " + window.getWidth() + "x" + window.getHeight() + " window");
        }
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            settle(2 * ViewConfiguration.getLongPressTimeout());
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, Math.max(t + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }
}

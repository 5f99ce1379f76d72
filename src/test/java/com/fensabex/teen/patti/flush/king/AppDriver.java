/*
 * Drives the real app end to end under Robolectric. It manages an external game server process,
 * clears the app's static state between tests and keeps its own stack of ActivityControllers in
 * screens, in step with the app's back stack. Tests call reset, then prepare or guestDashboard,
 * move between screens with next or follow, and advance time with run or waitFor. Every run also
 * retires finished activities. Intents the app starts are buffered in started until a test asks
 * for them.
 */
package com.fensabex.teen.patti.flush.king;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.ui.activities.LoginActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.PlayingScreen;
import com.fensabex.teen.patti.flush.king.ui.activities.SplashScreen;
import com.onesignal.OneSignal;

import app.core.AppHelper;
import app.core.AppServices;
import app.core.GameRequestSender;
import app.dialog.message.ChallengePopup;
import app.socket.handler.NetworkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user would under Robolectric: starts the stand-in server as its own process,
 * launches the launcher activity, idles the main looper while replies arrive, and follows each
 * activity the app starts.
 */
public final class AppDriver {

    /**
     * The running server process, or null after stopServer; only one is tracked at a time.
     */
    private static Process server;

    private AppDriver() {
    }

    /** Starts the stand-in game server (stubs/server/target/game-server.jar) with the test's settings. */
    public static void startServer(String... env) throws Exception {
        // The jar path is relative, so it resolves against the test JVM's working directory.
        ProcessBuilder builder = new ProcessBuilder("java", "-jar", new File("stubs/server/target/game-server.jar").getAbsolutePath());
        // env is read as name and value pairs: for example ("GAME_SEED", "7") sets GAME_SEED=7,
        // and an odd count throws on the last name.
        for (int i = 0; i < env.length; i += 2)
            builder.environment().put(env[i], env[i + 1]);
        // Merging stderr into stdout lets one reader both wait for READY and echo every log line.
        builder.redirectErrorStream(true);
        server = builder.start();
        Process started = server;
        // The local copy keeps the hook bound to this process even after server is reassigned, and
        // it destroys the process when the JVM exits if stopServer is never called.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks until a line starting with READY arrives; a null line means the stream closed
        // first.
        while ((line = reader.readLine()) != null && !line.startsWith("READY"))
            System.out.println("[server] " + line);
        if (line == null)
            throw new IllegalStateException("the stand-in server did not start");
        // Keeps draining the output on a daemon thread after READY, so the server never blocks on
        // a full pipe and this thread does not keep the JVM alive.
        Thread pump = new Thread(() -> {
            try {
                for (String l; (l = reader.readLine()) != null; )
                    System.out.println("[server] " + l);
            } catch (Exception ignored) {
            }
        });
        pump.setDaemon(true);
        pump.start();
    }

    /** Restarts the stand-in server with GAME_SEED, so the test's deals come the same on every run. */
    public static void seedServer(long seed) throws Exception {
        stopServer();
        startServer("GAME_SEED", String.valueOf(seed));
    }

    public static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waits for the exit, so the old process has ended before a following startServer
            // begins.
            server.waitFor();
            server = null;
        }
    }

    /** Has the stand-in server push one event (see README, "push control"). */
    public static void push(String json) throws Exception {
        // The port is read from the test JVM's GAME_SERVER_PORT environment variable, and the JSON
        // body is sent as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getenv("GAME_SERVER_PORT") + "/push").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code also completes the request; any status other than 200 fails
        // the test.
        if (c.getResponseCode() != 200)
            throw new IllegalStateException("push failed: " + c.getResponseCode());
    }

    /**
     * Drops the connection, the app's process-wide singletons and handlers and the process
     * lifecycle that a previous test in the same JVM left behind, as a new process would start
     * without them.
     */
    public static void reset() throws Exception {
        // Clears the driver's own buffers first: intents not yet followed, the notifications
        // recorded in OneSignal.postedNotifications, and the screen stack.
        started.clear();
        OneSignal.postedNotifications.clear();
        screens.clear();
        NetworkManager.getInstance().disconnect();
        // Every static field whose type is its own class, that is the holder of its single
        // instance, is set to null, as in a new process.
        for (Class<?> c : new Class<?>[]{NetworkManager.class, AppHelper.class, GameRequestSender.class, AppServices.class})
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        PlayingScreen.uiHandler = null;
        ChallengePopup.handler = null;
        // ProcessLifecycleOwner is a process singleton that keeps its started and resumed counters
        // across tests. Resetting them and giving it a new registry makes the next activity start
        // count as the first.
        Object owner = ProcessLifecycleOwner.get();
        for (Object[] f : new Object[][]{{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true},
                {"mRegistry", new LifecycleRegistry((LifecycleOwner) owner)}}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(owner, f[1]);
        }
    }

    /**
     * Prepares the process and device as the system would: providers created, permissions granted,
     * and one app installed that takes shared text, as a phone has.
     */
    public static void prepare() {
        // Creating this provider runs the AndroidX initializer, which attaches
        // ProcessLifecycleOwner to the application before any activity starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers one activity for ACTION_SEND with text/plain, so share intents resolve to a
        // target instead of to none.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
    }

    /** Starts the app as a new user and logs in as a guest; returns the Dashboard that opens. */
    public static Dashboard guestDashboard() {
        prepare();
        // Follows the flow launcher, then LoginActivity, guest button, then Dashboard. The final
        // second lets the dashboard's first replies arrive and run.
        LoginActivity login = next(launch(), LoginActivity.class);
        login.findViewById(R.id.btnLoginWithGuest).performClick();
        Dashboard dashboard = next(login, Dashboard.class);
        run(1000);
        return dashboard;
    }

    public static SplashScreen launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Closes every screen still open, as reopening the app would, then starts the launcher activity. */
    public static SplashScreen launch(Intent intent) {
        // Only the front screen still needs pausing and stopping; then every screen is destroyed
        // from the top down.
        if (!screens.isEmpty())
            top().pause().stop();
        while (!screens.isEmpty())
            screens.remove(screens.size() - 1).destroy();
        // Forces the component to SplashScreen while keeping the intent's action and extras.
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
        return open(SplashScreen.class, intent).get();
    }

    /**
     * Runs the main looper with its clock kept in step with real time, letting socket and HTTP
     * threads deliver, until cond holds.
     */
    public static void waitFor(String what, BooleanSupplier cond) {
        // The deadline is 15 s of wall-clock time, checked after each 20 ms step.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            run(20);
        }
    }

    /**
     * Sleeps in real time first so network threads can post, then advances the main looper's clock
     * by the same amount to run due messages and delayed posts, then retires finished activities.
     * For example, run(1000) lets a callback posted with a 500 ms delay fire.
     */
    public static void run(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        finishActivities();
    }

    /** The user leaves for the home screen, then after millis comes back to the app from the recent apps. */
    public static void homeAndBack(long millis) {
        // The same activity instance comes back; nothing is recreated.
        top().pause().stop();
        run(millis);
        top().restart().resume();
    }

    /** The app's activities, bottom first, each with the controller that runs its lifecycle. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** The activity in front, or null once none is left. */
    public static Activity front() {
        return screens.isEmpty() ? null : top().get();
    }

    /**
     * Throws IndexOutOfBoundsException when screens is empty.
     */
    private static ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    /** Starts an activity as the system does: the one in front is paused, then stopped once the new one shows. */
    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : top();
        if (below != null)
            below.pause();
        // setup() creates, starts and resumes the new activity before the covered one is stopped,
        // in the order the system uses.
        ActivityController<T> shown = Robolectric.buildActivity(cls, intent).setup();
        if (below != null)
            below.stop();
        screens.add(shown);
        return shown;
    }

    /**
     * Ends finished activities as the system does: one finished while covered is destroyed and
     * dropped; when the one in front finishes, it is destroyed and the one below comes back.
     */
    private static void finishActivities() {
        // Checks the covered screens from the top down, so removals do not shift the indexes still
        // to check. The front screen is left to the loop below.
        for (int i = screens.size() - 2; i >= 0; i--)
            if (screens.get(i).get().isFinishing())
                screens.remove(i).destroy();
        // Loops because the screen uncovered by a finish may itself be finishing. Each finished
        // screen is paused, the one below is restarted and resumed, then the finished one is
        // stopped and destroyed.
        while (!screens.isEmpty() && top().get().isFinishing()) {
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            done.pause();
            if (!screens.isEmpty())
                top().restart().resume();
            done.stop().destroy();
        }
    }

    /**
     * Intents drained from activities but not yet opened, kept so an intent started before a test
     * asks for it is not lost.
     */
    private static final List<Intent> started = new ArrayList<>();

    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return follow(from, expected).get();
    }

    /** Waits until the activity starts the expected one, then shows it on top of the activity in front. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName(), () -> {
            // getNextStartedActivity removes each intent as it returns it, so all of them are
            // moved into started.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                started.add(i);
            // If several intents match, the last one started wins; only that one is removed, and
            // the rest stay buffered.
            for (Intent i : started)
                if (i.getComponent().getClassName().equals(expected.getName()))
                    found[0] = i;
            return found[0] != null;
        });
        started.remove(found[0]);
        // Opens the new screen on top of the front screen, which need not be from.
        return open(expected, found[0]);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Drags a finger back and forth over the whole view, top to bottom, as a user scratches a card. */
    public static void swipe(View view) {
        float w = view.getWidth(), h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Crosses 41 rows at heights 0, h/40, up to h, left to right on even rows and right to
        // left on odd rows, all with one event time. The view must already be laid out, or width
        // and height are 0.
        for (int row = 0; row <= 40; row++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row % 2 == 0 ? 0 : w, h * row / 40, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row % 2 == 0 ? w : 0, h * row / 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
    }

    /** The visible texts under view, joined by spaces. */
    public static String text(View view) {
        return String.join(" ", texts(view));
    }

    /** Whether the latest dialog is showing and shows part among its texts. */
    public static boolean dialogShows(String part) {
        Dialog dialog = latestDialog();
        // Only the most recent dialog is checked, and part may match anywhere in its texts joined
        // by spaces.
        return dialog != null && dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(part);
    }

    /** Waits until the list has laid out row index, then returns it. */
    public static View row(RecyclerView list, int index) {
        // Only children currently laid out count, so a row index is ready once the list has more
        // than index of them; rows scrolled out of view are never reached.
        waitFor("row " + index, () -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /** The texts of all visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children. Empty TextViews add
        // nothing, and a view's own text comes before its children's texts.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}

/*
 * Drives the app from a shell or a JUnit run: main runs the one test, which launches the app
 * through AppDriver, then, for each step of the taps property, calls touch or a named action and
 * after it settle. settle advances the app in 200 ms slices and starts any activity the app asked
 * for, until the front screen and dialog stop changing, then prints the state. The static counters
 * toastsPrinted and adsPrinted persist across settle calls, so each toast and ad is printed once.
 * showing ties dialogs to the current front activity, so a dialog left over from a screen behind
 * it is not reported.
 */
package com.fensabex.teen.patti.flush.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdsStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app's launcher activity under Robolectric (see README, "Start the app") and runs each
 * activity's lifecycle as the system would. Then takes the steps named in the system property
 * "taps" (comma-separated: a view id name to tap, back, swipe:ID, type:ID=text, relaunch, home or
 * wait), one each time the app has settled, and prints the screen in front, the dialog showing
 * over it, the toasts, the ads and the other apps opened after each. Not a test: surefire does not pick up
 * this name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /**
     * Runs this class as a JUnit test outside the build, prints each failure's stack trace and
     * exits with status 0 only when the run passed, so a script can check the exit code.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRun.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        AppDriver.prepare();
        AppDriver.launch();
        // The first settle prints the opening screen, so the output starts with the state before
        // any step is taken.
        settle();
        // An unset property splits into a single empty step, which is skipped, so the run only
        // shows the launch screen; "a,,b" likewise yields an empty middle step that is skipped.
        for (String step : System.getProperty("taps", "").split(",")) {
            // Once the app has no screen left, for example after back on its last activity, the
            // remaining steps are dropped instead of being run against a null activity.
            if (AppDriver.front() == null)
                return;
            switch (step) {
                case "":
                    // continue also skips settle, so an empty step prints nothing at all.
                    continue;
                case "back":
                    System.out.println("== back");
                    AppDriver.front().onBackPressed();
                    break;
                case "relaunch":
                    System.out.println("== relaunch");
                    AppDriver.launch();
                    break;
                case "home":
                    System.out.println("== home, then back to the app");
                    AppDriver.homeAndBack(2000);
                    break;
                case "wait":
                    // wait does nothing itself; the settle after it gives the app another settling
                    // period of up to 15 s.
                    System.out.println("== wait");
                    break;
                default:
                    // Every other step is a view id name, possibly with a swipe: or type: prefix.
                    touch(step);
            }
            settle();
        }
    }

    /**
     * Taps the view with the id name, scratches it for swipe:ID, or types into it for type:ID=text;
     * a showing dialog's views come first. PARENT/ID names the view inside another, as a seat's
     * picture (seat1/imgSeatUser). As with a finger, only a view that is shown and enabled is
     * touched.
     */
    private static void touch(String step) {
        // The name is what follows the first colon, cut at the first '='; without a colon, indexOf
        // gives -1 and the whole step is used. For example, type:edtEnterCode=Hi gives
        // edtEnterCode, and seat1/imgSeatUser stays whole for find.
        String name = step.substring(step.indexOf(':') + 1).split("=")[0];
        Activity front = AppDriver.front();
        Dialog dialog = showing();
        // If the view is missing from the dialog or hidden there, the front activity's window is
        // searched instead, so an id present in both reaches the dialog only while the dialog's
        // copy is shown.
        View view = dialog != null ? find(dialog.getWindow().getDecorView(), name) : null;
        if (view == null || !view.isShown())
            view = find(front.getWindow().getDecorView(), name);
        String action = step.startsWith("swipe:") ? "swipe " : step.startsWith("type:") ? "type " : "tap ";
        // "not on screen" takes precedence over "not enabled"; a refused step is still printed,
        // but nothing is touched.
        String refused = view == null || !view.isShown() ? ": not on screen" : !view.isEnabled() ? ": not enabled" : "";
        System.out.println("== " + action + step.substring(step.indexOf(':') + 1) + refused);
        if (!refused.isEmpty())
            return;
        if (step.startsWith("swipe:"))
            AppDriver.swipe(view);
        else if (step.startsWith("type:"))
            ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
        else
            view.performClick();
    }

    /**
     * Resolves each slash-separated name to an id in the app's package and looks it up inside the
     * view found so far; once a lookup finds nothing, the rest of the path stays null.
     */
    private static View find(View root, String path) {
        for (String name : path.split("/"))
            root = root == null ? null : root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
        return root;
    }

    /** How many of the toasts and full-screen ads shown so far have been printed. */
    private static int toastsPrinted, adsPrinted;

    /**
     * Runs the app, showing each activity it starts, until the screen in front and the dialog
     * have not changed for 3 s, or for at most 15 s; then prints them, the toasts shown since the
     * last print and the intents started for other apps.
     */
    private static void settle() {
        // last starts empty, so the first pass always counts as a change.
        String last = "";
        List<String> opens = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        // quiet counts consecutive unchanged passes: 15 passes of 200 ms make the 3 s quiet
        // period, and end caps the loop at 15 s of wall-clock time.
        for (int quiet = 0; quiet < 15 && System.currentTimeMillis() < end; ) {
            AppDriver.run(200);
            // Robolectric hands out the activities started newest first; the system shows them in order.
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                started.add(0, next);
            // An intent naming a component is one of the app's screens and is started here; one
            // without a component is for another app and is only recorded, as its action plus its
            // data URI, or else its package, or else nothing.
            for (Intent next : started)
                if (next.getComponent() != null)
                    start(next);
                else
                    opens.add(next.getAction() + " " + (next.getData() != null ? next.getData() : next.getPackage() != null ? next.getPackage() : ""));
            Dialog dialog = showing();
            // The snapshot joins the front activity, the dialog object and the dialog's texts, so
            // a new screen, another dialog or changed dialog text resets quiet; text changes
            // inside the activity alone do not.
            String now = AppDriver.front() + " " + dialog + (dialog == null ? "" : AppDriver.texts(dialog.getWindow().getDecorView()));
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
        }
        Activity front = AppDriver.front();
        if (front == null)
            System.out.println("== no screen left");
        else
            System.out.println("== " + front.getClass().getSimpleName() + ": " + AppDriver.texts(front.getWindow().getDecorView()));
        if (showing() != null)
            System.out.println("== dialog: " + AppDriver.texts(showing().getWindow().getDecorView()));
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Starting from the count already printed prints only the toasts shown since the last
        // settle; each toast's text is read by reflection from its shadow's text field.
        for (; toastsPrinted < toasts.size(); toastsPrinted++)
            System.out.println("== toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text"));
        // Ads recorded in AdsStandIn.shown are printed the same way, by their class's simple name.
        for (; adsPrinted < AdsStandIn.shown.size(); adsPrinted++)
            System.out.println("== ad: " + AdsStandIn.shown.get(adsPrinted).getSimpleName());
        for (String open : opens)
            System.out.println("== opens: " + open);
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        try {
            // Loads the class the intent names and opens it through AppDriver with that intent; a
            // missing class fails the run with AssertionError.
            AppDriver.open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The topmost dialog showing over the screen in front: the last shown of those it owns. */
    private static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog backwards; each dialog's context is unwrapped
        // through ContextWrapper base contexts until an Activity is reached. The first dialog that
        // is still showing and whose owner is the front activity wins, so dialogs of screens
        // behind it, and those owned by non-activity contexts, are ignored.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity))
                owner = ((ContextWrapper) owner).getBaseContext();
            if (shown.get(i).isShowing() && owner instanceof Activity && owner == AppDriver.front())
                return shown.get(i);
        }
        return null;
    }
}

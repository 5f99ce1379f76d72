package com.fensabex.teen.patti.flush.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app's launcher activity under Robolectric (see README, "Start the app"), follows
 * each activity the app starts as the system would, prints what each screen and dialog shows, and
 * taps the views named in the system property "taps" (comma-separated view id names), one each
 * time the app has settled. Not a test: surefire does not pick up this name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRun.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<Activity> stack = new ArrayList<>();
    private Dialog shownDialog;

    @Test
    public void run() {
        AppDriver.prepare();
        push(AppDriver.launch());
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
        taps.removeIf(String::isEmpty);
        int quiet = 0;
        while (quiet < 15 || !taps.isEmpty()) {
            AppDriver.run(200);
            quiet = settle() ? 0 : quiet + 1;
            if (quiet >= 15 && !taps.isEmpty()) {
                tap(taps.remove(0));
                quiet = 0;
            }
        }
    }

    /** Follows started and finished activities and new dialogs; true when something changed. */
    private boolean settle() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Intent next = shadowOf(stack.get(i)).getNextStartedActivity();
            if (next != null) {
                push(start(next));
                changed = true;
            }
        }
        while (!stack.isEmpty() && stack.get(stack.size() - 1).isFinishing()) {
            stack.remove(stack.size() - 1);
            if (!stack.isEmpty())
                print("back to " + top().getClass().getSimpleName(), top().getWindow().getDecorView());
            changed = true;
        }
        Dialog dialog = AppDriver.latestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            print("dialog", dialog.getWindow().getDecorView());
            changed = true;
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void push(Activity activity) {
        stack.add(activity);
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private void tap(String name) {
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        View view = shownDialog != null && shownDialog.isShowing() ? shownDialog.findViewById(id) : null;
        if (view == null)
            view = top().findViewById(id);
        System.out.println("== tap " + name + (view == null ? ": not on screen" : ""));
        if (view != null)
            view.performClick();
    }

    private static void print(String title, View root) {
        System.out.println("== " + title + ": " + AppDriver.texts(root));
    }
}

/*
 * Robolectric tests that drive the app from launch until it reaches its login screen. Each test
 * starts the server through AppDriver, sometimes with one setting such as GAME_LATEST_VERSION,
 * then calls prepare and launches SplashScreen. From there it either follows the splash to
 * LoginActivity or inspects the dialog the splash shows. tearDown resets AppDriver and stops the
 * server after every test, so no driver or server state carries into the next one. startServer
 * must run before prepare and launch.
 */
package com.fensabex.teen.patti.flush.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.fensabex.teen.patti.flush.king.ui.activities.LoginActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.SplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue: the app starts, fetches its config, connects and shows its login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        // Reset runs before the server stops, and it runs even when a test fails, so the next test
        // starts from scratch.
        AppDriver.reset();
        AppDriver.stopServer();
    }

    @Test
    public void startReachesLoginScreen() throws Exception {
        AppDriver.startServer();
        AppDriver.prepare();
        LoginActivity login = AppDriver.next(AppDriver.launch(), LoginActivity.class);
        assertTrue(login.findViewById(R.id.btnLoginWithGuest).isShown());
        assertTrue(login.findViewById(R.id.btnLoginWithFb).isShown());
    }

    @Test
    public void oldVersionIsOfferedAnUpdate() throws Exception {
        // With the server reporting 2.0 as the latest version, the splash is expected to stop at
        // its update dialog instead of moving on to login.
        AppDriver.startServer("GAME_LATEST_VERSION", "2.0");
        AppDriver.prepare();
        SplashScreen splash = AppDriver.launch();
        AppDriver.waitFor("update dialog", () -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        assertEquals(splash.getString(R.string.update_teenpatti),
                ((TextView) AppDriver.latestDialog().findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void noNetworkShowsRetryThatStartsAgain() throws Exception {
        AppDriver.startServer();
        AppDriver.prepare();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored before Reconnect; if it stayed null,
        // the retry would show the same dialog and LoginActivity would never come.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = AppDriver.launch();
        // There is no waitFor here: the no-network dialog is expected to be showing as soon as
        // launch returns.
        Dialog dialog = AppDriver.latestDialog();
        assertTrue(dialog.isShowing());
        // The expected title is upper-cased because the dialog shows the string in capitals.
        assertEquals(splash.getString(R.string.internet_disconnected).toUpperCase(),
                ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.btnReconnect).performClick();
        // Following from the same splash proves that Reconnect restarts the start-up path rather
        // than opening a new splash.
        AppDriver.next(splash, LoginActivity.class);
    }
}

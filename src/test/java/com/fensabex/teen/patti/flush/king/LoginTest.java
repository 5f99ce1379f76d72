/*
 * Drives the app under Robolectric against a live game server through AppDriver, covering guest
 * login into the lobby, a relaunch that reuses the stored login, events the server pushes to the
 * user, and recovery when the connection drops or goes idle. setUp starts the server before every
 * test, and tearDown resets the app and then stops the server. Socket replies arrive
 * asynchronously, so each step waits with AppDriver.waitFor on visible text or PreferenceManager
 * values before asserting.
 */
package com.fensabex.teen.patti.flush.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.fensabex.teen.patti.flush.king.ui.activities.DailyBonusActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.ui.activities.SplashScreen;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.socket.handler.NetworkManager;

/** Issue: guest login into the lobby, the stored login on relaunch, and the connection's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.reset();
        AppDriver.stopServer();
    }

    /**
     * Casts the found view to TextView, so it throws if the id is missing from the Dashboard or
     * belongs to another kind of view.
     */
    private static String text(Dashboard dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty string when there is no dialog, when it is hidden or when it has no
     * txtTitle view. This lets waitFor conditions compare titles without null checks.
     */
    private static String dialogTitle() {
        Dialog dialog = AppDriver.latestDialog();
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txtTitle);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void guestLoginShowsTheUserOnTheDashboard() {
        Dashboard dashboard = AppDriver.guestDashboard();
        // The guest name is assigned by the server at login, so the shown name is compared with
        // the stored one rather than with a literal, and only its "Guest" prefix is checked.
        AppDriver.waitFor("user shown", () -> text(dashboard, R.id.txtUserName).equals(PreferenceManager.getUserName()));
        assertTrue(PreferenceManager.getUserName().startsWith("Guest"));
        // endsWith tolerates whatever precedes the space before the formatted 10,000, while the
        // diamond count must be exactly "10".
        assertTrue(text(dashboard, R.id.txtUserChips).endsWith(" 10,000"));
        assertEquals("10", text(dashboard, R.id.txtUserDiamonds));
    }

    @Test
    public void relaunchSkipsLoginAndCollectsTheDailyBonus() throws Exception {
        AppDriver.guestDashboard();
        // The id is kept so the later assertion can show that the relaunch reused the same account
        // instead of creating a new guest.
        String user = PreferenceManager.getUserid();
        AppDriver.reset();
        SplashScreen splash = AppDriver.launch();
        // Both the Dashboard and the daily bonus screen are reached from the splash, in that
        // order, so a stored login skips LoginActivity entirely.
        AppDriver.next(splash, Dashboard.class);
        DailyBonusActivity bonus = AppDriver.next(splash, DailyBonusActivity.class);
        assertEquals(user, PreferenceManager.getUserid());
        long before = PreferenceManager.getUserChips();
        bonus.findViewById(R.id.btnCollect).performClick();
        // A rise in stored chips and a shown dialog with a positive button must both hold, so the
        // check cannot pass on the collect tap alone.
        AppDriver.waitFor("bonus dialog", () -> PreferenceManager.getUserChips() > before
                && AppDriver.latestDialog().isShowing() && AppDriver.latestDialog().findViewById(R.id.btnPositive) != null);
        AppDriver.latestDialog().findViewById(R.id.btnPositive).performClick();
        // Confirming the bonus dialog is what closes the bonus screen.
        assertTrue(bonus.isFinishing());
        // Collected today: the next start asks for no bonus and opens the lobby at once.
        AppDriver.reset();
        // The default of -1 tells a missing extra apart from 0. Only an explicit 0 passes, marking
        // a start with no bonus step.
        assertEquals(0, AppDriver.next(AppDriver.launch(), Dashboard.class).getIntent().getIntExtra("isAdShow", -1));
    }

    @Test
    public void reopeningAfterBackWhileStillConnectedSkipsLogin() {
        Dashboard dashboard = AppDriver.guestDashboard();
        // Back on the Dashboard opens a confirmation dialog, and its negative button is the one
        // that leaves the app.
        dashboard.onBackPressed();
        AppDriver.latestDialog().findViewById(R.id.btnNegative).performClick();
        // run(500) lets the closing activity finish before checking that nothing is in front while
        // the socket stays connected.
        AppDriver.run(500);
        assertTrue(AppDriver.front() == null && NetworkManager.getInstance().isConnected());
        // With the socket still up, a fresh launch goes straight from the splash to the Dashboard.
        AppDriver.next(AppDriver.launch(), Dashboard.class);
    }

    @Test
    public void serverPushesReachTheUser() throws Exception {
        Dashboard dashboard = AppDriver.guestDashboard();
        // Shared, unterminated prefix for every push, so each event below is addressed to this
        // user and only appends its own fields.
        String to = "{\"user_id\":\"" + PreferenceManager.getUserid() + "\",";
        AppDriver.run(500);
        // UC sets the chip balance, which the Dashboard redraws grouped as "1,234".
        AppDriver.push(to + "\"en\":\"UC\",\"sc\":1,\"chips\":1234}");
        AppDriver.waitFor("chips redrawn", () -> text(dashboard, R.id.txtUserChips).equals("1,234"));
        // The UCO coins value lands in the stored diamond count.
        AppDriver.push(to + "\"en\":\"UCO\",\"sc\":1,\"coins\":77}");
        AppDriver.waitFor("diamonds stored", () -> PreferenceManager.getDiamonds() == 77);
        // urmsg feeds the notification badge and online feeds the buddies badge.
        AppDriver.push(to + "\"en\":\"NC\",\"sc\":1,\"urmsg\":4,\"online\":2,\"frc\":0}");
        AppDriver.waitFor("badges", () -> text(dashboard, R.id.txtNotificationsCount).equals("4") && text(dashboard, R.id.txtBuddiesCount).equals("2"));
        // After UC left 1,234 chips, URC with 5000 leaves exactly 5000 stored. The pushed value
        // replaces the balance rather than adding to it.
        AppDriver.push(to + "\"en\":\"URC\",\"chips\":5000}");
        AppDriver.waitFor("referral dialog", () -> dialogTitle().equals(dashboard.getString(R.string.referral_bouns)));
        assertEquals(5000, PreferenceManager.getUserChips());
        AppDriver.latestDialog().dismiss();
        // IF opens a challenge dialog whose text includes the sender's un value.
        AppDriver.push(to + "\"en\":\"IF\",\"pp\":\"\",\"un\":\"Rival\",\"roomId\":\"r1\",\"bootvalue\":100}");
        AppDriver.waitFor("challenge", () -> AppDriver.latestDialog().isShowing() && AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("Rival"));
        AppDriver.latestDialog().dismiss();
        // MM with m_mode true opens the maintenance dialog. Its reconnect button stays disabled
        // until the mtime countdown has run out.
        AppDriver.push(to + "\"en\":\"MM\",\"sc\":1,\"mtime\":2000,\"m_mode\":true}");
        AppDriver.waitFor("maintenance", () -> dialogTitle().equals(dashboard.getString(R.string.title_maintenance_mode_caps).toString()));
        AppDriver.waitFor("countdown ends", () -> AppDriver.latestDialog().findViewById(R.id.btnReconnect).isEnabled());
        AppDriver.latestDialog().dismiss();
        // LOGOUT sends the app back to the splash and clears the login flag and the stored user
        // id.
        AppDriver.push(to + "\"en\":\"LOGOUT\",\"msg\":\"Logged in elsewhere\"}");
        AppDriver.next(dashboard, SplashScreen.class);
        assertTrue(!PreferenceManager.isLoggedIn() && PreferenceManager.getUserid().isEmpty());
    }

    @Test
    public void droppedAndIdleConnectionsReconnect() throws Exception {
        Dashboard dashboard = AppDriver.guestDashboard();
        AppDriver.run(500);
        // Stopping the server mid-session must bring up the "Reconnecting..." dialog, and
        // restarting it must close that same dialog once the socket is back.
        AppDriver.stopServer();
        AppDriver.waitFor("reconnecting", () -> AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("Reconnecting..."));
        Dialog reconnecting = AppDriver.latestDialog();
        AppDriver.startServer();
        AppDriver.waitFor("reconnected", () -> !reconnecting.isShowing() && NetworkManager.getInstance().isConnected());

        // Sets the private heartbeat limit on the NetworkManager singleton to 2 so idle detection
        // fires quickly. Renaming the field makes getDeclaredField throw.
        Field limit = NetworkManager.class.getDeclaredField("hbCountLimit");
        limit.setAccessible(true);
        limit.setInt(NetworkManager.getInstance(), 2);
        // The idle timeout disconnects the socket and shows the upper-cased "are you there" title,
        // and its reconnect button reconnects.
        AppDriver.waitFor("are you there", () -> dialogTitle().equals(dashboard.getString(R.string.are_you_there).toUpperCase()));
        assertTrue(!NetworkManager.getInstance().isConnected());
        AppDriver.latestDialog().findViewById(R.id.btnReconnect).performClick();
        AppDriver.waitFor("reconnected", () -> NetworkManager.getInstance().isConnected());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Disconnecting and clearing the shadow's active network info means the next leaderboard
        // tap finds no network, so it shows the internet-disconnected dialog.
        NetworkManager.getInstance().disconnect();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dashboard.findViewById(R.id.imgLeaderboard).performClick();
        AppDriver.waitFor("no network", () -> dialogTitle().equals(dashboard.getString(R.string.internet_disconnected).toUpperCase()));
    }
}

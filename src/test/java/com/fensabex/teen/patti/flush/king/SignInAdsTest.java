/*
 * Checks Facebook login and logout, the interstitial shown on reaching the Dashboard, the app-open
 * ad on returning to the app, and delivery of the push id to the server. The "facebook.account"
 * system property picks the account the login returns. AdsStandIn.failShows, AdsStandIn.shown and
 * AppFlags.adsDisabled are static switches the tests set, so tearDown restores them all. Ad
 * dialogs are recognised as ProgressDialog instances among everything ShadowDialog has recorded.
 */
package com.fensabex.teen.patti.flush.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.ui.activities.LoginActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.SplashScreen;
import com.fensabex.teen.patti.flush.king.utils.AppFlags;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Facebook login, the launch and app-open ads and the push id, through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignInAdsTest extends AppTestBase {

    /**
     * Comma-separated account for the login. Its second field is the name the Dashboard must show,
     * which facebookLogin waits for.
     */
    private static final String ACCOUNT = "fb-4711,Fb Player,,fb.player@example.com";

    /** Resets the stand-ins' knobs. */
    @After
    public void tearDown() {
        System.clearProperty("facebook.account");
        AdsStandIn.failShows = false;
        AdsStandIn.shown.clear();
        AppFlags.adsDisabled = false;
    }

    private static String userName(Dashboard dashboard) {
        return ((TextView) dashboard.findViewById(R.id.txtUserName)).getText().toString();
    }

    private static Dashboard facebookLogin(LoginActivity login) {
        login.findViewById(R.id.btnLoginWithFb).performClick();
        Dashboard dashboard = AppDriver.next(login, Dashboard.class);
        AppDriver.waitFor("facebook user shown", () -> userName(dashboard).equals("Fb Player"));
        return dashboard;
    }

    private static void settingsLoginLogout(Dashboard dashboard) {
        dashboard.findViewById(R.id.imgSettings).performClick();
        dashboard.findViewById(R.id.btnLoginLogout).performClick();
    }

    /**
     * True only while some ProgressDialog, the kind used for the ad dialog, is still showing.
     */
    private static boolean adDialogUp() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing())
                return true;
        return false;
    }

    /**
     * Counts every ProgressDialog ever shown, dismissed ones included, so a caller can take a
     * baseline and detect a new one.
     */
    private static long adDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /** The launch ad's "Ad Showing..." dialog came up after before; its failed show leaves the Dashboard with no dialog up. */
    private static void dashboardGoesOnAfterAFailedShow(Dashboard dashboard, long before) {
        AppDriver.waitFor("ad dialog", () -> adDialogs() > before);
        AppDriver.waitFor("no dialog left up", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void facebookLoginAndLogoutWhileAdsFailToShowLeaveNoAdDialog() {
        AdsStandIn.failShows = true;
        System.setProperty("facebook.account", ACCOUNT);
        AppDriver.prepare();
        // No login is stored at this point, so the splash leads to LoginActivity.
        Dashboard dashboard = facebookLogin(AppDriver.next(AppDriver.launch(), LoginActivity.class));
        assertEquals("fb", PreferenceManager.getLoginType());
        assertNotNull(AccessToken.getCurrentAccessToken());
        dashboardGoesOnAfterAFailedShow(dashboard, 0);
        settingsLoginLogout(dashboard);
        LoginActivity login = AppDriver.next(dashboard, LoginActivity.class);
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(PreferenceManager.isLoggedIn());
        // The baseline makes the second login need its own ad dialog, instead of passing on the
        // one counted after the first.
        long before = adDialogs();
        dashboardGoesOnAfterAFailedShow(facebookLogin(login), before);
    }

    @Test
    public void guestLogsInWithFacebookFromSettingsAndTheServerLogsOut() throws Exception {
        Dashboard dashboard = AppDriver.guestDashboard();
        System.setProperty("facebook.account", ACCOUNT);
        // On a guest Dashboard the settings button logs in with Facebook, and the name changes in
        // place without a new activity.
        settingsLoginLogout(dashboard);
        AppDriver.waitFor("facebook user shown", () -> userName(dashboard).equals("Fb Player"));
        assertEquals("fb", PreferenceManager.getLoginType());
        // A server LOGOUT after a Facebook login must also clear the access token.
        AppDriver.push("{\"user_id\":\"" + PreferenceManager.getUserid() + "\",\"en\":\"LOGOUT\",\"msg\":\"Logged in elsewhere\"}");
        AppDriver.next(dashboard, SplashScreen.class);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void launchAdShowsOnTheDashboardAndCloses() {
        AppDriver.guestDashboard();
        AppDriver.waitFor("interstitial shown", () -> AdsStandIn.shown.contains(InterstitialAd.class));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> AppDriver.texts(d.getWindow().getDecorView()).contains("Ad Showing...")));
        AppDriver.waitFor("ad dialog closed", () -> !adDialogUp());
    }

    @Test
    public void returningToTheAppShowsTheAppOpenAdUnlessAdsAreDisabled() {
        AppDriver.prepare();
        LoginActivity login = AppDriver.next(AppDriver.launch(), LoginActivity.class);
        login.findViewById(R.id.btnLoginWithGuest).performClick();
        // follow returns the controller, so the test can drive the Dashboard through pause, stop,
        // restart and resume.
        ActivityController<Dashboard> dashboard = AppDriver.follow(login, Dashboard.class);
        AppDriver.waitFor("launch ad", () -> AdsStandIn.shown.contains(InterstitialAd.class));
        // Each round clears the recorded ads, takes the app to the background and back, then
        // expects an AppOpenAd only when ads are not disabled.
        for (boolean disabled : new boolean[]{true, false}) {
            AppFlags.adsDisabled = disabled;
            AdsStandIn.shown.clear();
            dashboard.pause().stop();
            AppDriver.run(1000);
            dashboard.restart().resume();
            AppDriver.run(500);
            assertEquals(!disabled, AdsStandIn.shown.contains(AppOpenAd.class));
        }
    }

    @Test
    public void pushIdReachesTheServerOnceRegistered() {
        // Captures System.out so the outgoing UOSID request can be seen, and restores the console
        // in finally even when the wait fails.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            AppDriver.guestDashboard();
            // The push id must first be stored, then show up in the log together with the UOSID
            // event name.
            AppDriver.waitFor("UOSID at the server", () -> !PreferenceManager.getOneSignalUid().isEmpty()
                    && log.toString().contains("UOSID") && log.toString().contains(PreferenceManager.getOneSignalUid()));
        } finally {
            System.setOut(console);
        }
    }
}

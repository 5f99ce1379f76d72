/*
 * Exercises the Dashboard under Robolectric against the server AppDriver runs. Each test starts
 * from AppDriver.guestDashboard, taps controls through the throttled tap helper, and checks either
 * the screen started, with started or AppDriver.next, or a dialog found by its text, with
 * dialogShowing. Server events arrive two ways: push sends a JSON event tagged with the current
 * user's id, and SocialTest.Peer acts as a second user making calls. table extracts the join data
 * that PlayingScreen receives, so joins are checked by mode, boot, room or tournament id.
 */
package com.fensabex.teen.patti.flush.king;

import static com.fensabex.teen.patti.flush.king.AppDriver.text;
import static com.fensabex.teen.patti.flush.king.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.ui.activities.BuyChips;
import com.fensabex.teen.patti.flush.king.ui.activities.ChipsHistoryActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.ui.activities.FriendsActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.LeaderBoard;
import com.fensabex.teen.patti.flush.king.ui.activities.LoginActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.LuckyCardActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.MoreGameActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.NotificationsActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.PlayingScreen;
import com.fensabex.teen.patti.flush.king.ui.activities.PrivateTable;
import com.fensabex.teen.patti.flush.king.ui.activities.ProfileScreen;
import com.fensabex.teen.patti.flush.king.ui.activities.ShareActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.TournamentActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.WeeklyWinner;
import com.fensabex.teen.patti.flush.king.ui.activities.minigames.MiniGames;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The lobby: every Dashboard control, its dialogs and the small screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest extends AppTestBase {

    /** Starts the app again as a new process would, logged in, with the launch extra roomId when given. */
    private static Dashboard relaunch(String roomId) throws Exception {
        // Resetting first makes the launch behave like a fresh process; the MAIN intent mimics a
        // launcher tap, and AppDriver.next expects the launched screen to lead to a Dashboard.
        AppDriver.reset();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (roomId != null)
            intent.putExtra("roomId", roomId);
        return AppDriver.next(AppDriver.launch(intent), Dashboard.class);
    }

    /** Taps a lobby control; the Dashboard drops taps that come within 0.6 s of the last one. */
    private static void tap(Activity screen, int id) {
        // 650 ms is just over the 0.6 s window, so consecutive taps from a test are never dropped.
        AppDriver.run(650);
        screen.findViewById(id).performClick();
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        // Polls the activity's started-intent queue until an intent appears, then requires it to
        // name the expected class; the one-element array lets the lambda hand the intent out. Each
        // intent is consumed, so a second call waits for the next start.
        AppDriver.waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static JSONObject table(Intent playing) throws Exception {
        // The PlayingScreen intent carries a JSON string extra "data", whose own "data" object
        // holds the fields the tests assert on: mode, bv, roomId, tnmtId and is_private.
        return new JSONObject(playing.getStringExtra("data")).getJSONObject("data");
    }

    private static Dialog dialogShowing(String part) {
        // After some dialog shows the text, the most recent dialog is returned; callers use it as
        // the one that holds that text.
        AppDriver.waitFor("dialog with " + part, () -> AppDriver.dialogShows(part));
        return AppDriver.latestDialog();
    }

    /** Pushes a challenge and returns its popup, once it shows over the one given. */
    private static Dialog popup(String challenge, Dialog over) throws Exception {
        String name = new JSONObject(challenge).getString("un");
        push(challenge);
        // Both popups show the same sender name, so passing the earlier popup as over makes the
        // wait require a different dialog; null accepts any matching one.
        AppDriver.waitFor("challenge popup", () -> AppDriver.latestDialog() != over && AppDriver.dialogShows(name));
        return AppDriver.latestDialog();
    }

    private static void push(String json) throws Exception {
        // Every pushed event gets the current user's id under user_id before AppDriver.push sends
        // it.
        AppDriver.push(new JSONObject(json).put("user_id", PreferenceManager.getUserid()).toString());
    }

    @Test
    public void quickPlayWithoutEnoughChipsOffersBuyChips() throws Exception {
        Dashboard lobby = AppDriver.guestDashboard();
        SocialTest.Peer peer = new SocialTest.Peer();
        // The peer asks the guest for 9950 chips; accepting in Notifications sends them, and the
        // guest is then left with 50 chips.
        peer.call("RSC", "other_id", PreferenceManager.getUserid(), "chips", 9950);
        tap(lobby, R.id.notificationsFrame);
        NotificationsActivity notes = AppDriver.next(lobby, NotificationsActivity.class);
        row(notes.findViewById(R.id.notificationsRecycler), 0).findViewById(R.id.btnPositive).performClick();
        AppDriver.waitFor("chips sent", () -> PreferenceManager.getUserChips() == 50);
        notes.finish();

        // With 50 chips, Teen Patti cannot be joined, so the enough-chips dialog appears, and its
        // positive button leads to BuyChips.
        tap(lobby, R.id.imgTeenPatti);
        dialogShowing("enough chips").findViewById(R.id.btnPositive).performClick();
        started(lobby, BuyChips.class);
    }

    @Test
    public void variationsShowTheirInfoOnceThenJoinDirectly() throws Exception {
        Dashboard lobby = AppDriver.guestDashboard();
        tap(lobby, R.id.imgPlayVariations);
        Dialog popup = dialogShowing("Classic");
        RecyclerView list = popup.findViewById(R.id.variationsInfoRecycler);
        AppDriver.waitFor("four variations", () -> list.getChildCount() == 4);
        TextView joker = row(list, 1).findViewById(R.id.txtVariationDescription);
        // Variation descriptions start collapsed; tapping the row's header expands the one for
        // Joker.
        assertFalse(joker.isShown());
        row(list, 1).findViewById(R.id.headerLayout).performClick();
        AppDriver.waitFor("Joker explained", () -> text(list).contains("A random card rank is wild"));

        popup.findViewById(R.id.btnJoinTable).performClick();
        assertEquals(2, table(started(lobby, PlayingScreen.class)).getInt("mode"));
        // The second tap shows no info popup and joins mode 2 directly, so the choice is
        // remembered after the first join.
        tap(lobby, R.id.imgPlayVariations);
        assertEquals(2, table(started(lobby, PlayingScreen.class)).getInt("mode"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void privateTableJoinsAtTheChosenBootOrOffersBuyChips() throws Exception {
        Dashboard lobby = AppDriver.guestDashboard();
        tap(lobby, R.id.imgPrivateTable);
        PrivateTable setup = AppDriver.next(lobby, PrivateTable.class);
        ((SeekBar) setup.findViewById(R.id.seekPrivateTable)).setProgress(20);
        // Progress 20 maps to a 5,000 boot, and the created table carries bv 5000 and is_private
        // 1.
        assertEquals("5,000", ((TextView) setup.findViewById(R.id.txtSeekChips)).getText().toString());
        setup.findViewById(R.id.btnCreateTable).performClick();
        JSONObject table = table(started(setup, PlayingScreen.class));
        // The table-creation progress dialog has closed by the time the table starts.
        assertFalse(AppDriver.dialogShows("Creating Private Table..."));
        assertEquals(5000, table.getLong("bv"));
        assertEquals(1, table.getInt("is_private"));

        tap(lobby, R.id.imgPrivateTable);
        PrivateTable rich = AppDriver.next(lobby, PrivateTable.class);
        ((SeekBar) rich.findViewById(R.id.seekPrivateTable)).setProgress(100);
        rich.findViewById(R.id.btnCreateTable).performClick();
        dialogShowing("enough chips").findViewById(R.id.btnPositive).performClick();
        started(rich, BuyChips.class);
    }

    @Test
    public void ownProfileShowsTheUserAndEditsTheName() {
        Dashboard lobby = AppDriver.guestDashboard();
        tap(lobby, R.id.profileLayout);
        ProfileScreen profile = AppDriver.next(lobby, ProfileScreen.class);
        assertTrue(text(profile.getWindow().getDecorView()).contains(PreferenceManager.getUserName()));
        // Add-friend is disabled on the user's own profile.
        assertFalse(profile.findViewById(R.id.addFriendLinear).isEnabled());
        profile.findViewById(R.id.txtUserName).performClick();
        Dialog edit = dialogShowing(profile.getString(R.string.title_edit_name));
        ((EditText) edit.findViewById(R.id.edtEnterCode)).setText("Lobby Tester");
        edit.findViewById(R.id.btnDone).performClick();
        TextView name = profile.findViewById(R.id.txtUserName);
        // The new name is awaited rather than asserted at once, and then must also be stored in
        // PreferenceManager.
        AppDriver.waitFor("new name", () -> "Lobby Tester".equals(name.getText().toString()));
        assertEquals("Lobby Tester", PreferenceManager.getUserName());
    }

    @Test
    public void lobbyControlsOpenTheirScreens() {
        Dashboard lobby = AppDriver.guestDashboard();
        // Parallel arrays: each control must start the screen at the same index.
        int[] controls = {R.id.buddiesFrame, R.id.notificationsFrame, R.id.imgLeaderboard, R.id.imgTourney, R.id.shareLinear, R.id.imgMiniGames};
        Class<?>[] screens = {FriendsActivity.class, NotificationsActivity.class, LeaderBoard.class, TournamentActivity.class, ShareActivity.class, MiniGames.class};
        for (int i = 0; i < controls.length; i++) {
            tap(lobby, controls[i]);
            started(lobby, screens[i]);
        }
        tap(lobby, R.id.imgRummyAd);
        // The rummy ad opens a store page for the package named in rummy_ad_package.
        assertEquals("https://play.google.com/store/apps/details?id=" + lobby.getString(R.string.rummy_ad_package),
                shadowOf(lobby).getNextStartedActivity().getDataString());

        tap(lobby, R.id.luckyCardsLayout);
        LuckyCardActivity cards = AppDriver.next(lobby, LuckyCardActivity.class);
        // Each of the three card images must be the drawable c_<card> for the matching lowercased
        // entry in AppHelper's luckyCards.
        for (int i = 0; i < 3; i++) {
            String card = AppHelper.getInstance().luckyCards.optString(i).toLowerCase();
            ImageView view = cards.findViewById(cards.getResources().getIdentifier("imgLuckyCard" + i, "id", cards.getPackageName()));
            assertEquals(cards.getResources().getIdentifier("c_" + card, "drawable", cards.getPackageName()), shadowOf(view.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void settingsPanelStoresSwitchesAndOpensItsScreens() {
        Dashboard lobby = AppDriver.guestDashboard();
        tap(lobby, R.id.imgSettings);
        assertTrue(lobby.findViewById(R.id.mainSettingsLayout).isShown());
        // One click on each switch must leave all three settings off, which requires each to start
        // on.
        for (int id : new int[]{R.id.switchSound, R.id.switchVibrate, R.id.switchPushNotifications})
            lobby.findViewById(id).performClick();
        assertFalse(PreferenceManager.isSoundEnabled() || PreferenceManager.isVibrateEnabled() || PreferenceManager.isPushNotificationsEnabled());

        lobby.findViewById(R.id.weeklyWinnerLayout).performClick();
        started(lobby, WeeklyWinner.class);
        lobby.findViewById(R.id.privacyLayout).performClick();
        // Privacy hands a VIEW intent to another app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(lobby).getNextStartedActivity().getAction());
        lobby.findViewById(R.id.chipsHistoryLayout).performClick();
        ChipsHistoryActivity history = AppDriver.next(lobby, ChipsHistoryActivity.class);
        // A new guest has one history row, the 10,000 welcome chips, so the no-data text stays
        // hidden.
        assertTrue(text(row(history.findViewById(R.id.chipsHistoryRecycler), 0)).matches("Welcome chips .* \\+ 10,000"));
        assertFalse(history.findViewById(R.id.txtNoData).isShown());

        lobby.findViewById(R.id.txtSelectedLanguage).performClick();
        // Picking Hindi, position 1, finishes the Dashboard, starts it again and switches the
        // default locale to hi.
        AppDriver.latestDialog().findViewById(R.id.hindiLang).performClick();
        assertTrue(lobby.isFinishing());
        started(lobby, Dashboard.class);
        assertEquals(1, PreferenceManager.getSelectLanguagePosition());
        assertEquals("hi", Locale.getDefault().getLanguage());
    }

    @Test
    public void facebookUserLogsOutToTheLoginScreen() {
        Dashboard lobby = AppDriver.guestDashboard();
        // Comma-separated account for the Facebook login, whose second field is the name the lobby
        // then shows; clearing it in finally keeps it from leaking into later tests.
        System.setProperty("facebook.account", "fb-lobby-1,Lobby Fb,,lobby@example.org");
        try {
            tap(lobby, R.id.imgSettings);
            lobby.findViewById(R.id.btnLoginLogout).performClick();
            AppDriver.waitFor("facebook login", () -> PreferenceManager.getLoginType().equals("fb"));
            AppDriver.waitFor("facebook profile", () -> ((TextView) lobby.findViewById(R.id.txtUserName)).getText().toString().equals("Lobby Fb"));
        } finally {
            System.clearProperty("facebook.account");
        }
        // Now logged in with Facebook, the same button logs out: the Dashboard finishes,
        // LoginActivity starts and the user is no longer logged in.
        tap(lobby, R.id.imgSettings);
        lobby.findViewById(R.id.btnLoginLogout).performClick();
        started(lobby, LoginActivity.class);
        assertTrue(lobby.isFinishing());
        assertFalse(PreferenceManager.isLoggedIn());
    }

    @Test
    public void backAsksForARatingUntilRatedThenToExit() {
        Dashboard lobby = AppDriver.guestDashboard();
        // The first back asks for a rating; accepting opens the app's own store page and records
        // the rating, so the second back asks to exit instead.
        lobby.onBackPressed();
        AppDriver.latestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(shadowOf(lobby).getNextStartedActivity().getDataString().endsWith("id=" + lobby.getPackageName()));
        assertTrue(PreferenceManager.isRateUsRegistered());
        lobby.onBackPressed();
        dialogShowing(lobby.getString(R.string.exit_game)).findViewById(R.id.btnPositive).performClick();
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void launchOffersToRejoinTheTableOrTournamentOrJoinsAFriendsTable() throws Exception {
        Dashboard lobby = AppDriver.guestDashboard();
        tap(lobby, R.id.imgTeenPatti);
        // Joining a table makes the next fresh launch offer to rejoin that roomId.
        String roomId = table(started(lobby, PlayingScreen.class)).getString("roomId");
        String again = lobby.getString(R.string.would_you_like_to_join_previous_table);
        String tournament = lobby.getString(R.string.would_you_like_to_join_previous_tournament);

        lobby = relaunch(null);
        // Yes rejoins the same room; after No, a tournament is joined, and the next launches offer
        // that tournament instead.
        dialogShowing(again).findViewById(R.id.btnPositive).performClick();
        assertEquals(roomId, table(started(lobby, PlayingScreen.class)).getString("roomId"));
        lobby = relaunch(null);
        dialogShowing(again).findViewById(R.id.btnNegative).performClick();

        tap(lobby, R.id.imgTourney);
        TournamentActivity tournaments = AppDriver.next(lobby, TournamentActivity.class);
        AppDriver.waitFor("tournament list", () -> ((TextView) tournaments.findViewById(R.id.txtBuyInValue)).length() > 0);
        tournaments.findViewById(R.id.btnJoinTournament).performClick();
        String tnmtId = table(started(tournaments, PlayingScreen.class)).getString("tnmtId");
        lobby = relaunch(null);
        dialogShowing(tournament).findViewById(R.id.btnPositive).performClick();
        assertEquals(tnmtId, table(started(lobby, PlayingScreen.class)).getString("tnmtId"));
        lobby = relaunch(null);
        dialogShowing(tournament).findViewById(R.id.btnNegative).performClick();

        SocialTest.Peer peer = new SocialTest.Peer();
        // The peer opens a mode-1 table; launching with its roomId as the extra joins that room
        // directly.
        peer.call("JT", "mode", 1);
        String friends = peer.reply("JT").getJSONObject("data").getString("roomId");
        lobby = relaunch(friends);
        assertEquals(friends, table(started(lobby, PlayingScreen.class)).getString("roomId"));
    }

    @Test
    public void challengeShowsWhoAndTheBootThenRejectAcceptOrBuyChips() throws Exception {
        Dashboard lobby = AppDriver.guestDashboard();
        SocialTest.Peer peer = new SocialTest.Peer();
        String name = peer.me.getString("un");
        peer.call("JT", "mode", 1);
        String roomId = peer.reply("JT").getJSONObject("data").getString("roomId");
        // An IF event with the peer's name, an empty picture, the peer's room and a boot of 100,
        // which the popup must show as 100.
        String challenge = new JSONObject().put("en", "IF").put("pp", "").put("un", name).put("roomId", roomId).put("bootvalue", 100).toString();

        push(challenge);
        Dialog popup = dialogShowing(name);
        assertEquals("100", ((TextView) popup.findViewById(R.id.txtBootValue)).getText().toString());
        popup.findViewById(R.id.btnDecline).performClick();
        assertFalse(popup.isShowing());
        // Two challenges at once: Accept on either one, then Decline on the other before the reply,
        // joins the accepted one's table and closes that popup.
        for (boolean acceptTheOlder : new boolean[]{true, false}) {
            // older waits for any matching popup; newer must be a different dialog from older.
            Dialog older = popup(challenge, null), newer = popup(challenge, older);
            Dialog accepted = acceptTheOlder ? older : newer;
            accepted.findViewById(R.id.btnAccept).performClick();
            (acceptTheOlder ? newer : older).findViewById(R.id.btnDecline).performClick();
            assertEquals(roomId, table(started(lobby, PlayingScreen.class)).getString("roomId"));
            assertFalse(accepted.isShowing());
        }

        peer.call("URC", "rfc_code", PreferenceManager.getRefCode());
        // After URC with the guest's referral code, the peer opens a PJ table with a 50,000 boot,
        // which the guest cannot cover, so accepting a challenge to it leads to BuyChips.
        peer.call("JT", "tt", "PJ", "tblvalue", 50000);
        roomId = peer.reply("JT").getJSONObject("data").getString("roomId");
        push(new JSONObject(challenge).put("roomId", roomId).put("bootvalue", 50000).toString());
        dialogShowing("50,000").findViewById(R.id.btnAccept).performClick();
        dialogShowing("enough chips").findViewById(R.id.btnPositive).performClick();
        started(lobby, BuyChips.class);
    }

    @Test
    public void tableRemovalsAndResultsComeBackToTheDashboard() throws Exception {
        Dashboard lobby = AppDriver.guestDashboard();
        tap(lobby, R.id.imgTeenPatti);
        PlayingScreen table = AppDriver.next(lobby, PlayingScreen.class);
        // RL with sc 503 shows the tournament-chips message, and its OK finishes the table; sc 501
        // shows the plain chips message, and its OK goes to BuyChips.
        push("{\"en\":\"RL\",\"sc\":503,\"roomId\":\"\"}");
        dialogShowing(lobby.getString(R.string.you_are_remove_from_playing_dont_have_enough_tournament_chips)).findViewById(R.id.btnPositive).performClick();
        assertTrue(table.isFinishing());
        tap(lobby, R.id.imgTeenPatti);
        AppDriver.next(lobby, PlayingScreen.class);
        push("{\"en\":\"RL\",\"sc\":501,\"roomId\":\"\"}");
        Dialog removed = dialogShowing(lobby.getString(R.string.you_are_remove_from_playing_dont_have_enough_chips));
        removed.findViewById(R.id.btnPositive).performClick();
        started(lobby, BuyChips.class);

        tap(lobby, R.id.imgTeenPatti);
        // Leaving a table by back shows MoreGameActivity with the lost message and the server's
        // game list; tapping row 0 opens that game's store entry.
        AppDriver.next(lobby, PlayingScreen.class).onBackPressed();
        MoreGameActivity result = AppDriver.next(lobby, MoreGameActivity.class);
        assertTrue(text(result.getWindow().getDecorView()).contains(result.getString(R.string.bad_luck_you_lost)));
        RecyclerView games = result.findViewById(R.id.moreGamesRecycler);
        assertTrue(text(row(games, 1)).contains("Stand-in Game Two"));
        row(games, 0).performClick();
        assertEquals("market://details?id=org.example.standin.one", shadowOf(result).getNextStartedActivity().getDataString());
    }
}

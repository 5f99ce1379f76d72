/*
 * Robolectric tests of the playing table. Each test reaches PlayingScreen from a guest dashboard
 * made by AppDriver, taps its controls, and polls with AppDriver.waitFor until the server's
 * updates show in the views. Helpers find seats by the resource names seatN, read all of a
 * window's text with AppDriver.text, and wait for a button to become enabled or for some text to
 * appear. The dashboard field must be set by dashboard() before AppDriver.next can follow from it.
 * Tests that add a second socket client through SocialTest.Peer always disconnect it in finally.
 */
package com.fensabex.teen.patti.flush.king;

import static com.fensabex.teen.patti.flush.king.AppDriver.text;
import static com.fensabex.teen.patti.flush.king.AppDriver.dialogShows;
import static com.fensabex.teen.patti.flush.king.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.ui.activities.ChangeDealerActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.ChatScreen;
import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.ui.activities.InviteFriends;
import com.fensabex.teen.patti.flush.king.ui.activities.MoreGameActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.PlayingScreen;
import com.fensabex.teen.patti.flush.king.ui.activities.ProfileScreen;
import com.fensabex.teen.patti.flush.king.ui.activities.SendGiftActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.TournamentActivity;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;
import com.onesignal.OneSignal;

import app.core.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The table, reached by quick play (or the variation and tournament buttons) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TableTest extends AppTestBase {

    /**
     * Set by dashboard() and read by quickPlay and by the tests that follow from the dashboard to
     * the next activity; it stays null until dashboard() runs.
     */
    private Dashboard dashboard;

    /**
     * Every call builds a new guest dashboard and replaces the field, so call it only once per
     * test.
     */
    private Dashboard dashboard() {
        return dashboard = AppDriver.guestDashboard();
    }

    /**
     * Taps the Teen Patti image and waits for the PlayingScreen that the dashboard starts.
     */
    private PlayingScreen quickPlay() {
        dashboard().findViewById(R.id.imgTeenPatti).performClick();
        return AppDriver.next(dashboard, PlayingScreen.class);
    }

    /** Seat view i; seat0 is the player's own. */
    private static View seat(PlayingScreen table, int i) {
        // Seat ids are looked up by name, so index i maps to the view seat<i>; getIdentifier
        // returns 0 for a name that has no resource.
        return table.findViewById(table.getResources().getIdentifier("seat" + i, "id", table.getPackageName()));
    }

    /** The first seat view after the player's own that has someone in it. */
    private static View otherSeat(PlayingScreen table) {
        // The loop has no upper bound, so it needs at least one occupied seat after seat0;
        // otherwise it runs off the end of the seat ids.
        for (int i = 1; ; i++)
            if (seat(table, i).isShown())
                return seat(table, i);
    }

    /** The seat view that shows name. */
    private static View seatOf(PlayingScreen table, String name) {
        // Returns the first seat whose text contains name, so the player must already be seated; a
        // partial match on a longer name also counts.
        for (int i = 1; ; i++)
            if (text(seat(table, i)).contains(name))
                return seat(table, i);
    }

    private static String table(Activity screen) {
        // Reads the text of the activity's whole window: seats, buttons and table messages
        // together.
        return text(screen.getWindow().getDecorView());
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void waitEnabled(Activity screen, int id) {
        // The label names the resource entry, for example "button btnChaal", so a timeout shows
        // which button never enabled.
        AppDriver.waitFor("button " + screen.getResources().getResourceEntryName(id), () -> screen.findViewById(id).isEnabled());
    }

    private static void waitText(Activity screen, String part) {
        AppDriver.waitFor("text " + part, () -> table(screen).contains(part));
    }

    @Test
    public void quickPlayShowsTheTableAndTheQueuedStart() {
        dashboard().findViewById(R.id.imgTeenPatti).performClick();
        // The start message is queued in pendingMessages while the table activity is not yet up.
        // Waiting for it here, and then checking the queue is empty once PlayingScreen exists,
        // shows that the table took the message.
        AppDriver.waitFor("start queued for the table", () -> !AppHelper.getInstance().pendingMessages.isEmpty());
        PlayingScreen table = AppDriver.next(dashboard, PlayingScreen.class);
        assertTrue(AppHelper.getInstance().pendingMessages.isEmpty());
        String shown = table(table);
        assertTrue(shown, shown.contains("Boot 100") && shown.contains("Pot 0"));
        // The regex needs the user name, any single character, then 10,000 chips; the user name is
        // put into the pattern as it is.
        assertTrue(shown, text(table.findViewById(R.id.seat0)).matches(PreferenceManager.getUserName() + " . 10,000"));
        assertTrue(shown, text(otherSeat(table)).endsWith(" 10,000"));
        assertTrue(shown, shown.contains(table.getString(R.string.game_starts_in)));
    }

    @Test
    public void roundCollectsBootDealsAndGivesTurns() {
        PlayingScreen table = quickPlay();
        // btnChaal becomes enabled only when it is the player's turn, so this waits until the boot
        // is collected and the cards are dealt.
        waitEnabled(table, R.id.btnChaal);
        String me = text(table.findViewById(R.id.seat0));
        // Boot 100 taken from 10,000 leaves 9,900, with the Blind status and a number after it.
        assertTrue(me, me.matches(".* 9,900 Blind \\d+"));
        assertTrue(table(table).contains("Seen"));
        // A blind chaal stakes the boot, 100.
        assertEquals("Blind 100", ((TextView) table.findViewById(R.id.btnChaal)).getText().toString());
        // A drawable on the other seat's first card shows that it was dealt cards.
        assertTrue(((ImageView) otherSeat(table).findViewById(R.id.imgSeatCard0)).getDrawable() != null);
    }

    /** Sees and chaals; the stand-in player after then asks the player for a side show. */
    private PlayingScreen seeThenChaalTillASideShowIsAsked() {
        PlayingScreen table = quickPlay();
        waitEnabled(table, R.id.btnChaal);
        tap(table, R.id.btnSee);
        // The hand's name fills txtCombination only after the cards are seen.
        AppDriver.waitFor("hand name", () -> ((TextView) table.findViewById(R.id.txtCombination)).length() > 0);
        assertTrue(text(table.findViewById(R.id.seat0)).contains("Seen"));
        tap(table, R.id.btnChaal);
        // The player has paid 10,000 − 100 boot − 200 chaal = 9,700, since a seen chaal here costs
        // twice the blind stake of 100.
        waitText(table, " 9,700");
        AppDriver.waitFor("side show asked", () -> dialogShows(table.getString(R.string.asks_for_a_side_show)));
        return table;
    }

    @Test
    public void seeThenChaalThenAcceptTheSideShowAsked() {
        PlayingScreen table = seeThenChaalTillASideShowIsAsked();
        // The player accepts the side show; the compared hand that loses is packed.
        AppDriver.latestDialog().findViewById(R.id.btnPositive).performClick();
        waitText(table, table.getString(R.string.title_packed));
    }

    /** Left unanswered, the server declines the side show for the player after his turn's 20 s. */
    @Test
    public void aSideShowQuestionClosesWhenTheServerAnswersIt() {
        PlayingScreen table = seeThenChaalTillASideShowIsAsked();
        // Lets time pass so the server's turn timer answers the side show; the question dialog
        // must then close without any tap.
        AppDriver.run(10000);
        waitText(table, table.getString(R.string.side_show_declined));
        assertFalse(AppDriver.latestDialog().isShowing());
    }

    /**
     * Every card is one of today's lucky cards here, so the hand won at the show claims the bonus
     * (LC). Seed 1 seats two stand-in players and deals the person the better hand.
     */
    @Test
    public void blindRaiseLeavesTwoThenShowAndAWonHandClaimsTheLuckyCards() throws Exception {
        AppDriver.seedServer(1);
        PlayingScreen table = quickPlay();
        // The lucky cards are replaced after the table opens but before the show: 13 ranks × 4
        // suits = 52 codes, so every possible hand qualifies.
        AppHelper.getInstance().luckyCards = new JSONArray();
        for (char rank : "23456789TJQKA".toCharArray())
            for (char suit : "SHDC".toCharArray())
                AppHelper.getInstance().luckyCards.put("" + rank + suit);
        waitEnabled(table, R.id.btnChaal);
        // Plus doubles the blind stake, 100 → 200.
        tap(table, R.id.btnPlus);
        assertEquals("Blind 200", ((TextView) table.findViewById(R.id.btnChaal)).getText().toString());
        tap(table, R.id.btnChaal);
        // Show becomes available once only two players remain after the raise.
        waitEnabled(table, R.id.btnShow);
        tap(table, R.id.btnShow);
        // Waits for the message that adds 1,000 chips of lucky-card bonus to the win.
        waitText(table, table.getString(R.string.lucky_cards_bonus) + " + 1,000");
        String result = ((TextView) table.findViewById(R.id.txtTableMessage)).getText().toString();
        assertTrue(result, result.startsWith(PreferenceManager.getUserName() + " " + table.getString(R.string.title_won)));
    }

    @Test
    public void seenPlayerAsksTheOneBeforeForASideShow() {
        PlayingScreen table = quickPlay();
        waitEnabled(table, R.id.btnChaal);
        tap(table, R.id.btnSee);
        // Side show is offered only after seeing; accepting it ends with someone packed.
        waitEnabled(table, R.id.btnSideShow);
        tap(table, R.id.btnSideShow);
        waitText(table, table.getString(R.string.title_packed));
    }

    @Test
    public void packEndsTheRoundAndTheNextOneStarts() {
        PlayingScreen table = quickPlay();
        waitEnabled(table, R.id.btnChaal);
        tap(table, R.id.btnPack);
        waitText(table, table.getString(R.string.title_won));
        // The player's own seat reads Packed while the other player takes the round.
        assertTrue(text(table.findViewById(R.id.seat0)).contains(table.getString(R.string.title_packed)));
        // The countdown text returning shows that a new round is queued after the win.
        waitText(table, table.getString(R.string.game_starts_in));
    }

    @Test
    public void switchTableSeatsThePlayerAtAnotherTableWhereARoundStarts() {
        PlayingScreen table = quickPlay();
        // The tag identifies who sits in the seat; it changes when the other table's players are
        // shown.
        Object before = otherSeat(table).getTag();
        tap(table, R.id.btnSwitchTable);
        AppDriver.waitFor("the other table's players", () -> !before.equals(otherSeat(table).getTag()));
        waitEnabled(table, R.id.btnChaal);
        assertTrue(!table.isFinishing());
    }

    @Test
    public void standUpThenLeaveShowsTheResultOnTheDashboard() {
        PlayingScreen table = quickPlay();
        tap(table, R.id.btnStandUp);
        waitText(table, table.getString(R.string.you_are_watching));
        // A watcher cannot stand up again, so the button stays disabled.
        assertTrue(!table.findViewById(R.id.btnStandUp).isEnabled());
        table.onBackPressed();
        AppDriver.waitFor("table closed", table::isFinishing);
        // Leaving opens MoreGameActivity from the dashboard, and it shows the loss.
        MoreGameActivity result = AppDriver.next(dashboard, MoreGameActivity.class);
        assertTrue(table(result).contains(result.getString(R.string.bad_luck_you_lost)));
    }

    @Test
    public void tipGiftAndDealerAreSpentAtTheTable() {
        PlayingScreen table = quickPlay();
        waitEnabled(table, R.id.btnChaal);
        // Chips are read before any spending; every later expectation is measured from this
        // number.
        long chips = PreferenceManager.getUserChips();
        tap(table, R.id.btnTip);
        waitText(table, table.getString(R.string.thank_you_for_the_tip) + " " + PreferenceManager.getUserName());
        // A tip costs 100.
        assertEquals(chips - 100, PreferenceManager.getUserChips());

        // Counts the occupied seats 1–4, because the gift in row 1 is charged 100 for each other
        // player; for example, 3 others cost 300.
        int others = 0;
        for (int i = 1; i < 5; i++)
            others += seat(table, i).isShown() ? 1 : 0;
        View seat = otherSeat(table);
        seat.findViewById(R.id.imgSeatGift).performClick();
        SendGiftActivity gifts = AppDriver.next(table, SendGiftActivity.class);
        row(gifts.findViewById(R.id.giftRecycler), 1).findViewById(R.id.imgGift).performClick();
        long cost = 100L * others;
        AppDriver.waitFor("gift paid", () -> PreferenceManager.getUserChips() == chips - 100 - cost);
        AppDriver.waitFor("gift shown", () -> ((ImageView) seat.findViewById(R.id.imgSeatGift)).getDrawable() != null);

        tap(table, R.id.imgDealer);
        ChangeDealerActivity dealers = AppDriver.next(table, ChangeDealerActivity.class);
        row(dealers.findViewById(R.id.dealersRecycler), 1).performClick();
        // Row 1 dealer costs 1,000: chips − 100 tip − gift cost − 1,000 gives chips − 1100 − cost.
        AppDriver.waitFor("dealer paid", () -> PreferenceManager.getUserChips() == chips - 1100 - cost);
        // Picking a dealer closes the dealer screen.
        assertTrue(dealers.isFinishing());
    }

    @Test
    public void chatShowsTheTablesMessagesAndSendsOwn() throws Exception {
        PlayingScreen table = quickPlay();
        // Pushes a GSM chat event addressed to the player, from "Riya".
        AppDriver.push("{\"user_id\":\"" + PreferenceManager.getUserid() + "\",\"en\":\"GSM\",\"un\":\"Riya\",\"msg\":\"Good luck!\"}");
        // The event is processed before the chat opens, so it is already in the history as row 0.
        AppDriver.run(500);
        tap(table, R.id.imgChat);
        ChatScreen chat = AppDriver.next(table, ChatScreen.class);
        RecyclerView history = chat.findViewById(R.id.chatRecycler);
        // Other players' lines are shown as "name : message".
        assertEquals("Riya : Good luck!", text(row(history, 0)));
        // A default message only fills the input; it is sent by imgSend.
        row(chat.findViewById(R.id.chatRecyclerDefault), 0).performClick();
        assertEquals(chat.getString(R.string.chat_default_message1), ((EditText) chat.findViewById(R.id.edtEnterChat)).getText().toString());
        tap(chat, R.id.imgSend);
        // The player's own line is shown without a name prefix.
        assertEquals(chat.getString(R.string.chat_default_message1), text(row(history, 1)));
    }

    @Test
    public void profileFromASeatSendsAFriendRequestAndAMessage() throws Exception {
        PlayingScreen table = quickPlay();
        SocialTest.Peer peer = new SocialTest.Peer();
        try {
            // The peer joins with mode 1; the test then waits until its name appears at this
            // table.
            peer.call("JT", "mode", 1);
            String name = peer.me.getString("un");
            waitText(table, name);
            seatOf(table, name).findViewById(R.id.imgSeatUser).performClick();
            ProfileScreen profile = AppDriver.next(table, ProfileScreen.class);
            // The profile is opened with isFromPlaying set, because it came from a seat.
            assertTrue(profile.getIntent().getBooleanExtra("isFromPlaying", false));
            assertTrue(table(profile).contains(name));
            tap(profile, R.id.addFriendLinear);
            // After the tap, the button text changes to the request label.
            assertTrue(table(profile).contains(profile.getString(R.string.title_request)));
            tap(profile, R.id.messageLinear);
            // Message closes the profile and opens a message dialog over the table.
            assertTrue(profile.isFinishing());
            AppDriver.waitFor("message dialog", () -> AppDriver.latestDialog().findViewById(R.id.edtMessage) != null);
            SocialTest.type(AppDriver.latestDialog(), R.id.edtMessage, "nice hand", R.id.btnSend);
            peer.awaitNote("nice hand");
        } finally {
            // The disconnect happens even when the test fails, so the peer never outlives it.
            peer.socket.disconnect();
        }
    }

    @Test
    public void inviteReachesAnOnlineFriendBySocketAndAnOfflineOneByPush() throws Exception {
        PlayingScreen table = quickPlay();
        SocialTest.Peer peer = new SocialTest.Peer();
        try {
            // Registers "peer-device" as the peer's push id; the offline invite later must target
            // it.
            peer.call("UOSID", "osid", "peer-device");
            peer.call("JT", "mode", 1);
            // The room id from the peer's JT reply is what both invites must carry.
            String roomId = peer.reply("JT").getJSONObject("data").getString("roomId");
            String name = peer.me.getString("un");
            waitText(table, name);
            seatOf(table, name).findViewById(R.id.imgSeatUser).performClick();
            ProfileScreen profile = AppDriver.next(table, ProfileScreen.class);
            tap(profile, R.id.addFriendLinear);
            // Gives the friend request time to reach the peer before it answers with AFR.
            AppDriver.run(300);
            peer.call("AFR", "other_id", PreferenceManager.getUserid(), "IA", 1);
            // The peer then sends RL for that room.
            peer.call("RL", "roomId", roomId);

            tap(table, R.id.imgInvite);
            InviteFriends invite = AppDriver.next(table, InviteFriends.class);
            // A double tap invites once: the second tap finds the row already gone.
            View inviteButton = row(invite.findViewById(R.id.inviteFriendsRecycler), 0).findViewById(R.id.btnInvite);
            inviteButton.performClick();
            inviteButton.performClick();
            // The online friend gets the invite over the socket as an IF event with the table's
            // roomId.
            assertEquals(roomId, peer.reply("IF").getString("roomId"));

            peer.socket.disconnect();
            // After the disconnect, the friend is offline, so the next invite must go by push.
            AppDriver.run(500);
            tap(table, R.id.imgInvite);
            invite = AppDriver.next(table, InviteFriends.class);
            row(invite.findViewById(R.id.inviteFriendsRecycler), 0).findViewById(R.id.btnInvite).performClick();
            AppDriver.waitFor("push to the offline friend", () -> !OneSignal.postedNotifications.isEmpty());
            // OneSignal.postedNotifications records each push; the last one must target the peer's
            // device and carry the room id.
            JSONObject push = OneSignal.postedNotifications.get(OneSignal.postedNotifications.size() - 1);
            assertEquals("peer-device", push.getJSONArray("include_player_ids").getString(0));
            assertEquals(roomId, push.getJSONObject("data").getString("roomId"));
        } finally {
            peer.socket.disconnect();
        }
    }

    @Test
    public void variationTableLetsThePersonPickTheVariation() {
        dashboard().findViewById(R.id.imgPlayVariations).performClick();
        // Join Table in the variations dialog opens PlayingScreen from the dashboard.
        AppDriver.latestDialog().findViewById(R.id.btnJoinTable).performClick();
        PlayingScreen table = AppDriver.next(dashboard, PlayingScreen.class);
        View picker = table.findViewById(R.id.variationPickerLinear);
        AppDriver.waitFor("variation picker", picker::isShown);
        row(table.findViewById(R.id.variationsRecycler), 1).performClick();
        tap(table, R.id.btnSetVariation);
        AppDriver.waitFor("variation set", () -> !picker.isShown());
        AppDriver.waitFor("variation shown", () -> "Joker".equals(((TextView) table.findViewById(R.id.txtVariation)).getText().toString()));
    }

    @Test
    public void removalClosesTheTableAndTheDashboardSaysWhy() throws Exception {
        PlayingScreen table = quickPlay();
        // An RL event with sc 103 and an empty roomId, sent to this player, is expected to close
        // the table and show the removal reason.
        AppDriver.push("{\"user_id\":\"" + PreferenceManager.getUserid() + "\",\"en\":\"RL\",\"sc\":103,\"roomId\":\"\"}");
        AppDriver.waitFor("table closed", table::isFinishing);
        AppDriver.waitFor("removal dialog", () -> dialogShows(table.getString(R.string.you_are_remove_from_playing_dont_take_turn_2_times)));
    }

    @Test
    public void tournamentTableEndsWithItsRanking() {
        dashboard().findViewById(R.id.imgTourney).performClick();
        TournamentActivity tournaments = AppDriver.next(dashboard, TournamentActivity.class);
        AppDriver.waitFor("tournament list", () -> ((TextView) tournaments.findViewById(R.id.txtBuyInValue)).length() > 0);
        ((SeekBar) tournaments.findViewById(R.id.seekTournament)).setProgress(0);
        tap(tournaments, R.id.btnJoinTournament);
        PlayingScreen table = AppDriver.next(tournaments, PlayingScreen.class);
        // The player packs two rounds in a row, and each ends with a winner message.
        for (int round = 0; round < 2; round++) {
            waitEnabled(table, R.id.btnPack);
            tap(table, R.id.btnPack);
            waitText(table, table.getString(R.string.title_won));
        }
        AppDriver.waitFor("ranking", () -> table.findViewById(R.id.rankingLinear).isShown());
        RecyclerView ranking = table.findViewById(R.id.rankingRecycler);
        // The ranking fills in later, so the test waits for at least three rows, one of them the
        // player.
        AppDriver.waitFor("ranked players", () -> ranking.getChildCount() >= 3 && text(ranking).contains(PreferenceManager.getUserName()));
    }
}

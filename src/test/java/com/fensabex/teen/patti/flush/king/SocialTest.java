/*
 * Tests the friends, notifications, leaderboard, weekly winner, share and tournament screens
 * against a live server, with a second guest played by Peer. Peer connects directly over socket.io
 * and sends requests encrypted with CryptoHelper using the GAME_KEY and GAME_IV environment
 * values. It also records every decrypted reply. Typically a peer acts first, then the app's
 * screens are driven through AppDriver and the effects are checked on both sides. tearDown
 * disconnects every peer created during a test.
 */
package com.fensabex.teen.patti.flush.king;

import static com.fensabex.teen.patti.flush.king.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.ui.activities.BuyChips;
import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.ui.activities.FriendsActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.LeaderBoard;
import com.fensabex.teen.patti.flush.king.ui.activities.NotificationsActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.PlayingScreen;
import com.fensabex.teen.patti.flush.king.ui.activities.ShareActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.TournamentActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.WeeklyWinner;
import com.fensabex.teen.patti.flush.king.utils.CryptoHelper;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/** Friends, notifications, leaderboard, weekly winner, share and tournaments, with a second guest as a plain socket.io client. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends AppTestBase {

    /**
     * Static because each Peer registers itself here from its constructor. tearDown disconnects
     * each one and empties the list.
     */
    private static final List<Peer> peers = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (Peer p : peers)
            p.socket.disconnect();
        peers.clear();
    }

    /** The other user: logs in as a guest and sends requests as the app would. */
    static class Peer {
        final Socket socket;
        /**
         * The socket's listener thread appends while the test thread reads, hence the
         * copy-on-write list.
         */
        final List<JSONObject> got = new CopyOnWriteArrayList<>();
        /**
         * The peer's user record from its GSP reply, which supplies _id, un and rfc. It is null
         * until the constructor has finished.
         */
        final JSONObject me;

        Peer() throws Exception {
            // The port comes from GAME_SERVER_PORT. If that is unset, the URL holds "null" and the
            // connection fails.
            socket = IO.socket("http://127.0.0.1:" + System.getenv("GAME_SERVER_PORT"));
            socket.on("res", a -> {
                try {
                    // Every "res" message is decrypted and parsed. A failure is rethrown from the
                    // listener rather than skipped.
                    got.add(new JSONObject(new CryptoHelper().decrypt((String) a[0], System.getenv("GAME_KEY"), System.getenv("GAME_IV"))));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            socket.connect();
            peers.add(this);
            // A device id made from nanoTime makes every peer a new guest. me is still null here,
            // so this request goes with an empty user_id.
            send("GSP", "dids", "peer-" + System.nanoTime());
            me = reply("GSP").getJSONObject("data");
        }

        void send(String en, Object... kv) throws Exception {
            // Sends the peer's own _id once it is known and an empty id before.
            JSONObject data = new JSONObject().put("user_id", me == null ? "" : me.getString("_id"));
            // Reads kv as key, value pairs. Keys must be Strings, and an odd count throws on the
            // missing value.
            for (int i = 0; i < kv.length; i += 2)
                data.put((String) kv[i], kv[i + 1]);
            // Wraps the event name and data in one object and emits it encrypted on "req".
            socket.emit("req", new CryptoHelper().encrypt(new JSONObject().put("en", en).put("data", data).toString(), System.getenv("GAME_KEY"), System.getenv("GAME_IV")));
        }

        /** Sends, then waits until the server has handled it (its answer to CH comes after). */
        void call(String en, Object... kv) throws Exception {
            // Counting before sending keeps an older CH reply from satisfying the wait.
            int before = count("CH");
            send(en, kv);
            send("CH");
            AppDriver.waitFor(en + " handled", () -> count("CH") > before);
        }

        int count(String en) {
            return (int) got.stream().filter(r -> en.equals(r.optString("en"))).count();
        }

        /**
         * Waits for at least one reply of that kind and returns the latest. Earlier ones stay in
         * got for count.
         */
        JSONObject reply(String en) {
            AppDriver.waitFor("reply " + en, () -> count(en) > 0);
            JSONObject last = null;
            for (JSONObject r : got)
                if (en.equals(r.optString("en")))
                    last = r;
            return last;
        }

        /** Asks for its notification list until one shows text. */
        void awaitNote(String text) {
            // Each poll sends a fresh NL and looks only at the newest list, so a note is found
            // once the server has stored it.
            AppDriver.waitFor("notification " + text, () -> {
                try {
                    call("NL");
                    return reply("NL").getJSONArray("data").toString().contains(text);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }

    }

    private static <T extends Activity> T open(Dashboard dashboard, int button, Class<T> screen) {
        AppDriver.run(700);
        dashboard.findViewById(button).performClick();
        return AppDriver.next(dashboard, screen);
    }

    /**
     * Waits until enough rows are laid out and that row's text contains the given string, since
     * lists fill after the server reply.
     */
    private static View row(RecyclerView list, int index, String shows) {
        AppDriver.waitFor("row " + index + " with " + shows, () -> list.getChildCount() > index && text(list.getChildAt(index)).contains(shows));
        return list.getChildAt(index);
    }

    /** Taps a tab that asks the server again and waits until its loader has gone. */
    private static void tab(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Assumes the tap put up a loader as the latest dialog and treats its hiding as the reply
        // having arrived.
        AppDriver.waitFor("reply to tab", () -> !AppDriver.latestDialog().isShowing());
    }

    private static void started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept through the array
        // for the assertion.
        AppDriver.waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
    }

    /** Waits until the dialog has laid out the field, then types into it and taps the button. */
    static void type(Dialog dialog, int field, String text, int button) {
        // Setting text before the dialog is laid out could miss the field, so this waits for
        // isLaidOut first.
        AppDriver.waitFor("field laid out", () -> dialog.findViewById(field).isLaidOut());
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void befriendBlockUnblockMessageAndJoin() throws Exception {
        Dashboard dashboard = AppDriver.guestDashboard();
        Peer peer = new Peer();
        String name = peer.me.getString("un");
        // The peer sends JT and then a friend request to the app user. Both must be handled before
        // the friends screen opens.
        peer.call("JT", "mode", 1);
        peer.call("SFR", "other_id", PreferenceManager.getUserid());
        FriendsActivity friends = open(dashboard, R.id.buddiesFrame, FriendsActivity.class);
        RecyclerView list = friends.findViewById(R.id.friendsRecycler);
        AppDriver.waitFor("friend list", () -> list.getAdapter() != null);
        // Accepts on the Requests tab, then finds the new friend on the Online tab and blocks
        // them.
        friends.findViewById(R.id.txtRequests).performClick();
        row(list, 0, name).findViewById(R.id.btnAccept).performClick();
        friends.findViewById(R.id.txtBuddies).performClick();
        friends.findViewById(R.id.txtOnline).performClick();
        row(list, 0, name).findViewById(R.id.btnBlock).performClick();
        friends.findViewById(R.id.txtBlocked).performClick();
        // On the Blocked tab the row reads "Unblock", and the same btnBlock button unblocks.
        row(list, 0, "Unblock").findViewById(R.id.btnBlock).performClick();
        friends.findViewById(R.id.imgCancel).performClick();

        // Reopening reloads the list. The peer's row reading "Block" later confirms the unblock
        // took effect.
        friends = open(dashboard, R.id.buddiesFrame, FriendsActivity.class);
        RecyclerView again = friends.findViewById(R.id.friendsRecycler);
        AppDriver.waitFor("friend list", () -> again.getAdapter() != null);
        friends.findViewById(R.id.txtOnline).performClick();
        row(again, 0, name).findViewById(R.id.btnMessage).performClick();
        type(AppDriver.latestDialog(), R.id.edtMessage, "hello friend", R.id.btnSend);
        // The message sent from the app reaches the peer as a notification.
        peer.awaitNote("hello friend");
        row(again, 0, "Block").findViewById(R.id.btnJoin).performClick();
        started(friends, PlayingScreen.class);

        // A pushed JT failure with sc 501 shows its Message in a dialog, and the positive button
        // opens BuyChips.
        AppDriver.push("{\"user_id\":\"" + PreferenceManager.getUserid() + "\",\"en\":\"JT\",\"sc\":501,\"Message\":\"Not enough chips\"}");
        AppDriver.waitFor("buy chips offer", () -> AppDriver.latestDialog().isShowing() && text(AppDriver.latestDialog().getWindow().getDecorView()).contains("Not enough chips"));
        AppDriver.latestDialog().findViewById(R.id.btnPositive).performClick();
        started(friends, BuyChips.class);
    }

    @Test
    public void notificationsSendChipsReplyAndClear() throws Exception {
        Dashboard dashboard = AppDriver.guestDashboard();
        Peer peer = new Peer();
        // SM takes a JSON array of recipients, while RSC names one user and a chip amount.
        peer.call("SM", "other_id", new JSONArray().put(PreferenceManager.getUserid()), "msg", "hi there");
        peer.call("RSC", "other_id", PreferenceManager.getUserid(), "chips", 500);
        NotificationsActivity notifications = open(dashboard, R.id.notificationsFrame, NotificationsActivity.class);
        RecyclerView list = notifications.findViewById(R.id.notificationsRecycler);

        // Accepting the 500-chip request sends chips to the peer, and the request's row leaves the
        // top.
        row(list, 0, "500").findViewById(R.id.btnPositive).performClick();
        AppDriver.waitFor("chips at the friend", () -> peer.count("UC") > 0);
        // A new guest starts with 10,000 chips, so 10,000 plus the 500 sent gives 10,500.
        assertEquals(10500, peer.reply("UC").getLong("chips"));

        // Positive on the message opens a reply dialog, and negative deletes the message, which
        // empties the list.
        row(list, 0, "hi there").findViewById(R.id.btnPositive).performClick();
        type(AppDriver.latestDialog(), R.id.edtMessage, "thanks", R.id.btnSend);
        row(list, 0, "hi there").findViewById(R.id.btnNegative).performClick();
        TextView empty = notifications.findViewById(R.id.txtNoData);
        AppDriver.waitFor("empty list text", empty::isShown);
        assertEquals(notifications.getString(R.string.you_dont_have_any_notification), empty.getText().toString());
        peer.awaitNote("thanks");
    }

    /** The peer plays a scratch card, claims its best prize as won this week and returns it. */
    private static long scratchWin(Peer peer) throws Exception {
        peer.call("GSC");
        long best = 0;
        JSONArray prizes = peer.reply("GSC").getJSONArray("data");
        for (int i = 0; i < prizes.length(); i++)
            best = Math.max(best, prizes.getLong(i));
        peer.call("SCCA", "chips", best);
        return best;
    }

    /** Waits until the list's first row shows the name and the amount. */
    private static void first(RecyclerView list, JSONObject user, long amount) throws Exception {
        // Formats the amount with the app's own AppHelper, so the expected text matches what the
        // rows show.
        String name = user.getString("un"), chips = AppHelper.getInstance().formatAmount(amount);
        AppDriver.waitFor("first row " + name + " " + chips, () -> list.getChildCount() > 0
                && text(list.getChildAt(0)).contains(name) && text(list.getChildAt(0)).contains(chips));
    }

    /**
     * On a new server (seed 7: the winner's best scratch prize 1,000, the rich peer's 5,000) the
     * weekly tabs rank by the week's winnings and the all-time ones by chips, each from its own reply.
     */
    @Test
    public void leaderboardTabsAskAgain() throws Exception {
        AppDriver.seedServer(7);
        Dashboard dashboard = AppDriver.guestDashboard();
        Peer winner = new Peer(), rich = new Peer();
        long won = scratchWin(winner);
        // Redeeming the winner's referral code gives rich 10,000 plus 100,000 chips. That puts
        // rich first on the all-time tab at 110,000.
        rich.call("URC", "rfc_code", winner.me.getString("rfc"));
        LeaderBoard board = open(dashboard, R.id.imgLeaderboard, LeaderBoard.class);
        RecyclerView list = board.findViewById(R.id.leaderboardRecycler);
        first(list, winner.me, won);
        tab(board, R.id.txtAllTime);
        first(list, rich.me, 110000);
        // Now the winner also gets 100,000, giving 110,000 plus the 1,000 scratch prize, so it
        // leads the global tab.
        winner.call("URC", "rfc_code", rich.me.getString("rfc"));
        tab(board, R.id.txtGlobal);
        first(list, winner.me, 110000 + won);
        tab(board, R.id.txtThisWeek);
        first(list, winner.me, won);
        // Rich then wins 5,000 by scratching. The weekly national tab shows 5,000 rather than
        // 105,000, so referral chips do not count as winnings.
        long more = scratchWin(rich);
        assertTrue(more > won);
        tab(board, R.id.txtNational);
        first(list, rich.me, more);
    }

    /** On a new server last week has no winnings, so it ranks the first three users; this week the peer's scratch win leads. */
    @Test
    public void weeklyWinnerShowsThreeWinnersForEachWeek() throws Exception {
        AppDriver.seedServer(7);
        Dashboard dashboard = AppDriver.guestDashboard();
        Peer winner = new Peer();
        // A second peer only adds a user, giving three accounts to rank in last week's slots.
        new Peer();
        long won = scratchWin(winner);
        WeeklyWinner winners = open(dashboard, R.id.weeklyWinnerLayout, WeeklyWinner.class);
        TextView name = winners.findViewById(R.id.txtWinnerName0), chips = winners.findViewById(R.id.txtWinnerChips0);
        AppDriver.waitFor("this week's winner", () -> name.getText().toString().equals(winner.me.optString("un")));
        assertEquals(AppHelper.getInstance().formatAmount(won), chips.getText().toString());
        tab(winners, R.id.txtLastWeek);
        // With no winnings last week, the app's own user fills the first slot with "0".
        assertEquals(PreferenceManager.getUserName(), name.getText().toString());
        assertEquals("0", chips.getText().toString());
        tab(winners, R.id.txtThisWeek);
        assertEquals(winner.me.getString("un"), name.getText().toString());
        // The first-place prize shows as 100,000.
        assertEquals(AppHelper.getInstance().formatAmount(100000), ((TextView) winners.findViewById(R.id.txtWinnerChipsPrize0)).getText().toString());
    }

    @Test
    public void shareLinkAndRedeemAFriendsCode() throws Exception {
        Dashboard dashboard = AppDriver.guestDashboard();
        Peer peer = new Peer();
        ShareActivity share = open(dashboard, R.id.shareLinear, ShareActivity.class);

        share.findViewById(R.id.shareLinear).performClick();
        // The generic share goes through a chooser whose inner intent carries the referral link as
        // its text.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(PreferenceManager.getRefLink(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.whatsAppShare).performClick();
        // The WhatsApp share targets that app's package directly and includes the referral code.
        Intent whatsApp = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains(PreferenceManager.getRefCode()));

        String invalid = share.getString(R.string.please_enter_valid_code);
        share.findViewById(R.id.btnEnterCode).performClick();
        // An empty code keeps the dialog open and sets the invalid-code error on the field.
        type(AppDriver.latestDialog(), R.id.edtEnterCode, "", R.id.btnDone);
        assertEquals(invalid, ((EditText) AppDriver.latestDialog().findViewById(R.id.edtEnterCode)).getError().toString());

        long chips = PreferenceManager.getUserChips();
        share.findViewById(R.id.btnEnterCode).performClick();
        // Redeeming the peer's code adds 100,000 chips, which must reach both the stored balance
        // and the Dashboard text.
        type(AppDriver.latestDialog(), R.id.edtEnterCode, peer.me.getString("rfc"), R.id.btnDone);
        AppDriver.waitFor("referral dialog", () -> text(AppDriver.latestDialog().getWindow().getDecorView()).contains(share.getString(R.string.one_lakh_chips_added_to_your_account)));
        assertEquals(chips + 100000, PreferenceManager.getUserChips());
        AppDriver.waitFor("chips on the Dashboard", () -> ((TextView) dashboard.findViewById(R.id.txtUserChips)).getText().toString()
                .equals(AppHelper.getInstance().formatAmount(chips + 100000)));
    }

    @Test
    public void tournamentListBuyChipsAndJoin() {
        Dashboard dashboard = AppDriver.guestDashboard();
        TournamentActivity tournament = open(dashboard, R.id.imgTourney, TournamentActivity.class);
        TextView buyIn = tournament.findViewById(R.id.txtBuyInValue);
        AppDriver.waitFor("tournament list", () -> buyIn.getText().length() > 0);
        ((SeekBar) tournament.findViewById(R.id.seekTournament)).setProgress(99);
        assertTrue(buyIn.getText().toString().endsWith(AppHelper.getInstance().formatAmount(100000)));
        tournament.findViewById(R.id.btnJoinTournament).performClick();
        AppDriver.latestDialog().findViewById(R.id.btnPositive).performClick();
        started(tournament, BuyChips.class);

        tournament = open(dashboard, R.id.imgTourney, TournamentActivity.class);
        TextView first = tournament.findViewById(R.id.txtBuyInValue);
        AppDriver.waitFor("tournament list", () -> first.getText().length() > 0);
        ((SeekBar) tournament.findViewById(R.id.seekTournament)).setProgress(0);
        tournament.findViewById(R.id.btnJoinTournament).performClick();
        started(tournament, PlayingScreen.class);
    }
}

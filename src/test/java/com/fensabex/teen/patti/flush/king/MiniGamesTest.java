/*
 * Exercises the mini-games lobby and three of its games, High Low, Andar Bahar and Scratch Card,
 * starting from a guest Dashboard. seedServer fixes each game's deal or prizes. The helpers read
 * balances by stripping everything but digits, identify a shown card by the resource name its
 * drawable was created from, and wait for a dialog that has a positive button. The assertions
 * trace coins spent per play and chips credited after a win.
 */
package com.fensabex.teen.patti.flush.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds;
import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.ui.activities.minigames.AnderBaharActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.minigames.AnderBaharPlaying;
import com.fensabex.teen.patti.flush.king.ui.activities.minigames.HighLowActivity;
import com.fensabex.teen.patti.flush.king.ui.activities.minigames.MiniGames;
import com.fensabex.teen.patti.flush.king.ui.activities.minigames.ScratchCardActivity;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniGamesTest extends AppTestBase {

    /**
     * Card ranks from lowest to highest, so an indexOf result orders two cards. shownRank looks up
     * the third character of a card's drawable resource name here.
     */
    private static final String RANKS = "23456789tjqka";

    private static MiniGames openMiniGames() {
        Dashboard dashboard = AppDriver.guestDashboard();
        dashboard.findViewById(R.id.imgMiniGames).performClick();
        return AppDriver.next(dashboard, MiniGames.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Drops every non-digit, so "Chips: 10,000" gives 10000. A text with no digits makes parseLong
     * throw, and a minus sign would be dropped.
     */
    private static long amount(Activity a, int id) {
        return Long.parseLong(text(a, id).replaceAll("[^0-9]", ""));
    }

    /**
     * Requiring btnPositive makes this skip a dialog that is up but is only a loader.
     */
    private static Dialog dialogShowing() {
        AppDriver.waitFor("dialog", () -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()
                && AppDriver.latestDialog().findViewById(R.id.btnPositive) != null);
        return AppDriver.latestDialog();
    }

    private static int shownRank(HighLowActivity hl) {
        ImageView card = hl.findViewById(R.id.imgCardToCompare);
        // The Robolectric shadow reports the resource id the drawable was created from, which
        // turns the shown image back into a card name.
        String name = hl.getResources().getResourceEntryName(shadowOf(card.getDrawable()).getCreatedFromResId());
        return RANKS.indexOf(name.charAt(2));
    }

    @Test
    public void lobbyShowsBalancesAndOffersDiamondsWhenShort() {
        MiniGames games = openMiniGames();
        assertEquals(10, amount(games, R.id.txtUserCoins));
        assertEquals(10000, amount(games, R.id.txtUserChips));
        // Each High Low start costs one coin, and the guest begins with 10, so ten starts use them
        // all. getNextStartedActivity removes the intent it returns, so every round waits for a
        // new start.
        for (int i = 0; i < 10; i++) {
            games.findViewById(R.id.btnPlayNowHighLow).performClick();
            AppDriver.waitFor("HLGFC", () -> shadowOf(games).getNextStartedActivity() != null);
            AppDriver.run(1000);
        }
        // With no coins left, the eleventh tap shows a dialog whose positive button leads to
        // BuyDiamonds.
        games.findViewById(R.id.btnPlayNowHighLow).performClick();
        dialogShowing().findViewById(R.id.btnPositive).performClick();
        // The one-element array lets the lambda keep the intent it popped, since a second
        // getNextStartedActivity call would return null.
        Intent[] started = new Intent[1];
        AppDriver.waitFor("BuyDiamonds", () -> (started[0] = shadowOf(games).getNextStartedActivity()) != null);
        assertEquals(BuyDiamonds.class.getName(), started[0].getComponent().getClassName());
    }

    /** Seed 1 deals 2S, then AD, then 8C: "high" wins, then "high" loses. */
    @Test
    public void highLowWinsThenLoses() throws Exception {
        AppDriver.seedServer(1);
        MiniGames games = openMiniGames();
        games.findViewById(R.id.btnPlayNowHighLow).performClick();
        HighLowActivity hl = AppDriver.next(games, HighLowActivity.class);
        // Opening a game already took its coin: 10 becomes 9.
        assertEquals(9, amount(hl, R.id.txtUserCoins));
        assertEquals(RANKS.indexOf('2'), shownRank(hl));
        long chips = amount(hl, R.id.txtUserChips), yours = amount(hl, R.id.txtYourChipsValue);
        hl.findViewById(R.id.imgHigh).performClick();
        // A change in the round's chip value marks the win, and run(2000) gives the credit and the
        // next card time to reach the screen.
        AppDriver.waitFor("win", () -> amount(hl, R.id.txtYourChipsValue) != yours);
        AppDriver.run(2000);
        assertTrue(amount(hl, R.id.txtUserChips) > chips);
        assertEquals(RANKS.indexOf('a'), shownRank(hl));
        long afterWin = amount(hl, R.id.txtUserChips);
        View again = hl.findViewById(R.id.btnPlayAgain);
        hl.findViewById(R.id.imgHigh).performClick();
        // A loss reveals btnPlayAgain and leaves the chip balance at its value after the win.
        AppDriver.waitFor("loss", () -> again.getVisibility() == View.VISIBLE);
        assertEquals(afterWin, amount(hl, R.id.txtUserChips));
    }

    /** Seed 2: the joker QD comes up on Bahar's side after six cards, so Bahar wins. */
    @Test
    public void andarBaharDealsToTheResult() throws Exception {
        AppDriver.seedServer(2);
        MiniGames games = openMiniGames();
        games.findViewById(R.id.btnAnderBahar).performClick();
        AnderBaharActivity ab = AppDriver.next(games, AnderBaharActivity.class);
        long coins = amount(ab, R.id.txtUserCoins), chips = amount(ab, R.id.txtUserChips);
        // The prize is read before betting so it can be matched against the result dialog and the
        // final balance.
        long prize = amount(ab, R.id.txtWinChipsValue);
        ab.findViewById(R.id.btnBahar).performClick();
        AnderBaharPlaying playing = AppDriver.next(ab, AnderBaharPlaying.class);
        // The deal arrives as JSON in the "data" extra. ws picks the side that shows the last
        // card, card names the joker and is_win gives the outcome.
        JSONObject deal = new JSONObject(playing.getIntent().getStringExtra("data"));
        // Polls at most 60 × 500 ms, 30 simulated seconds, for the dealing screen to finish.
        for (int i = 0; i < 60 && !playing.isFinishing(); i++)
            AppDriver.run(500);
        assertTrue(playing.isFinishing());
        ImageView last = playing.findViewById(deal.getInt("ws") == 1 ? R.id.imgAndarCard : R.id.imgBaharCard);
        String lastCard = playing.getResources().getResourceEntryName(shadowOf(last.getDrawable()).getCreatedFromResId());
        // The lower-cased first letter of the joker, for example "QD" to 'q', must equal the rank
        // letter in the last dealt card's resource name.
        assertEquals(deal.getString("card").toLowerCase().charAt(0), lastCard.charAt(2));
        Dialog result = dialogShowing();
        assertEquals(1, deal.getInt("is_win"));
        assertTrue(((TextView) result.findViewById(R.id.txtDescription)).getText().toString().contains(String.valueOf(prize)));
        result.findViewById(R.id.btnPositive).performClick();
        // The chips count once the last flying chip has landed, 1.1 s after the tap.
        AppDriver.run(1500);
        // One coin was spent to play, and the prize is added to the chips only after the wait
        // above.
        assertEquals(coins - 1, amount(ab, R.id.txtUserCoins));
        assertEquals(chips + prize, amount(ab, R.id.txtUserChips));
    }

    /** Seed 3 puts a prize under every card, 5,000 under the last. */
    @Test
    public void scratchCardCreditsTheScratchedPrize() throws Exception {
        AppDriver.seedServer(3);
        MiniGames games = openMiniGames();
        games.findViewById(R.id.btnScratchCardPlayNow).performClick();
        ScratchCardActivity sc = AppDriver.next(games, ScratchCardActivity.class);
        long chips = amount(sc, R.id.txtUserChips);
        sc.findViewById(R.id.playForLinear).performClick();
        // txtChips4 is the fifth and last card, so text there means all five prizes have been
        // filled from the reply.
        AppDriver.waitFor("GSC", () -> text(sc, R.id.txtChips4).length() > 0);
        int best = 0;
        // Keeps the index of the largest prize among cards 0 to 4. Strict > means a tie keeps the
        // earlier card.
        for (int i = 1; i < 5; i++)
            if (amount(sc, ids(sc, "txtChips", i)) > amount(sc, ids(sc, "txtChips", best)))
                best = i;
        long prize = amount(sc, ids(sc, "txtChips", best));
        assertEquals(5000, prize);
        // Only the card holding the best prize is scratched, so the credit below must equal that
        // prize.
        AppDriver.swipe(sc.findViewById(ids(sc, "scratchImage", best)));
        AppDriver.run(1500);
        Dialog result = dialogShowing();
        AppDriver.waitFor("credit", () -> PreferenceManager.getUserChips() == chips + prize);
        result.findViewById(R.id.btnPositive).performClick();
        // Confirming the result opens a new ScratchCardActivity, which must show the credited
        // chips and one coin spent (10 becomes 9).
        ScratchCardActivity again = AppDriver.next(sc, ScratchCardActivity.class);
        assertEquals(chips + prize, amount(again, R.id.txtUserChips));
        assertEquals(9, amount(again, R.id.txtUserCoins));
    }

    /**
     * Builds names such as "txtChips3" or "scratchImage3" and resolves them at run time.
     * getIdentifier returns 0 for an unknown name.
     */
    private static int ids(Activity a, String name, int i) {
        return a.getResources().getIdentifier(name + i, "id", a.getPackageName());
    }
}

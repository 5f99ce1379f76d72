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

    private static final String RANKS = "23456789tjqka";

    private static MiniGames openMiniGames() {
        Dashboard dashboard = AppDriver.guestDashboard();
        dashboard.findViewById(R.id.imgMiniGames).performClick();
        return AppDriver.next(dashboard, MiniGames.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static long amount(Activity a, int id) {
        return Long.parseLong(text(a, id).replaceAll("[^0-9]", ""));
    }

    private static Dialog dialogShowing() {
        AppDriver.waitFor("dialog", () -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()
                && AppDriver.latestDialog().findViewById(R.id.btnPositive) != null);
        return AppDriver.latestDialog();
    }

    private static int shownRank(HighLowActivity hl) {
        ImageView card = hl.findViewById(R.id.imgCardToCompare);
        String name = hl.getResources().getResourceEntryName(shadowOf(card.getDrawable()).getCreatedFromResId());
        return RANKS.indexOf(name.charAt(2));
    }

    @Test
    public void lobbyShowsBalancesAndOffersDiamondsWhenShort() {
        MiniGames games = openMiniGames();
        assertEquals(10, amount(games, R.id.txtUserCoins));
        assertEquals(10000, amount(games, R.id.txtUserChips));
        for (int i = 0; i < 10; i++) {
            games.findViewById(R.id.btnPlayNowHighLow).performClick();
            AppDriver.waitFor("HLGFC", () -> shadowOf(games).getNextStartedActivity() != null);
            AppDriver.run(1000);
        }
        games.findViewById(R.id.btnPlayNowHighLow).performClick();
        dialogShowing().findViewById(R.id.btnPositive).performClick();
        Intent[] started = new Intent[1];
        AppDriver.waitFor("BuyDiamonds", () -> (started[0] = shadowOf(games).getNextStartedActivity()) != null);
        assertEquals(BuyDiamonds.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void highLowWinsThenLoses() {
        MiniGames games = openMiniGames();
        games.findViewById(R.id.btnPlayNowHighLow).performClick();
        HighLowActivity hl = AppDriver.next(games, HighLowActivity.class);
        assertEquals(9, amount(hl, R.id.txtUserCoins));
        boolean won = false;
        for (int tries = 0; tries < 30; tries++) {
            long chips = amount(hl, R.id.txtUserChips), yours = amount(hl, R.id.txtYourChipsValue);
            int rank = shownRank(hl);
            boolean likely = rank < 6;
            hl.findViewById(won != likely ? R.id.imgHigh : R.id.imgLow).performClick();
            View again = hl.findViewById(R.id.btnPlayAgain);
            AppDriver.waitFor("HLNC", () -> again.getVisibility() == View.VISIBLE || amount(hl, R.id.txtYourChipsValue) != yours);
            AppDriver.run(2000);
            if (again.getVisibility() == View.VISIBLE) {
                assertEquals(chips, amount(hl, R.id.txtUserChips));
                if (won)
                    return;
                again.performClick();
                AppDriver.waitFor("HLGFC", () -> again.getVisibility() != View.VISIBLE);
                AppDriver.run(1000);
            } else {
                assertTrue(amount(hl, R.id.txtUserChips) > chips);
                won = true;
            }
        }
        throw new AssertionError("no win and loss in 30 guesses");
    }

    @Test
    public void andarBaharDealsToTheResult() throws Exception {
        MiniGames games = openMiniGames();
        games.findViewById(R.id.btnAnderBahar).performClick();
        AnderBaharActivity ab = AppDriver.next(games, AnderBaharActivity.class);
        long coins = amount(ab, R.id.txtUserCoins), chips = amount(ab, R.id.txtUserChips);
        long prize = amount(ab, R.id.txtWinChipsValue);
        ab.findViewById(R.id.btnBahar).performClick();
        AnderBaharPlaying playing = AppDriver.next(ab, AnderBaharPlaying.class);
        JSONObject deal = new JSONObject(playing.getIntent().getStringExtra("data"));
        for (int i = 0; i < 60 && !playing.isFinishing(); i++)
            AppDriver.run(500);
        assertTrue(playing.isFinishing());
        ImageView last = playing.findViewById(deal.getInt("ws") == 1 ? R.id.imgAndarCard : R.id.imgBaharCard);
        String lastCard = playing.getResources().getResourceEntryName(shadowOf(last.getDrawable()).getCreatedFromResId());
        assertEquals(deal.getString("card").toLowerCase().charAt(0), lastCard.charAt(2));
        Dialog result = dialogShowing();
        boolean won = deal.getInt("is_win") == 1;
        assertEquals(won, ((TextView) result.findViewById(R.id.txtDescription)).getText().toString().contains(String.valueOf(prize)));
        result.findViewById(R.id.btnPositive).performClick();
        AppDriver.run(1000);
        assertEquals(coins - 1, amount(ab, R.id.txtUserCoins));
        assertEquals(won ? chips + prize : chips, amount(ab, R.id.txtUserChips));
    }

    @Test
    public void scratchCardCreditsTheScratchedPrize() {
        MiniGames games = openMiniGames();
        games.findViewById(R.id.btnScratchCardPlayNow).performClick();
        ScratchCardActivity sc = AppDriver.next(games, ScratchCardActivity.class);
        long chips = amount(sc, R.id.txtUserChips);
        sc.findViewById(R.id.playForLinear).performClick();
        AppDriver.waitFor("GSC", () -> text(sc, R.id.txtChips4).length() > 0);
        int best = 0;
        for (int i = 1; i < 5; i++)
            if (amount(sc, ids(sc, "txtChips", i)) > amount(sc, ids(sc, "txtChips", best)))
                best = i;
        long prize = amount(sc, ids(sc, "txtChips", best));
        AppDriver.swipe(sc.findViewById(ids(sc, "scratchImage", best)));
        AppDriver.run(1500);
        Dialog result = dialogShowing();
        AppDriver.waitFor("credit", () -> PreferenceManager.getUserChips() == chips + prize);
        result.findViewById(R.id.btnPositive).performClick();
        ScratchCardActivity again = AppDriver.next(sc, ScratchCardActivity.class);
        assertEquals(chips + prize, amount(again, R.id.txtUserChips));
        assertEquals(9, amount(again, R.id.txtUserCoins));
    }

    private static int ids(Activity a, String name, int i) {
        return a.getResources().getIdentifier(name + i, "id", a.getPackageName());
    }
}

/*
 * Opens the chip and diamond stores from a guest Dashboard, buys the second pack in each list and
 * checks the outcome that BillingStandIn.setPaid selects. An unpaid purchase shows the failure
 * toast and credits nothing, and a paid one is credited by the server behind a loader, then
 * confirmed in a dialog. setPaid is static, so the paid tests reset it in finally to keep it from
 * leaking into later tests.
 */
package com.fensabex.teen.patti.flush.king;

import static com.fensabex.teen.patti.flush.king.AppDriver.dialogShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingStandIn;
import com.fensabex.teen.patti.flush.king.ui.activities.BuyChips;
import com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds;
import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The chip and diamond stores, opened from the Dashboard and paid through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTestBase {

    /**
     * Waits until every given text is in the store window, meaning the packs are listed with their
     * store prices before any tap.
     */
    private static <T extends Activity> T open(int button, Class<T> store, String... row) {
        Dashboard dashboard = AppDriver.guestDashboard();
        dashboard.findViewById(button).performClick();
        T shown = AppDriver.next(dashboard, store);
        AppDriver.waitFor("packs with store prices", () -> AppDriver.texts(shown.getWindow().getDecorView()).containsAll(Arrays.asList(row)));
        return shown;
    }

    /**
     * getChildAt counts only laid-out children, so the row must be on screen.
     */
    private static void buy(Activity store, int list, int row) {
        RecyclerView packs = store.findViewById(list);
        packs.getChildAt(row).findViewById(R.id.btnBuy).performClick();
    }

    /**
     * Searches every dialog shown during the test for one now hidden that holds the text, which
     * proves the loader both appeared and was dismissed.
     */
    private static void assertLoaderWasHidden(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(shown.stream().anyMatch(d -> !d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains(text)));
    }

    @Test
    public void unpaidChipsPackFailsAndCreditsNothingThenCloseLeaves() {
        BillingStandIn.setPaid(false);
        // Row 1 is the 50,000-chip pack with a 5,000 bonus at INR 50000. A paid purchase of it
        // credits 55,000.
        BuyChips store = open(R.id.buyChipsLinear, BuyChips.class, "50,000", "+ 5,000", "INR 50000");
        long chips = PreferenceManager.getUserChips();
        buy(store, R.id.chipsRecycler, 1);
        AppDriver.waitFor("failure toast", () -> store.getString(R.string.purchas_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The extra run gives a late credit a chance to arrive before checking the balance is
        // unchanged.
        AppDriver.run(500);
        assertEquals(chips, PreferenceManager.getUserChips());
        store.findViewById(R.id.imgClose).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void paidChipsPackIsCreditedByTheServer() {
        BillingStandIn.setPaid(true);
        try {
            BuyChips store = open(R.id.buyChipsLinear, BuyChips.class, "INR 50000");
            long chips = PreferenceManager.getUserChips();
            buy(store, R.id.chipsRecycler, 1);
            AppDriver.waitFor("success dialog", () -> dialogShows("55,000 chips added"));
            assertEquals(chips + 55000, PreferenceManager.getUserChips());
            assertLoaderWasHidden(store.getString(R.string.adding_chips));
            AppDriver.latestDialog().findViewById(R.id.btnPositive).performClick();
            // Confirming the chips success dialog closes the chip store. The diamond test below
            // expects its store to stay open.
            assertTrue(store.isFinishing());
        } finally {
            BillingStandIn.setPaid(false);
        }
    }

    @Test
    public void unpaidDiamondsPackFailsAndCreditsNothingThenBackLeaves() {
        BillingStandIn.setPaid(false);
        // Row 1 is the 50-diamond pack with a bonus of 5, so a paid purchase adds 55.
        BuyDiamonds store = open(R.id.buyDiamondsLinear, BuyDiamonds.class, "50", "+ 5", "INR 50");
        long diamonds = PreferenceManager.getDiamonds();
        buy(store, R.id.diamondsRecycler, 1);
        AppDriver.waitFor("failure toast", () -> store.getString(R.string.purchas_failed).equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.run(500);
        assertEquals(diamonds, PreferenceManager.getDiamonds());
        // Leaves through the back dispatcher, whereas the chip test uses the close button.
        store.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(store.isFinishing());
    }

    @Test
    public void paidDiamondsPackIsCreditedByTheServer() {
        BillingStandIn.setPaid(true);
        try {
            BuyDiamonds store = open(R.id.buyDiamondsLinear, BuyDiamonds.class, "INR 50");
            long diamonds = PreferenceManager.getDiamonds();
            buy(store, R.id.diamondsRecycler, 1);
            AppDriver.waitFor("success dialog", () -> dialogShows("55 diamonds added"));
            assertEquals(diamonds + 55, PreferenceManager.getDiamonds());
            assertLoaderWasHidden(store.getString(R.string.adding_diamonds));
            AppDriver.latestDialog().findViewById(R.id.btnPositive).performClick();
            assertFalse(store.isFinishing());
        } finally {
            BillingStandIn.setPaid(false);
        }
    }
}

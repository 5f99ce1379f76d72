/*
 * Process-wide singleton that keeps shared app settings and lists in public fields and offers
 * display helpers. The helpers shorten amounts and names, convert UTC timestamps to local time,
 * look up a locale's currency sign, check the network and apply a font across a view tree. The
 * constructor is private, so every caller goes through getInstance and reads and writes the same
 * fields. Several helpers catch exceptions, print the stack trace and return what they had so far
 * instead of throwing.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fensabex.teen.patti.flush.king.customviews.StrokeTextView;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class AppHelper {

    public JSONArray moreGamesList;
    public JSONArray variationList;
    private static AppHelper instance;
    public ArrayList<Message> pendingMessages = new ArrayList<>();
    public JSONArray luckyCards = new JSONArray();
    /**
     * Starts as the rupee sign and changes only when applyLocaleCurrency finds a currency for the
     * locale.
     */
    public String currencySymbol = "₹";
    public String configUrl = "";
    public String encryptionKey = "";
    public String initVector = "";
    public String serverUrl = "";

    public long freeChips = 0;
    public long inviteRewardChips = 250;

    public RoomState roomState = new RoomState();

    public StateHolder stateHolder = new StateHolder();

    private AppHelper() {

    }

    // Short form in thousands (K), lakhs (L) or crores (Cr)
    private String formatNumberShort(long number) {
        // Integer division truncates, so 1999 gives "1 K" and 250000 gives "2 L". Only the crore
        // branch keeps decimals: 123456789 gives "12.35 Cr". formatAmount calls this only above
        // 9999999, so from there only the crore branch runs.
        String result;
        if (number < 1000) {
           result = number+"";
        } else if (number < 100000) {
            result = (number / 1000) + " K";
        } else if (number < 10000000) {
            result = (number / 100000) + " L";
        } else {
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            result = String.format("%.2f",number/10000000.0) + " Cr";
        }
        return result;
    }
    public void applyLocaleCurrency(Locale locale) {
        System.out.println("Locale: " + locale.getDisplayName());
        try {
            // Throws for a locale with no country, such as a language-only one, and currencySymbol
            // then keeps its old value.
            Currency currency = Currency.getInstance(locale);
            System.out.println("Currency Code: " + currency.getCurrencyCode());
            System.out.println("Symbol: " + currency.getSymbol());
            System.out.println("Default Fraction Digits: " + currency.getDefaultFractionDigits());
            System.out.println();
            this.currencySymbol = currency.getSymbol();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fractional result: a timestamp 1500 ms in the past gives 1.5, and a future timestamp gives a
     * negative value.
     */
    public double secondsSince(long fromTimestamp) {
        return (System.currentTimeMillis() - fromTimestamp) / 1000.0;
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }

        return instance;
    }

    public String formatAmount(long amount) {
        String result = "";
        // Up to 9999999 the full number is grouped by the default locale, so 1234567 gives
        // "1,234,567" in US English; larger amounts switch to the short form.
        if(amount<=9999999){
            try {
                // Plain digits stay as the result if the locale formatter throws.
                result = amount+"";
                result = NumberFormat.getNumberInstance(Locale.getDefault()).format(amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            result = formatNumberShort(amount);
        }
        return result;
    }

    public String formatLastSeen(String lastSeenDate) {
        String result = "";
        try {
            // The input must include milliseconds in this pattern and is read as UTC; any other
            // text raises ParseException, and the method then returns an empty string.
            DateFormat formatBefore = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            formatBefore.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = formatBefore.parse(lastSeenDate);
            // Output uses a 12-hour clock with an AM/PM marker, shown in the device's time zone.
            DateFormat formatAfter = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa");
            System.out.println(">>>> default time zone::::" + TimeZone.getDefault().getDisplayName());
            formatAfter.setTimeZone(TimeZone.getDefault());
            result = formatAfter.format(date);
            System.out.println(">>>> Last seen date :" + result);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Names longer than 10 characters become "First L." or are cut to 7 characters
    public String shortenName(String name) {
        try {
            // Null comes back as null, and names of 10 characters or fewer pass through unchanged.
            if (name == null) return name;
            if (name.length() > 10) {
                if (name.contains(" ")) {
                    String[] stringList = name.split(" ");
                    // Keeps the first word plus the initial of the second, so "Alpha Bravo"
                    // becomes "Alpha B."; any later words are dropped.
                    name = stringList[0] + " " + stringList[1].substring(0, 1) + ".";
                } else {
                    // A single long word keeps its first 7 characters plus "...", so "Abcdefghijk"
                    // becomes "Abcdefg...".
                    name = name.substring(0, 7) + "...";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, or when there is one but it is not connected.
        return  activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void applyFontToViews(Context context, View view) {
        try {
            // Groups get no typeface themselves; the recursion visits every child depth first, so
            // nested layouts are reached.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    applyFontToViews(context, viewGroup.getChildAt(i));
            } else {
                // Leaf views of one of the listed types get the shared PreferenceManager.typeface;
                // all other leaf views are left as they are.
                if (view instanceof TextView)
                    ((TextView) view).setTypeface(PreferenceManager.typeface);
                else if (view instanceof Button) {
                    ((Button) view).setTypeface(PreferenceManager.typeface);
                }
                else if(view instanceof StrokeTextView){
                    ((StrokeTextView) view).setTypeface(PreferenceManager.typeface);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

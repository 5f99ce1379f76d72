/*
 * Runs the screen of a card minigame where the player taps one of two buttons to bet on a round.
 * onCreate builds and scales the views, then fills four card images, the bet price, the prize and
 * the round from a JSON string passed as the "data" extra. onResume hands gameHandler and the
 * loader to NetworkManager so that server replies are handled here. A tap sends a bet through
 * GameRequestSender. Reply 1028 opens AnderBaharPlaying and records whether the bet won, and reply
 * 1029 shows the result, flies chips on a win and loads the next round. Replies 1021 and 1033 open
 * the diamond shop and refresh the coin line.
 */
package com.fensabex.teen.patti.flush.king.ui.activities.minigames;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.customviews.StrokeTextView;
import com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;
import com.fensabex.teen.patti.flush.king.utils.SoundManager;

import app.dialog.message.MessageDialog;
import app.core.AppHelper;
import app.core.GameRequestSender;
import app.socket.handler.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After onCreate, all work is driven by taps through onClick and by server replies through
 * gameHandler's callback, both on the main thread.
 */
public class AnderBaharActivity extends AppCompatActivity implements View.OnClickListener {

    // Handler to process results received from the server
    public static Handler gameHandler;

    // Main UI views
    private TextView titleText, userCoinsText, userChipsText, plusCoinsText,
            betText, winText, betCoinsText, winChipsText, questionText, useGoldCoinsText;
    private ImageView coinsIcon, cancelImage, betCoinsIcon, winChipsIcon;
    private LinearLayout userCoinsLayout, userChipsLayout, cardsLayout;
    private LinearLayout betTextLayout, winTextLayout;
    private RelativeLayout mainLayout;
    private FrameLayout chipsFrame;
    private StrokeTextView andarButton, baharButton;

    // Dynamic elements and state
    private final char[] suitChars = "dchs".toCharArray();
    /**
     * Thirteen chip views: animateChipsToWallet uses the last index only as its finishing step, so
     * the length sets both how many chips fly and when the animation ends.
     */
    private ImageView[] chipImages = new ImageView[13];
    /**
     * Must have as many slots as suitChars has characters, because applyGameData indexes this
     * array inside the suitChars loop; initViews fills it from the ids imgCard0 to imgCard3.
     */
    private ImageView[] cardImages = new ImageView[4];
    /**
     * round, cardCode, priceCoin and winChips keep these defaults only until applyGameData reads
     * server JSON; a bet sends round, and a successful 1028 reply forwards all four to
     * AnderBaharPlaying.
     */
    private int round = 1;
    private String cardCode = "";
    private int priceCoin = 1;
    private int winChips = 100;
    /**
     * Set from is_win in the last successful bet reply and read when a 1029 result arrives, so the
     * result dialog relies on that reply order.
     */
    private boolean isWin = false;
    /**
     * Milliseconds of the last accepted tap, from System.currentTimeMillis; 0 until the first tap
     * is accepted.
     */
    private long lastClickTime = 0L;

    // Business logic managers
    private LayoutScaler viewSizer;
    private AppHelper appHelper;
    /**
     * Fetched in onCreate, but this screen and its handler are only handed to it in onResume.
     */
    private NetworkManager socketManager;
    private GameRequestSender requestSender;
    /**
     * One dialog shared by the 1028 and 1029 branches; each branch sets its own listener after
     * showing it, replacing whatever listener was there before.
     */
    private MessageDialog dialogManager;
    private LoaderDialog loadingDialog;

    /**
     * Needs viewSizer and appHelper already set, since it sizes cards and chips and formats
     * balances; the views it finds are the ones applyLayout, applyTextStyles and applyGameData
     * later change.
     */
    private void initViews() {
        // Find views by ID
        titleText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtTitle);
        mainLayout = (RelativeLayout) findViewById(com.fensabex.teen.patti.flush.king.R.id.mainLayout);
        userCoinsLayout = (LinearLayout) findViewById(com.fensabex.teen.patti.flush.king.R.id.userCoinsLinear);
        userChipsLayout = (LinearLayout) findViewById(com.fensabex.teen.patti.flush.king.R.id.userChipsLinear);
        betTextLayout = (LinearLayout) findViewById(com.fensabex.teen.patti.flush.king.R.id.betTextLinear);
        winTextLayout = (LinearLayout) findViewById(com.fensabex.teen.patti.flush.king.R.id.winTextLinear);
        cardsLayout = (LinearLayout) findViewById(com.fensabex.teen.patti.flush.king.R.id.cardsLayout);
        chipsFrame = (FrameLayout) findViewById(com.fensabex.teen.patti.flush.king.R.id.chipsAnimateFrame);
        andarButton = (StrokeTextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.btnAnder);
        baharButton = (StrokeTextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.btnBahar);
        userCoinsText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtUserCoins);
        userChipsText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtUserChips);
        plusCoinsText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtPlusCoins);
        betText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtBet);
        betCoinsText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtBetCoinsValue);
        winText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtWin);
        winChipsText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtWinChipsValue);
        questionText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtQuestion);
        useGoldCoinsText = (TextView) findViewById(com.fensabex.teen.patti.flush.king.R.id.txtUseGoldCoins);
        coinsIcon = (ImageView) findViewById(com.fensabex.teen.patti.flush.king.R.id.icnCoins);
        cancelImage = (ImageView) findViewById(com.fensabex.teen.patti.flush.king.R.id.imgCancel);
        betCoinsIcon = (ImageView) findViewById(com.fensabex.teen.patti.flush.king.R.id.icnBetCoins);
        winChipsIcon = (ImageView) findViewById(com.fensabex.teen.patti.flush.king.R.id.icnWinChips);

        // Prepare card views dynamically
        for (int i = 0; i < cardImages.length; i++) {
            // Card ids are looked up by name, so the layout must define imgCard0 to imgCard3;
            // getIdentifier returns 0 for a name it cannot find.
            int cardViewId = getResources().getIdentifier("imgCard" + i, "id", getPackageName());
            cardImages[i] = findViewById(cardViewId);
            viewSizer.setSizeWithMargins(cardImages[i],
                    PreferenceManager.scaleWidth(110),               // width
                    PreferenceManager.scaleHeight(125),              // height
                    PreferenceManager.scaleWidth(8),                // left margin
                    0, 0, 0);
        }

        // Prepare flying chip icons dynamically
        for (int j = 0; j < chipImages.length; j++) {
            // The chips are built in code and added to chipsFrame, starting hidden until
            // animateChipsToWallet shows them.
            chipImages[j] = new ImageView(this);
            chipImages[j].setImageResource(com.fensabex.teen.patti.flush.king.R.drawable.icn_chips);
            chipsFrame.addView(chipImages[j]);
            // Both sides use scaleWidth so each chip stays square on any screen shape.
            viewSizer.setSize(chipImages[j],
                    PreferenceManager.scaleWidth(60),
                    PreferenceManager.scaleWidth(60));
            chipImages[j].setVisibility(View.GONE);
        }

        // Initial text setup
        titleText.setText(Html.fromHtml("<b><u>"
                + getString(com.fensabex.teen.patti.flush.king.R.string.title_andar_bahar_caps)
                + "</u></b>"));

        // Setup click listeners
        cancelImage.setOnClickListener(this);
        andarButton.setOnClickListener(this);
        baharButton.setOnClickListener(this);

        // Initialize coin/chip display
        userCoinsText.setText("" + appHelper.formatAmount(PreferenceManager.getDiamonds()));
        userChipsText.setText("" + appHelper.formatAmount(PreferenceManager.getUserChips()));

        // Applies appHelper's font to the views under mainLayout1 once their texts are set.
        RelativeLayout contentLayout = (RelativeLayout) findViewById(com.fensabex.teen.patti.flush.king.R.id.mainLayout1);
        appHelper.applyFontToViews(this, contentLayout);
    }

    /**
     * Builds a drawable name by prefixing c_ to the lowercased card name, so "kd" looks up c_kd; a
     * missing drawable gives 0.
     */
    private int getCardResId(String cardName) {
        return getResources().getIdentifier(
                "c_" + cardName.toLowerCase(),
                "drawable",
                getPackageName());
    }

    /**
     * Each call replaces the static gameHandler. It is built in onCreate on the main thread, so
     * its callback runs there and may touch views. msg.what selects the branch, and msg.obj is
     * read as JSON text carrying an sc status.
     */
    private void initHandler() {
        gameHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Respond when server returns bet action result
                if (msg.what == 1028) {
                    // Dismiss loader
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        int status = result.getInt("sc");

                        // Status 1 opens the playing screen with the values loaded by
                        // applyGameData plus the whole reply. Any status other than 1 or 502 does
                        // nothing beyond hiding the loader.
                        if (status == 1) { // Success
                            // Start playing screen
                            Intent intent = new Intent(AnderBaharActivity.this, AnderBaharPlaying.class);
                            // Passes the raw card string from applyGameData, not the four derived
                            // image names.
                            intent.putExtra("card", cardCode);
                            intent.putExtra("priceCoin", priceCoin);
                            intent.putExtra("winChips", winChips);
                            intent.putExtra("round", round);
                            intent.putExtra("data", result.toString());
                            startActivity(intent);

                            // Read again only when a 1029 reply arrives; a reply missing is_win
                            // throws here after the playing screen has already started, and isWin
                            // keeps its old value.
                            isWin = result.getInt("is_win") == 1;

                        } else if (status == 502) {
                            // Show dialog to buy diamonds
                            dialogManager.showMessage(
                                    getString(com.fensabex.teen.patti.flush.king.R.string.title_alert),
                                    result.getString("Message"),
                                    getString(com.fensabex.teen.patti.flush.king.R.string.title_buy_diamonds),
                                    getString(com.fensabex.teen.patti.flush.king.R.string.title_cancel));

                            // Positive shows a loader and requests the coin offer list; the 1021
                            // branch is the one that hides this loader and opens BuyDiamonds.
                            dialogManager.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog dlg) {
                                    try {
                                        dlg.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        loadingDialog.show(getString(com.fensabex.teen.patti.flush.king.R.string.getting_coins_data));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    requestSender.sendCoinOfferList();
                                }

                                @Override
                                public void onNegative(Dialog dlg) {
                                    try {
                                        dlg.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 1029) {
                    // Show final round result
                    String message = "";
                    // isWin comes from the last successful 1028 reply; if there has been none, it
                    // is false and the bad-luck text shows.
                    String title = "";
                    if (isWin) {
                        message = appHelper.formatAmount(winChips)
                                + " " + getString(com.fensabex.teen.patti.flush.king.R.string.chips_added_to_your_account);
                        title = getString(com.fensabex.teen.patti.flush.king.R.string.title_congratulation);
                    } else {
                        message = getString(com.fensabex.teen.patti.flush.king.R.string.better_luck_next_time);
                        title = getString(com.fensabex.teen.patti.flush.king.R.string.title_bad_luck);
                    }

                    // The second button gets an empty label, and its onNegative below does
                    // nothing.
                    dialogManager.showMessage(title, message,
                            getString(com.fensabex.teen.patti.flush.king.R.string.title_ok),
                            "");

                    dialogManager.setListener(new MessageDialog.DialogActionListener() {
                        @Override
                        public void onPositive(Dialog dlg) {
                            try {
                                dlg.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Chips fly only after OK is tapped on a win, and the chip count text
                            // is refreshed at the end of that animation, not when the result
                            // arrives.
                            if (isWin) {
                                animateChipsToWallet();
                            }
                        }

                        @Override
                        public void onNegative(Dialog dlg) {
                            /* NO-OP */
                        }
                    });

                    // Update game data for next round
                    try {
                        // Runs right after the dialog is shown, without waiting for OK, so the
                        // cards, price and prize for the next round are already set behind it; a
                        // status other than 1 keeps the old round.
                        JSONObject response = new JSONObject(msg.obj.toString());
                        int status = response.getInt("sc");
                        if (status == 1) { // Success
                            applyGameData(msg.obj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 1033) {
                    // Update coin balance
                    try {
                        // Only the text changes here; nothing is written to PreferenceManager, so
                        // onResume later shows the stored diamond count again.
                        JSONObject resp = new JSONObject(msg.obj.toString());
                        int status = resp.getInt("sc");
                        if (status == 1) { // Success
                            long totalCoins = resp.getLong("coins");
                            userCoinsText.setText("" + appHelper.formatAmount(totalCoins));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 1021) {
                    // Open the diamonds screen with the received data
                    // Dismiss loader
                    try {
                        // This hides the loader that the 502 dialog's positive button showed.
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int status = new JSONObject(msg.obj.toString()).getInt("sc");
                        if (status == 1) { // Success
                            Intent intent = new Intent(AnderBaharActivity.this, BuyDiamonds.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            // Slides the shop in from the left, with no exit animation for this
                            // screen.
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }
        });
    }

    // Parse incoming game data and update UI elements
    private void applyGameData(String rawJson) throws JSONException {
        // Throws JSONException when card, bc, round or price is missing, leaving fields read
        // before the missing key already updated. All four images use the first letter of card,
        // paired in turn with d, c, h and s: a card starting with Q gives qd, qc, qh and qs, shown
        // from c_qd to c_qs. An empty card string makes substring throw
        // StringIndexOutOfBoundsException.
        JSONObject json = new JSONObject(rawJson);
        cardCode = json.getString("card");

        // Update four card drawables
        String firstLetter = cardCode.substring(0, 1);
        for (int i = 0; i < suitChars.length; i++) {
            String cardId = (firstLetter.toLowerCase() + suitChars[i]);
            System.out.println(">>>> card::" + cardId);
            cardImages[i].setImageResource(getCardResId(cardId));
        }

        // bc feeds both the prize text and winChips: the text reads it as a long and the field as
        // an int, and the 1028 and 1029 branches pass winChips on and show it.
        winChipsText.setText("" + appHelper.formatAmount(json.getLong("bc")));
        // round and priceCoin are sent with the next bet and forwarded to the playing screen.
        round = json.getInt("round");
        priceCoin = json.getInt("price");
        betCoinsText.setText("" + appHelper.formatAmount(priceCoin));
        winChips = json.getInt("bc");
    }

    /**
     * Sizes are pixels from PreferenceManager's scale helpers. Widths and horizontal spacing use
     * scaleWidth, heights use scaleHeight, and square items use scaleWidth for both sides. Must
     * run after initViews, which assigns every view touched here.
     */
    private void applyLayout() {
        // Main container size
        viewSizer.setSize(mainLayout,
                PreferenceManager.scaleWidth(700),
                PreferenceManager.scaleHeight(500));
        // All four padding sides use scaleWidth, so the vertical padding also follows the screen
        // width.
        mainLayout.setPadding(
                PreferenceManager.scaleWidth(30),
                PreferenceManager.scaleWidth(20),
                PreferenceManager.scaleWidth(30),
                PreferenceManager.scaleWidth(20));

        // User coins row
        viewSizer.setSize(userCoinsLayout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                PreferenceManager.scaleHeight(70));

        // User chips row
        viewSizer.setSize(userChipsLayout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                PreferenceManager.scaleHeight(70));

        userCoinsLayout.setPadding(
                PreferenceManager.scaleWidth(10),
                0,
                0,
                0);

        // Cards container spacing
        viewSizer.setSizeWithMargins(cardsLayout,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0,
                PreferenceManager.scaleHeight(15),
                0,
                PreferenceManager.scaleHeight(15));

        // Title spacing
        viewSizer.setSizeWithMargins(titleText,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0,
                PreferenceManager.scaleHeight(15),
                0,
                0);

        // Icon sizes
        viewSizer.setSize(coinsIcon,
                LinearLayout.LayoutParams.MATCH_PARENT,
                PreferenceManager.scaleWidth(42));
        // Both bet and win icons are scaled by width on both sides, keeping them square.
        viewSizer.setSize(betCoinsIcon,
                PreferenceManager.scaleWidth(25),
                PreferenceManager.scaleWidth(25));
        viewSizer.setSize(winChipsIcon,
                PreferenceManager.scaleWidth(25),
                PreferenceManager.scaleWidth(25));

        // Cancel button spacing
        viewSizer.setSizeWithMargins(cancelImage,
                PreferenceManager.scaleWidth(75),
                PreferenceManager.scaleWidth(75),
                0,
                PreferenceManager.scaleHeight(15),
                PreferenceManager.scaleHeight(15),
                0);

        // Bet and win text containers
        viewSizer.setSize(betTextLayout,
                PreferenceManager.scaleWidth(140),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewSizer.setSize(winTextLayout,
                PreferenceManager.scaleWidth(140),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Game button sizes
        viewSizer.setSize(andarButton,
                PreferenceManager.scaleWidth(200),
                PreferenceManager.scaleHeight(80));
        // Same size as andarButton, plus a scaled 20 in the margin slot that initViews labels
        // left.
        viewSizer.setSizeWithMargins(baharButton,
                PreferenceManager.scaleWidth(200),
                PreferenceManager.scaleHeight(80),
                PreferenceManager.scaleWidth(20),
                0, 0, 0);
    }

    /**
     * scaleFontSize results are applied as raw pixels, so COMPLEX_UNIT_PX must stay with them. The
     * two game buttons get a size here but no typeface.
     */
    private void applyTextStyles() {
        // Font sizes
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(48));
        userCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        userChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        plusCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        betText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(20));
        betCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(22));
        winText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(20));
        winChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(22));
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(22));
        useGoldCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(22));
        andarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        baharButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));

        // Font faces
        titleText.setTypeface(PreferenceManager.typeface);
        userCoinsText.setTypeface(PreferenceManager.typeface);
        userChipsText.setTypeface(PreferenceManager.typeface);
        plusCoinsText.setTypeface(PreferenceManager.typeface);
        betText.setTypeface(PreferenceManager.typeface);
        betCoinsText.setTypeface(PreferenceManager.typeface);
        winText.setTypeface(PreferenceManager.typeface);
        winChipsText.setTypeface(PreferenceManager.typeface);
        questionText.setTypeface(PreferenceManager.typeface);
        useGoldCoinsText.setTypeface(PreferenceManager.typeface);
    }

    // Animate flying chips after a win, then refresh the chip count
    private void animateChipsToWallet() {
        // Reached only from the OK button of a winning result dialog; a failing sound call is
        // caught so the chips still fly.
        SoundManager soundPlayer = SoundManager.getInstance(AnderBaharActivity.this);
        try {
            soundPlayer.playMagicCollect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: if scaleWidth(50) is 50 on a 1280-pixel-wide screen, offsetX is 50 - 640 =
        // -590, so every chip moves 590 pixels left of where it is laid out; offsetY is worked out
        // the same way from the height.
        int offsetX = PreferenceManager.scaleWidth(50) - (PreferenceManager.screenWidth / 2);
        int offsetY = PreferenceManager.scaleHeight(80) - (PreferenceManager.screenHeight / 2);

        for (int idx = 0; idx < chipImages.length; idx++) {
            // Clears any flight left from an earlier call before new ones are scheduled.
            if (chipImages[idx].getAnimation() != null) {
                chipImages[idx].clearAnimation();
            }
            // Copied into a final local so each delayed runnable keeps its own index.
            final int position = idx;
            // Each chip's step runs idx * 50 ms after the tap, on the looper of the thread that
            // calls this method. With 13 chips the chips start at 0, 50, ..., 550 ms, and the last
            // step waits until the last chip's 500 ms flight has ended, at 1100 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println(">>>> start anim:::::" + position);
                    // The last slot animates no chip. It clears and hides every chip and reloads
                    // the chip count from PreferenceManager. Only chips 0 to 11 are ever shown
                    // flying.
                    if (position == chipImages.length - 1) {
                        for (int i = 0; i < chipImages.length; i++) {
                            if (chipImages[i].getAnimation() != null) {
                                chipImages[i].clearAnimation();
                            }
                            chipImages[i].setVisibility(View.GONE);
                            userChipsText.setText("" + appHelper.formatAmount(PreferenceManager.getUserChips()));
                        }
                    } else {
                        // Fill-after is left unset, so a chip snaps back to its start once its 500
                        // ms flight ends and stays visible there until the last step hides it.
                        TranslateAnimation animation = new TranslateAnimation(0, offsetX, 0, offsetY);
                        animation.setDuration(500L);
                        chipImages[position].setVisibility(View.VISIBLE);
                        chipImages[position].startAnimation(animation);
                    }
                }
            }, idx == chipImages.length - 1 ? idx * 50 + 500 : idx * 50);
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce rapid taps
        double diff = appHelper.secondsSince(lastClickTime);
        // A tap is dropped when secondsSince reports less than 0.8 since the last accepted
        // tap. This applies to the cancel button too.
        if (diff < 0.8) {
            System.out.println(">>>> return from onClick...." + diff);
            return;
        }
        // Only accepted taps update this, so a burst is measured from the first accepted tap: taps
        // at 0, 0.5 and 0.9 seconds accept the first and third and drop the second.
        lastClickTime = System.currentTimeMillis();

        // Handle button taps
        if (v == cancelImage) {
            // Cancel closes the screen without sending anything to the server.
            finish();
        } else if (v == andarButton) {
            try {
                loadingDialog.show(getString(com.fensabex.teen.patti.flush.king.R.string.creating_game));
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestSender.sendAndarBaharBet(round, true);

        } else if (v == baharButton) {
            try {
                loadingDialog.show(getString(com.fensabex.teen.patti.flush.king.R.string.creating_game));
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestSender.sendAndarBaharBet(round, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: managers come first because initViews uses viewSizer and appHelper, and
        // initViews must run before applyLayout, applyTextStyles and applyGameData, which all
        // change the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(com.fensabex.teen.patti.flush.king.R.layout.activity_ander_bahar);

        // Initialize managers
        viewSizer = LayoutScaler.getInstance();
        appHelper = AppHelper.getInstance();
        socketManager = NetworkManager.getInstance();
        requestSender = GameRequestSender.getInstance();
        loadingDialog = new LoaderDialog(this);
        dialogManager = new MessageDialog(this);

        // Setup UI components
        initViews();
        initHandler();
        applyLayout();
        applyTextStyles();

        // Load initial data from intent
        try {
            // Without a data extra the screen closes at once, because the cards, price and prize
            // have no other source here. A data string that fails to parse is only logged, and any
            // field not yet read keeps round 1, price 1 and prize 100.
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("data")) {
                applyGameData(getIntent().getExtras().getString("data"));
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes to the front, so this screen takes socket replies again
        // after another activity has been on top; gameHandler already exists because onCreate
        // built it.
        super.onResume();

        // Reattach listeners and refresh coin display
        socketManager.setActivity(this, loadingDialog);
        socketManager.setHandler(gameHandler);
        // Re-reads diamonds from PreferenceManager, replacing any value the 1033 branch displayed.
        userCoinsText.setText("" + appHelper.formatAmount(PreferenceManager.getDiamonds()));
    }
}

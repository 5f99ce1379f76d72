/*
 * Runs a higher-or-lower card mini game: it shows a card, the player taps high or low, and the
 * guess goes out through GameRequestSender with the current card and round number. Replies come
 * back as Message objects on messageHandler, which onResume hands to the shared NetworkManager,
 * and each reply's JSON drives the screen: a win plays the card reveal, win amount and chip
 * animations, and a loss shows the play-again button. onCreate draws the first round from the
 * "data" intent extra through applyRoundData, and a later play-again status reply goes through the
 * same method. currentCard and roundNumber are shared between the handler and onClick, and the
 * location arrays are filled by layout listeners and read by the animations. The choice buttons
 * are disabled while a guess is pending and re-enabled only when the reveal ends or a new round is
 * applied.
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
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;
import com.fensabex.teen.patti.flush.king.utils.SoundManager;

import app.dialog.message.MessageDialog;
import app.socket.handler.NetworkManager;
import app.core.AppHelper;
import app.core.GameRequestSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves all four tappable views, and onClick tells them apart by comparing
 * view identity.
 */
public class HighLowActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout userCoinsLayout, userChipsLayout, mainPlayingLayout, actionLayout, userWonChipsLayout,
            yourChipsLayout, playForLayout;
    private Button playAgainButton;

    private TextView titleView, userCoinsView, userChipsView, plusCoinsView,
            yourChipsLabel, yourChipsValue, playForLabel, playForCoinsView, playAndWinView, winLoseInfoView,
            wonChipsView;
    private ImageView coinsIcon, cancelButton, yourChipsIcon, playForCoinsIcon, wonChipsIcon, compareCardView,
            cardsBunchView, dummyBackCardView, highButton, lowButton, coinAnimView;

    /**
     * Thirteen chip images are built in code by bindViews and stay hidden until animateChipsToUser
     * flies them.
     */
    private ImageView[] chipImages = new ImageView[13];
    /**
     * Window coordinates of wonChipsView, refreshed after each layout pass and used as the start
     * or end point of the chip and coin animations.
     */
    private int[] wonChipsLocation = new int[2];

    private FrameLayout actionFrame;

    private LayoutScaler sizeHelper;
    private AppHelper appHelper;
    private LoaderDialog progressDialog;
    private MessageDialog alertDialog;
    private NetworkManager connectionManager;
    private GameRequestSender requestSender;
    private Handler messageHandler;

    /**
     * Starts at 1 and is replaced by applyRoundData and by a winning guess reply; it is sent with
     * every high or low request.
     */
    private int roundNumber = 1;
    /**
     * Stays empty until applyRoundData or a guess reply sets it; it is sent back as the card the
     * next guess is compared against.
     */
    private String currentCard = "";
    /**
     * Screen coordinates that stay at zero until the first layout pass, so a reveal before then
     * slides by 0 px.
     */
    private int[] compareCardLocation = new int[2];
    private int[] cardsBunchLocation = new int[2];
    /**
     * Time in milliseconds of the last tap that onClick accepted, used to drop repeated taps.
     */
    private long lastClickTime = 0;

    // ── Card reveal animation ─────────────────────────────────────────────────

    private void animateCardReveal(int drawableId) {
        // Reveal of a drawn card: the cardsBunchView face spins once, is set to grow to 1.4x over
        // 500 ms and reverse once, and slides sideways onto the compare card. When it ends, the
        // drawn card becomes the new compare card and the buttons come back on.
        AnimationSet combined = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);

        ScaleAnimation scale = new ScaleAnimation(
                1f, 1.4f,
                1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setRepeatCount(1);
        scale.setRepeatMode(Animation.REVERSE);

        // Only the x offset is used, e.g. compare card at x=420 and bunch at x=120 gives a 300 px
        // slide to the right with no vertical move.
        float slide = compareCardLocation[0] - cardsBunchLocation[0];
        TranslateAnimation translate = new TranslateAnimation(0, slide, 0, 0);
        translate.setDuration(1000);

        combined.addAnimation(rotate);
        combined.addAnimation(scale);
        combined.addAnimation(translate);

        // The bunch may be GONE after an earlier reveal or a play-again tap, so it is shown before
        // the set starts.
        cardsBunchView.setVisibility(View.VISIBLE);
        cardsBunchView.startAnimation(combined);

        combined.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation ignored) {}
            @Override public void onAnimationRepeat(Animation ignored) {}

            @Override
            public void onAnimationEnd(Animation ignored) {
                // Detaches the finished set before hiding the view, so the next startAnimation
                // begins from a clean state.
                if (cardsBunchView.getAnimation() != null) cardsBunchView.clearAnimation();
                cardsBunchView.setVisibility(View.GONE);
                // Only now does the compare card change to the drawn card, which matches the
                // currentCard that the handler already stored for the next guess.
                compareCardView.setImageResource(drawableId);
                // Re-enabling here and not in the handler keeps a new guess from being sent while
                // the reveal is still running.
                enableChoiceButtons();
            }
        });

    }

    private void animateWinAmount(final long winAmount) {
        // Over 700 ms the label fades to half opacity, rises 300 px and grows to 1.5x. No
        // fillAfter is set, so it snaps back in place at the end, where the listener writes the
        // final amount.
        AnimationSet winAnim = new AnimationSet(true);
        AlphaAnimation fade = new AlphaAnimation(1f, 0.5f);
        fade.setDuration(700);

        TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -300f);
        slideUp.setDuration(700);

        ScaleAnimation grow = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(700);

        winAnim.addAnimation(fade);
        winAnim.addAnimation(slideUp);
        winAnim.addAnimation(grow);
        wonChipsView.startAnimation(winAnim);

        winAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation ignored) {}
            @Override public void onAnimationRepeat(Animation ignored) {}

            @Override
            public void onAnimationEnd(Animation ignored) {
                // The handler first sets this label to the reply's "wc" value and passes "bc" as
                // winAmount, so after the animation the label shows the formatted "bc" amount.
                wonChipsView.setText(appHelper.formatAmount(winAmount) + "");
            }
        });
    }

    // ── UI setup ─────────────────────────────────────────────────────────────

    private void bindViews() {
        // Looks up every view, builds the chip images, wires the click listeners, fills the top
        // totals and starts tracking view positions. It reads sizeHelper and appHelper, so they
        // must already be set.
        titleView = (TextView) findViewById(R.id.txtTitle);
        userCoinsLayout = (LinearLayout) findViewById(R.id.userCoinsLinear);
        userChipsLayout = (LinearLayout) findViewById(R.id.userChipsLinear);
        mainPlayingLayout = (LinearLayout) findViewById(R.id.mainPlayingLinear);
        actionLayout = (LinearLayout) findViewById(R.id.actionLinear);
        userWonChipsLayout = (LinearLayout) findViewById(R.id.userWonChipsLinear);
        yourChipsLayout = (LinearLayout) findViewById(R.id.yourChipsLinear);
        playForLayout = (LinearLayout) findViewById(R.id.playForLinear);

        coinAnimView = (ImageView) findViewById(R.id.imgCoinToAnim);

        actionFrame = (FrameLayout) findViewById(R.id.actionFrame);
        // Each chip is added to actionFrame, sized to a scaled 60 by 60 square and hidden, so it
        // takes no layout space until it is animated.
        for (int idx = 0; idx < chipImages.length; idx++) {
            chipImages[idx] = new ImageView(this);
            chipImages[idx].setImageResource(R.drawable.icn_chips);
            actionFrame.addView(chipImages[idx]);
            sizeHelper.setSize(chipImages[idx], PreferenceManager.scaleWidth(60), PreferenceManager.scaleWidth(60));
            chipImages[idx].setVisibility(View.GONE);
        }

        userCoinsView = (TextView) findViewById(R.id.txtUserCoins);
        userChipsView = (TextView) findViewById(R.id.txtUserChips);
        plusCoinsView = (TextView) findViewById(R.id.txtPlusCoins);
        yourChipsLabel = (TextView) findViewById(R.id.txtYourChips);
        yourChipsValue = (TextView) findViewById(R.id.txtYourChipsValue);
        playForLabel = (TextView) findViewById(R.id.txtPlayFor);
        playForCoinsView = (TextView) findViewById(R.id.txtPlayForCoins);
        playAndWinView = (TextView) findViewById(R.id.txtPlayAndWin);
        winLoseInfoView = (TextView) findViewById(R.id.txtWinLoseInfo);
        wonChipsView = (TextView) findViewById(R.id.txtWonChips);

        coinsIcon = (ImageView) findViewById(R.id.icnCoins);
        cancelButton = (ImageView) findViewById(R.id.imgCancel);
        playForCoinsIcon = (ImageView) findViewById(R.id.icnPlayForCoins);
        yourChipsIcon = (ImageView) findViewById(R.id.icnYourChips);
        wonChipsIcon = (ImageView) findViewById(R.id.icnWonChips);
        compareCardView = (ImageView) findViewById(R.id.imgCardToCompare);
        cardsBunchView = (ImageView) findViewById(R.id.imgCardsBunch);
        dummyBackCardView = (ImageView) findViewById(R.id.imgDummyBackCard);
        highButton = (ImageView) findViewById(R.id.imgHigh);
        lowButton = (ImageView) findViewById(R.id.imgLow);
        playAgainButton = (Button) findViewById(R.id.btnPlayAgain);

        // The title string is wrapped in bold and underline tags and rendered through
        // Html.fromHtml.
        titleView.setText(Html.fromHtml("<b><u>"
                + getString(R.string.title_high_low_caps) + "</u></b>"));

        // These four views are the only ones sent to onClick.
        cancelButton.setOnClickListener(this);
        playAgainButton.setOnClickListener(this);
        highButton.setOnClickListener(this);
        lowButton.setOnClickListener(this);

        // Initial totals come from the values stored in PreferenceManager; onResume refreshes the
        // diamond count again later.
        userCoinsView.setText(appHelper.formatAmount(PreferenceManager.getDiamonds()) + "");
        userChipsView.setText(appHelper.formatAmount(PreferenceManager.getUserChips()) + "");

        // The listener is never removed, so both arrays are rewritten after every layout pass and
        // always hold the latest positions that animateCardReveal reads.
        compareCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                compareCardView.getLocationOnScreen(compareCardLocation);
                cardsBunchView.getLocationOnScreen(cardsBunchLocation);
            }
        });

        wonChipsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Uses window coordinates, while the card arrays use screen coordinates; the chip
                // and coin offsets combine these with scaled constants.
                wonChipsView.getLocationInWindow(wonChipsLocation);
            }
        });

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Applies the app font across the whole view tree under the root layout.
        appHelper.applyFontToViews(this, rootLayout);
    }

    private void disableChoiceButtons() {
        // Dims both choices to 0.8 alpha as well as disabling them, so a pending guess is visible
        // on screen.
        highButton.setEnabled(false);
        lowButton.setEnabled(false);
        highButton.setAlpha(0.8f);
        lowButton.setAlpha(0.8f);
    }

    private void enableChoiceButtons() {
        // Restores full opacity along with the enabled state; the reveal end and applyRoundData
        // are the callers.
        highButton.setEnabled(true);
        lowButton.setEnabled(true);
        highButton.setAlpha(1f);
        lowButton.setAlpha(1f);
    }

    // ── Card image resolver ───────────────────────────────────────────────────

    private int cardImageResId(String cardName) {
        // Maps a card name to a drawable named "c_" plus the lowercased name, e.g. "X5" becomes
        // c_x5. getIdentifier returns 0 when no such drawable exists.
        return getResources().getIdentifier("c_" + cardName.toLowerCase(),
                "drawable", getPackageName());
    }

    // ── Message handler ──────────────────────────────────────────────────────

    private void setupMessageHandler() {
        // Every branch keys on message.what and parses message.obj.toString() as JSON, with "sc"
        // as the status field. JSON errors are printed and leave the screen as it was.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                // Reply to a high or low guess.
                if (message.what == 1026) {
                    // The loader is hidden before parsing, so it disappears even when the JSON is
                    // malformed or "sc" matches no case.
                    try { progressDialog.hide(); } catch (Exception ex) { ex.printStackTrace(); }
                    try {
                        JSONObject resp = new JSONObject(message.obj.toString());
                        switch (resp.getInt("sc")) {
                            case 1:
                                // The drawn card becomes currentCard at once, on both the win and
                                // the loss path.
                                currentCard = resp.getString("nc");
                                int cardRes = cardImageResId(currentCard);
                                // The bunch view takes the drawn card's face so the reveal
                                // animation shows it sliding onto the compare card.
                                cardsBunchView.setImageResource(cardRes);
                                long betAmount = resp.getLong("bc");

                                // An "iw" value of 1 takes the win path; any other value takes the
                                // loss path.
                                if (resp.getInt("iw") == 1) {
                                    wonChipsView.setText(appHelper.formatAmount(resp.getLong("wc")) + "");
                                    animateCardReveal(cardRes);
                                    animateWinAmount(betAmount);

                                    // The new chip total is stored before animateChipsToUser,
                                    // whose last step reads it back from PreferenceManager for the
                                    // top label.
                                    PreferenceManager.setUserChips(resp.getLong("chips"));
                                    animateChipsToUser();

                                    yourChipsValue.setText(appHelper.formatAmount(resp.getLong("chips")) + "");

                                    // roundNumber advances only on the win path; a loss leaves it
                                    // for the next status reply to replace.
                                    roundNumber = resp.getInt("round");
                                } else {
                                    // On a loss the drawn card stays shown on the bunch view, the
                                    // choice buttons stay disabled from onClick, and play again is
                                    // the only way on.
                                    cardsBunchView.setVisibility(View.VISIBLE);
                                    playAndWinView.setVisibility(View.GONE);
                                    winLoseInfoView.setText(getString(R.string.better_luck_next_time_play_for_1_diamond));
                                    playAgainButton.setVisibility(View.VISIBLE);
                                    winLoseInfoView.setVisibility(View.VISIBLE);
                                }
                                break;
                            // Offers a buy option with the server's "Message" text. The positive
                            // choice shows the loader and requests the coin offer list, and the
                            // negative choice only dismisses the dialog. Any other "sc" value
                            // falls through with no change, so the choice buttons stay disabled.
                            case 502:
                                alertDialog.showMessage(getString(R.string.title_alert), resp.getString("Message"),
                                        getString(R.string.title_buy_diamonds), getString(R.string.title_cancel));
                                // The listener is attached right after showMessage and before any
                                // button in the dialog can be tapped.
                                alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                    @Override public void onPositive(Dialog dialog) {
                                        try { dialog.dismiss(); } catch (Exception ex) { ex.printStackTrace(); }
                                        try { progressDialog.show(getString(R.string.getting_coins_data)); } catch (Exception ex) { ex.printStackTrace(); }
                                        requestSender.sendCoinOfferList();
                                    }
                                    @Override public void onNegative(Dialog dialog) {
                                        try { dialog.dismiss(); } catch (Exception ex) { ex.printStackTrace(); }
                                    }
                                });
                                break;
                        }
                    } catch (JSONException ex) { ex.printStackTrace(); }

                } else if (message.what == 1025) {
                    // Status reply. The loader is hidden first, for the same reason as in the
                    // guess branch.
                    try { progressDialog.hide(); } catch (Exception ex) { ex.printStackTrace(); }
                    try {
                        JSONObject resp = new JSONObject(message.obj.toString());
                        switch (resp.getInt("sc")) {
                            case 1:
                                // Shows play again with empty info text first; applyRoundData
                                // hides both at its end, so they stay visible only if a round
                                // field is missing and it throws.
                                winLoseInfoView.setText("");
                                playAgainButton.setVisibility(View.VISIBLE);
                                winLoseInfoView.setVisibility(View.VISIBLE);
                                // The raw string is passed on and parsed again inside
                                // applyRoundData.
                                applyRoundData(message.obj.toString());
                                break;
                            case 502:
                                alertDialog.showMessage(getString(R.string.title_alert), resp.getString("Message"),
                                        getString(R.string.title_buy_diamonds), getString(R.string.title_cancel));
                                alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                    @Override public void onPositive(Dialog dialog) {
                                        try { dialog.dismiss(); } catch (Exception ex) { ex.printStackTrace(); }
                                        try { progressDialog.show(getString(R.string.getting_coins_data)); } catch (Exception ex) { ex.printStackTrace(); }
                                        requestSender.sendCoinOfferList();
                                    }
                                    @Override public void onNegative(Dialog dialog) {
                                        try { dialog.dismiss(); } catch (Exception ex) { ex.printStackTrace(); }
                                    }
                                });
                                break;
                        }
                    } catch (JSONException ex) { ex.printStackTrace(); }

                } else if (message.what == 1033) {
                    // Coin update reply: on "sc" 1 it flies the coin icon and writes the "coins"
                    // value into the top label. This branch does not touch the loader or
                    // PreferenceManager.
                    try {
                        JSONObject resp = new JSONObject(message.obj.toString());
                        if (resp.getInt("sc") == 1) {
                            animateCoinToWallet();
                            long newCoins = resp.getLong("coins");
                            userCoinsView.setText(appHelper.formatAmount(newCoins) + "");
                        }
                    } catch (JSONException ex) { ex.printStackTrace(); }

                } else if (message.what == 1021) {
                    // On success, opens BuyDiamonds with the whole reply string as its "data"
                    // extra, sliding in from the left with no exit animation.
                    try { progressDialog.hide(); } catch (Exception ex) { ex.printStackTrace(); }
                    try {
                        JSONObject resp = new JSONObject(message.obj.toString());
                        if (resp.getInt("sc") == 1) {
                            Intent buyScreen = new Intent(HighLowActivity.this, BuyDiamonds.class);
                            buyScreen.putExtra("data", message.obj.toString());
                            startActivity(buyScreen);
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        }
                    } catch (JSONException ex) { ex.printStackTrace(); }
                }
                // Returning false lets the Handler's own handleMessage run too; the plain Handler
                // built here does nothing in it.
                return false;
            }
        });
    }

    /**
     * Sets up a round from a JSON string holding "card", "bc" and "round". It is called from
     * onCreate with the intent extra and from the status reply branch. A missing key throws after
     * only playAndWinView has been hidden.
     */
    private void applyRoundData(String json) throws JSONException {
        JSONObject resp = new JSONObject(json);
        playAndWinView.setVisibility(View.GONE);

        currentCard = resp.getString("card");
        long betAmount = resp.getLong("bc");
        roundNumber = resp.getInt("round");

        int cardRes = cardImageResId(currentCard);
        compareCardView.setImageResource(cardRes);

        // Your-chips comes from the stored total, while the won-chips label starts at the round's
        // "bc" amount.
        yourChipsValue.setText(appHelper.formatAmount(PreferenceManager.getUserChips()) + "");
        wonChipsView.setText(appHelper.formatAmount(betAmount) + "");

        // Hides the loss UI and enables the choices, so the screen is ready for a guess.
        winLoseInfoView.setVisibility(View.GONE);
        playAgainButton.setVisibility(View.GONE);
        enableChoiceButtons();
    }

    private void layoutViews() {
        // Sizes are either scaled pixel values or the MATCH_PARENT and WRAP_CONTENT constants
        // passed straight through to the layout params.
        sizeHelper.setSize(userCoinsLayout, LinearLayout.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(70));
        sizeHelper.setSize(userChipsLayout, LinearLayout.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(70));
        userCoinsLayout.setPadding(PreferenceManager.scaleWidth(10), 0, 0, 0);
        userChipsLayout.setPadding(PreferenceManager.scaleWidth(10), 0, 0, 0);
        sizeHelper.setSizeWithMargins(userWonChipsLayout, PreferenceManager.scaleWidth(165), PreferenceManager.scaleHeight(60),
                0, PreferenceManager.scaleHeight(10), 0, PreferenceManager.scaleHeight(10));
        userWonChipsLayout.setPadding(PreferenceManager.scaleWidth(7), 0, 0, 0);

        sizeHelper.setSizeWithMargins(actionLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                PreferenceManager.scaleWidth(40), 0, PreferenceManager.scaleWidth(40), 0);

        // Width takes a scaleHeight value and height a scaleWidth value, with scaled left and top
        // margins.
        sizeHelper.setSizeWithMargins(mainPlayingLayout, PreferenceManager.scaleHeight(570), PreferenceManager.scaleWidth(280),
                PreferenceManager.scaleWidth(20), PreferenceManager.scaleHeight(10), 0, 0);

        sizeHelper.setSize(highButton, PreferenceManager.scaleWidth(140), LinearLayout.LayoutParams.WRAP_CONTENT);
        sizeHelper.setSize(lowButton, PreferenceManager.scaleWidth(140), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The compare card, the bunch and the dummy back card all share the scaled 160 by 180
        // size.
        sizeHelper.setSize(compareCardView, PreferenceManager.scaleWidth(160), PreferenceManager.scaleHeight(180));
        sizeHelper.setSizeWithMargins(cardsBunchView, PreferenceManager.scaleWidth(160), PreferenceManager.scaleHeight(180),
                PreferenceManager.scaleWidth(3), PreferenceManager.scaleWidth(5), PreferenceManager.scaleWidth(3), PreferenceManager.scaleWidth(5));
        sizeHelper.setSizeWithMargins(dummyBackCardView, PreferenceManager.scaleWidth(160), PreferenceManager.scaleHeight(180),
                PreferenceManager.scaleWidth(3), PreferenceManager.scaleWidth(5), PreferenceManager.scaleWidth(3), PreferenceManager.scaleWidth(5));

        sizeHelper.setSizeWithMargins(titleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                0, PreferenceManager.scaleHeight(15), 0, 0);
        sizeHelper.setSizeWithMargins(playAndWinView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                0, PreferenceManager.scaleHeight(15), 0, 0);
        sizeHelper.setSizeWithMargins(winLoseInfoView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                0, PreferenceManager.scaleHeight(40), 0, 0);

        sizeHelper.setSize(coinsIcon, LinearLayout.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(42));
        sizeHelper.setSize(playForCoinsIcon, PreferenceManager.scaleWidth(38), PreferenceManager.scaleWidth(38));
        sizeHelper.setSize(wonChipsIcon, LinearLayout.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(34));
        sizeHelper.setSize(yourChipsIcon, PreferenceManager.scaleWidth(38), PreferenceManager.scaleWidth(38));

        sizeHelper.setSizeWithMargins(cancelButton, PreferenceManager.scaleWidth(75), PreferenceManager.scaleWidth(75),
                0, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0);

        sizeHelper.setSizeWithMargins(yourChipsLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                0, PreferenceManager.scaleHeight(25), 0, 0);
        sizeHelper.setSizeWithMargins(playForLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                0, PreferenceManager.scaleHeight(15), 0, 0);

        sizeHelper.setSize(playAgainButton, PreferenceManager.scaleWidth(220), PreferenceManager.scaleHeight(80));
    }

    private void applyTextStyles() {
        // COMPLEX_UNIT_PX makes setTextSize treat each scaleFontSize result as raw pixels, with no
        // further density scaling.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(48));
        userCoinsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        userChipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        plusCoinsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(22));
        wonChipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(22));
        yourChipsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        yourChipsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        playForLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        playForCoinsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        playAndWinView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        winLoseInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));

        // plusCoinsView gets a size above but no typeface here, so it keeps whatever font
        // bindViews applied.
        titleView.setTypeface(PreferenceManager.typeface);
        userCoinsView.setTypeface(PreferenceManager.typeface);
        userChipsView.setTypeface(PreferenceManager.typeface);
        wonChipsView.setTypeface(PreferenceManager.typeface);
        yourChipsLabel.setTypeface(PreferenceManager.typeface);
        yourChipsValue.setTypeface(PreferenceManager.typeface);
        playForLabel.setTypeface(PreferenceManager.typeface);
        playForCoinsView.setTypeface(PreferenceManager.typeface);
        playAndWinView.setTypeface(PreferenceManager.typeface);
        winLoseInfoView.setTypeface(PreferenceManager.typeface);
    }

    /**
     * Flies chips from the won-chips label toward a fixed scaled point, then hides them all and
     * refreshes the top chip total.
     */
    private void animateChipsToUser() {
        SoundManager soundPlayer = SoundManager.getInstance(this);
        // A sound failure is only printed, so the chips still fly.
        try { soundPlayer.playMagicCollect(); } catch (Exception ex) { ex.printStackTrace(); }

        // Offset from the won label to the scaled point (200, 100); e.g. the label at (500, 400)
        // with an identity scale gives a move of (-300, -300).
        int offsetX = PreferenceManager.scaleWidth(200) - wonChipsLocation[0];
        int offsetY = PreferenceManager.scaleHeight(100) - wonChipsLocation[1];

        // Chip idx is scheduled at idx*50 ms, so the 13 slots run from 0 to 600 ms.
        for (int idx = 0; idx < chipImages.length; idx++) {
            // Clears any animation left from an earlier win before new ones are scheduled.
            if (chipImages[idx].getAnimation() != null) {
                chipImages[idx].clearAnimation();
            }
            final int chipIdx = idx;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println(">>>> start anim:::::" + chipIdx);
                    // The last slot, at 600 ms, animates nothing. It clears and hides every chip,
                    // and since the label update sits inside that loop it writes the same stored
                    // total 13 times.
                    if (chipIdx == chipImages.length - 1) {
                        for (int j = 0; j < chipImages.length; j++) {
                            if (chipImages[j].getAnimation() != null) {
                                chipImages[j].clearAnimation();
                            }
                            chipImages[j].setVisibility(View.GONE);
                            userChipsView.setText(appHelper.formatAmount(PreferenceManager.getUserChips()) + "");
                        }
                    } else {
                        // Chips 0 to 11 each move for 500 ms with no fillAfter, so a finished chip
                        // shows at its start spot until the 600 ms cleanup; chip 11, started at
                        // 550 ms, is hidden 50 ms into its move.
                        TranslateAnimation moveChip = new TranslateAnimation(0, offsetX, 0, offsetY);
                        moveChip.setDuration(500);
                        chipImages[chipIdx].setVisibility(View.VISIBLE);
                        chipImages[chipIdx].startAnimation(moveChip);
                    }
                }
            }, idx * 50);
        }
    }

    private void animateCoinToWallet() {
        // Moves from the coin view toward the won label, e.g. the label at (500, 400) with an
        // identity scale gives a translation of (300, 250).
        int offsetX = wonChipsLocation[0] - PreferenceManager.scaleWidth(200);
        int offsetY = wonChipsLocation[1] - PreferenceManager.scaleHeight(150);

        AnimationSet coinAnim = new AnimationSet(true);
        TranslateAnimation path = new TranslateAnimation(0, offsetX, 0, offsetY);
        path.setDuration(700);

        // The coin starts at 1.5x and shrinks to normal size over the same 700 ms as its path.
        ScaleAnimation shrink = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(700);

        coinAnim.addAnimation(path);
        coinAnim.addAnimation(shrink);
        // Shown just before the set starts and hidden again in onAnimationEnd.
        coinAnimView.setVisibility(View.VISIBLE);
        coinAnimView.startAnimation(coinAnim);

        coinAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation ignored) {}
            @Override public void onAnimationRepeat(Animation ignored) {}

            @Override
            public void onAnimationEnd(Animation ignored) {
                coinAnimView.setVisibility(View.GONE);
            }
        });
    }

    // ── Click listener ───────────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        // A tap less than one second after the last accepted one, as measured by
        // appHelper.secondsSince, is dropped, and so is its click sound.
        double elapsed = appHelper.secondsSince(lastClickTime);
        if (elapsed < 1) {
            System.out.println(">>>> return from onClick...." + elapsed);
            return;
        }
        // Only accepted taps move the timestamp, so each accepted tap starts a new one-second
        // window.
        lastClickTime = System.currentTimeMillis();

        if (v == cancelButton) {
            finish();
        } else if (v == highButton) {
            // The high and low taps differ only in the final flag, true for high and false for
            // low; the current card and round go with it and the choices stay off until the reply
            // is handled.
            try { progressDialog.show(getString(R.string.getting_next_card)); } catch (Exception ex) { ex.printStackTrace(); }
            disableChoiceButtons();
            requestSender.sendHighLowNextCard(currentCard, roundNumber, true);
        } else if (v == lowButton) {
            try { progressDialog.show(getString(R.string.getting_next_card)); } catch (Exception ex) { ex.printStackTrace(); }
            disableChoiceButtons();
            requestSender.sendHighLowNextCard(currentCard, roundNumber, false);
        } else if (v == playAgainButton) {
            // Hides the bunch view left over from a loss before asking for a new game status.
            try { progressDialog.show(getString(R.string.creating_game)); } catch (Exception ex) { ex.printStackTrace(); }
            cardsBunchView.setVisibility(View.GONE);
            requestSender.sendHighLowStatus();
        }

        // The click sound plays for every accepted tap, including cancel after finish() has been
        // called.
        try { PreferenceManager.soundManager.playButtonClick(); } catch (Exception ex) { ex.printStackTrace(); }
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_low);

        // Helpers must exist before bindViews, which uses sizeHelper and appHelper. The handler
        // must exist before onResume registers it.
        connectionManager  = NetworkManager.getInstance();
        appHelper          = AppHelper.getInstance();
        requestSender      = GameRequestSender.getInstance();
        // Both dialogs are bound to this activity instance.
        progressDialog     = new LoaderDialog(this);
        alertDialog        = new MessageDialog(this);
        sizeHelper         = LayoutScaler.getInstance();

        // bindViews must run first because layoutViews and applyTextStyles use the views it looks
        // up.
        bindViews();
        setupMessageHandler();
        layoutViews();
        applyTextStyles();

        // With no "data" extra the screen closes at once; a parse failure is only printed, which
        // leaves currentCard empty and roundNumber at 1.
        try {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("data")) {
                applyRoundData(getIntent().getExtras().getString("data"));
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume this activity, its loader and messageHandler are handed to the shared
        // NetworkManager again.
        connectionManager.setActivity(this, progressDialog);
        connectionManager.setHandler(messageHandler);
        // Redraws the diamond count from PreferenceManager, so a value stored while the screen was
        // paused is shown.
        userCoinsView.setText(appHelper.formatAmount(PreferenceManager.getDiamonds()) + "");
    }
}

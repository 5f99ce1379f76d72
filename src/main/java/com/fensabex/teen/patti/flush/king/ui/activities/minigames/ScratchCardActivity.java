/*
 * Runs a five-card scratch minigame. A tap on the play button sends a scratch-card request, and
 * the reply arrives through the handler that onResume registers with NetworkManager. A success
 * reply stores the prize list and arms the cards. Scratching one card past the threshold reveals
 * every card, credits that card's prize and, a second later, shows a result dialog whose OK
 * restarts the activity. The prizes array and the revealed flag link the reply handler, the reveal
 * listener and the result path, and a fresh instance is the only thing that clears them.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cooltechworks.views.ScratchImageView;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.dialog.message.MessageDialog;
import app.core.AppHelper;
import app.core.GameRequestSender;
import app.socket.handler.NetworkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the play and cancel views. Server replies come back as
 * Message objects on messageHandler, which is only wired up once onResume has run.
 */
public class ScratchCardActivity extends AppCompatActivity implements View.OnClickListener {
    private LayoutScaler layoutScaler;
    private NetworkManager networkManager;
    private AppHelper appHelper;
    private GameRequestSender requestSender;
    private Handler messageHandler;
    private LoaderDialog loadingDialog;
    private MessageDialog alertDialog;
    /**
     * Prize per card, one entry per card index, set from the "data" array of a successful 1030
     * reply. It stays null until that reply arrives, and the cards stay disabled until then.
     */
    private JSONArray prizes;

    private LinearLayout userCoinsLayout, userChipsLayout, scratchLayout, playForLayout, actionLayout;
    private TextView userCoinsText, userChipsText, plusCoinsText, playForText, titleText, infoText;
    private ImageView coinIcon, cancelImage, playForCoinIcon;

    /**
     * All five per-card arrays are filled together in initViews and share one index, so slot i of
     * each array belongs to the same card.
     */
    private FrameLayout scratchFrames[] = new FrameLayout[5];
    private LinearLayout infoLayouts[] = new LinearLayout[5];
    private ImageView chipsImages[] = new ImageView[5];
    private TextView chipsTexts[] = new TextView[5];
    private ScratchImageView scratchImages[] = new ScratchImageView[5];

    /**
     * Becomes true once one card has crossed the reveal threshold, so the chips credit is sent at
     * most once per activity instance. Nothing in this class sets it back to false;
     * restartActivity builds a new instance instead.
     */
    private boolean revealed = false;
    /**
     * Time of the last accepted click in milliseconds, used by onClick to drop double taps.
     */
    private long lastClickTime = 0;

    private void initViews() {

        userCoinsLayout     = (LinearLayout) findViewById(R.id.userCoinsLinear);
        userChipsLayout     = (LinearLayout) findViewById(R.id.userChipsLinear);
        scratchLayout       = (LinearLayout) findViewById(R.id.mainScratchLinear);
        playForLayout       = (LinearLayout) findViewById(R.id.playForLinear);
        actionLayout        = (LinearLayout) findViewById(R.id.actionLinear);

        userCoinsText       = (TextView) findViewById(R.id.txtUserCoins);
        userChipsText       = (TextView) findViewById(R.id.txtUserChips);
        plusCoinsText       = (TextView) findViewById(R.id.txtPlusCoins);
        playForText         = (TextView) findViewById(R.id.txtPlayFor);
        titleText           = (TextView) findViewById(R.id.txtTitle);
        infoText            = (TextView) findViewById(R.id.txtInfo);

        coinIcon            = (ImageView) findViewById(R.id.icnCoins);
        cancelImage         = (ImageView) findViewById(R.id.imgCancel);
        playForCoinIcon     = (ImageView) findViewById(R.id.icnCoinsPlayFor);


        // Card views are found by building the resource name from a prefix plus the index, for
        // example "scratchFrame3" for i = 3. Each layout name must therefore exist for indices 0
        // to 4, or findViewById returns null and the next line throws.
        for (int i=0; i<scratchFrames.length; i++) {
            int frameId = getResources().getIdentifier("scratchFrame" + i, "id", getPackageName());
            int infoLayoutId = getResources().getIdentifier("scratchInfoLinear" + i, "id", getPackageName());
            int chipsImageId = getResources().getIdentifier("imgScratchChips" + i, "id", getPackageName());
            int chipsTextId = getResources().getIdentifier("txtChips" + i, "id", getPackageName());
            int scratchImageId = getResources().getIdentifier("scratchImage" + i, "id", getPackageName());

            scratchFrames[i]    = (FrameLayout) findViewById(frameId);
            infoLayouts[i]      = (LinearLayout) findViewById(infoLayoutId);
            chipsImages[i]      = (ImageView) findViewById(chipsImageId);
            chipsTexts[i]       = (TextView) findViewById(chipsTextId);
            scratchImages[i]    = (ScratchImageView) findViewById(scratchImageId);

            scratchImages[i].setRevealListener(revealListener);

            // Cards start disabled so nothing can be scratched before populateCards has filled in
            // the prizes.
            scratchImages[i].setEnabled(false);

            // This calls layoutScaler, so onCreate must assign layoutScaler before calling
            // initViews.
            layoutScratchCard(i);
        }

        playForLayout.setOnClickListener(this);
        cancelImage.setOnClickListener(this);

        titleText.setText(Html.fromHtml("<b><u>"+getString(R.string.title_scratch_card)+"</b></u>"));
        // appHelper is used here, so it must also be assigned before initViews runs.
        userCoinsText.setText("" + (appHelper.formatAmount(PreferenceManager.getDiamonds())));
        userChipsText.setText(""+(appHelper.formatAmount(PreferenceManager.getUserChips())));

        final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        appHelper.applyFontToViews(this, mainLayout);
    }

    /**
     * Fires as the user scratches any card. Whichever card reports progress becomes the only
     * enabled one, which keeps the user to a single card.
     */
    ScratchImageView.IRevealListener revealListener = new ScratchImageView.IRevealListener() {
        @Override
        public void onRevealPercentChangedListener(ScratchImageView imageView, float percent) {
            setActiveScratch(imageView);
            if(!revealed) {
                System.out.println(">>>> revealing....."+percent);
                // At 0.9 or more, every card is uncovered and locked, but only the card that
                // crossed the threshold (matched by reference to imageView) picks the prize. For
                // example, with prizes [0, 500, 0, 1000, 0], scratching card 3 past 0.9 sends a
                // credit of 1000, and card 0 would send 0.
                if (percent >= 0.9F) {
                    for (int i=0; i<scratchImages.length; i++) {
                        scratchImages[i].reveal();
                        scratchImages[i].setEnabled(false);
                        if (imageView == scratchImages[i]) {
                            revealed = true;
                            try {
                                long prize = prizes.getLong(i);
                                requestSender.sendChipsCredit(prizes.getLong(i));

                                // Waits one second before the dialog appears, so the uncovered
                                // cards stay visible first. The action row comes back together
                                // with the dialog.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Closed within the second: no window to show it on.
                                        if (isFinishing())
                                            return;
                                        showResult(prize);
                                        actionLayout.setVisibility(View.VISIBLE);
                                    }
                                }, 1000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onRevealed(ScratchImageView imageView) {
            System.out.println(">>>> revealing completed.....");
        }
    };

    /**
     * Disables all cards and then re-enables the one passed in, so only that card keeps taking
     * touch input.
     */
    private void setActiveScratch(ScratchImageView imageView) {
        for (int i=0; i<scratchImages.length; i++) {
            scratchImages[i].setEnabled(false);
        }
        imageView.setEnabled(true);
    }

    /**
     * Sorts replies by msg.what. 1030 is the scratch-card reply, 1033 a coin-balance update, and
     * 1021 a coin offer list. Each msg.obj is parsed as JSON, and its "sc" field decides success.
     * A JSON error is only printed, so the screen stays as it was.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The loader shown by the play click is hidden first, whatever the outcome, so a
                // failed reply doesn't leave it spinning.
                if (msg.what == 1030) {
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int status = jo.getInt("sc");
                        if (status == 1) {
                            prizes = jo.getJSONArray("data");
                            populateCards();
                        } else if (status == 502) {
                            alertDialog.showMessage(getString(R.string.title_alert), jo.getString("Message"), getString(R.string.title_buy_diamonds), getString(R.string.title_cancel));
                            alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {e.printStackTrace();}

                                    try {
                                        loadingDialog.show(getString(R.string.getting_coins_data));
                                    } catch (Exception e) {e.printStackTrace();}
                                    requestSender.sendCoinOfferList();
                                }

                                @Override
                                public void onNegative(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {e.printStackTrace();}
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 1033) {
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int status = jo.getInt("sc");

                        if (status == 1) {
                            long coins = jo.getLong("coins");
                            userCoinsText.setText(""+appHelper.formatAmount(coins));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if(msg.what == 1021) {
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int status = jo.getInt("sc");

                        // The raw reply string is passed on unchanged as the "data" extra for
                        // BuyDiamonds to read.
                        if (status == 1) {
                            Intent i = new Intent(ScratchCardActivity.this, BuyDiamonds.class);
                            i.putExtra("data", msg.obj.toString());
                            startActivity(i);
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

    /**
     * The no-animation transitions make the finish and restart look like an in-place reset.
     * Starting the same intent gives a fresh instance with revealed false and prizes unset.
     */
    private void restartActivity() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Loops over the prize list and indexes the five card arrays by the same i. A prize of 0 swaps
     * in the better-luck background and hides the chip image and amount. Any other prize shows
     * them. Finally the cards are enabled and the action row is hidden until a result is shown.
     */
    private void populateCards() throws JSONException {
        for (int i=0; i<prizes.length(); i++) {
            long chips = prizes.getLong(i);
            chipsTexts[i].setText(""+ appHelper.formatAmount(chips));
            if (chips == 0) {
                infoLayouts[i].setBackgroundResource(R.drawable.better_luck_bg);
                chipsImages[i].setVisibility(View.GONE);
                chipsTexts[i].setVisibility(View.GONE);
            } else {
                infoLayouts[i].setBackgroundResource(R.drawable.scratch_bg);
                chipsImages[i].setVisibility(View.VISIBLE);
                chipsTexts[i].setVisibility(View.VISIBLE);
            }

            scratchImages[i].setEnabled(true);
        }
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Sizes come from PreferenceManager's scaleWidth and scaleHeight, so layouts scale with the
     * screen; the numbers are design units, not pixels.
     */
    private void layoutMainViews() {
        layoutScaler.setSize(userCoinsLayout, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(70));
        layoutScaler.setSize(userChipsLayout, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(70));
        userCoinsLayout.setPadding(PreferenceManager.scaleWidth(10), 0,0,0);
        userChipsLayout.setPadding(PreferenceManager.scaleWidth(10), 0,0,0);

        layoutScaler.setSizeWithMargins(scratchLayout, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(250), PreferenceManager.scaleWidth(40), PreferenceManager.scaleHeight(20), PreferenceManager.scaleWidth(40), PreferenceManager.scaleHeight(30));

        layoutScaler.setSizeWithMargins(playForLayout, PreferenceManager.scaleWidth(270), PreferenceManager.scaleHeight(95), 0, PreferenceManager.scaleHeight(20), 0, 0);
        layoutScaler.setSize(coinIcon, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(42));
        layoutScaler.setSizeWithMargins(cancelImage, PreferenceManager.scaleWidth(75), PreferenceManager.scaleWidth(75), 0, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0);
        layoutScaler.setSize(playForCoinIcon, PreferenceManager.scaleWidth(35), PreferenceManager.scaleWidth(35));
    }

    /**
     * Sets each card to 200 scaled units wide with 15 units of margin on both sides.
     */
    private void layoutScratchCard(int index) {
        layoutScaler.setSizeWithMargins(scratchFrames[index], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(15), 0, PreferenceManager.scaleWidth(15), 0);
        layoutScaler.setSize(infoLayouts[index], PreferenceManager.scaleWidth(200), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutScaler.setSize(scratchImages[index], PreferenceManager.scaleWidth(200), ViewGroup.LayoutParams.MATCH_PARENT);

        layoutScaler.setSizeWithMargins(chipsImages[index], PreferenceManager.scaleWidth(100), PreferenceManager.scaleWidth(100), 0,0,0, PreferenceManager.scaleHeight(20));

        scratchImages[index].n(PreferenceManager.scaleWidth(200), PreferenceManager.scaleHeight(250));

        chipsTexts[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(36));
        chipsTexts[index].setTypeface(PreferenceManager.typeface);
    }

    /**
     * Text sizes are set in raw pixels (COMPLEX_UNIT_PX) because scaleFontSize already returns a
     * scaled value.
     */
    private void applyFonts() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(48));

        userCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        userChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));

        plusCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        playForText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));

        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));


        titleText.setTypeface(PreferenceManager.typeface);

        userCoinsText.setTypeface(PreferenceManager.typeface);
        userChipsText.setTypeface(PreferenceManager.typeface);

        plusCoinsText.setTypeface(PreferenceManager.typeface);
        playForText.setTypeface(PreferenceManager.typeface);

        infoText.setTypeface(PreferenceManager.typeface);
    }

    /**
     * A prize of 0 shows the hard-luck text. Otherwise the congratulation text includes the
     * formatted amount, for example 1000 gives a message with appHelper's formatting of 1000. The
     * second button label is empty, and the negative handler does nothing.
     */
    private void showResult(long chips) {
        String msg = "";
        if (chips == 0) {
            msg = getString(R.string.hard_luck_next_time_batter_luck_for_next_time);
        } else {
            msg = getString(R.string.title_congratulation)+", "+ appHelper.formatAmount(chips) +" "+getString(R.string.chips_added_to_your_account);
        }
        alertDialog.showMessage(getString(R.string.title_alert), msg, getString(R.string.title_ok), "");
        alertDialog.setListener(new MessageDialog.DialogActionListener() {
            @Override
            public void onPositive(Dialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Restarting is what readies the screen for another round, since revealed is never
                // cleared in place.
                restartActivity();
            }

            @Override
            public void onNegative(Dialog dialog) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 0.4 seconds after the last accepted one are ignored. Because
        // lastClickTime is only updated past this check, the window counts from the last accepted
        // click, not from the rejected one.
        double sinceLastClick = appHelper.secondsSince(lastClickTime);
        if (sinceLastClick < 0.4d) {
            System.out.println(">>>> return from onClick...."+sinceLastClick);
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if(v == cancelImage) {
            finish();
        } else if(v == playForLayout) {
            try {
                loadingDialog.show(getString(R.string.creating_game));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply comes back as message 1030 on messageHandler, which hides this loader
            // again.
            requestSender.sendGetScratchCard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);

        layoutScaler = LayoutScaler.getInstance();
        networkManager = NetworkManager.getInstance();
        appHelper = AppHelper.getInstance();
        requestSender = GameRequestSender.getInstance();
        loadingDialog = new LoaderDialog(this);
        alertDialog = new MessageDialog(this);

        // The order matters: initViews needs the singletons above, and layoutMainViews and
        // applyFonts need the views that initViews looks up.
        initViews();
        layoutMainViews();
        initMessageHandler();
        applyFonts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume makes this activity and its handler the receiver of network
        // replies again after another screen, such as BuyDiamonds, has taken them.
        networkManager.setActivity(this, loadingDialog);
        networkManager.setHandler(messageHandler);
    }
}

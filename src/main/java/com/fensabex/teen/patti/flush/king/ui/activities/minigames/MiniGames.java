/*
 * Shows the mini games menu with the player's diamond and chip balances and opens the chosen game.
 * Tapping high-low or ander bahar shows a loader and sends a status request through
 * GameRequestSender. The reply comes back to messageHandler, which NetworkManager is given in
 * onResume. The handler either starts the game activity with the reply JSON, or on code 502 offers
 * a diamond purchase whose coin offer reply opens BuyDiamonds. Scratch card opens straight away
 * with no server round trip, and onCreate must fetch the helper singletons before initViews runs,
 * since initViews uses appHelper.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.customviews.StrokeTextView;
import com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.core.GameRequestSender;
import app.dialog.message.MessageDialog;
import app.socket.handler.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on the cancel image and the three play buttons, and gets server replies through
 * its own Handler rather than through callbacks.
 */
public class MiniGames extends AppCompatActivity implements View.OnClickListener {

    private ImageView cancelImage, highLowImage, scratchCardImage,anderBaharImage,coinsIcon;
    private LinearLayout userCoinsLayout, userChipsLayout,mainSelectionLayout,highLowLayout,scratchCardLayout,anderBaharLayout;
    private TextView userCoinsText, userChipsText,plusCoinsText,titleText,highLowText,scratchCardText,anderBaharText;

    private Handler messageHandler;
    private NetworkManager socketManager;
    private AppHelper appHelper;
    private LoaderDialog progressDialog;
    private LayoutScaler layoutScaler;
    private MessageDialog dialogHelper;

    private StrokeTextView highLowPlayButton,scratchCardPlayButton,anderBaharPlayButton;

    private GameRequestSender requestSender;



    /**
     * Wall clock time in milliseconds of the last accepted tap; onClick reads it through
     * appHelper.secondsSince and rewrites it only when a tap passes the 0.8 second gate.
     */
    private  long lastClickTime = 0;

    /**
     * Binds every view the other methods use and registers this activity as the click listener for
     * the four tappable views; it must run before applyTextStyles and applyLayoutSizes, which
     * dereference these fields.
     */
    private void initViews() {
        userCoinsLayout = findViewById(R.id.userCoinsLinear);
        userChipsLayout = findViewById(R.id.userChipsLinear);
        mainSelectionLayout = findViewById(R.id.mainSelectionLinear);
        highLowLayout = findViewById(R.id.highLowLinear);
        scratchCardLayout = findViewById(R.id.scratchCardLinear);
        anderBaharLayout = findViewById(R.id.anderBaharLinear);

        titleText = findViewById(R.id.txtTitle);
        userCoinsText = findViewById(R.id.txtUserCoins);
        userChipsText = findViewById(R.id.txtUserChips);
        plusCoinsText = findViewById(R.id.txtPlusCoins);
        highLowText = findViewById(R.id.txtHighLow);
        scratchCardText = findViewById(R.id.txtScratchCard);
        anderBaharText = findViewById(R.id.txtAnderBahar);

        coinsIcon = findViewById(R.id.icnCoins);
        cancelImage = findViewById(R.id.imgCancel);
        highLowImage = findViewById(R.id.imgHighLow);
        scratchCardImage = findViewById(R.id.imgScratchCard);
        anderBaharImage = findViewById(R.id.imgAnderBahar);

        highLowPlayButton = findViewById(R.id.btnPlayNowHighLow);
        scratchCardPlayButton = findViewById(R.id.btnScratchCardPlayNow);
        anderBaharPlayButton = findViewById(R.id.btnAnderBahar);


        // The title string is wrapped in bold and underline tags and turned into styled text by
        // Html.fromHtml, so the resource itself holds plain text.
        titleText.setText(Html.fromHtml("<b><u>" + getString(R.string.title_mini_games_caps) + "</u></b>"));
        cancelImage.setOnClickListener(this);
        highLowPlayButton.setOnClickListener(this);
        scratchCardPlayButton.setOnClickListener(this);
        anderBaharPlayButton.setOnClickListener(this);

        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        appHelper.applyFontToViews(this, mainLayout);
    }

    /**
     * The Handler(Callback) constructor binds to the looper of the calling thread; since this is
     * called from onCreate, replies are handled on the UI thread, where starting activities and
     * showing dialogs is allowed.
     */
    private void initHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // high-low game opened
                if (msg.what == 1025) {

                    try {
                        // The loader is hidden before parsing so it goes away even when the reply
                        // is malformed or its code is neither 1 nor 502.
                        progressDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject response = new JSONObject(msg.obj.toString());
                        // Only 1 and 502 lead anywhere; any other "sc" value just leaves the menu
                        // as it was with the loader hidden.
                        int responseCode = response.getInt("sc");
                        if (responseCode == 1) {
                            Intent intent = new Intent(MiniGames.this, HighLowActivity.class);
                            // The whole reply is forwarded as a string under "data", so the game
                            // activity parses it again itself.
                            intent.putExtra("data", response.toString());
                            startActivity(intent);
                        } else if (responseCode == 502) {
                            // The body text comes from the reply's "Message" field; if that key is
                            // absent, getString throws, the catch below logs it and no dialog is
                            // set up.
                            dialogHelper.showMessage(getString(R.string.title_alert), response.getString("Message"), getString(R.string.title_buy_diamonds), getString(R.string.title_cancel));
                            // The listener is attached right after showMessage; the positive path
                            // shows a loader and asks for the coin offer list, whose reply arrives
                            // as message 1021 below.
                            dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog alertDialog) {
                                    try {
                                        alertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        progressDialog.show(getString(R.string.getting_coins_data));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The loader shown above stays up until the 1021 branch hides
                                    // it.
                                    requestSender.sendCoinOfferList();
                                }

                                @Override
                                public void onNegative(Dialog alertDialog) {
                                    try {
                                        alertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                // ander bahar game opened
                } else if (msg.what == 1027) {

                    try {
                        progressDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject response = new JSONObject(msg.obj.toString());
                        int responseCode = response.getInt("sc");
                        if (responseCode == 1) {
                            Intent intent = new Intent(MiniGames.this, AnderBaharActivity.class);
                            intent.putExtra("data", response.toString());
                            startActivity(intent);
                        } else if (responseCode == 502) {
                            dialogHelper.showMessage(getString(R.string.title_alert), response.getString("Message"), getString(R.string.title_buy_diamonds), getString(R.string.title_cancel));
                            dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog alertDialog) {
                                    try {
                                        alertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        progressDialog.show(getString(R.string.getting_coins_data));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // As in the high-low branch, the coin offer reply is handled
                                    // by the 1021 branch, which hides this loader.
                                    requestSender.sendCoinOfferList();
                                }

                                @Override
                                public void onNegative(Dialog alertDialog) {
                                    try {
                                        alertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                // diamonds data received
                } else if (msg.what == 1021) {

                    try {
                        progressDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject response = new JSONObject(msg.obj.toString());
                        int responseCode = response.getInt("sc");
                        if (responseCode == 1) {
                            Intent intent = new Intent(MiniGames.this, BuyDiamonds.class);
                            // msg.obj is passed unchanged rather than the parsed object, so
                            // BuyDiamonds gets the exact text the server sent.
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            // The new screen slides in from the left and this screen gets no exit
                            // animation (0).
                            overridePendingTransition(android.R.anim.slide_in_left,0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false lets Handler go on to its own handleMessage, which for a plain
                // Handler does nothing more.
                return false;
            }
        });
    }

    /**
     * Sizes and margins are pixel values scaled by PreferenceManager. The game images and the
     * cancel image use scaleWidth for both width and height, so they stay square whatever the
     * screen's aspect ratio.
     */
    private void applyLayoutSizes() {
        layoutScaler.setSize(userCoinsLayout, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(70));
        layoutScaler.setSize(userChipsLayout, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(70));
        userCoinsLayout.setPadding(PreferenceManager.scaleWidth(10), 0, 0, 0);
        userChipsLayout.setPadding(PreferenceManager.scaleWidth(10), 0, 0, 0);

        // The menu area keeps the same scaled inset of 50 on all four sides, and each game tile
        // below keeps 15.
        layoutScaler.setSizeWithMargins(mainSelectionLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(50), PreferenceManager.scaleWidth(50),
                PreferenceManager.scaleWidth(50), PreferenceManager.scaleWidth(50));

        layoutScaler.setSizeWithMargins(highLowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15),
                PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15));

        layoutScaler.setSizeWithMargins(scratchCardLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15),
                PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15));

        layoutScaler.setSizeWithMargins(anderBaharLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15),
                PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15));

        layoutScaler.setSizeWithMargins(titleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, PreferenceManager.scaleHeight(15), 0, 0);
        layoutScaler.setSize(coinsIcon, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(42));
        layoutScaler.setSizeWithMargins(cancelImage, PreferenceManager.scaleWidth(75), PreferenceManager.scaleWidth(75), 0, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0);
        layoutScaler.setSizeWithMargins(highLowImage, PreferenceManager.scaleWidth(250), PreferenceManager.scaleWidth(250), 0, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0);
        layoutScaler.setSizeWithMargins(scratchCardImage, PreferenceManager.scaleWidth(250), PreferenceManager.scaleWidth(250), 0, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0);
        layoutScaler.setSizeWithMargins(anderBaharImage, PreferenceManager.scaleWidth(250), PreferenceManager.scaleWidth(250), 0, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0);

        // All three play buttons share one scaled size of 220 by 80, so they line up across the
        // tiles.
        layoutScaler.setSize(highLowPlayButton, PreferenceManager.scaleWidth(220), PreferenceManager.scaleHeight(80));
        layoutScaler.setSize(scratchCardPlayButton, PreferenceManager.scaleWidth(220), PreferenceManager.scaleHeight(80));
        layoutScaler.setSize(anderBaharPlayButton, PreferenceManager.scaleWidth(220), PreferenceManager.scaleHeight(80));
    }

    private void applyTextStyles() {
        // COMPLEX_UNIT_PX is used because scaleFontSize already yields a scaled size; with this
        // unit, Android applies no further density or font-scale conversion.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(48));
        userCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        userChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        plusCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        highLowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        scratchCardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        anderBaharText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        highLowPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        scratchCardPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        anderBaharPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));

        // The shared typeface from PreferenceManager is set on each text view in addition to the
        // font pass in initViews.
        titleText.setTypeface(PreferenceManager.typeface);
        userCoinsText.setTypeface(PreferenceManager.typeface);
        userChipsText.setTypeface(PreferenceManager.typeface);
        plusCoinsText.setTypeface(PreferenceManager.typeface);
        highLowText.setTypeface(PreferenceManager.typeface);
        scratchCardText.setTypeface(PreferenceManager.typeface);
        anderBaharText.setTypeface(PreferenceManager.typeface);
        highLowPlayButton.setTypeface(PreferenceManager.typeface);
        scratchCardPlayButton.setTypeface(PreferenceManager.typeface);
        anderBaharPlayButton.setTypeface(PreferenceManager.typeface);
    }

    @Override
    public void onClick(View v) {
        // Taps arriving within 0.8 seconds of the last accepted tap are dropped, the cancel image
        // included. For example, taps at 0 s, 0.5 s and 0.9 s: the second is ignored, and the
        // third passes because the time is measured from the first.
        double sec = appHelper.secondsSince(lastClickTime);
        if (sec < 0.8) {
            System.out.println(">>>> return from onClick...." + sec);
            return;
        }
        // Updated only after the gate, so a run of rapid taps does not keep pushing the window
        // forward.
        lastClickTime = System.currentTimeMillis();

        if (v == cancelImage) {
            finish();
        } else if (v == highLowPlayButton) {
            try {
                progressDialog.show(getString(R.string.creating_game));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply to this request is handled by the 1025 branch of messageHandler, which
            // hides the loader shown just above.
            requestSender.sendHighLowStatus();

        } else if (v == anderBaharPlayButton) {
            try {
                progressDialog.show(getString(R.string.creating_game));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Handled by the 1027 branch of messageHandler, which hides this loader.
            requestSender.sendAndarBaharStatus();

        } else if( v== scratchCardPlayButton){
            // Scratch card needs no status request, so no loader is shown and the activity starts
            // at once.
            Intent intent = new Intent(MiniGames.this, ScratchCardActivity.class);
            startActivity(intent);
        }


        try {
            // The click sound plays for every accepted tap after the action is started, and any
            // failure from the sound manager is only logged.
            PreferenceManager.soundManager.playButtonClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_games);

        // Singletons and dialogs are created before initViews, because initViews calls appHelper
        // and the handler's branches use progressDialog, dialogHelper and requestSender.
        layoutScaler = LayoutScaler.getInstance();
        socketManager = NetworkManager.getInstance();
        appHelper = AppHelper.getInstance();
        requestSender = GameRequestSender.getInstance();
        progressDialog = new LoaderDialog(this);
        dialogHelper = new MessageDialog(this);

        // Views come first, then the handler, then styling and sizing, which both read the view
        // fields bound in initViews.
        initViews();
        initHandler();
        applyTextStyles();
        applyLayoutSizes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens in onResume, so it is renewed each time this screen comes back to
        // the foreground and server replies reach messageHandler again.
        socketManager.setActivity(this, progressDialog);
        // Until this runs, replies to the requests sent from onClick have no route to this
        // activity's handler.
        socketManager.setHandler(messageHandler);
        // Set user coins
        userCoinsText.setText("" + appHelper.formatAmount(PreferenceManager.getDiamonds()));
        userChipsText.setText("" + appHelper.formatAmount(PreferenceManager.getUserChips()));
    }
}

/*
 * Lets the player pick a boot amount for a private table on a seek bar and asks the server to
 * create and join that table. onCreate fetches the shared helpers, binds the views and the reply
 * handler, then scales sizes and fonts. onResume hands this screen, its loader and the handler to
 * the network manager so server replies reach it. The seek bar position maps onto a fixed ladder
 * of amounts held in selectedBet, which the create button sends. Replies then either open the
 * playing screen, offer a chip purchase, or open the chip store once that offer is taken.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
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
 * Implements the click listener itself so the close and create buttons share one onClick, which
 * tells them apart by identity.
 */
public class PrivateTable extends AppCompatActivity implements View.OnClickListener {

    private TextView bootValueText, seekChipsText, userChipsText, createTableButton;
    private ImageView closeButton, chipsIcon, seekChipsIcon;
    private SeekBar seekBar;
    private LinearLayout seekChipsLayout;

    private RelativeLayout youHaveLayout;

    private LayoutScaler layoutHelper;
    private LoaderDialog progressDialog;
    private GameRequestSender requestSender;
    private Handler messageHandler;
    private AppHelper appHelper;
    private NetworkManager networkManager;
    private MessageDialog dialogHelper;

    /**
     * Ladder of selectable bets, lowest first. Seek bar band k maps to betAmounts[k-1] through
     * updateSelectedBet, so the 20 entries cover progress 5 to 100 in steps of 5.
     */
    private final long[] betAmounts = {
            500, 1000, 2500, 5000, 10000, 15000, 30000, 50000, 75000, 100000,
            1500000, 3000000, 5000000, 7500000, 10000000, 15000000,
            30000000, 50000000, 75000000, 100000000
    };
    /**
     * Starts at the lowest bet, 500, which is also what the create button sends if the bar is
     * never moved.
     */
    private long selectedBet = betAmounts[0];

    /**
     * Turns a seek bar progress into a bet by integer division into bands of five. For example,
     * progress 37 gives index 7 and betAmounts[6], 30000, and progress 100 gives index 20, the
     * last entry. It needs progress of at least 5 so the index is at least 1. The listener only
     * calls it above 5, and initViews calls it with exactly 5. The label is set in the same step,
     * so the text and selectedBet change together.
     */
    private void updateSelectedBet(int progress) {
        int index = progress / 5;
        if (index <= betAmounts.length) {
            selectedBet = betAmounts[index - 1];
            seekChipsText.setText("" + appHelper.formatAmount(selectedBet));
        }
    }

    private void initViews() {
        youHaveLayout = (RelativeLayout) findViewById(R.id.youHaveLayoutMain);
        LinearLayout seekInfoLayout = (LinearLayout) findViewById(R.id.seekInfoLinear);
        seekChipsLayout = (LinearLayout) findViewById(R.id.seekChipsLinear);

        bootValueText = (TextView) findViewById(R.id.txtBootValue);
        seekChipsText = (TextView) findViewById(R.id.txtSeekChips);
        userChipsText = (TextView) findViewById(R.id.txtUserChips);

        chipsIcon = (ImageView) findViewById(R.id.icnChips);
        seekChipsIcon = (ImageView) findViewById(R.id.icnSeekChips);
        ImageView lineImage = (ImageView) findViewById(R.id.line1);

        closeButton = (ImageView) findViewById(R.id.imgClose);
        seekBar = (SeekBar) findViewById(R.id.seekPrivateTable);
        createTableButton = (TextView) findViewById(R.id.btnCreateTable);

        // The balance is read once from the stored preferences when the views are built.
        userChipsText.setText("" + appHelper.formatAmount(PreferenceManager.getUserChips()));

        // Progress 1 is below the listener's threshold of 5, so it leaves selectedBet alone. The
        // max of 100 gives twenty bands of five.
        seekBar.setProgress(1);
        seekBar.setMax(100);

        // Shows the first ladder entry, 500, matching the initial value of selectedBet.
        updateSelectedBet(5);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println(">>>> progress:::::" + progress);

                // Values up to 5 are ignored and leave the previous bet in place, so the index
                // passed on is always at least 1. Progress 6 to 9 still maps to 500.
                if (progress > 5) {
                    updateSelectedBet(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        closeButton.setOnClickListener(this);
        createTableButton.setOnClickListener(this);

        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.mainLayout);

        appHelper.applyFontToViews(PrivateTable.this, mainFrame);
    }

    /**
     * Replies arrive here once onResume registers this handler. What 1003 opens the playing screen
     * in place of this one on sc 1 or offers chips on sc 501. What 1020 opens the chip store on sc 1.
     */
    private void initHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The loader is hidden before parsing, so it goes away even when the reply cannot
                // be parsed or carries another status.
                if (message.what == 1003) {
                    try {
                        progressDialog.hide();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        JSONObject responseData = new JSONObject(message.obj.toString());
                        int statusCode = responseData.getInt("sc");
                        if (statusCode == 1) {
                            // The full raw reply is forwarded as the data extra for the playing
                            // screen to read. finish then takes this screen off the back stack.
                            Intent playingIntent = new Intent(PrivateTable.this,PlayingScreen.class);
                            playingIntent.putExtra("data", message.obj.toString());
                            startActivity(playingIntent);
                            finish();
                        }
                        else if (statusCode == 501){
                            // The dialog body is the reply's Message field.
                            dialogHelper.showMessage("Alert",responseData.getString("Message"),"Buy Chips","Cancel");

                            // The listener is attached after the dialog is shown. Its positive
                            // action requests the store list, and the 1020 reply comes back to
                            // this same handler while it stays registered.
                            dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }



                                    try {
                                        progressDialog.show("Getting chips data...");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    requestSender.sendChipsStoreList();
                                }

                                @Override
                                public void onNegative(Dialog dialog) {

                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else if (message.what == 1020) {
                    try {
                        progressDialog.hide();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        JSONObject responseData = new JSONObject(message.obj.toString());
                        int statusCode = responseData.getInt("sc");
                        if (statusCode == 1) {
                            // Unlike the 1003 path, this screen is not finished here, so closing
                            // the store leads back to this screen.
                            Intent storeIntent = new Intent(PrivateTable.this,BuyChips.class);
                            storeIntent.putExtra("data",message.obj.toString());
                            startActivity(storeIntent);
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // Returning false means Handler also calls its own handleMessage, which is not
                // overridden here.
                return false;
            }
        });
    }

    /**
     * Sizes and margins are scaled from design units through PreferenceManager. It must run after
     * initViews, because it works on the bound views.
     */
    private void applyLayoutSizes() {
        layoutHelper.setSizeWithMargins(youHaveLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0, 0);
        layoutHelper.setSizeWithMargins(seekChipsLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, PreferenceManager.scaleWidth(20), 0, PreferenceManager.scaleWidth(20));

        layoutHelper.setSizeWithMargins(seekChipsText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, PreferenceManager.scaleHeight(15), 0, 0, 0);
        layoutHelper.setSizeWithMargins(userChipsText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, PreferenceManager.scaleHeight(10), 0, 0, 0);

        layoutHelper.setSize(chipsIcon, PreferenceManager.scaleHeight(35), PreferenceManager.scaleHeight(35));
        layoutHelper.setSize(seekChipsIcon, PreferenceManager.scaleHeight(55), PreferenceManager.scaleHeight(55));
    }

    /**
     * Runs after initViews, since it styles the bound text views. The shared typeface comes from
     * PreferenceManager.
     */
    private void applyTextStyles() {
        // The unit is pixels, so the scaled font size is applied without further density scaling.
        userChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));
        seekChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(38));
        bootValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(34));

        userChipsText.setTypeface(PreferenceManager.typeface);
        seekChipsText.setTypeface(PreferenceManager.typeface);
        bootValueText.setTypeface(PreferenceManager.typeface);
        createTableButton.setTypeface(PreferenceManager.typeface);
    }

    @Override
    public void onClick(View v) {
        if (v==closeButton){
            finish();
        }
        else if (v==createTableButton){
            // Sends the selected bet (never below 500). This screen stays, with its loader, until
            // the reply reaches its handler, which closes it once the table opens.
            progressDialog.show("Creating Private Table...");
            requestSender.sendJoinTable(selectedBet);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The helpers are fetched before initViews, which uses appHelper for
        // formatting and fonts. Sizing and styling come last because they need the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_table);

        layoutHelper = LayoutScaler.getInstance();
        requestSender = GameRequestSender.getInstance();
        appHelper = AppHelper.getInstance();
        networkManager = NetworkManager.getInstance();
        progressDialog = new LoaderDialog(PrivateTable.this);
        dialogHelper = new MessageDialog(PrivateTable.this);

        initViews();
        initHandler();
        applyLayoutSizes();
        applyTextStyles();
    }

    @Override
    protected void onResume() {
        // Registration is redone on every resume, so after another screen such as the store has
        // taken the network manager, replies route here again.
        super.onResume();
        networkManager.setActivity(PrivateTable.this,progressDialog);
        networkManager.setHandler(messageHandler);
    }

}

/*
 * Shows a list of tournaments the player can pick from with a seek bar, displays the chosen one's
 * buy-in, entry fee and win amount, and asks the server to join it. onCreate binds the views,
 * builds a Handler, registers it with the session manager and requests the tournament list. Server
 * replies arrive on that Handler keyed by message code: 1044 fills the list, 1003 carries the join
 * result and 1020 the chip store data. Seek bar progress is turned into selectedIndex, which both
 * the display and the join click read. When the stored chip count is below the buy-in, the values
 * turn gray and the join click offers to buy chips instead of joining.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppServices;
import app.dialog.message.MessageDialog;
import app.model.WalletInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TournamentActivity extends AppCompatActivity implements View.OnClickListener {
   private AppServices appServices;

    private LoaderDialog loadingDialog;
    /**
     * Built in setupMessageHandler and handed to the session manager in onCreate and again in
     * onResume, so server replies reach this screen.
     */
    private Handler messageHandler;


    private ImageView closeImage,infoImage,infoCloseImage;
    private TextView buyInLabel, buyInValueText, entryFeeLabel, entryFeeValueText, winAmountText,userChipsText;
    private Button joinButton;
    private MessageDialog alertDialog;
    private SeekBar tournamentSeekBar;
    private FrameLayout infoLayout;
    /**
     * Stays null until the first successful 1044 reply. Each WalletInfo holds one tournament:
     * currencyCode is the tournament _id, balance the buyIn, bonus the entryFee, lastUpdated the
     * winAmount and level the "to" value.
     */
    private ArrayList<WalletInfo> tournaments;
    /**
     * Index into tournaments. selectTournament keeps it between 0 and size - 1 whenever the list
     * is non-empty; the join click reads it.
     */
    private int selectedIndex=0;





    /**
     * Select tournament according to seek bar progress
     * @param progress
     */
    private void selectTournament(int progress) {
        // Before the list arrives, seek bar moves do nothing here.
        if (tournaments != null && tournaments.size() > 0) {


            // The 0..100 range is cut into equal integer-width bands. With 3 tournaments the width
            // is 100/3 = 33: progress 0..32 gives 0, 33..65 gives 1, 66..98 gives 2, and 99 or 100
            // gives 3, which the clamp below turns into 2.
            selectedIndex=progress/(100/tournaments.size());
            if (selectedIndex < 0)
                selectedIndex = 0;
            if (selectedIndex >= tournaments.size())
                selectedIndex = tournaments.size() - 1;
            if (selectedIndex < tournaments.size()) {
                /**
                 * show the values of the selected tournament
                 */
                buyInValueText.setText(appServices.appHelper.currencySymbol+" "+appServices.appHelper.formatAmount(tournaments.get(selectedIndex).getBalance()));
                entryFeeValueText.setText(appServices.appHelper.currencySymbol+" "+appServices.appHelper.formatAmount(tournaments.get(selectedIndex).getBonus()));
                winAmountText.setText(getString(R.string.win_amount)+" : "+appServices.appHelper.currencySymbol+" "+appServices.appHelper.formatAmount(tournaments.get(selectedIndex).getLastUpdated()));


                // A tournament is unaffordable when its buy-in is strictly greater than the stored
                // chips, which matches the >= check in onClick. Both branches set every color, so
                // gray from an earlier selection does not stick after moving to an affordable one.
                if(tournaments.get(selectedIndex).getBalance()>PreferenceManager.getUserChips()) {
                    buyInLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    entryFeeLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    buyInValueText.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    entryFeeValueText.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    winAmountText.setTextColor(getResources().getColor(android.R.color.darker_gray));
                }else{
                    buyInLabel.setTextColor(getResources().getColor(android.R.color.white));
                    entryFeeLabel.setTextColor(getResources().getColor(android.R.color.white));
                    buyInValueText.setTextColor(getResources().getColor(android.R.color.white));
                    entryFeeValueText.setTextColor(getResources().getColor(android.R.color.white));
                    winAmountText.setTextColor(getResources().getColor(android.R.color.white));
                }


            }
        }
    }

    /**
     * Bind all views
     */
    private void bindViews() {
        infoLayout=findViewById(R.id.tournamentInfoMainLayout);
        infoCloseImage=findViewById(R.id.imgCloseTournamentInfo);
        closeImage = findViewById(R.id.imgClose);
        infoImage = findViewById(R.id.imgTournamentInfo);
        buyInLabel = findViewById(R.id.txtBuyIn);
        buyInValueText = findViewById(R.id.txtBuyInValue);
        entryFeeLabel = findViewById(R.id.txtEntryFee);
        entryFeeValueText = findViewById(R.id.txtEntryFeeValue);
        winAmountText = findViewById(R.id.txtWinAmount);
        userChipsText=findViewById(R.id.txtUserChips);
        joinButton = findViewById(R.id.btnJoinTournament);
        tournamentSeekBar = findViewById(R.id.seekTournament);
        // The listener is attached further down, so this initial progress does not call
        // selectTournament.
        tournamentSeekBar.setProgress(1);
        tournamentSeekBar.setMax(100);

        // The chip count is read once at bind time and is not refreshed while this screen is open.
        userChipsText.setText(""+appServices.appHelper.formatAmount(PreferenceManager.getUserChips()));

        closeImage.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        infoImage.setOnClickListener(this);
        infoCloseImage.setOnClickListener(this);

        tournamentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println(">>>> progress:::::"+progress);

                // Runs for programmatic changes as well as drags, so any progress change updates
                // the shown tournament.
                selectTournament(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        appServices.appHelper.applyFontToViews(this, findViewById(R.id.mainLayout));
    }


    /**********************************************************************************************/
    /************************************* All Server Communication Here **************************/
    /**********************************************************************************************/

    private void setupMessageHandler() {
        // Handler(Callback) without a Looper uses the current thread's Looper. onCreate runs on
        // the main thread, so these callbacks run there and may touch views.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                /**
                 * For getting tournament list
                 */
                if (msg.what == 1044) {
                    try {
                        // The hide call is wrapped on its own so that a failure here does not stop
                        // the reply from being parsed.
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // Replies whose "sc" is not 1 are ignored, leaving any earlier list and
                        // display as they were.
                        if (object.getInt("sc") == 1) {

                            if(tournaments==null)
                                tournaments=new ArrayList<>();
                            else
                                tournaments.clear();

                            // This fresh list replaces the one prepared above, so entries from an
                            // earlier reply never survive a refresh.
                            tournaments = new ArrayList<WalletInfo>();

                            JSONArray tournamentArray = object.getJSONArray("data");
                            if (tournamentArray != null && tournamentArray.length() > 0) {
                                for (int i = 0; i < tournamentArray.length(); i++) {
                                    WalletInfo info = new WalletInfo();
                                    // getString, getLong and getInt throw JSONException on a
                                    // missing key, which ends the loop; the catch below then skips
                                    // selectTournament, leaving the entries added so far in the
                                    // list.
                                    info.setCurrencyCode(tournamentArray.getJSONObject(i).getString("_id"));
                                    info.setBalance(tournamentArray.getJSONObject(i).getLong("buyIn"));
                                    info.setBonus(tournamentArray.getJSONObject(i).getLong("entryFee"));
                                    info.setLastUpdated(tournamentArray.getJSONObject(i).getLong("winAmount"));
                                    info.setLevel(tournamentArray.getJSONObject(i).getInt("to"));
                                    tournaments.add(info);
                                }
                            }

                            // Shows a tournament without moving the seek bar. With 4 tournaments,
                            // 5 / (100/4) = 5/25 = 0, so the first one is shown; this gives 0 for
                            // any count up to 16.
                            selectTournament(5);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * After joining tournament response comes here
                 */
                if (msg.what == 1003) {

                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // On success the whole raw reply goes to PlayingScreen under "data".
                        // finish removes this screen, so going back does not return to it.
                        if (object.getInt("sc") == 1) {

                            /**
                             * User successfully joined game start game screen i.e PLaying Screen
                             */
                            Intent intent = new Intent(TournamentActivity.this, PlayingScreen.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            finish();


                        } else if (object.getInt("sc") == 501) {

                                alertDialog.showMessage(getString(R.string.title_alert), object.getString("Message"), getString(R.string.title_buy_chips_small), getString(R.string.title_cancel));
                                alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive(Dialog dialog) {
                                        // buy chips
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            }
                                        try {
                                            loadingDialog.show(getString(R.string.getting_chips_data));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        appServices.requestSender.sendChipsStoreList();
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


                        } else {

                                // Any other code just shows the server's message with a single OK
                                // button; the negative label is empty.
                                alertDialog.showMessage(getString(R.string.title_alert), object.getString("Message"), getString(R.string.title_ok), "");
                                alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive(Dialog dialog) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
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

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * After getting buy chip packages response comes here
                 */
                if (msg.what == 1020) {
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // Other codes only hide the loader and keep the user on this screen.
                        if (object.getInt("sc") == 1) {

                            // go to buy chips activity
                            Intent intent = new Intent(TournamentActivity.this, BuyChips.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            finish();
                            // Slide-in animation for BuyChips and none for this closing screen.
                            overridePendingTransition(android.R.anim.slide_in_left, 0);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Returning false lets the Handler's own handleMessage run as well; a plain
                // Handler's version does nothing.
                return false;
            }
        });
    }

    /**********************************************************************************************/
    /************************************* All User Interactions Handled Here **************************/
    /**********************************************************************************************/

    @Override
    public void onClick(View view) {

        if (view == closeImage) {
            finish();
        }  else if (view == joinButton) {

            // Joining is ignored until a tournament list has been received.
            if(tournaments==null || tournaments.isEmpty())
                return;

            // Equal chips and buy-in are enough to join, matching the coloring rule in
            // selectTournament.
            if(PreferenceManager.getUserChips()>=tournaments.get(selectedIndex).getBalance()) {
                try {
                    loadingDialog.show(getString(R.string.joining_tournament));
                    // The tournament _id held in currencyCode identifies it to the server, and the
                    // result arrives as message 1003. The try also covers the loader, so a failure
                    // there skips the request.
                    appServices.requestSender.sendTournamentJoin(tournaments.get(selectedIndex).getCurrencyCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Same buy-chips flow as the server's 501 reply, but decided on the device from
                // the stored chip count.
                alertDialog.showMessage(getString(R.string.title_alert), getString(R.string.you_dont_have_enough_chips_to_play_in_this_tournament), getString(R.string.title_buy_chips_small), getString(R.string.title_cancel));
                alertDialog.setListener(new MessageDialog.DialogActionListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        // buy chips
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            loadingDialog.show(getString(R.string.getting_chips_data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        appServices.requestSender.sendChipsStoreList();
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




        } else if (view == infoImage) {
            // The info overlay stays open until its own close image is clicked.
            infoLayout.setVisibility(View.VISIBLE);
        }else if (view == infoCloseImage) {
            infoLayout.setVisibility(View.GONE);
        }
    }

    /**********************************************************************************************/
    /************************************* All Life Cycle Callbacks ***************************************/
    /**********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament);
        appServices = AppServices.getInstance();

        // Both dialogs are made once and reused for every request and message. alertDialog gets a
        // new listener each time it is shown.
        loadingDialog = new LoaderDialog(this);
        alertDialog = new MessageDialog(this);

        /**
         * attach loading dialog for registered Handler
         */
        appServices.sessionManager.setActivity(this, loadingDialog);

        bindViews();
        setupMessageHandler();
        // The handler is registered before the list request below, and bindViews has already run,
        // so the reply can update the views.
        appServices.sessionManager.setHandler(messageHandler);
        try {
            loadingDialog.show(getString(R.string.getting_tournaments));
            // The tournament list comes back as message 1044 on messageHandler, registered above.
            appServices.requestSender.sendTournamentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        // Registers this screen's handler again on every resume, so it is the one set after
        // returning from another screen.
        super.onResume();

        /**
         * Register message handler to get callbacks
         */
        appServices.sessionManager.setHandler(messageHandler);
    }

}

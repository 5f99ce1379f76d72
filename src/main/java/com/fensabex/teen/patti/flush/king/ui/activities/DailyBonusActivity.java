/*
 * Shows the day and chip amount of the daily bonus passed in by the launching intent and lets the
 * player collect it. onCreate reads the "data" extra as JSON and fills the texts through
 * showBonusDay, which also keeps the amount. Collecting shows the loader and sends the collect
 * request. The reply, message code 1023, updates the stored balance and the collection date, shows
 * a congratulation dialog with the kept amount and hands network messages back to
 * Dashboard.messageHandler.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.advertise.InterstitialAdManager;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.core.GameRequestSender;
import app.dialog.message.MessageDialog;
import app.socket.handler.NetworkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBonusActivity extends AppCompatActivity {

    private GameRequestSender requestSender;
    private AppHelper appHelper;
    private NetworkManager networkManager;
    private LoaderDialog loadingDialog;
    private Handler handler;
    private TextView daysText,chipsText,collectButton;
    /**
     * Bonus amount kept by showBonusDay so the congratulation dialog can show it; it stays 0 if no
     * bonus data arrived.
     */
    private long chipsAmount=0;
    private MessageDialog confirmDialog;

    private void initViews(){
        daysText = (TextView) findViewById(R.id.txtDays);
        chipsText = (TextView) findViewById(R.id.txtChipsToBeGiven);
        collectButton = (TextView) findViewById(R.id.btnCollect);
        daysText.setTypeface(PreferenceManager.typeface);
        chipsText.setTypeface(PreferenceManager.typeface);
        collectButton.setTypeface(PreferenceManager.typeface);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    loadingDialog.show(getString(R.string.adding_chips));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loader stays up until the 1023 reply hides it.
                requestSender.sendDailyBonusCollect(false);
            }
        });
    }

    private void initHandler(){
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what ==1023) {
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        int sc = result.getInt("sc");
                            if (sc ==1) {
                                // The reply's chips value becomes the stored balance, while the
                                // dialog shows chipsAmount, the bonus itself.
                                PreferenceManager.setUserChips(result.getLong("chips"));
                                PreferenceManager.saveLastDbCollectionDate();
                                showCongratsDialog(chipsAmount);
                                // Network messages go back to the dashboard's handler as soon as
                                // the collect succeeds, before the dialog is answered.
                                networkManager.setHandler(Dashboard.messageHandler);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                return false;
            }
        });
    }

    private void showCongratsDialog(long chips){
        confirmDialog.showMessage(getString(R.string.title_congratulation), appHelper.formatAmount(chips)+" "+getString(R.string.chips_added_to_your_account), getString(R.string.title_ok), "");
        confirmDialog.setListener(new MessageDialog.DialogActionListener() {
            @Override
            public void onPositive(Dialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                networkManager.setHandler(Dashboard.messageHandler);
                finish();
            }

            @Override
            public void onNegative(Dialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This path only finishes; the handler was already handed back when the reply
                // arrived.
                finish();
            }
        });
    }

    public void showBonusDay(JSONObject dbData) throws JSONException {
        JSONArray dataArr=dbData.getJSONArray("data");
        // index picks the entry of data to show; for example, index 2 with a third entry
        // {"day":3,"amount":5000} gives "Day(s) 3" and a chipsAmount of 5000. An index outside the
        // array or a missing key throws JSONException, which onCreate catches.
        int index=dbData.getInt("index");
        daysText.setText("Day(s) "+dataArr.getJSONObject(index).getString("day"));
        chipsText.setText(appHelper.formatAmount(dataArr.getJSONObject(index).getLong("amount"))+" Chips");
        chipsAmount=dataArr.getJSONObject(index).getLong("amount");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_bonus_screen);
        InterstitialAdManager.getInstance(this);
        appHelper=AppHelper.getInstance();
        networkManager=NetworkManager.getInstance();
        loadingDialog = new LoaderDialog(this);
        confirmDialog=new MessageDialog(this);
        requestSender=GameRequestSender.getInstance();
        initViews();
        initHandler();
        // This screen's handler receives network messages from here until a successful collect
        // hands them back.
        networkManager.setHandler(handler);
        try {
            JSONObject dbData=null;
            if(getIntent().getExtras()!=null){
                try {
                    dbData=new JSONObject(getIntent().getExtras().getString("data"));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            initHandler();
            // dbData stays null when there are no extras or no "data" string; the screen then
            // keeps its layout's texts.
            if (dbData != null)
                showBonusDay(dbData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front, it is set as the network manager's activity
        // together with its loader.
        networkManager.setActivity(this, loadingDialog);
    }
}

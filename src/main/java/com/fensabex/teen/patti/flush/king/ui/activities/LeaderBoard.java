/*
 * Shows a ranked player list that can be switched between two scopes and two time ranges. onCreate
 * needs an intent extra "data" that holds a first response; it parses it with loadPlayers and
 * closes the screen when the extra is missing. Each tab click that changes scope or timeRange
 * shows the loader and sends a new request carrying both current values. The reply reaches
 * responseHandler as message type 1017 and, on status 1, goes through the same loadPlayers path.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.LeaderBoardAdapter;
import app.core.AppHelper;
import app.core.GameRequestSender;
import app.model.GameResult;
import app.socket.handler.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leaderboard screen that displays top-ranked players with filters for scope
 * (National/Global) and time range (This Week/All Time).
 */
public class LeaderBoard extends AppCompatActivity implements View.OnClickListener {

    private LayoutScaler uiScaler;
    private NetworkManager socketManager;
    private AppHelper appHelper;
    private GameRequestSender requestSender;
    private Handler responseHandler;
    private LoaderDialog loadingDialog;

    private RecyclerView leaderboardRecycler;
    private LeaderBoardAdapter leaderboardAdapter;

    /**
     * Each pair, nationalTab/globalTab and weekTab/allTimeTab, keeps one member at full opacity
     * and disabled (the selected one) and the other at 0.4 and enabled.
     */
    private TextView nationalTab, globalTab, weekTab, allTimeTab;
    private ArrayList<GameResult> players;
    private View dividerLine;
    private ImageView cancelButton;
    /** Time range filter: 1=This Week, 2=All Time. */
    private int timeRange = 1;
    /** Scope filter: 1=Global, 2=National. */
    private int scope = 2;

    private void initViews() {
        cancelButton = (ImageView) findViewById(R.id.imgCancel);
        nationalTab = (TextView) findViewById(R.id.txtNational);
        globalTab = (TextView) findViewById(R.id.txtGlobal);
        weekTab = (TextView) findViewById(R.id.txtThisWeek);
        allTimeTab = (TextView) findViewById(R.id.txtAllTime);
        dividerLine = findViewById(R.id.line);

        leaderboardRecycler = (RecyclerView) findViewById(R.id.leaderboardRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        leaderboardRecycler.setLayoutManager(layoutManager);
        cancelButton.setOnClickListener(this);
        nationalTab.setOnClickListener(this);
        globalTab.setOnClickListener(this);
        allTimeTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);

        leaderboardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /** Creates the handler for processing leaderboard data from the server. */
    private void initHandler() {
        responseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int type = msg.what;
                // leaderboard response
                if (type == 1017) {
                    // The loader hides on every reply of this type, before parsing. The JSON is
                    // parsed here only to check "sc"; loadPlayers parses the same text again, so
                    // any status other than 1 leaves the current list as it is.
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonMsg = new JSONObject(msg.obj.toString());
                        int status = jsonMsg.getInt("sc");
                        if (status == 1) {
                            loadPlayers(msg.obj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /** Parses and loads leaderboard player data from the server response. */
    private void loadPlayers(String message) {
        // Reused and cleared in place, so setItems always receives the same list object.
        if (players == null) {
            players = new ArrayList<>();
        } else {
            players.clear();
        }
        try {
            JSONObject dataObj = new JSONObject(message);

            JSONArray playersData = dataObj.getJSONArray("data");
            GameResult playerResult;
            // Each entry fills one GameResult: "_id" goes into the note, "un" into the round id
            // and "pp" into the table name.
            for (int n = 0; n < playersData.length(); n++) {
                JSONObject playerJson = playersData.getJSONObject(n);
                playerResult = new GameResult();

                playerResult.setNote(playerJson.getString("_id"));
                playerResult.setRoundId(playerJson.getString("un"));
                playerResult.setTableName(playerJson.getString("pp"));
                // "cwchips" takes precedence over "chips" when present, so an entry with both uses
                // cwchips. If neither key exists, getLong throws and the rest of the parse,
                // including the adapter step, is skipped.
                if (playerJson.has("cwchips")) {
                    playerResult.setTimestamp(playerJson.getLong("cwchips"));
                } else {
                    playerResult.setTimestamp(playerJson.getLong("chips"));
                }
                String socketId = playerJson.getString("socketId");
                // setWon(true) is called only for a non-empty "socketId"; otherwise the field is
                // left untouched.
                if (socketId != null && !socketId.equalsIgnoreCase("") && socketId.length() > 0) {
                    playerResult.setWon(true);
                }

                players.add(playerResult);
            }

            // The first load creates the adapter; later loads go through setItems.
            if (leaderboardAdapter == null) {
                leaderboardAdapter = new LeaderBoardAdapter(LeaderBoard.this, players);
                leaderboardRecycler.setAdapter(leaderboardAdapter);
            } else {
                leaderboardAdapter.setItems(players);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Applies layout scaling to all UI elements for responsive design. */
    private void applyLayoutSizes() {
        // All margins and sizes go through PreferenceManager scaling. dividerLine is set 3 scaled
        // units wide and as tall as its parent.
        uiScaler.setSizeWithMargins(findViewById(R.id.mainLinear), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                PreferenceManager.scaleHeight(20), PreferenceManager.scaleHeight(20), PreferenceManager.scaleHeight(20), PreferenceManager.scaleHeight(20));
        uiScaler.setSize(leaderboardRecycler, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        uiScaler.setSizeWithMargins(dividerLine, PreferenceManager.scaleHeight(3), ViewGroup.LayoutParams.MATCH_PARENT,
                PreferenceManager.scaleHeight(10), 0, PreferenceManager.scaleHeight(10), 0);
        uiScaler.setSizeWithMargins(cancelButton, PreferenceManager.scaleHeight(80), PreferenceManager.scaleHeight(80), 0, PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15), 0);
    }

    /** Applies font size scaling to text elements. */
    private void applyTextSizes() {
        // Raw pixels, so the value from scaleFontSize is applied without further unit conversion.
        weekTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        allTimeTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        nationalTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        globalTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            finish();
        } else if (view == nationalTab) {
            // A tab acts only when it changes the value. It shows the loader, stores the new value
            // and requests with both timeRange and scope, so switching scope keeps the chosen time
            // range and vice versa. The list itself changes only when the 1017 reply arrives.
            if (scope != 2) {
                try {
                    loadingDialog.show(getString(R.string.getting_national_data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scope = 2;
                requestSender.sendLeaderboard(timeRange, scope);
                nationalTab.setAlpha(1f);
                nationalTab.setEnabled(false);
                globalTab.setAlpha(0.4f);
                globalTab.setEnabled(true);
            }

        } else if (view == globalTab) {
            if (scope != 1) {
                try {
                    loadingDialog.show(getString(R.string.getting_global_data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scope = 1;
                requestSender.sendLeaderboard(timeRange, scope);
                nationalTab.setAlpha(0.4f);
                nationalTab.setEnabled(true);
                globalTab.setAlpha(1f);
                globalTab.setEnabled(false);
            }
        } else if (view == weekTab) {
            if (timeRange != 1) {
                try {
                    loadingDialog.show(getString(R.string.getting_this_week_data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeRange = 1;
                requestSender.sendLeaderboard(timeRange, scope);
                weekTab.setAlpha(1f);
                weekTab.setEnabled(false);
                allTimeTab.setAlpha(0.4f);
                allTimeTab.setEnabled(true);
            }
        } else if (view == allTimeTab) {
            if (timeRange != 2) {
                try {
                    loadingDialog.show(getString(R.string.getting_all_data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeRange = 2;
                requestSender.sendLeaderboard(timeRange, scope);
                weekTab.setAlpha(0.4f);
                weekTab.setEnabled(true);
                allTimeTab.setAlpha(1f);
                allTimeTab.setEnabled(false);
            }
        }
        // Runs for every click, including cancel and taps that change nothing; a failure is only
        // logged.
        try {
            PreferenceManager.soundManager.playButtonClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        uiScaler = LayoutScaler.getInstance();
        requestSender = GameRequestSender.getInstance();
        appHelper = AppHelper.getInstance();
        socketManager = NetworkManager.getInstance();
        loadingDialog = new LoaderDialog(this);              // Initializes loading dialog

        initViews();
        initHandler();
        applyLayoutSizes();
        applyTextSizes();

        try {
            // The first list comes from the "data" extra, not from a request. The tab states are
            // set to match the initial scope 2 and timeRange 1, so national and this-week start
            // selected. Without the extra the screen finishes at once.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("data")) {
                loadPlayers(getIntent().getExtras().getString("data"));
                nationalTab.setAlpha(1f);
                nationalTab.setEnabled(false);
                globalTab.setAlpha(0.4f);
                globalTab.setEnabled(true);
                weekTab.setAlpha(1f);
                weekTab.setEnabled(false);
                allTimeTab.setAlpha(0.4f);
                allTimeTab.setEnabled(true);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each resume so leaderboard replies reach this screen; setActivity
        // also hands the loader dialog to NetworkManager.
        socketManager.setHandler(responseHandler);
        socketManager.setActivity(this, loadingDialog);
    }

}

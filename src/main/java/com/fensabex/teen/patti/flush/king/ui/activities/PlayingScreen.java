/*
 * Runs one card table on the main thread. onCreate draws the state from the join reply, and every
 * later server event arrives as a Message that handleTableMessage applies to the shared fields
 * (players, mySeat, turnSeat, bet values, timeLeft). drawSeat and updateActions then redraw the
 * screen from those fields. A tap only sends a request through services.requestSender, opens
 * another screen or toggles isDouble; table state changes only when the matching event comes back.
 * The ticker counts down on the same handler, and every way out passes through closeTable, which
 * reports to the Dashboard and finishes.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.TournamentRankingAdapter;
import app.adapter.VariationsAdapter;
import app.core.AppServices;
import app.dialog.message.MessageDialog;
import app.dialog.message.SendMessageDialog;
import app.model.ChatMessage2;
import app.model.RoomInfo;
import app.model.TableInfo;
import app.model.Variation;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The table. Starts from the "data" extra (the join reply), then follows the server's table
 * events, which NetworkManager hands to uiHandler or queues until it exists. Seat views are
 * rotated so the player's own seat is seat0.
 */
public class PlayingScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so other screens and the network code can post to the live table. It is cleared in
     * onDestroy only while it still points at this screen's handler.
     */
    public static Handler uiHandler;

    private Handler handler;

    /**
     * Server seat numbers run 0 to SEATS-1. players and seatViews both have this length, but they
     * are indexed differently (see seatView).
     */
    private static final int SEATS = 5;

    private AppServices services;
    private LoaderDialog loaderDialog;
    private MessageDialog messageDialog;
    private SendMessageDialog sendMessageDialog;

    private TextView bootText, potText, variationText, tableMessageText, combinationText, dealerTipText;
    private ImageView backImage, dealerImage, chatImage, inviteImage;
    private Button standUpButton, switchTableButton, tipButton, packButton, seeButton, sideShowButton, showButton, minusButton, chaalButton, plusButton;
    private LinearLayout actionLayout, variationLayout, rankingLayout;
    private RecyclerView variationsRecycler, rankingRecycler;
    private final View[] seatViews = new View[SEATS];

    /**
     * Every request to the server carries roomId. It changes when a switch reply (1003) loads
     * another table.
     */
    private String roomId = "";
    private String userId;
    /**
     * startChips is the balance when the screen opened, and closeTable reports the difference from
     * it. chaalValue starts at twice blindValue until a turn event sends its own value.
     */
    private long bootValue, blindValue, chaalValue, startChips;
    /**
     * isDouble is the player's own plus/minus choice and is reset at every new turn. canShow comes
     * from the turn event.
     */
    private boolean isDouble, canShow;
    /**
     * Each is -1 when unset: mySeat while only watching, turnSeat between turns and before a
     * round, sideShowSeat when no side show is offered.
     */
    private int mySeat = -1, turnSeat = -1, sideShowSeat = -1;
    /**
     * Seconds left in the current countdown. Zero stops the ticker at its next run.
     */
    private int timeLeft;
    /**
     * The latest JSON of the player in each server seat, or null for an empty seat. Events add
     * flags such as playing, seen, packed, cards and gift to these objects, and drawSeat reads
     * them back.
     */
    private final JSONObject[] players = new JSONObject[SEATS];
    private VariationsAdapter variationsAdapter;
    private ArrayList<Variation> variations;

    /**
     * Runs once a second while timeLeft is positive and reposts itself each time. Before a round
     * it writes the start countdown into the table message; during a turn it redraws the seat on
     * turn so its status shows the seconds.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (timeLeft <= 0) {
                return;
            }
            timeLeft--;
            if (turnSeat < 0) {
                tableMessageText.setText(getString(R.string.game_starts_in) + " " + timeLeft);
            } else if (players[turnSeat] != null) {
                drawSeat(turnSeat);
            }
            // Reposting after a zero check means the chain dies on its own once timeLeft reaches
            // 0, for example after endTurn.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Needs services to be set first, since the fonts come from services.appHelper. Every view it
     * finds is used later without null checks.
     */
    private void initViews() {
        bootText = findViewById(R.id.txtBootValue);
        potText = findViewById(R.id.txtPotValue);
        variationText = findViewById(R.id.txtVariation);
        tableMessageText = findViewById(R.id.txtTableMessage);
        combinationText = findViewById(R.id.txtCombination);
        dealerTipText = findViewById(R.id.txtDealerTip);
        backImage = findViewById(R.id.imgBack);
        dealerImage = findViewById(R.id.imgDealer);
        chatImage = findViewById(R.id.imgChat);
        inviteImage = findViewById(R.id.imgInvite);
        standUpButton = findViewById(R.id.btnStandUp);
        switchTableButton = findViewById(R.id.btnSwitchTable);
        tipButton = findViewById(R.id.btnTip);
        packButton = findViewById(R.id.btnPack);
        seeButton = findViewById(R.id.btnSee);
        sideShowButton = findViewById(R.id.btnSideShow);
        showButton = findViewById(R.id.btnShow);
        minusButton = findViewById(R.id.btnMinus);
        chaalButton = findViewById(R.id.btnChaal);
        plusButton = findViewById(R.id.btnPlus);
        actionLayout = findViewById(R.id.actionLinear);
        variationLayout = findViewById(R.id.variationPickerLinear);
        rankingLayout = findViewById(R.id.rankingLinear);
        variationsRecycler = findViewById(R.id.variationsRecycler);
        rankingRecycler = findViewById(R.id.rankingRecycler);

        // All table buttons share this activity's onClick, which tells them apart by identity or
        // id.
        for (View v : new View[]{backImage, dealerImage, chatImage, inviteImage, standUpButton, switchTableButton, tipButton, packButton, seeButton,
                sideShowButton, showButton, minusButton, chaalButton, plusButton,
                findViewById(R.id.btnSetVariation), findViewById(R.id.btnRankingClose)}) {
            v.setOnClickListener(this);
        }

        // Seat views are found by name, seat0 to seat4, like the lucky card views on the Dashboard.
        for (int i = 0; i < SEATS; i++) {
            // The seat views are numbered by screen position, not by server seat, so seat0 is the
            // player's own place when seated.
            seatViews[i] = findViewById(getResources().getIdentifier("seat" + i, "id", getPackageName()));
            seatViews[i].findViewById(R.id.imgSeatUser).setOnClickListener(this);
            seatViews[i].findViewById(R.id.imgSeatGift).setOnClickListener(this);
        }

        variationsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rankingRecycler.setLayoutManager(new LinearLayoutManager(this));

        FrameLayout mainLayout = findViewById(R.id.mainLayout);
        // Applies the app font to the whole view tree under mainLayout.
        services.appHelper.applyFontToViews(this, mainLayout);
    }

    /**
     * Sizes are scaled from the screen height, so a seat picture is 90 and a card 48 by 66 in
     * scaled units whatever the device.
     */
    private void applyLayoutSizes() {
        LayoutScaler scaler = LayoutScaler.getInstance();
        for (View seat : seatViews) {
            scaler.setSize(seat.findViewById(R.id.imgSeatUser), PreferenceManager.scaleHeight(90), PreferenceManager.scaleHeight(90));
            for (int c = 0; c < 3; c++) {
                scaler.setSize(seat.findViewById(getResources().getIdentifier("imgSeatCard" + c, "id", getPackageName())),
                        PreferenceManager.scaleHeight(48), PreferenceManager.scaleHeight(66));
            }
        }
        scaler.setSize(dealerImage, PreferenceManager.scaleHeight(90), PreferenceManager.scaleHeight(90));
    }

    private void initHandler() {
        // Bound to the main looper, so all table events and the ticker run on the UI thread and
        // never overlap.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    handleTableMessage(msg);
                } catch (JSONException e) {
                    // A malformed event is logged and dropped, and the table keeps running.
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Published only after the handler exists, so senders see either null or a working
        // handler.
        uiHandler = handler;
    }

    /**
     * Events 17 and 1042 are handled before obj is parsed, since their obj is not a table JSON;
     * any other event with a null obj is ignored. seat is taken from "si" or, failing that, from
     * the user_id. It is -1 when neither matches, and cases that index players with it assume the
     * event names a seated player.
     */
    private void handleTableMessage(Message msg) throws JSONException {
        if (msg.what == 17) {
            // From ProfileScreen's message button: obj is the player's id.
            int seat = findSeat(msg.obj.toString());
            if (seat >= 0) {
                TableInfo info = new TableInfo();
                info.setTableId(players[seat].optString("pp"));
                info.setTableCode(players[seat].optString("user_id"));
                info.setTableName(players[seat].optString("un"));
                sendMessageDialog.showFriendDialog(info);
            }
            return;
        }
        // Passed on to the Dashboard. A copy is sent because the message being handled still
        // belongs to this dispatch.
        if (msg.what == 1042) {
            if (Dashboard.messageHandler != null) {
                Dashboard.messageHandler.sendMessage(Message.obtain(msg));
            }
            return;
        }
        if (msg.obj == null) {
            return;
        }
        JSONObject res = new JSONObject(msg.obj.toString());
        int seat = res.optInt("si", findSeat(res.optString("user_id")));
        switch (msg.what) {
            case 1003:
                // The join reply to a switch: this screen now shows the other table.
                if (res.getInt("sc") != 1) {
                    // A failed switch leaves the table the same way a removal does.
                    closeTable(res.getInt("sc"));
                    break;
                }
                // Everything tied to the old table is cleared before showTable, so no seat, timer
                // or text carries over. The seat views keep their tags, and drawSeat reloads their
                // pictures when the user ids differ.
                messageDialog.dismiss();
                Arrays.fill(players, null);
                handler.removeCallbacks(ticker);
                timeLeft = 0;
                combinationText.setText("");
                tableMessageText.setText("");
                showTable(res.getJSONObject("data"));
                break;
            case 1015:
                // Hides the loader that a tap on a seat picture shows, whether or not the profile
                // came back.
                loaderDialog.hide();
                if (res.getInt("sc") == 1) {
                    Intent intent = new Intent(this, ProfileScreen.class);
                    intent.putExtra("data", msg.obj.toString());
                    intent.putExtra("isFromPlaying", true);
                    intent.putExtra("roomId", roomId);
                    startActivity(intent);
                }
                break;
            case 1004:
                // The user object is stored whole in the seat it names, replacing anyone drawn
                // there before.
                JSONObject user = res.getJSONObject("user");
                players[user.getInt("si")] = user;
                drawSeat(user.getInt("si"));
                break;
            case 1005:
                // A new round: the round flags and cards of every seated player are dropped, so
                // drawSeat shows no cards and no status until cards are dealt.
                for (int i = 0; i < SEATS; i++) {
                    if (players[i] != null) {
                        players[i].put("playing", false).put("seen", false).put("packed", false).remove("cards");
                        drawSeat(i);
                    }
                }
                // turnSeat -1 makes the ticker show the start countdown instead of a seat's
                // seconds.
                turnSeat = -1;
                combinationText.setText("");
                startTimer(res.getInt("timer"));
                tableMessageText.setText(getString(R.string.game_starts_in) + " " + timeLeft);
                updateActions();
                break;
            case 1006:
                // The boot is set before showPot, which writes both texts, so the boot line is
                // current too.
                bootValue = res.getLong("bv");
                showPot(res.getLong("pv"));
                JSONArray collected = res.getJSONArray("users");
                for (int i = 0; i < collected.length(); i++) {
                    int s = collected.getJSONObject(i).getInt("si");
                    if (players[s] != null) {
                        players[s].put("chips", collected.getJSONObject(i).getLong("chips"));
                        drawSeat(s);
                    }
                }
                tableMessageText.setText("");
                PreferenceManager.soundManager.playChipsToTable();
                break;
            case 1007:
                // Here "si" is an array of the seats dealt in, not one seat, so the seat worked
                // out above plays no part.
                JSONArray dealt = res.getJSONArray("si");
                for (int i = 0; i < dealt.length(); i++) {
                    if (players[dealt.getInt(i)] != null) {
                        players[dealt.getInt(i)].put("playing", true);
                        drawSeat(dealt.getInt(i));
                    }
                }
                PreferenceManager.soundManager.playDeal();
                updateActions();
                break;
            case 1012:
                // The previous seat on turn is redrawn so its seconds vanish, and the new one is
                // redrawn to show them.
                int previous = turnSeat;
                turnSeat = seat;
                blindValue = res.getLong("cbv");
                chaalValue = res.getLong("chaal");
                canShow = res.optBoolean("show");
                sideShowSeat = res.optInt("ss", -1);
                // Each turn starts undoubled, so a plus chosen in the last turn does not carry
                // over.
                isDouble = false;
                startTimer(res.getInt("t"));
                if (previous >= 0) {
                    drawSeat(previous);
                }
                drawSeat(seat);
                // The clock sound is stopped for every turn and restarted only when the turn is
                // the player's own.
                PreferenceManager.soundManager.stopClock();
                if (seat == mySeat) {
                    PreferenceManager.soundManager.playUserTurn();
                    PreferenceManager.soundManager.playClock(-1);
                }
                updateActions();
                break;
            case 1072:
                // Updates the seat's chips and the pot, then ends the turn if this seat held it.
                players[seat].put("chips", res.getLong("chips"));
                showPot(res.getLong("pv"));
                endTurn(seat);
                PreferenceManager.soundManager.playChipsToTable();
                break;
            case 1052:
                players[seat].put("seen", true);
                // Cards arrive only in some seen events; without them the seat stays marked seen
                // and still shows card backs.
                if (res.has("cards")) {
                    players[seat].put("cards", res.getJSONArray("cards"));
                }
                drawSeat(seat);
                updateActions();
                break;
            case 1034:
                combinationText.setText(res.optString("cmb"));
                break;
            case 1053:
                // The seat is marked packed before endTurn redraws it, so it turns half
                // transparent at once.
                players[seat].put("packed", true);
                drawSeat(seat);
                endTurn(seat);
                break;
            case 1056:
                endTurn(seat);
                showPot(res.getLong("pv"));
                // "osi" is the seat being asked. Only that player gets the accept or decline
                // dialog, and everyone else sees a message.
                if (res.optInt("osi", -1) == mySeat) {
                    askSideShow(players[seat].optString("user_id"), players[seat].optString("un"));
                } else {
                    tableMessageText.setText(players[seat].optString("un") + " " + getString(R.string.asks_for_a_side_show));
                }
                break;
            case 1057:
                // Closes any side show question still open, whatever the answer was.
                messageDialog.dismiss();
                if (res.optInt("isAccept") == 1) {
                    // The accepted side show's cards come keyed by user id, and showCards gives
                    // them to the matching seats.
                    showCards(res.optJSONObject("cards"));
                    tableMessageText.setText("");
                } else {
                    tableMessageText.setText(getString(R.string.side_show_declined));
                }
                break;
            case 1054:
                JSONArray shown = res.getJSONArray("users");
                for (int i = 0; i < shown.length(); i++) {
                    JSONObject hand = shown.getJSONObject(i);
                    if (hand.has("cards") && players[hand.getInt("si")] != null) {
                        players[hand.getInt("si")].put("cards", hand.getJSONArray("cards"));
                    }
                }
                // seat here is the winner, whose chips are set before all seats are redrawn with
                // the revealed cards.
                players[seat].put("chips", res.getLong("chips"));
                // Whoever is still on turn is ended, since the round is over.
                endTurn(turnSeat);
                for (int i = 0; i < SEATS; i++) {
                    if (players[i] != null) {
                        drawSeat(i);
                    }
                }
                showPot(0);
                tableMessageText.setText(players[seat].optString("un") + " " + getString(R.string.title_won) + " "
                        + services.appHelper.formatAmount(res.getLong("wc")) + " " + res.optString("hand"));
                PreferenceManager.soundManager.playWin();
                // Only the winner checks for lucky cards, using the hand stored in their own seat.
                if (seat == mySeat) {
                    sendLuckyCards();
                }
                break;
            case 1065:
                if (res.getInt("sc") == 1) {
                    // Added to the result line, which still tells who won.
                    tableMessageText.append(" " + getString(R.string.lucky_cards_bonus) + " + " + services.appHelper.formatAmount(res.getLong("chips")));
                }
                break;
            case 1048:
                // Fills and shows the tournament ranking panel; rankingClose then leaves the
                // table.
                showRanking(res);
                break;
            case 1060:
                tableMessageText.setText(players[seat].optString("un") + " " + getString(R.string.chooses_the_variation));
                // Every player is told who is choosing, but only the chooser gets the picker.
                if (seat == mySeat) {
                    showVariations();
                }
                break;
            case 1058:
                // Only a successful set hides the picker; on failure it stays so another variation
                // can be tried.
                if (res.getInt("sc") == 1) {
                    variationLayout.setVisibility(View.GONE);
                }
                break;
            case 1059:
                variationText.setText(res.optString("vname"));
                break;
            case 1064:
            case 1014:
                // A removal (sc 103, 501 or 503) is sent to the removed player alone.
                if (res.getInt("sc") != 1 || (seat == mySeat && msg.what == 1014)) {
                    closeTable(res.getInt("sc"));
                    break;
                }
                // A stand-up of the player's own seat turns the screen into a watcher: with mySeat
                // -1 the views are no longer rotated, so every seat is redrawn in its new place.
                if (seat == mySeat) {
                    messageDialog.dismiss();
                    players[seat] = null;
                    mySeat = -1;
                    combinationText.setText("");
                    for (int i = 0; i < SEATS; i++) {
                        drawSeat(i);
                    }
                    tableMessageText.setText(getString(R.string.you_are_watching));
                    // Standing up again makes no sense while watching, so the button is disabled
                    // until the screen is reloaded.
                    standUpButton.setEnabled(false);
                    updateActions();
                } else if (seat >= 0) {
                    players[seat] = null;
                    drawSeat(seat);
                }
                break;
            case 1063:
                // The player's own lines are skipped here, since ChatScreen lists them itself.
                if (!res.optString("user_id").equals(userId)) {
                    showChat(seat, res.optString("user_id"), res.optString("un"), res.optString("msg"));
                }
                break;
            case 1062:
                // "to" lists the user ids of everyone getting the gift. Each matching seat stores
                // the gift url, and drawSeat loads it once.
                JSONArray to = res.getJSONArray("to");
                for (int i = 0; i < SEATS; i++) {
                    for (int t = 0; players[i] != null && t < to.length(); t++) {
                        if (to.getString(t).equals(players[i].optString("user_id"))) {
                            players[i].put("gift", res.getString("url"));
                        }
                    }
                }
                // seat here is the sender, who paid for the gift, so only that seat's chips
                // change.
                players[seat].put("chips", res.getLong("chips"));
                for (int i = 0; i < SEATS; i++) {
                    drawSeat(i);
                }
                break;
            case 1069:
                loadImage(dealerImage, res.getString("url"), R.drawable.user_default);
                // The dealer picture changes for everyone, and the chips of the seat that paid are
                // updated when that seat is known.
                if (seat >= 0) {
                    players[seat].put("chips", res.getLong("chips"));
                    drawSeat(seat);
                }
                break;
            case 1067:
                // The seat named is the tipper, whose name is thanked and whose chips drop.
                dealerTipText.setText(getString(R.string.thank_you_for_the_tip) + " " + players[seat].optString("un"));
                players[seat].put("chips", res.getLong("chips"));
                drawSeat(seat);
                break;
        }
    }

    /**
     * Rebuilds the table from a join reply. The seat views are rotated by the new mySeat, and
     * players must already be cleared, as they are in onCreate and on a switch. Only the player's
     * own cards come with the reply.
     */
    private void showTable(JSONObject data) throws JSONException {
        roomId = data.getString("roomId");
        bootValue = data.getLong("bv");
        blindValue = data.getLong("cbv");
        // The reply holds no chaal value, so it is taken as double the blind until the first turn
        // event brings the real one.
        chaalValue = blindValue * 2;
        mySeat = data.getInt("si");
        turnSeat = data.getInt("turn");
        variationText.setText(data.optString("vname"));
        loadImage(dealerImage, data.getString("dealerUrl"), R.drawable.user_default);
        showPot(data.getLong("pv"));
        JSONArray seated = data.getJSONArray("users");
        for (int i = 0; i < seated.length(); i++) {
            players[seated.getJSONObject(i).getInt("si")] = seated.getJSONObject(i);
        }
        // The cards are given only when the player is seated, and they go into the object just
        // placed at mySeat.
        if (mySeat >= 0 && data.has("cards")) {
            players[mySeat].put("cards", data.getJSONArray("cards"));
        }
        for (int i = 0; i < SEATS; i++) {
            drawSeat(i);
        }
        updateActions();
    }

    /**
     * Linear search by user_id over the seated players; returns -1 for an unknown or empty id.
     */
    private int findSeat(String id) {
        for (int i = 0; i < SEATS; i++) {
            if (players[i] != null && players[i].optString("user_id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rotates server seats so the player's own seat lands on seat0. For example, with mySeat 3,
     * server seat 1 maps to (1-3+5)%5 = 3. A watcher sees the seats unrotated.
     */
    private View seatView(int seat) {
        return seatViews[mySeat < 0 ? seat : (seat - mySeat + SEATS) % SEATS];
    }

    private void drawSeat(int seat) {
        View view = seatView(seat);
        JSONObject player = players[seat];
        if (player == null) {
            // Clearing the tag makes the next player here reload their picture.
            view.setVisibility(View.INVISIBLE);
            view.setTag(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        boolean playing = player.optBoolean("playing");
        ((TextView) view.findViewById(R.id.txtSeatName)).setText(player.optString("un"));
        ((TextView) view.findViewById(R.id.txtSeatChips)).setText(services.appHelper.currencySymbol + " "
                + services.appHelper.formatAmount(player.optLong("chips")));
        // A seat not dealt in shows no status; otherwise packed wins over seen, and seen wins over
        // blind.
        String status = !playing ? "" : player.optBoolean("packed") ? getString(R.string.title_packed)
                : player.optBoolean("seen") ? getString(R.string.title_seen) : getString(R.string.title_blind);
        // Only the seat on turn gets the countdown, for example "Blind 12" with twelve seconds
        // left.
        if (seat == turnSeat && timeLeft > 0) {
            status = status + " " + timeLeft;
        }
        ((TextView) view.findViewById(R.id.txtSeatStatus)).setText(status);
        // Pictures load once per player and gift, not on every redraw of the seat.
        ImageView gift = view.findViewById(R.id.imgSeatGift);
        // The tag holds the user id last drawn here. The picture reloads and the old gift is
        // cleared only when another player takes the view, for example after a rotation.
        if (!player.optString("user_id").equals(view.getTag())) {
            view.setTag(player.optString("user_id"));
            loadImage((ImageView) view.findViewById(R.id.imgSeatUser), player.optString("pp"), R.drawable.user_default);
            gift.setImageDrawable(null);
            gift.setTag(null);
        }
        // The gift view's tag keeps the last gift url, so a redraw loads it again only when a new
        // gift arrives.
        if (player.has("gift") && !player.optString("gift").equals(gift.getTag())) {
            gift.setTag(player.optString("gift"));
            loadImage(gift, player.optString("gift"), R.drawable.box);
        }
        JSONArray cards = player.optJSONArray("cards");
        for (int c = 0; c < 3; c++) {
            ImageView card = view.findViewById(getResources().getIdentifier("imgSeatCard" + c, "id", getPackageName()));
            if (!playing) {
                card.setImageDrawable(null);
            } else if (cards != null) {
                // Each card code is lower-cased and prefixed with "c_" to name its drawable. Seats
                // without cards show backs while playing, and seats not in the round show nothing.
                card.setImageResource(getResources().getIdentifier("c_" + cards.optString(c).toLowerCase(), "drawable", getPackageName()));
            } else {
                card.setImageResource(R.drawable.card_back);
            }
        }
        // Packed players are drawn at half opacity; the value is reset for everyone else, so a
        // reused view recovers.
        view.setAlpha(player.optBoolean("packed") ? 0.5f : 1f);
    }

    /**
     * A url containing "http" is used as is, and any other value is treated as a path on
     * serverUrl. The placeholder shows while loading.
     */
    private void loadImage(ImageView view, String url, int placeholder) {
        Glide.with(this).load(url.contains("http") ? url : services.appHelper.serverUrl + url)
                .apply(new RequestOptions().placeholder(placeholder)).into(view);
    }

    /**
     * Writes both the stored boot value and the given pot, so change bootValue before calling this
     * when both move.
     */
    private void showPot(long pot) {
        bootText.setText(getString(R.string.title_boot) + " " + services.appHelper.formatAmount(bootValue));
        potText.setText(getString(R.string.title_pot) + " " + services.appHelper.formatAmount(pot));
    }

    private void startTimer(int seconds) {
        // Removing the old callback first keeps a single ticker chain; two chains would count down
        // twice a second.
        handler.removeCallbacks(ticker);
        timeLeft = seconds;
        handler.postDelayed(ticker, 1000);
    }

    /**
     * After a move of the player on turn the timer and the clock stop.
     */
    private void endTurn(int seat) {
        // An event about a seat not on turn leaves the timer alone but still refreshes the
        // buttons.
        if (seat == turnSeat) {
            turnSeat = -1;
            timeLeft = 0;
            if (seat >= 0 && players[seat] != null) {
                drawSeat(seat);
            }
            PreferenceManager.soundManager.stopClock();
        }
        updateActions();
    }

    /**
     * False while watching or before the player's object exists.
     */
    private boolean isSeen() {
        return mySeat >= 0 && players[mySeat] != null && players[mySeat].optBoolean("seen");
    }

    /**
     * Seen players bet the chaal and blind players the blind, doubled by plus. For example, blind
     * 100 and chaal 200 give 400 when seen and doubled.
     */
    private long betAmount() {
        return (isSeen() ? chaalValue : blindValue) * (isDouble ? 2 : 1);
    }

    private void updateActions() {
        JSONObject me = mySeat >= 0 ? players[mySeat] : null;
        // playing means seated, dealt in and not packed. The action bar is hidden otherwise.
        boolean playing = me != null && me.optBoolean("playing") && !me.optBoolean("packed");
        boolean myTurn = playing && turnSeat == mySeat;
        actionLayout.setVisibility(playing ? View.VISIBLE : View.GONE);
        // See stays available for the whole round while blind, not only on the player's turn.
        seeButton.setEnabled(playing && !isSeen());
        packButton.setEnabled(myTurn);
        chaalButton.setEnabled(myTurn);
        // Plus and minus are mutually exclusive: only the one that flips isDouble is enabled.
        plusButton.setEnabled(myTurn && !isDouble);
        minusButton.setEnabled(myTurn && isDouble);
        showButton.setEnabled(myTurn && canShow);
        // A side show needs the player to have seen their cards and the turn event to have named a
        // seat to ask.
        sideShowButton.setEnabled(myTurn && isSeen() && sideShowSeat >= 0);
        chaalButton.setText((isSeen() ? getString(R.string.title_chaal) : getString(R.string.title_blind)) + " "
                + services.appHelper.formatAmount(betAmount()));
    }

    private void showCards(JSONObject cards) throws JSONException {
        // A declined or empty reply brings no cards; seats missing from the map keep what they
        // had.
        if (cards == null) {
            return;
        }
        for (int i = 0; i < SEATS; i++) {
            if (players[i] != null && cards.has(players[i].optString("user_id"))) {
                players[i].put("cards", cards.getJSONArray(players[i].optString("user_id")));
                drawSeat(i);
            }
        }
    }

    /**
     * A won hand holding one of today's lucky cards (AppHelper.luckyCards, from the login reply) is
     * reported with LC; the reply tells the bonus.
     */
    private void sendLuckyCards() throws JSONException {
        // A watcher or an empty own seat has no hand to check.
        JSONArray cards = mySeat >= 0 && players[mySeat] != null ? players[mySeat].optJSONArray("cards") : null;
        if (cards == null) {
            return;
        }
        for (int c = 0; c < cards.length(); c++) {
            for (int l = 0; l < services.appHelper.luckyCards.length(); l++) {
                if (cards.getString(c).equalsIgnoreCase(services.appHelper.luckyCards.getString(l))) {
                    // join quotes each string, so the quotes are stripped to send plain codes such
                    // as one comma list. One report is sent even when several cards match.
                    services.requestSender.sendLastCards(roomId, cards.join(",").replace("\"", ""));
                    return;
                }
            }
        }
    }

    /**
     * The dialog's listener is replaced on each request, so only the latest asker gets the answer.
     */
    private void askSideShow(final String askerId, String askerName) {
        messageDialog.showMessage(getString(R.string.title_alert), askerName + " " + getString(R.string.asks_for_a_side_show),
                getString(R.string.title_accept), getString(R.string.title_decline));
        messageDialog.setListener(new MessageDialog.DialogActionListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                services.requestSender.sendSideShowAccept(roomId, askerId, true);
            }

            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
                services.requestSender.sendSideShowAccept(roomId, askerId, false);
            }
        });
    }

    private void showChat(int seat, String senderId, String senderName, String text) {
        // The list is shared with ChatScreen, which may not have been opened yet.
        if (ChatScreen.chatMessages == null) {
            ChatScreen.chatMessages = new ArrayList<ChatMessage2>();
        }
        ChatMessage2 chatMessage = new ChatMessage2();
        chatMessage.setOwnMessage(false);
        chatMessage.setSenderId(senderId);
        chatMessage.setSenderName(senderName);
        chatMessage.setMessage(text);
        chatMessage.setImageUrl(seat >= 0 ? players[seat].optString("pp") : "");
        ChatScreen.chatMessages.add(chatMessage);
        // ChatScreen's adapter is only told when that screen exists; otherwise the line waits in
        // the list.
        if (ChatScreen.chatAdapter != null) {
            ChatScreen.chatAdapter.notifyItemInserted(ChatScreen.chatMessages.size() - 1);
        }
        if (seat >= 0) {
            // Uses the same rotation as seatView to find the bubble of the sender's seat on
            // screen.
            final TextView bubble = seatViews[mySeat < 0 ? seat : (seat - mySeat + SEATS) % SEATS].findViewById(R.id.txtSeatChat);
            bubble.setText(text);
            bubble.setVisibility(View.VISIBLE);
            // Each bubble hides 3 s after its own line; a newer line on the same seat can be
            // hidden early by an older timer.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bubble.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    private void showVariations() throws JSONException {
        // The list and adapter are built once, from the variation list in AppHelper, and later
        // calls only show the picker again. A missing list gives an empty picker.
        if (variations == null) {
            variations = new ArrayList<Variation>();
            JSONArray list = services.appHelper.variationList;
            for (int i = 0; list != null && i < list.length(); i++) {
                Variation variation = new Variation();
                variation.setId(list.getJSONObject(i).getString("id"));
                variation.setName(list.getJSONObject(i).getString("name"));
                variations.add(variation);
            }
            variationsAdapter = new VariationsAdapter(this, variations);
            variationsRecycler.setAdapter(variationsAdapter);
        }
        variationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * RoomInfo only carries the values: room id holds user_id, name the player name, description
     * the picture and createdAt the chips.
     */
    private void showRanking(JSONObject res) throws JSONException {
        ArrayList<RoomInfo> rankings = new ArrayList<RoomInfo>();
        JSONArray rank = res.getJSONArray("rank");
        for (int i = 0; i < rank.length(); i++) {
            RoomInfo info = new RoomInfo();
            info.setRoomId(rank.getJSONObject(i).getString("user_id"));
            info.setRoomName(rank.getJSONObject(i).getString("un"));
            info.setDescription(rank.getJSONObject(i).getString("pp"));
            info.setCreatedAt(rank.getJSONObject(i).getLong("chips"));
            rankings.add(info);
        }
        rankingRecycler.setAdapter(new TournamentRankingAdapter(this, rankings));
        ((TextView) findViewById(R.id.txtRankingTitle)).setText(res.getLong("amount") > 0
                ? getString(R.string.congratulations_you_won) + " " + services.appHelper.formatAmount(res.getLong("amount"))
                : getString(R.string.tournament_result));
        rankingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving goes back to the Dashboard, which gets 104 with the chips won or lost at this table,
     * or the removal code (103, 501, 503) the server sent with RL.
     */
    private void closeTable(int code) {
        loaderDialog.hide();
        messageDialog.dismiss();
        Message msg = new Message();
        // Code 1 is a normal leave. Dashboard gets 104 with the chip change, for example 1200 when
        // 5000 grew to 6200. Any other code is passed on as the message's what.
        if (code == 1) {
            msg.what = 104;
            msg.obj = PreferenceManager.getUserChips() - startChips;
        } else {
            msg.what = code;
        }
        if (Dashboard.messageHandler != null) {
            Dashboard.messageHandler.sendMessage(msg);
        }
        finish();
    }

    /**
     * The screen does not finish here. It waits for the server's reply to reach closeTable, with
     * the loader blocking input meanwhile.
     */
    private void leaveTable() {
        loaderDialog.show(getString(R.string.title_please_wait));
        services.requestSender.sendRoomLeave(roomId, false);
    }

    /**
     * Back never finishes directly; it sends the same leave request as the back image.
     */
    @Override
    public void onBackPressed() {
        leaveTable();
    }

    @Override
    public void onClick(View v) {
        // Closing the ranking panel also leaves the table.
        if (v == backImage || v.getId() == R.id.btnRankingClose) {
            leaveTable();
        } else if (v == chatImage) {
            Intent intent = new Intent(this, ChatScreen.class);
            intent.putExtra("roomId", roomId);
            startActivity(intent);
        } else if (v == inviteImage) {
            Intent intent = new Intent(this, InviteFriends.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("bootValue", bootValue);
            startActivity(intent);
        } else if (v == dealerImage) {
            Intent intent = new Intent(this, ChangeDealerActivity.class);
            intent.putExtra("roomId", roomId);
            startActivity(intent);
        } else if (v == standUpButton) {
            services.requestSender.sendStandUp(roomId);
        } else if (v == switchTableButton) {
            // The leave flag true asks for a switch; the reply comes as 1003 and loads the new
            // table here.
            services.requestSender.sendRoomLeave(roomId, true);
        } else if (v == tipButton) {
            // The tip sent is the boot value cut to an int.
            services.requestSender.sendDropTip(roomId, (int) bootValue);
        } else if (v == seeButton) {
            services.requestSender.sendSeeCards(roomId);
        } else if (v == packButton) {
            services.requestSender.sendPackRoom(roomId);
        } else if (v == chaalButton) {
            services.requestSender.sendTableTurnBet(roomId, betAmount(), isSeen());
        } else if (v == showButton) {
            services.requestSender.sendShowCards(roomId, betAmount());
        } else if (v == sideShowButton) {
            services.requestSender.sendSideShow(roomId, players[sideShowSeat].optString("user_id"), betAmount());
        } else if (v == plusButton || v == minusButton) {
            // Only the local bet changes; nothing is sent until chaal, show or side show is
            // tapped.
            isDouble = v == plusButton;
            updateActions();
        } else if (v.getId() == R.id.btnSetVariation) {
            // Uses the index VariationsAdapter marks as selected to pick from the list it shows.
            Variation variation = variations.get(variationsAdapter.selectedIndex);
            services.requestSender.sendSetVariation(roomId, variation.getId(), variation.getName());
        } else {
            // A seat picture or gift lives two levels below its seat view, which is how the tap
            // finds seat view i. The view index is then mapped back to the server seat, for
            // example with mySeat 3, view 2 is seat 0.
            for (int i = 0; i < SEATS; i++) {
                int seat = mySeat < 0 ? i : (i + mySeat) % SEATS;
                if (players[seat] == null || v.getParent().getParent() != seatViews[i]) {
                    continue;
                }
                if (v.getId() == R.id.imgSeatGift) {
                    Intent intent = new Intent(this, SendGiftActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("to", players[seat].optString("user_id"));
                    startActivity(intent);
                } else {
                    loaderDialog.show(getString(R.string.getting_user_profile));
                    services.requestSender.sendUserProfile(players[seat].optString("user_id"), roomId);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_screen);
        // The shared services are fetched before initViews, which needs them for fonts.
        services = AppServices.getInstance();
        loaderDialog = new LoaderDialog(this);
        messageDialog = new MessageDialog(this);
        sendMessageDialog = new SendMessageDialog(this);
        userId = PreferenceManager.getUserid();
        startChips = PreferenceManager.getUserChips();
        // Each table starts with an empty chat list, so lines from an earlier table do not show.
        ChatScreen.chatMessages = new ArrayList<ChatMessage2>();
        initViews();
        applyLayoutSizes();
        initHandler();
        try {
            // The extra holds the join reply as a string, and its "data" object is the table.
            showTable(new JSONObject(getIntent().getExtras().getString("data")).getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Events that arrived before this screen existed are handled in their order.
        ArrayList<Message> queued = new ArrayList<Message>(services.appHelper.pendingMessages);
        services.appHelper.pendingMessages.clear();
        for (Message msg : queued) {
            try {
                handleTableMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each time the screen comes to the front, its activity, loader and handler are handed to the
     * session manager again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        services.sessionManager.setActivity(this, loaderDialog);
        services.sessionManager.setHandler(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending ticker and the bubble timers so none run against a finished screen.
        handler.removeCallbacksAndMessages(null);
        PreferenceManager.soundManager.stopClock();
        // A newer table screen may already have replaced uiHandler, and this keeps it in place.
        if (uiHandler == handler) {
            uiHandler = null;
        }
    }
}

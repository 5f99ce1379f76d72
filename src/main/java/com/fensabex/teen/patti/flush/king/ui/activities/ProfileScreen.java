/*
 * Shows another player's profile, or the player's own, from the JSON passed in the data extra, and
 * drives the friend, block, reject and message actions on it. onCreate binds the views and the
 * reply handler, then loadProfile fills the name, picture, chips and hand stats and sets the three
 * relation flags. updateButtons turns those flags into button labels and enabled states. onClick
 * changes the flags locally and sends the matching request without waiting for a reply; the only
 * reply handled is the 1018 name change. On the player's own profile every action is greyed out,
 * and tapping the name opens an edit dialog instead.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppServices;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileScreen extends AppCompatActivity implements View.OnClickListener {

    private ImageView closeButton, profileImage;
    private TextView userNameText, chipsLostLabel, chipsLostText, handsWonText, userChipsText, addFriendText, blockText;
    private LinearLayout addFriendLayout, sendGiftLayout, messageLayout, blockLayout;
    private LinearLayout rejectLayout;

    private LoaderDialog progressDialog;
    private AppServices serviceManager;
    private Handler handler;

    /**
     * Server id and uid of the shown player. The friend request sends both plus isRobot, the other
     * friend and block actions send id and uid, and the message action passes only the id.
     */
    private String userId;
    private String userUid;
    private boolean isRobot;


    private int friendRequestState; // 0 No Friendship Request , 1 Request Send , 2 Request Received
    /**
     * Set when isFriend is 1 in the data. When true it takes priority over friendRequestState in
     * both updateButtons and onClick.
     */
    private boolean isFriend;
    /**
     * When true, updateButtons greys out the friend button whatever the friend state is.
     */
    private boolean isBlocked;

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.imgClose);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        chipsLostLabel = (TextView) findViewById(R.id.txtChipsLost);
        chipsLostText = (TextView) findViewById(R.id.txtChipsLostValue);
        handsWonText = (TextView) findViewById(R.id.txtHandsWonValue);
        userChipsText = (TextView) findViewById(R.id.txtUserChips);
        addFriendText = (TextView) findViewById(R.id.txtAddFriend);
        TextView rejectText = (TextView) findViewById(R.id.txtReject);
        blockText = (TextView) findViewById(R.id.txtBlock);

        profileImage = (ImageView) findViewById(R.id.imgUserProfile);


        rejectLayout = (LinearLayout) findViewById(R.id.rejectLinear);
        addFriendLayout = (LinearLayout) findViewById(R.id.addFriendLinear);
        sendGiftLayout = (LinearLayout) findViewById(R.id.sendGiftLinear);
        messageLayout = (LinearLayout) findViewById(R.id.messageLinear);
        blockLayout = (LinearLayout) findViewById(R.id.blockLinear);

        // The gift action is always hidden here. Reject stays hidden until updateButtons or an
        // unblock finds a received request (state 2).
        sendGiftLayout.setVisibility(View.GONE);

        rejectLayout.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        addFriendLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);

        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.mainLayout);
        serviceManager.appHelper.applyFontToViews(ProfileScreen.this, mainFrame);

    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 1018 answers sendEditUsername from the edit dialog. On success, both the label
                // and the stored name take the server's value.
                if (msg.what == 1018) {
                    try {
                        progressDialog.hide();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        JSONObject responseData = new JSONObject(msg.obj.toString());
                        int statusCode = responseData.getInt("sc");
                        if (statusCode == 1) {
                            String userName = responseData.getString("name");
                            userNameText.setText(userName);

                            PreferenceManager.setUserName(userName);

                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Only called for other players' profiles. It never re-enables the friend button, so it relies
     * on the state the layout starts in. Example: not a friend, state 2 and blocked: the label
     * first becomes accept and reject is shown, then the block branch resets the label to add
     * friend and greys it out, while reject stays visible.
     */
    private void updateButtons() {

        // Handle friend state first
        if (isFriend) {
            addFriendText.setText(getString(R.string.title_unfriend));
        }
        else {
            if (friendRequestState == 1) {
                addFriendText.setText(getString(R.string.title_request));
                addFriendLayout.setAlpha(0.5f);
                addFriendLayout.setEnabled(false);
            } else if (friendRequestState == 2) {
                addFriendText.setText(getString(R.string.title_accept));
                rejectLayout.setVisibility(View.VISIBLE);
            } else {
                addFriendText.setText(getString(R.string.title_add_friend));
            }
        }

        // Then handle block override
        if (isBlocked) {
            blockText.setText(getString(R.string.title_unblock));

            addFriendText.setText(getString(R.string.title_add_friend));
            addFriendLayout.setAlpha(0.5f);
            addFriendLayout.setEnabled(false);

        } else {
            blockText.setText(getString(R.string.title_block));
        }
    }



    private void loadProfile() throws JSONException {
        // The profile sits in an inner data object of the JSON string passed in the data extra. A
        // missing field makes a get call throw JSONException, which onCreate catches, so any later
        // fields stay unset.
        JSONObject userData = new JSONObject(getIntent().getExtras().getString("data")).getJSONObject("data");

        // Core user info
        userId = userData.getString("_id");
        userUid = userData.getString("uid");
        isRobot = userData.getBoolean("is_robot");

        userNameText.setText(userData.getString("un"));

        String profileUrl = userData.getString("pp");
        if (profileUrl != null) {
            // Values containing "http" are loaded as-is. Any other value is appended to serverUrl
            // first.
            if (profileUrl.contains("http")) {
                com.bumptech.glide.Glide.with(ProfileScreen.this).load(profileUrl).into(profileImage);

            } else {
                com.bumptech.glide.Glide.with(ProfileScreen.this).load(serviceManager.appHelper.serverUrl + profileUrl).into(profileImage);

            }
        }

        // Stats
        int totalHands = userData.getInt("tgp");
        int wonHands = userData.getInt("tgw");

        // Chips info
        long currentChips = userData.getLong("chips");
        userChipsText.setText(serviceManager.appHelper.currencySymbol + " " +
                serviceManager.appHelper.formatAmount(currentChips));

        long beforeChips = userData.getLong("bchips");
        long afterChips = userData.getLong("achips");
        // Net chip change between the two reported values. For example, bchips 5000 and achips
        // 3200 give -1800, which is shown as 1800 under the lost label. A change of zero counts as
        // won.
        long chipsChange = afterChips - beforeChips;

        if (chipsChange < 0) {
            chipsLostLabel.setText(getString(R.string.title_chips_lost));
        } else {
            chipsLostLabel.setText(getString(R.string.title_chips_won));
        }

        chipsLostText.setText(serviceManager.appHelper.currencySymbol + " " +
                serviceManager.appHelper.formatAmount(Math.abs(chipsChange)));

        handsWonText.setText(wonHands + "/" + totalHands);

        // Friend / Block status
        isFriend = userData.getInt("isFriend") == 1;
        isBlocked = userData.getInt("isBlocked") == 1;
        friendRequestState = userData.getInt("isAccept");

        System.out.println(">>>>> idsss:::" + userId.equalsIgnoreCase(PreferenceManager.getUserid()));

        // A case-insensitive match with the stored user id means this is the player's own profile.
        // In that case all four actions are greyed and disabled, updateButtons is skipped, and the
        // name becomes tappable for editing.
        if (userId.equalsIgnoreCase(PreferenceManager.getUserid())) {
            addFriendLayout.setAlpha(0.5f);
            addFriendLayout.setEnabled(false);

            rejectLayout.setAlpha(0.5f);
            rejectLayout.setEnabled(false);

            messageLayout.setAlpha(0.5f);
            messageLayout.setEnabled(false);

            blockLayout.setAlpha(0.5f);
            blockLayout.setEnabled(false);

            userNameText.setOnClickListener(v -> showEditNameDialog());
        }
        else {
            updateButtons();

        }
    }


    /**
     * Reuses the enter_code layout with a new title, prefilled with the current name. A blank or
     * whitespace-only entry does nothing and the dialog stays open. Otherwise the dialog closes,
     * the trimmed name is sent, and the loader shows until the 1018 reply hides it.
     */
    private void showEditNameDialog() {
        final Dialog dialog = new Dialog(ProfileScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enter_code);
        final EditText nameEditText = (EditText) dialog.findViewById(R.id.edtEnterCode);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(getString(R.string.title_edit_name));
        nameEditText.setText(userNameText.getText());
        dialog.findViewById(R.id.imgClose).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btnDone).setOnClickListener(v -> {
            String name = nameEditText.getText().toString().trim();
            if (name.length() > 0) {
                dialog.dismiss();
                progressDialog.show(getString(R.string.title_please_wait));
                serviceManager.requestSender.sendEditUsername(name);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // The friend button moves through three cases: none to sent (state 1), received to friends
        // (accept), and friends back to none (unfriend). A sent request that is not yet a
        // friendship matches no branch, and updateButtons leaves the button disabled in that case.
        if (v == addFriendLayout) {
            System.out.println(">>>> data are::::" + friendRequestState + "::" + isFriend);
            if (!isFriend && friendRequestState == 0) {
                friendRequestState = 1;
                serviceManager.requestSender.sendFriendRequest(userId, userUid, isRobot);
                addFriendText.setText(getString(R.string.title_request));
                addFriendLayout.setAlpha(0.5f);
                addFriendLayout.setEnabled(false);
            } else if (!isFriend && friendRequestState == 2) {
                // Accepting also sets state 1. That value is reset to 0 by a later unfriend.
                friendRequestState = 1;
                isFriend = true;
                serviceManager.requestSender.sendAcceptFriendRequest(userId, userUid, 1);
                addFriendText.setText(getString(R.string.title_unfriend));
                addFriendLayout.setAlpha(1.0f);
                addFriendLayout.setEnabled(true);
                rejectLayout.setVisibility(View.GONE);
            } else if (isFriend) {
                friendRequestState = 0;
                isFriend = false;
                serviceManager.requestSender.sendUnfriend(userId, userUid);
                addFriendText.setText(getString(R.string.title_add_friend));
                addFriendLayout.setAlpha(1.0f);
                addFriendLayout.setEnabled(true);
            }
        } else if (v == blockLayout) {
            // The screen changes at once, and no reply is awaited for block or unblock.
            if (isBlocked) {
                isBlocked = false;
                blockText.setText(getString(R.string.title_block));
                serviceManager.requestSender.sendUnblockUser(userId, userUid);

                // Restore Add Friend based on friendship state
                if (!isFriend && friendRequestState == 1) {
                    addFriendText.setText(getString(R.string.title_request));
                    addFriendLayout.setAlpha(0.5f);
                    addFriendLayout.setEnabled(false);
                }

                else if (!isFriend && friendRequestState == 2) {
                    addFriendText.setText(getString(R.string.title_accept));
                    addFriendLayout.setAlpha(1.0f);
                    addFriendLayout.setEnabled(true);
                    rejectLayout.setVisibility(View.VISIBLE);
                }

                else if (isFriend) {
                    addFriendText.setText(getString(R.string.title_remove_friend));
                    addFriendLayout.setAlpha(1.0f);
                    addFriendLayout.setEnabled(true);
                } else {
                    addFriendText.setText(getString(R.string.title_add_friend));
                    addFriendLayout.setAlpha(1.0f);
                    addFriendLayout.setEnabled(true);
                }
            } else {
                // Blocking leaves isFriend and friendRequestState untouched, so a later unblock
                // can rebuild the friend button from them.
                isBlocked = true;
                blockText.setText(getString(R.string.title_unblock));
                addFriendText.setText(getString(R.string.title_add_friend));
                addFriendLayout.setAlpha(0.5f);
                addFriendLayout.setEnabled(false);
                serviceManager.requestSender.sendBlockUser(userId, userUid);
            }
        } else if (v == rejectLayout) {
            // Reject reuses the accept request with 0 and puts the button back to add friend.
            friendRequestState = 0;
            isFriend = false;
            serviceManager.requestSender.sendAcceptFriendRequest(userId, userUid, 0); // meaning reject
            addFriendText.setText(getString(R.string.title_add_friend));
            addFriendLayout.setAlpha(1.0f);
            addFriendLayout.setEnabled(true);
            rejectLayout.setVisibility(View.GONE);
        } else if (v == messageLayout) {
            // Hands the user id to the playing screen's static handler as message 17. If that
            // handler is null nothing is sent, and this screen closes either way.
            Message msg = new Message();
            msg.what = 17;
            msg.obj = userId;
            Handler playingHandler = PlayingScreen.uiHandler;
            if (playingHandler != null) {
                playingHandler.sendMessage(msg);
            }
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Services and the loader are set up before initViews, which uses the app helper for
        // fonts. loadProfile runs last because it writes into the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_screen);
        serviceManager = AppServices.getInstance();
        progressDialog = new LoaderDialog(this);
        initViews();
        initHandler();


        try {
            if (getIntent().getExtras().containsKey("isFromPlaying")){
                boolean isFromPlaying = getIntent().getExtras().getBoolean("isFromPlaying");
                String roomId = getIntent().getExtras().getString("roomId");

            }
            loadProfile();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Re-registering on each resume routes replies, including 1018, back to this screen after
        // another screen has taken them over.
        super.onResume();
        serviceManager.sessionManager.setActivity(ProfileScreen.this, progressDialog);
        serviceManager.sessionManager.setHandler(handler);
    }
}

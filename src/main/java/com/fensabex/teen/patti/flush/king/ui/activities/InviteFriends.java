/*
 * Shows the player's friends in a two-column grid, split into online, all and offline lists. Three
 * tabs switch between the lists, a search box narrows the current list, and an invite-all button
 * sends one invite for a room to the online entries of the current list. onCreate builds the
 * views, reads the boot value and room id from the intent, registers responseHandler with the
 * shared NetworkManager and sends a request whose reply arrives as message type 1035. That reply
 * fills the three lists, which the tabs, the search watcher and invite-all then read. filterMode
 * is the shared state that picks which list each of them acts on.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.customviews.VerticalDividerDecoration;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.InviteFriendsAdapter;
import app.core.AppHelper;
import app.core.GameRequestSender;
import app.model.TableInfo;
import app.socket.handler.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for inviting friends to join a game room. Displays a filterable list of the player's
 * friends and sends game invitations to the online ones of the shown list.
 */
public class InviteFriends extends AppCompatActivity implements View.OnClickListener {

    private LayoutScaler uiScaler;
    private NetworkManager socketManager;
    private AppHelper appHelper;
    private Handler responseHandler;
    private LoaderDialog loadingDialog;

    private RecyclerView friendsRecycler;
    private InviteFriendsAdapter adapter;
    private TextView titleText, onlineTab, allTab, offlineTab, noDataText;
    private Button inviteAllButton;
    private EditText searchInput;
    private LinearLayout searchLayout;
    private ImageView cancelButton;

    /** Current filter tab: 1=online, 2=all, 3=offline. */
    private int filterMode = 2;

    /**
     * All three are null until the first successful reply, so every reader checks for null first.
     * onlineFriends and offlineFriends hold the same TableInfo objects as allFriends, split by
     * whether the entry has a socket id.
     */
    private ArrayList<TableInfo> allFriends, onlineFriends, offlineFriends;
    /**
     * Read from the intent extra "roomId" in onCreate, then passed to the adapter and to every
     * sendInviteFriends call.
     */
    private String roomId = "";
    /**
     * Kept at 500 when the intent has no "bootValue" extra; sent along with each invite.
     */
    private long bootValue = 500;

    private GameRequestSender requestSender;


    /**
     * Checks if a given user is in the blocked list.
     *
     * @param blockedArray JSONArray of blocked user IDs
     * @param userId       the user ID to check
     * @return true if the user is blocked
     */
    private boolean isBlocked(JSONArray blockedArray, String userId) {
        // Scans the array in order and compares each entry with equals. An empty array, or a
        // JSONException while reading an entry, leads to false, so that user counts as not
        // blocked.
        try {
            for (int i = 0; i < blockedArray.length(); i++) {
                String blockedId = blockedArray.getString(i);
                if (blockedId.equals(userId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Initializes all UI views, applies font, and sets up click/text listeners. */
    private void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.searchLinear);

        cancelButton = (ImageView) findViewById(R.id.imgCancel);
        titleText = (TextView) findViewById(R.id.txtTitle);
        onlineTab = (TextView) findViewById(R.id.txtOnline);
        allTab = (TextView) findViewById(R.id.txtAllFriends);
        offlineTab = (TextView) findViewById(R.id.txtOffline);
        noDataText = (TextView) findViewById(R.id.txtNoData);
        searchInput = (EditText) findViewById(R.id.edtSearchFriends);
        inviteAllButton = (Button) findViewById(R.id.btnInviteAll);
        friendsRecycler = (RecyclerView) findViewById(R.id.inviteFriendsRecycler);

        // Two columns, with the table_line_vertical drawable set as the decoration's divider
        // between items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        VerticalDividerDecoration decoration = new VerticalDividerDecoration(this, 0, 2);
        decoration.setDivider(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.table_line_vertical));
        friendsRecycler.setLayoutManager(mLayoutManager);
        friendsRecycler.addItemDecoration(decoration);

        titleText.setText(Html.fromHtml("<b><u>" + getString(R.string.title_invite_friends) + "</u></b>"));
        allTab.setOnClickListener(this);
        offlineTab.setOnClickListener(this);
        onlineTab.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        inviteAllButton.setOnClickListener(this);

        // The search box takes focus, but the window's soft-input mode keeps the keyboard hidden
        // when the screen opens.
        searchInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println(">>>> filter texts::::" + s);
                // Any non-empty text filters the list chosen by filterMode. Clearing the text
                // hands the unfiltered list for the current tab back to the adapter; for example,
                // with filterMode 1 onlineFriends is shown again.
                if (s != null && s.length() > 0) {
                    filterFriends(s.toString());
                } else {
                    if (onlineFriends != null && filterMode == 1) {
                        adapter.setItems(onlineFriends);
                    }  else if (allFriends != null && filterMode == 2) {
                        adapter.setItems(allFriends);
                    } else if (offlineFriends != null) {
                        adapter.setItems(offlineFriends);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // appHelper must already be set here, which onCreate does before calling initViews. The
        // font is applied to the whole view tree under mainLayout.
        RelativeLayout parentView = findViewById(R.id.mainLayout);
        appHelper.applyFontToViews(this, parentView);
    }

    /**
     * Filters the current friend list by display name matching the search query.
     */
    private void filterFriends(String friendName) {
        // Case-insensitive substring match against getTableName over the list chosen by
        // filterMode; for example, query "AB" keeps "xabc" and "Abz" but drops "ba". The matches
        // go into a new list, so the tab's own list is never changed. Before the first reply the
        // selected list is null and nothing happens.
        ArrayList<TableInfo> filteredList = new ArrayList<>();
        ArrayList<TableInfo> selectedList = null;
        if (filterMode == 1) {
            selectedList = onlineFriends;
        } else if (filterMode == 2){
            selectedList = allFriends;
        } else {
            selectedList = offlineFriends;
        }
        if (selectedList == null) {
            return;
        }
        for (TableInfo friendInfo : selectedList) {
            if (friendInfo.getTableName().toLowerCase().contains(friendName.toLowerCase())) {
                filteredList.add(friendInfo);
            }
        }
        adapter.setItems(filteredList);
    }

    /** Sets up the Handler for processing friend-list responses from the server. */
    private void initHandler() {
        responseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int type = msg.what;
                // friend list response
                if (type == 1035) {
                    // The loader is hidden on every reply of this type before any parsing. It
                    // therefore closes even when the status is not 1 or the JSON cannot be read.
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonMsg = new JSONObject(msg.obj.toString());
                        int status = jsonMsg.getInt("sc");
                        // Only status 1 rebuilds the lists. Any other status keeps the previous
                        // contents, but still reaches the adapter and no-data steps below.
                        if (status == 1) {
                            // The same list objects are kept across replies and emptied before
                            // refilling, rather than replaced.
                            if (allFriends == null) {
                                allFriends = new ArrayList<>();
                            } else {
                                allFriends.clear();
                            }
                            if (onlineFriends == null) {
                                onlineFriends = new ArrayList<>();
                            } else {
                                onlineFriends.clear();
                            }
                            if (offlineFriends == null) {
                                offlineFriends = new ArrayList<>();
                            } else {
                                offlineFriends.clear();
                            }
                            JSONArray friendsData = jsonMsg.getJSONArray("data");
                            JSONArray blockedUsers = jsonMsg.getJSONArray("block");
                            // Each friend object fills one TableInfo: "un" goes into the table
                            // name that the search matches, "_id" into the table code, "pp" into
                            // the table id, "chips" into the expiry time, "roomId" into the icon
                            // url and "uid" into the banner url.
                            for (int n = 0; n < friendsData.length(); n++) {
                                TableInfo friendInfo = new TableInfo();
                                friendInfo.setTableName(friendsData.getJSONObject(n).getString("un"));
                                friendInfo.setTableCode(friendsData.getJSONObject(n).getString("_id"));
                                friendInfo.setTableId(friendsData.getJSONObject(n).getString("pp"));
                                friendInfo.setExpiryTime(friendsData.getJSONObject(n).getLong("chips"));
                                friendInfo.setIconUrl(friendsData.getJSONObject(n).getString("roomId"));
                                friendInfo.setBannerUrl(friendsData.getJSONObject(n).getString("uid"));
                                // Only friends whose "roomId" is empty get into any list; a friend
                                // with a non-empty "roomId" is skipped entirely. "osid" is
                                // optional and defaults to the empty string.
                                if (friendInfo.getIconUrl() == null || (friendInfo.getIconUrl().equalsIgnoreCase("")) || (friendInfo.getIconUrl().length() <= 0)) {
                                    if (friendsData.getJSONObject(n).has("osid")) {
                                        friendInfo.setJoinCode(friendsData.getJSONObject(n).getString("osid"));
                                    } else {
                                        friendInfo.setJoinCode("");
                                    }
                                    // check user blocked or not
                                    String friendUid = friendsData.getJSONObject(n).getString("uid");
                                    String socketId = friendsData.getJSONObject(n).getString("socketId");
                                    friendInfo.setStatus(socketId);
                                    // A non-empty "socketId" marks the friend online through
                                    // setLocked(true). The socket id is also stored as the status,
                                    // which invite-all later sends as that friend's id.
                                    if (socketId == null || socketId.length() == 0) {
                                        friendInfo.setLocked(false);
                                    } else {
                                        friendInfo.setLocked(true);
                                    }
                                    // Blocked friends are left out of all three lists. Every other
                                    // friend goes into allFriends and into exactly one of
                                    // onlineFriends or offlineFriends.
                                    if (!isBlocked(blockedUsers, friendUid)) {
                                        friendInfo.setPrivate(false);
                                        allFriends.add(friendInfo);               // add all friends
                                        if (friendInfo.isLocked()) {
                                            onlineFriends.add(friendInfo);
                                        } else {
                                            offlineFriends.add(friendInfo);
                                        }
                                    }
                                }
                            }
                        }
                        // The first reply creates the adapter with allFriends, roomId and
                        // bootValue. Later replies only call notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new InviteFriendsAdapter(InviteFriends.this, loadingDialog, allFriends, roomId, bootValue);
                            friendsRecycler.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The no-data text is decided by allFriends, whichever tab is selected.
                        if (allFriends == null || allFriends.size() == 0) {
                            noDataText.setText(getString(R.string.error_of_no_data));
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A click on a tab that is already selected returns at once, which also skips the click
        // sound. Otherwise the tab sets filterMode, dims itself and shows its full list, whatever
        // text is in the search box.
        if (view == allTab) {
            if (filterMode == 2) {
                return;
            }
            filterMode = 2;
            selectTab(allTab);
            if (allFriends != null) {
                adapter.setItems(allFriends);
                if (allFriends.size() == 0) {
                    noDataText.setText(getString(R.string.error_of_no_data));
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        } else if (view == onlineTab) {
            if (filterMode == 1) {
                return;
            }
            filterMode = 1;
            selectTab(onlineTab);
            if (onlineFriends != null) {
                adapter.setItems(onlineFriends);
                if (onlineFriends.size() == 0) {
                    noDataText.setText(getString(R.string.error_of_no_data));
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        } else if (view == offlineTab) {
            if (filterMode == 3) {
                return;
            }
            filterMode = 3;
            selectTab(offlineTab);
            if (offlineFriends != null) {
                adapter.setItems(offlineFriends);
                if (offlineFriends.size() == 0) {
                    noDataText.setText(getString(R.string.error_of_no_data));
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        } else if (view == cancelButton) {
            finish();
        } else if (view == inviteAllButton) {
            // Puts the status (socket id) of every online entry of the current tab's list into one
            // array, sent with roomId and bootValue; offline entries are only logged. For example,
            // a list of 3 with 2 online sends 2 ids. The list is then emptied in place, so
            // inviting from the all tab empties allFriends while the online and offline lists keep
            // their entries.
            ArrayList<TableInfo> orgList = null;
            JSONArray onlineIds = new JSONArray();
            if (filterMode == 1) {
                orgList = onlineFriends;
            } else if (filterMode == 2){
                orgList = allFriends;
            } else {
                orgList = offlineFriends;
            }
            if (orgList == null) {
                return;
            }
            for (int n = 0; n < orgList.size(); n++) {
                if (orgList.get(n).isLocked()) {
                    onlineIds.put(orgList.get(n).getStatus());
                } else {
                    System.out.println(">>>> send onesignal noti....");
                }
            }
            requestSender.sendInviteFriends(onlineIds, roomId, bootValue);
            orgList.clear();
            adapter.notifyDataSetChanged();
        }
        // Reached by cancel, by invite-all and by tab switches; a failure to play the sound is
        // only logged.
        try {
            PreferenceManager.soundManager.playButtonClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        uiScaler = LayoutScaler.getInstance();
        /* Fetch invite sender instance */
        requestSender = GameRequestSender.getInstance();
        appHelper = AppHelper.getInstance();
        socketManager = NetworkManager.getInstance();
        loadingDialog = new LoaderDialog(this);

        // getExtras() is used without a null check, so the starting intent must carry extras.
        if (getIntent().getExtras().containsKey("bootValue")) {
            bootValue = getIntent().getExtras().getLong("bootValue");
        }

        // initViews needs appHelper, and the two sizing methods need the views that initViews
        // finds, so these calls must stay in this order.
        initViews();
        initHandler();
        applyLayoutSizes();
        applyTextSizes();

        // An exception here is only logged and roomId keeps its current value.
        try {
            roomId = getIntent().getExtras().getString("roomId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            loadingDialog.show(getString(R.string.getting_friends));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches the initial filterMode of 2.
        selectTab(allTab);
        // The reply arrives as message 1035 through responseHandler, registered before the request
        // goes out.
        socketManager.setHandler(responseHandler);
        requestSender.sendFilterList(new JSONArray(), 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, so replies reach this screen after another screen, such
        // as LeaderBoard, has registered its own handler. setActivity also hands the loader dialog
        // to NetworkManager.
        socketManager.setHandler(responseHandler);
        socketManager.setActivity(this, loadingDialog);
    }

    /** Applies layout scaling to all UI elements for responsive design. */
    private void applyLayoutSizes() {
        // Every size goes through the PreferenceManager scaling helpers. The cancel button uses
        // scaleHeight(80) for both width and height, so it stays square.
        uiScaler.setSizeWithMargins(cancelButton, PreferenceManager.scaleHeight(80), PreferenceManager.scaleHeight(80), 0, PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15), 0);
        uiScaler.setSizeWithMargins(searchInput, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(75), 0, 0, PreferenceManager.scaleHeight(10), 0);
        searchInput.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(5), PreferenceManager.scaleHeight(5), PreferenceManager.scaleHeight(5));
        uiScaler.setSizeWithMargins(inviteAllButton, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(70),
                PreferenceManager.scaleHeight(30), 0, PreferenceManager.scaleHeight(30), 0);
        uiScaler.setSize(searchLayout, PreferenceManager.scaleHeight(800), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Visually highlights the selected filter tab and dims the others. */
    private void selectTab(TextView selectedView) {
        // Resets all three tabs to full opacity and enabled, then dims and disables only the
        // chosen one, so the selected tab also stops taking clicks.
        onlineTab.setAlpha(1f);
        onlineTab.setEnabled(true);
        allTab.setAlpha(1f);
        allTab.setEnabled(true);
        offlineTab.setAlpha(1f);
        offlineTab.setEnabled(true);
        selectedView.setAlpha(0.4f);
        selectedView.setEnabled(false);
    }


    /** Applies font size scaling to all text elements. */
    private void applyTextSizes() {
        // Sizes are passed as raw pixels, so the value from scaleFontSize is applied as is, with
        // no further unit conversion.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(48));
        onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        allTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        offlineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        inviteAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));

        // inviteAllButton gets a scaled text size above but no typeface here.
        titleText.setTypeface(PreferenceManager.typeface);
        onlineTab.setTypeface(PreferenceManager.typeface);
        allTab.setTypeface(PreferenceManager.typeface);
        offlineTab.setTypeface(PreferenceManager.typeface);
        searchInput.setTypeface(PreferenceManager.typeface);
        noDataText.setTypeface(PreferenceManager.typeface);
    }
}

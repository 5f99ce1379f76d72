/*
 * Shows the player's friends and incoming friend requests in a two-column grid, with the friends
 * list filtered as online, all or blocked. On creation it registers a message handler with the
 * shared NetworkManager, asks for pending requests, and sends the friend filter list: Facebook
 * friend ids when the login type is "fb", otherwise an empty array. Server replies reach the
 * handler keyed by message.what and fill the friend lists, the request list, or open the playing
 * and chips screens. The shared field filterMode decides which list the friends adapter shows and
 * which empty message appears. The adapter callbacks onRequestAnswered and onFriendBlockChanged
 * move TableInfo rows between lists and announce inserts to the adapter.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.customviews.VerticalDividerDecoration;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.FriendRequestsAdapter;
import app.adapter.FriendsAdapter;
import app.core.AppHelper;
import app.core.GameRequestSender;
import app.dialog.message.MessageDialog;
import app.model.TableInfo;
import app.socket.handler.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends AppCompatActivity implements View.OnClickListener {

    private LayoutScaler layoutScaler;
    private GameRequestSender requestSender;
    private AppHelper appHelper;
    private ImageView cancelImage;
    private LinearLayout filterLayout;
    private TextView onlineText, allText, blockedText, noDataText, buddiesText, requestsText;
    private RecyclerView friendsRecycler;
    private NetworkManager networkManager;
    private Handler responseHandler;
    private LoaderDialog progressDialog;
    private MessageDialog messageDialog;
    /**
     * These lists stay null until the first successful reply of their kind. A friend who is not
     * blocked and has a socket id is added as the same TableInfo object to both allFriends and
     * onlineFriends. Blocked rows are kept only in blockedFriends.
     */
    private ArrayList<TableInfo> allFriends, onlineFriends, blockedFriends, friendRequests;
    private FriendsAdapter friendsAdapter;
    private FriendRequestsAdapter requestsAdapter;
    /**
     * Filled by fetchFacebookFriends. Because it is a field and is never cleared, a second fetch
     * would append to the ids already held.
     */
    private JSONArray friendIds = new JSONArray();
    /**
     * Filter values used throughout: 1 is online, 2 is all, 3 is blocked. It starts at 2 to match
     * the selectFilterTab(allText) call in onCreate.
     */
    private int filterMode = 2;

    private void sizeCancelIcon() {
        layoutScaler.setSizeWithMargins(cancelImage, PreferenceManager.scaleHeight(80), PreferenceManager.scaleHeight(80), 0, PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15), 0);
    }

    /**
     * The chosen tab is disabled so it cannot be clicked again, and it is drawn fully opaque. The
     * other two are enabled and dimmed to 0.4 alpha. onClick also returns early when the clicked
     * filter is already the current one.
     */
    private void selectFilterTab(TextView selectedView) {
        onlineText.setEnabled(true);
        onlineText.setAlpha(0.4f);
        allText.setEnabled(true);
        allText.setAlpha(0.4f);
        blockedText.setEnabled(true);
        blockedText.setAlpha(0.4f);
        selectedView.setEnabled(false);
        selectedView.setAlpha(1f);
    }

    private void applyTextStyle() {
        // COMPLEX_UNIT_PX makes the value from scaleFontSize(32) count as raw pixels, so Android
        // applies no further density scaling to it. All six labels get this same size and the
        // shared typeface.
        onlineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        allText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        blockedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        buddiesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        requestsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        onlineText.setTypeface(PreferenceManager.typeface);
        allText.setTypeface(PreferenceManager.typeface);
        blockedText.setTypeface(PreferenceManager.typeface);
        buddiesText.setTypeface(PreferenceManager.typeface);
        requestsText.setTypeface(PreferenceManager.typeface);
        noDataText.setTypeface(PreferenceManager.typeface);
    }

    /**
     * Linear scan comparing each element's string form with uid. An empty array gives false. If
     * reading an element throws JSONException, the scan stops and the method also reports false.
     */
    private boolean arrayContains(JSONArray array, String uid) {
        try {
            for (int i = 0; i < array.length(); i++) {
                if (array.getString(i).equals(uid)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void bindViews() {
        filterLayout = (LinearLayout) findViewById(R.id.buddiesFilterLinear);
        cancelImage = (ImageView) findViewById(R.id.imgCancel);
        onlineText = (TextView) findViewById(R.id.txtOnline);
        allText = (TextView) findViewById(R.id.txtAll);
        blockedText = (TextView) findViewById(R.id.txtBlocked);
        noDataText = (TextView) findViewById(R.id.txtNoData);
        buddiesText = (TextView) findViewById(R.id.txtBuddies);
        requestsText = (TextView) findViewById(R.id.txtRequests);
        friendsRecycler = (RecyclerView) findViewById(R.id.friendsRecycler);
        // Two columns per row. The divider decoration is given the same column count of 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        VerticalDividerDecoration dividerDecoration = new VerticalDividerDecoration(this, 0, 2);
        dividerDecoration.setDivider(ContextCompat.getDrawable(this, R.drawable.table_line_vertical));
        friendsRecycler.setLayoutManager(gridLayoutManager);
        friendsRecycler.addItemDecoration(dividerDecoration);
        cancelImage.setOnClickListener(this);
        onlineText.setOnClickListener(this);
        allText.setOnClickListener(this);
        blockedText.setOnClickListener(this);
        buddiesText.setOnClickListener(this);
        requestsText.setOnClickListener(this);
        // The Buddies tab starts selected (opaque and disabled) and the Requests tab dimmed and
        // clickable. onClick toggles these two states.
        buddiesText.setAlpha(1f);
        buddiesText.setEnabled(false);
        requestsText.setAlpha(0.4f);
        requestsText.setEnabled(true);
    }

    /**
     * Asks the Graph API for /me/friends with only the id field and up to 1000 entries. The
     * callback collects the ids and sends them in the filter list request.
     */
    private void fetchFacebookFriends() {
        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    Log.d("FACEBOOK FRIENDS", response.getJSONObject().toString());
                    // If the response holds no JSON object or no "data" array, the exception lands
                    // in the outer catch. That catch sends an empty array instead, so the filter
                    // list request goes out either way.
                    JSONArray friendsData = response.getJSONObject().getJSONArray("data");
                    for (int i = 0; i < friendsData.length(); i++) {
                        // A malformed entry is skipped on its own; the ids of the remaining
                        // entries are still collected.
                        try {
                            String id = friendsData.getJSONObject(i).getString("id");
                            friendIds.put(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent with the same second argument as the non-Facebook path in onCreate.
                    requestSender.sendFilterList(friendIds, 2);
                } catch (Exception e) {
                    System.out.println("Exception=" + e);
                    requestSender.sendFilterList(new JSONArray(), 2);
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        parameters.putString("limit", "1000");
        graphRequest.setParameters(parameters);
        graphRequest.i();
    }

    /**
     * Built in onCreate, so the Handler uses the main thread's looper and all list and view
     * updates below run on the UI thread. Returning false leaves the message to the Handler's own
     * handleMessage as well.
     */
    private void initResponseHandler() {
        responseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // friend list response
                if (message.what == 1035) {
                    try {
                        JSONObject reply = new JSONObject(message.obj.toString());
                        int code = reply.getInt("sc");
                        // When sc is not 1, the lists keep their previous content, but the adapter
                        // and empty text below are still refreshed.
                        if (code == 1) {
                            // Existing lists are cleared rather than replaced. The adapter keeps a
                            // reference to one of them, so notifyDataSetChanged shows the
                            // refreshed rows.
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
                            if (blockedFriends == null) {
                                blockedFriends = new ArrayList<>();
                            } else {
                                blockedFriends.clear();
                            }
                            // A missing "data" or "block" key, or a missing field in any entry,
                            // throws JSONException. Control then jumps to the catch below,
                            // skipping the adapter update and the loader hide.
                            JSONArray friendsData = reply.getJSONArray("data");
                            JSONArray blocks = reply.getJSONArray("block");
                            for (int i = 0; i < friendsData.length(); i++) {
                                TableInfo tableInfo = new TableInfo();
                                // Friend fields are carried in TableInfo: "un" as table name,
                                // "_id" as table code, "pp" as table id, "chips" as expiry time,
                                // "roomId" as icon url, "uid" as banner url.
                                tableInfo.setTableName(friendsData.getJSONObject(i).getString("un"));
                                tableInfo.setTableCode(friendsData.getJSONObject(i).getString("_id"));
                                tableInfo.setTableId(friendsData.getJSONObject(i).getString("pp"));
                                tableInfo.setExpiryTime(friendsData.getJSONObject(i).getLong("chips"));
                                tableInfo.setIconUrl(friendsData.getJSONObject(i).getString("roomId"));
                                tableInfo.setBannerUrl(friendsData.getJSONObject(i).getString("uid"));
                                // "osid" is optional; a friend without it gets an empty join code.
                                if (friendsData.getJSONObject(i).has("osid")) {
                                    tableInfo.setJoinCode(friendsData.getJSONObject(i).getString("osid"));
                                } else {
                                    tableInfo.setJoinCode("");
                                }
                                String friendUid = friendsData.getJSONObject(i).getString("uid");
                                String socketId = friendsData.getJSONObject(i).getString("socketId");
                                tableInfo.setStatus(socketId);
                                // Locked is what the online filter tests. For example, socketId ""
                                // gives locked false, so the friend appears under all but not
                                // online.
                                if (socketId == null || socketId.length() == 0) {
                                    tableInfo.setLocked(false);
                                } else {
                                    tableInfo.setLocked(true);
                                }
                                // Blocked friends go only to blockedFriends. Everyone else goes to
                                // allFriends and, when locked, also to onlineFriends.
                                if (arrayContains(blocks, friendUid)) {
                                    tableInfo.setPrivate(true);
                                    blockedFriends.add(tableInfo);
                                } else {
                                    tableInfo.setPrivate(false);
                                    allFriends.add(tableInfo);
                                    if (tableInfo.isLocked()) {
                                        onlineFriends.add(tableInfo);
                                    }
                                }
                            }
                        }
                        // The adapter is created on the first successful list, with the list of
                        // the filter chosen by then, and reused afterwards.
                        ArrayList<TableInfo> shown = filterMode == 1 ? onlineFriends : filterMode == 3 ? blockedFriends : allFriends;
                        if (friendsAdapter == null) {
                            friendsAdapter = new FriendsAdapter(FriendsActivity.this, progressDialog, shown);
                            friendsRecycler.setAdapter(friendsAdapter);
                            friendsAdapter.setOnFriendActionListener(FriendsActivity.this::onFriendBlockChanged);
                        } else {
                            friendsAdapter.notifyDataSetChanged();
                        }
                        // The empty message matches the current filter, using the same three
                        // strings as the filter tabs in onClick.
                        if (shown == null || shown.size() == 0) {
                            noDataText.setText(getString(filterMode == 1 ? R.string.none_of_your_friends_is_online : filterMode == 3 ? R.string.good_to_see_that_you_dont_need_to_block_anyone : R.string.error_of_no_data));
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                        }
                        try {
                            progressDialog.hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                // friend request list response
                } else if (message.what == 1036) {
                    try {
                        // The loader is hidden before parsing, so it closes even if the reply
                        // cannot be read.
                        progressDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject reply = new JSONObject(message.obj.toString());
                        int code = reply.getInt("sc");
                        // The request adapter is created only after a successful reply and is not
                        // attached here. onClick attaches it when the Requests tab is chosen, and
                        // until then that tab only shows a toast.
                        if (code == 1) {
                            if (friendRequests == null) {
                                friendRequests = new ArrayList<>();
                            } else {
                                friendRequests.clear();
                            }
                            JSONArray requestsData = reply.getJSONArray("data");
                            for (int i = 0; i < requestsData.length(); i++) {
                                TableInfo tableInfo = new TableInfo();
                                tableInfo.setTableName(requestsData.getJSONObject(i).getString("un"));
                                tableInfo.setTableCode(requestsData.getJSONObject(i).getString("_id"));
                                tableInfo.setTableId(requestsData.getJSONObject(i).getString("pp"));
                                tableInfo.setExpiryTime(requestsData.getJSONObject(i).getLong("chips"));
                                // Request rows use the same field mapping as friends, without
                                // roomId or osid. The "_id" and "uid" values are what
                                // onRequestAnswered later sends back.
                                tableInfo.setBannerUrl(requestsData.getJSONObject(i).getString("uid"));
                                String socketId = requestsData.getJSONObject(i).getString("socketId");
                                if (socketId == null || socketId.length() == 0) {
                                    tableInfo.setLocked(false);
                                } else {
                                    tableInfo.setLocked(true);
                                }
                                friendRequests.add(tableInfo);
                            }
                            if (requestsAdapter == null) {
                                requestsAdapter = new FriendRequestsAdapter(FriendsActivity.this, progressDialog, friendRequests);
                                requestsAdapter.setOnRequestActionListener(FriendsActivity.this::onRequestAnswered);
                            } else {
                                requestsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                // join table response
                } else if (message.what == 1003) {
                    try {
                        progressDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject reply = new JSONObject(message.obj.toString());
                        int code = reply.getInt("sc");
                        System.out.println(">>>> got data....." + code);
                        // On success the raw reply string is passed whole to PlayingScreen as the
                        // "data" extra.
                        if (code == 1) {
                            Intent intent = new Intent(FriendsActivity.this, PlayingScreen.class);
                            intent.putExtra("data", message.obj.toString());
                            startActivity(intent);
                        } else {
                            // not enough chips: offer to buy more
                            if (code == 501) {
                                // Two buttons. Confirming shows the loader and asks for the chips
                                // store list, whose reply is handled in the 1020 branch below.
                                messageDialog.showMessage(
                                        getString(R.string.title_alert),
                                        reply.getString("Message"),
                                        getString(R.string.title_buy_chips_small),
                                        getString(R.string.title_cancel));
                                messageDialog.setListener(new MessageDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive(Dialog dialog) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            progressDialog.show(getString(R.string.getting_chips_data));
                                        } catch (Exception e) {
                                            e.printStackTrace();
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
                            } else {
                                // Any other failure code shows the server's "Message" with a
                                // single OK button; the negative label is empty.
                                messageDialog.showMessage(
                                        getString(R.string.title_alert),
                                        reply.getString("Message"),
                                        getString(R.string.title_ok),
                                        "");
                                messageDialog.setListener(new MessageDialog.DialogActionListener() {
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
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                // chips store response, asked for by the buy chips offer above
                } else if (message.what == 1020) {
                    try {
                        progressDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Only sc 1 opens BuyChips with the raw reply. For any other code the
                        // loader is hidden and the screen stays as it is.
                        if (new JSONObject(message.obj.toString()).getInt("sc") == 1) {
                            Intent intent = new Intent(FriendsActivity.this, BuyChips.class);
                            intent.putExtra("data", message.obj.toString());
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * @description handles request accept or decline action
     * @param table          the table info of player
     * @param action    value for useraction
     */
    public void onRequestAnswered(TableInfo table, boolean action) {
        if (action) {
            // An accepted request joins allFriends at the end. A row insert is announced only
            // while the "all" filter is shown, because the adapter shows a different list under
            // the other filters. Before the first friend list arrives there is no list yet; that
            // list will hold the accepted friend.
            if (allFriends != null) {
                allFriends.add(table);
                if (table.isLocked()) {
                    onlineFriends.add(table);
                }
                if (filterMode == 2) {
                    if (allFriends.size() > 0) {
                        friendsAdapter.notifyItemInserted(allFriends.size() - 1);
                    }
                }
            }
            // The server gets the row's table code ("_id") and banner url ("uid"), with 1 for
            // accept and 0 for decline. A decline changes no local list.
            requestSender.sendAcceptFriendRequest(table.getTableCode(), table.getBannerUrl(), 1);
        } else {
            requestSender.sendAcceptFriendRequest(table.getTableCode(), table.getBannerUrl(), 0);
        }
        // Reads friendRequests as it is when the adapter calls back; this method removes nothing
        // from it. The list is not null here because the request adapter exists only after that
        // list was built.
        if (friendRequests.size() == 0) {
            noDataText.setText(getString(R.string.you_dont_have_any_friend_request));
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * @description handles click event
     * @param view the view of clicked item
     */
    @Override
    public void onClick(View view) {
        if (view == cancelImage) {
            // finish() does not return early, so the click sound below still plays.
            finish();
        } else if (view == buddiesText) {
            buddiesText.setAlpha(1f);
            buddiesText.setEnabled(false);
            requestsText.setAlpha(0.4f);
            requestsText.setEnabled(true);
            // Reattaches the friends adapter, which is still null if no friend list has arrived;
            // the grid is then empty. The filter bar is shown again, and the empty text is
            // recomputed for the current filterMode.
            friendsRecycler.setAdapter(friendsAdapter);
            filterLayout.setVisibility(View.VISIBLE);
            if (filterMode == 3) {
                if (blockedFriends == null || blockedFriends.size() == 0) {
                    noDataText.setText(getString(R.string.good_to_see_that_you_dont_need_to_block_anyone));
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            } else if (filterMode == 1) {
                if (onlineFriends == null || onlineFriends.size() == 0) {
                    noDataText.setText(getString(R.string.none_of_your_friends_is_online));
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            } else if (filterMode == 2) {
                if (allFriends == null || allFriends.size() == 0) {
                    noDataText.setText(getString(R.string.error_of_no_data));
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        } else if (view == requestsText) {
            // Until the first successful request list reply, the tab stays unselected and only a
            // toast is shown. This return also skips the click sound.
            if (requestsAdapter == null || friendRequests == null) {
                Toast.makeText(this, getString(R.string.please_wait_while_we_fetch_request_list), Toast.LENGTH_LONG).show();
                return;
            }
            buddiesText.setAlpha(0.4f);
            buddiesText.setEnabled(true);
            requestsText.setAlpha(1f);
            requestsText.setEnabled(false);
            filterLayout.setVisibility(View.GONE);
            friendsRecycler.setAdapter(requestsAdapter);
            if (friendRequests.size() == 0) {
                noDataText.setText(getString(R.string.you_dont_have_any_friend_request));
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
        } else if (view == allText) {
            // Clicking the current filter returns at once without the click sound. Otherwise
            // setItems swaps the list the adapter shows, and the empty text follows the new list.
            if (filterMode == 2) {
                return;
            }
            filterMode = 2;
            selectFilterTab((TextView) view);
            if (friendsAdapter != null) {
                friendsAdapter.setItems(allFriends);
            }
            if (allFriends == null || allFriends.size() == 0) {
                noDataText.setText(getString(R.string.error_of_no_data));
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
        } else if (view == onlineText) {
            if (filterMode == 1) {
                return;
            }
            filterMode = 1;
            selectFilterTab((TextView) view);
            if (friendsAdapter != null) {
                friendsAdapter.setItems(onlineFriends);
            }
            if (onlineFriends == null || onlineFriends.size() == 0) {
                noDataText.setText(getString(R.string.none_of_your_friends_is_online));
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
        } else if (view == blockedText) {
            if (filterMode == 3) {
                return;
            }
            filterMode = 3;
            selectFilterTab((TextView) view);
            if (friendsAdapter != null) {
                friendsAdapter.setItems(blockedFriends);
            }
            if (blockedFriends == null || blockedFriends.size() == 0) {
                noDataText.setText(getString(R.string.good_to_see_that_you_dont_need_to_block_anyone));
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
        }
        try {
            PreferenceManager.soundManager.playButtonClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        layoutScaler = LayoutScaler.getInstance();
        requestSender = GameRequestSender.getInstance();
        appHelper = AppHelper.getInstance();
        networkManager = NetworkManager.getInstance();
        progressDialog = new LoaderDialog(this);
        messageDialog = new MessageDialog(this);

        // Views are bound before the handler is built and styled, because the handler and styling
        // both use these views. The handler is registered before the first request, so a fast
        // reply cannot reach the previous screen.
        bindViews();
        // The loader shown next stays up until a friend list reply hides it.
        initResponseHandler();
        networkManager.setHandler(responseHandler);
        sizeCancelIcon();
        applyTextStyle();
        try {
            progressDialog.show(getString(R.string.getting_friends));
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectFilterTab(allText);
        // Pending requests are asked for before the friend list, so the Requests tab may become
        // usable first.
        requestSender.sendLoadFriendRequests();
        // The login type is compared without regard to case, so "FB" also takes the Facebook path.
        if (PreferenceManager.getLoginType().equalsIgnoreCase("fb")) {
            fetchFacebookFriends();
        } else {
            requestSender.sendFilterList(new JSONArray(), 2);
        }
        // Opening this screen resets the stored friend request count to zero.
        PreferenceManager.setFriendRequestCount(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the handler again each time the screen returns to the foreground. If another
        // screen set its own handler while this one was hidden, replies come here again.
        networkManager.setHandler(responseHandler);
        networkManager.setActivity(this, progressDialog);
    }

    /**
     * Called through the friends adapter when a friend is blocked (value true) or unblocked (value
     * false). The adapter exists only after a friend list reply, and the lists are read here
     * without null checks.
     */
    public void onFriendBlockChanged(TableInfo table, boolean value) {
        if (value) {
            // The blocked friend is appended, and an insert at the last index is announced only
            // while the blocked filter is shown. Under the other filters, the empty checks run
            // before the row is removed from onlineFriends and allFriends below, so the row being
            // blocked is still counted.
            blockedFriends.add(table);
            if (filterMode == 3) {
                if (blockedFriends.size() > 0) {
                    friendsAdapter.notifyItemInserted(blockedFriends.size() - 1);
                }
                noDataText.setVisibility(View.GONE);
            } else if (filterMode == 1) {
                if (onlineFriends.size() == 0) {
                    noDataText.setText(getString(R.string.none_of_your_friends_is_online));
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            } else if (filterMode == 2) {
                if (allFriends.size() == 0) {
                    noDataText.setText(getString(R.string.error_of_no_data));
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
            if (onlineFriends.contains(table)) {
                onlineFriends.remove(table);
            }
            if (allFriends.contains(table)) {
                allFriends.remove(table);
            }
        } else {
            // The unblocked friend is appended to allFriends and, when locked, to onlineFriends.
            // An insert at the end of the online or all list is announced to match the current
            // filter. Nothing is removed from blockedFriends here, and under the blocked filter
            // the empty check reads that list as it is at call time.
            allFriends.add(table);
            if (table.isLocked()) {
                onlineFriends.add(table);
            }
            System.out.println(">>>> unblocked data::::" + filterMode + ":::" + blockedFriends.size());
            if (filterMode == 1) {
                friendsAdapter.notifyItemInserted(onlineFriends.size() - 1);
                noDataText.setVisibility(View.GONE);
            } else if (filterMode == 2) {
                friendsAdapter.notifyItemInserted(allFriends.size() - 1);
                noDataText.setVisibility(View.GONE);
            } else if (filterMode == 3) {
                if (blockedFriends.size() == 0) {
                    noDataText.setText(getString(R.string.good_to_see_that_you_dont_need_to_block_anyone));
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

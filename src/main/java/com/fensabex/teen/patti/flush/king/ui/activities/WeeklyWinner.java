/*
 * Shows the top three weekly winners and the user's own row, and lets the user switch between this
 * week and last week. onCreate finds the views, builds the response handler, scales sizes and
 * fonts through PreferenceManager, and fills the screen from the JSON string in the intent extra
 * "data". onResume hands the activity, its loader dialog and its handler to NetworkManager. A tap
 * on a week tab sets selectedWeek, shows the loader and calls sendWeeklyWinners, and a reply
 * message with what 1024 carries JSON back into showWinnerData.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.core.AppHelper;
import app.core.GameRequestSender;
import app.socket.handler.NetworkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks, so onClick tells the two week tabs and the close icon apart by
 * comparing view references.
 */
public class WeeklyWinner extends AppCompatActivity implements View.OnClickListener {

    private LayoutScaler layoutHelper;
    private NetworkManager networkManager;
    private AppHelper appHelper;
    private GameRequestSender requestSender;
    private LoaderDialog progressDialog;
    /**
     * Created in initResponseHandler and registered with NetworkManager in onResume, so no reply
     * is delivered to it before the first onResume.
     */
    private Handler responseHandler;

    private LinearLayout filterLayout;
    private LinearLayout winnersLayout;
    private LinearLayout userLayout;
    private LinearLayout prizeInfoLayout;

    private TextView titleText;
    private TextView thisWeekText;
    private TextView lastWeekText;
    private ImageView cancelImage;

    /**
     * Each of these per-slot arrays holds one view for each of slots 0 to 2, and entry i of every
     * array belongs to the same slot.
     */
    private LinearLayout[] winnerLayouts = new LinearLayout[3];

    private TextView[] winnerNameTexts = new TextView[3];
    private RelativeLayout[] wonUserLayouts = new RelativeLayout[3];
    private ImageView[] winnerPicImages = new ImageView[3];

    private LinearLayout[] winnerChipsLayouts = new LinearLayout[3];
    private ImageView[] winnerChipsImages = new ImageView[3];
    private TextView[] winnerChipsTexts = new TextView[3];

    private LinearLayout[] winnerPrizeLayouts = new LinearLayout[3];
    private FrameLayout[] trophyFrames = new FrameLayout[3];
    private TextView[] prizeNumberTexts = new TextView[3];

    private LinearLayout[] winnerChipsPrizeLayouts = new LinearLayout[3];
    private ImageView[] winnerChipsPrizeImages = new ImageView[3];
    private TextView[] winnerChipsPrizeTexts = new TextView[3];

    private CircleImageView userProfileImage;
    private TextView userNameText;

    private ImageView userChipsImage;
    private TextView userWonChipsText;

    private View headerLine1;
    private View headerLine2;

    // 2 = this week, 1 = last week
    private int selectedWeek = 2;

    /**
     * Must run after layoutHelper is assigned, because layoutWinnerItem is called inside the loop,
     * and before layoutViews and applyTextSizes, which use the fields set here.
     */
    private void initViews() {
        cancelImage = (ImageView) findViewById(R.id.imgCancel);
        titleText = (TextView) findViewById(R.id.txtTitle);
        thisWeekText = (TextView) findViewById(R.id.txtThisWeek);
        lastWeekText = (TextView) findViewById(R.id.txtLastWeek);

        filterLayout = (LinearLayout) findViewById(R.id.filterLinear);
        winnersLayout = (LinearLayout) findViewById(R.id.winnersLayout);
        userLayout = (LinearLayout) findViewById(R.id.userLinear);
        prizeInfoLayout = (LinearLayout) findViewById(R.id.prizeInfoLinear);

        LinearLayout userChipsLayout = (LinearLayout) findViewById(R.id.userChipsLayout);

        userProfileImage = (CircleImageView) findViewById(R.id.imgUserProfile);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        userChipsImage = (ImageView) findViewById(R.id.imgUserChips);
        userWonChipsText = (TextView) findViewById(R.id.txtUserWonChips);

        headerLine1 = findViewById(R.id.headerLine1);
        headerLine2 = findViewById(R.id.headerLine2);

        // Slot ids are resolved by name at run time, so for i = 1 the name winnerLinear1 gives
        // that view's id. getIdentifier returns 0 for an unknown name, so the layout has to define
        // all thirteen names for each of the indices 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            int linearId = getResources().getIdentifier("winnerLinear" + i, "id", getPackageName());
            int nameId = getResources().getIdentifier("txtWinnerName" + i, "id", getPackageName());

            int wonUserLayoutId = getResources().getIdentifier("wonUserLayout" + i, "id", getPackageName());
            int picId = getResources().getIdentifier("imgWinnerPic" + i, "id", getPackageName());

            int chipsLayoutId = getResources().getIdentifier("winnerChipsLayout" + i, "id", getPackageName());
            int chipImageId = getResources().getIdentifier("imgWinnerChips" + i, "id", getPackageName());
            int chipsTextId = getResources().getIdentifier("txtWinnerChips" + i, "id", getPackageName());

            int prizeLayoutId = getResources().getIdentifier("winnerPrizeLayout" + i, "id", getPackageName());
            int trophyFrameId = getResources().getIdentifier("trophyFrame" + i, "id", getPackageName());
            int prizeNumberId = getResources().getIdentifier("txtPrizeNumber" + i, "id", getPackageName());

            int prizeChipsLayoutId = getResources().getIdentifier("winnerChipsPrizeLayout" + i, "id", getPackageName());
            int prizeChipImageId = getResources().getIdentifier("imgWinnerChipsPrize" + i, "id", getPackageName());
            int prizeChipsTextId = getResources().getIdentifier("txtWinnerChipsPrize" + i, "id", getPackageName());

            winnerLayouts[i] = (LinearLayout) findViewById(linearId);
            winnerNameTexts[i] = (TextView) findViewById(nameId);

            wonUserLayouts[i] = (RelativeLayout) findViewById(wonUserLayoutId);
            winnerPicImages[i] = (ImageView) findViewById(picId);

            winnerChipsLayouts[i] = (LinearLayout) findViewById(chipsLayoutId);
            winnerChipsImages[i] = (ImageView) findViewById(chipImageId);
            winnerChipsTexts[i] = (TextView) findViewById(chipsTextId);

            winnerPrizeLayouts[i] = (LinearLayout) findViewById(prizeLayoutId);
            trophyFrames[i] = (FrameLayout) findViewById(trophyFrameId);
            prizeNumberTexts[i] = (TextView) findViewById(prizeNumberId);

            winnerChipsPrizeLayouts[i] = (LinearLayout) findViewById(prizeChipsLayoutId);
            winnerChipsPrizeImages[i] = (ImageView) findViewById(prizeChipImageId);
            winnerChipsPrizeTexts[i] = (TextView) findViewById(prizeChipsTextId);

            // Each slot is sized as soon as its views are found, so the scaling runs once per
            // index.
            layoutWinnerItem(i);
        }

        // The title string is wrapped in bold and underline tags and passed through Html.fromHtml,
        // which renders it with that styling.
        titleText.setText(Html.fromHtml("<b><u>" + getString(R.string.title_weekly_winner) + "</u></b>"));

        // All three listeners lead to onClick.
        thisWeekText.setOnClickListener(this);
        lastWeekText.setOnClickListener(this);
        cancelImage.setOnClickListener(this);

    }

    private void initResponseHandler() {
        // The Handler(Callback) constructor binds to the looper of the calling thread. Here that
        // is the main thread running onCreate, so handleMessage runs on the UI thread and may
        // update views.
        responseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what 1024 is handled, and any other message falls through the switch with
                // no effect.
                switch (msg.what) {
                    // weekly winner data response
                    case 1024:
                        try {
                            // The loader is hidden before parsing, so it closes whether the reply
                            // succeeds, fails or cannot be parsed. The try keeps a failure here
                            // from skipping the parse below.
                            progressDialog.hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // A missing "sc" key or malformed JSON raises JSONException, which is
                            // only logged. The screen then keeps its previous data and no toast
                            // appears.
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            int status = jsonObject.getInt("sc");

                            // 1 = success
                            if (status == 1) {
                                // showWinnerData can also throw JSONException partway through,
                                // after some slots are already updated, and that ends in the same
                                // catch.
                                showWinnerData(jsonObject);
                            } else {
                                // Any status other than 1 shows the retry toast and leaves the
                                // slots as they were.
                                Toast.makeText(WeeklyWinner.this, getString(R.string.problem_occurred_try_again), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        break;
                }

                // Returning false lets the Handler's own handleMessage run afterwards, which does
                // nothing because it is not overridden.
                return false;
            }
        });
    }

    /**
     * Fills the three winner slots and the user's row. It serves both the intent's initial data
     * and each later response. Entry i of "data" and of "prize" both go to slot i, so "data" may
     * hold at most three entries and "prize" at least as many as "data". Slots past the end of
     * "data" are emptied, so another week's winners do not stay in them.
     */
    private void showWinnerData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws if either key is missing or is not an array, and this happens before
        // any view changes.
        JSONArray dataArray = jsonObject.getJSONArray("data");
        JSONArray prizeArray = jsonObject.getJSONArray("prize");

        // The loop starts at the first unused slot. With two entries in data only slot 2 is
        // cleared, and with three entries none is.
        for (int i = dataArray.length(); i < winnerNameTexts.length; i++) {
            winnerNameTexts[i].setText("");
            winnerChipsTexts[i].setText("");
            com.bumptech.glide.Glide.with(this).load(R.drawable.user_default_square).into(winnerPicImages[i]);
        }

        for (int i = 0; i < dataArray.length(); i++) {
            winnerNameTexts[i].setText(dataArray.getJSONObject(i).getString("un"));
            // cwchips is used when the entry has it. Otherwise lwchips must exist, or getLong
            // throws.
            if (dataArray.getJSONObject(i).has("cwchips"))
                winnerChipsTexts[i].setText("" + appHelper.formatAmount(dataArray.getJSONObject(i).getLong("cwchips")));
            else
                winnerChipsTexts[i].setText("" + appHelper.formatAmount(dataArray.getJSONObject(i).getLong("lwchips")));

            String profileUrl = dataArray.getJSONObject(i).getString("pp");
            // A value containing "http" anywhere is used as given; any other value is prefixed
            // with appHelper.serverUrl.
            if (profileUrl.contains("http"))
                com.bumptech.glide.Glide.with(this).load(profileUrl).apply(new RequestOptions().placeholder(R.drawable.user_default_square)).into(winnerPicImages[i]);
            else
                com.bumptech.glide.Glide.with(this).load(appHelper.serverUrl + profileUrl).apply(new RequestOptions().placeholder(R.drawable.user_default_square)).into(winnerPicImages[i]);

            // Prize i is formatted the same way as the chip totals. The "" prefix only turns the
            // result into a String for setText.
            winnerChipsPrizeTexts[i].setText("" + appHelper
                    .formatAmount(prizeArray.getLong(i)));
        }

        // The user's name and picture come from stored preferences, not from the reply, so only
        // the won-chips total depends on the selected week.
        userNameText.setText(PreferenceManager.getUserName());

        // This uses the same http test as the winners' pictures, but no placeholder is set for the
        // user's picture.
        if (PreferenceManager.getProfilePic().contains("http"))
            com.bumptech.glide.Glide.with(this).load(PreferenceManager.getProfilePic()).into(userProfileImage);
        else
            com.bumptech.glide.Glide.with(this).load(appHelper.serverUrl + PreferenceManager.getProfilePic()).into(userProfileImage);

        // The same choice between cwchips and lwchips applies here to the top-level object, for
        // the user's own total.
        if (jsonObject.has("cwchips"))
            userWonChipsText.setText("" + appHelper.formatAmount(jsonObject.getLong("cwchips")));
        else
            userWonChipsText.setText("" + appHelper.formatAmount(jsonObject.getLong("lwchips")));
    }

    /**
     * Scales the shared header, filter, winners, user and prize-info views to design values
     * through PreferenceManager. Every view used here must already have been found by initViews.
     */
    private void layoutViews() {

        layoutHelper.setSizeWithMargins(filterLayout, PreferenceManager.scaleWidth(800), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
        layoutHelper.setSizeWithMargins(winnersLayout, PreferenceManager.scaleWidth(700), ViewGroup.LayoutParams.WRAP_CONTENT, 0, PreferenceManager.scaleHeight(10), 0, 0);
        layoutHelper.setSizeWithMargins(userLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, PreferenceManager.scaleWidth(40), PreferenceManager.scaleHeight(20), PreferenceManager.scaleHeight(40), 0);
        layoutHelper.setSizeWithMargins(prizeInfoLayout, PreferenceManager.scaleWidth(700), ViewGroup.LayoutParams.WRAP_CONTENT, 0, PreferenceManager.scaleHeight(20), 0, 0);

        layoutHelper.setSizeWithMargins(titleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, PreferenceManager.scaleHeight(15), 0, 0);

        // Both sides use scaleWidth, so the picture stays square on any screen aspect ratio. The
        // trophy frame and the chip images do the same.
        layoutHelper.setSizeWithMargins(userProfileImage, PreferenceManager.scaleWidth(90), PreferenceManager.scaleWidth(90), 0, 0, PreferenceManager.scaleWidth(10), 0);
        layoutHelper.setSizeWithMargins(userChipsImage, PreferenceManager.scaleWidth(35), PreferenceManager.scaleWidth(35), 0, 0, PreferenceManager.scaleHeight(5), 0);

        // Both header rules are scaleWidth(2) thick and inset by the same scaleWidth(170) at both
        // ends. Only the first also gets a scaleHeight(15) offset.
        layoutHelper.setSizeWithMargins(headerLine1, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(2), PreferenceManager.scaleWidth(170), PreferenceManager.scaleHeight(15), PreferenceManager.scaleWidth(170), 0);
        layoutHelper.setSizeWithMargins(headerLine2, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(2), PreferenceManager.scaleWidth(170), 0, PreferenceManager.scaleWidth(170), 0);
        layoutHelper.setSizeWithMargins(cancelImage, PreferenceManager.scaleWidth(70), PreferenceManager.scaleWidth(70), 0, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0);

    }

    /**
     * Sizes the views of one slot. index must be 0, 1 or 2, and the views at that index must
     * already be found, which initViews ensures by calling this inside its loop.
     */
    private void layoutWinnerItem(int index) {

        // The row height uses scaleHeight(290), while the picture block inside it uses
        // scaleHeight(240), so the rest of the row's height remains for the content below the
        // picture.
        layoutHelper.setSizeWithMargins(winnerLayouts[index], ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(290), PreferenceManager.scaleWidth(10), 0, PreferenceManager.scaleWidth(10), 0);

        layoutHelper.setSizeWithMargins(wonUserLayouts[index], ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleHeight(240), 0, PreferenceManager.scaleWidth(10), 0, 0);
        // The picture fills its block minus margins of scaleWidth(27) on both sides and
        // scaleHeight(22) and scaleHeight(13) on the other two edges.
        layoutHelper.setSizeWithMargins(winnerPicImages[index], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(27), PreferenceManager.scaleHeight(22), PreferenceManager.scaleWidth(27), PreferenceManager.scaleHeight(13));

        layoutHelper.setSizeWithMargins(winnerChipsLayouts[index], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, PreferenceManager.scaleHeight(12));
        // Unlike the other square icons, this one mixes scaleWidth and scaleHeight, so it is
        // square only when both scales are equal.
        layoutHelper.setSizeWithMargins(winnerChipsImages[index], PreferenceManager.scaleWidth(35), PreferenceManager.scaleHeight(35), 0, 0, PreferenceManager.scaleHeight(8), 0);

        layoutHelper.setSizeWithMargins(trophyFrames[index], PreferenceManager.scaleWidth(55), PreferenceManager.scaleWidth(55), 0, 0, 0, 0);
        layoutHelper.setSizeWithMargins(prizeNumberTexts[index], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, PreferenceManager.scaleHeight(10));

        layoutHelper.setSizeWithMargins(winnerChipsPrizeImages[index], PreferenceManager.scaleWidth(30), PreferenceManager.scaleWidth(30), 0, 0, PreferenceManager.scaleHeight(5), 0);

        // COMPLEX_UNIT_PX takes the scaled value as raw pixels, so the system font scale is not
        // applied on top of scaleFontSize.
        winnerNameTexts[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        winnerChipsTexts[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));
        winnerChipsPrizeTexts[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));

        prizeNumberTexts[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(22));

    }

    /**
     * Sets the header and user-row fonts in raw pixels: title 48, tabs 30, user name 28 and user
     * chips 24. These sit beside the per-slot sizes of 28, 26, 24 and 22 in layoutWinnerItem.
     */
    private void applyTextSizes() {

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(48));
        thisWeekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(30));
        lastWeekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(30));
        userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        userWonChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));

    }

    @Override
    public void onClick(View v) {
        // Each tab acts only when it is not already selected, so tapping the active tab sends no
        // request and shows no loader.
        if (v == thisWeekText) {
            if (selectedWeek != 2) {
                selectedWeek = 2;
                thisWeekText.setBackgroundResource(R.drawable.score_header);
                // Resource 0 removes the background, so only the chosen tab keeps the score_header
                // highlight.
                lastWeekText.setBackgroundResource(0);

                // The chosen tab's text turns white and the other tab's turns gold, which mirrors
                // the background swap above.
                thisWeekText.setTextColor(getResources().getColor(R.color.white));
                lastWeekText.setTextColor(getResources().getColor(R.color.gold));

                try {
                    progressDialog.show(getString(R.string.getting_this_week_data));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // selectedWeek, now 2, is sent as the week code. The reply arrives later as a what
                // 1024 message in responseHandler.
                requestSender.sendWeeklyWinners(selectedWeek);
            }
        } else if (v == lastWeekText) {
            if (selectedWeek != 1) {
                selectedWeek = 1;
                lastWeekText.setBackgroundResource(R.drawable.score_header);
                thisWeekText.setBackgroundResource(0);

                thisWeekText.setTextColor(getResources().getColor(R.color.gold));
                lastWeekText.setTextColor(getResources().getColor(R.color.white));

                try {
                    progressDialog.show(getString(R.string.getting_last_week_data));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Here the week code sent is 1, and the reply returns through the same 1024 case
                // as for this week.
                requestSender.sendWeeklyWinners(selectedWeek);
            }
        } else if (v == cancelImage) {
            // Closes the screen without sending any request.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_winner);

        layoutHelper = LayoutScaler.getInstance();
        networkManager = NetworkManager.getInstance();
        appHelper = AppHelper.getInstance();
        requestSender = GameRequestSender.getInstance();
        // The loader is built here and shared with NetworkManager in onResume, and responseHandler
        // hides it when a reply arrives.
        progressDialog = new LoaderDialog(this);

        // initViews must come before layoutViews and applyTextSizes. initResponseHandler only
        // builds the handler, which is registered in onResume.
        initViews();
        initResponseHandler();

        layoutViews();
        applyTextSizes();

        try {
            // No request is sent at start. The data extra must hold the same JSON shape as a 1024
            // reply, and a JSONException here is only logged.
            showWinnerData(new JSONObject(getIntent().getExtras().getString("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration repeats on every onResume, so this activity, its loader and its handler are
        // handed again to the NetworkManager instance each time the screen resumes.
        networkManager.setActivity(this, progressDialog);
        networkManager.setHandler(responseHandler);
    }
}

/*
 * Shows the result of a game round together with a horizontal list of other games. The chip amount
 * comes from the launching Intent and is rendered as HTML, with the number coloured and the "won"
 * or "lost" wording chosen by its sign. The game list is drawn only when AppHelper holds a
 * non-empty moreGamesList, which LoginActivity fills from the "ads" array of the connect response.
 * The activity registers itself with the session manager on every resume.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.MoreGamesAdapter;
import app.core.AppHelper;
import app.core.AppServices;
import app.dialog.message.MessageDialog;

import org.json.JSONArray;

public class MoreGameActivity extends AppCompatActivity {

    private AppServices appServices;
    private MoreGamesAdapter gamesAdapter;

    private ImageView closeButton;
    private TextView resultText;
    private RecyclerView gamesRecycler;
    private RelativeLayout watchVideoLayout;
    private ProgressDialog adProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_game);

        new MessageDialog(this);
        appServices = AppServices.getInstance();

        initAdProgressDialog(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // null is passed where LoginActivity passes its loader, so no loader is handed over for
        // this screen.
        appServices.sessionManager.setActivity(this, null);
    }

    private void initViews() {
        closeButton = findViewById(R.id.imgClose);
        resultText = findViewById(R.id.txtYouWon);
        gamesRecycler = findViewById(R.id.moreGamesRecycler);
        watchVideoLayout = findViewById(R.id.watchVideoLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gamesRecycler.setLayoutManager(layoutManager);

        JSONArray moreGamesList = AppHelper.getInstance().moreGamesList;

        // When the list is null or empty no adapter is set and the RecyclerView stays blank. The
        // adapter receives only the context, not the list.
        if (moreGamesList != null && moreGamesList.length() > 0) {
            gamesAdapter = new MoreGamesAdapter(this);
            gamesRecycler.setAdapter(gamesAdapter);
        }

        // getExtras() must not be null or this line throws NullPointerException. A missing "chips"
        // key gives Bundle's default of 0, which falls into the "lost" branch.
        long amount = getIntent().getExtras().getLong("chips");
        String resultMessage;

        // Zero counts as a loss, and Math.abs prints losses without a sign, so an amount of -500
        // appears as the formatted value of 500 after the "bad luck" text.
        if (amount > 0) {
            resultMessage = getString(R.string.congratulations_you_won)
                    + " <font color=#FFE926> "
                    + AppHelper.getInstance().formatAmount(Math.abs(amount))
                    + "</font> " + getString(R.string.title_chips) + ".";
        } else {
            resultMessage = getString(R.string.bad_luck_you_lost)
                    + " <font color=#FFE926> "
                    + AppHelper.getInstance().formatAmount(Math.abs(amount))
                    + "</font> " + getString(R.string.title_chips) + ".";
        }

        // Html.fromHtml applies the font colour tag, so only the amount is shown in that colour.
        resultText.setText(Html.fromHtml(resultMessage));
        resultText.setTypeface(PreferenceManager.typeface);

        TextView tryMoreText = findViewById(R.id.txtTryMoreGames);
        tryMoreText.setTypeface(PreferenceManager.typeface);

        closeButton.setOnClickListener(v -> onCloseClicked(v));
        watchVideoLayout.setOnClickListener(v -> {
        });
    }

    private void onCloseClicked(View v) {
        finish();
    }

    // ===============================
    // 📺 VIDEO AD PROGRESS
    // ===============================
    private void initAdProgressDialog(Activity mContext) {
        adProgressDialog = new ProgressDialog(mContext, R.style.dialog_theme);
        adProgressDialog.setMessage("Ad Showing...");
        adProgressDialog.setCancelable(false);
        adProgressDialog.setCanceledOnTouchOutside(false);
    }
}

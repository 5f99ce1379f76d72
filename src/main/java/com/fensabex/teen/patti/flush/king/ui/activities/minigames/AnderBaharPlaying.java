/*
 * Shows one dealt Andar Bahar round. onCreate reads the round number, the joker card, the bet and
 * win amounts and the JSON deal from the intent extras. A single Runnable on dealHandler then
 * shows one card every 500 ms, alternating between the two piles, and finally reports the result
 * and finishes. dealt is the only progress state and changes only on the main thread. onResume
 * points NetworkManager at AnderBaharActivity's handler, and onDestroy drops any pending steps, so
 * nothing is sent after the screen is gone.
 */
package com.fensabex.teen.patti.flush.king.ui.activities.minigames;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;

import app.core.AppHelper;
import app.core.GameRequestSender;
import app.socket.handler.NetworkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deals the cards of the ABUS reply ("andar", "bahar") one by one, Andar first, until the last one
 * (the match), then sends ABCA with the round and "is_win" and closes. The ABCA reply is handled by
 * AnderBaharActivity.gameHandler.
 */
public class AnderBaharPlaying extends AppCompatActivity {

    private ImageView jokerCardImage, andarCardImage, baharCardImage;
    private TextView betCoinsText, winChipsText;
    private LoaderDialog loadingDialog;
    private final Handler dealHandler = new Handler();

    /**
     * These start empty, so if parsing fails before the arrays are read, dealNext shows no card
     * and goes straight to sending the result.
     */
    private JSONArray andarCards = new JSONArray(), baharCards = new JSONArray();
    /**
     * Counts the cards shown so far across both piles. Even values pick Andar and odd values pick
     * Bahar, and dealt / 2 is the index within that pile.
     */
    private int dealt = 0;
    private int round;
    private boolean isWin;

    private final Runnable dealNext = new Runnable() {
        @Override
        public void run() {
            // Example with 3 Andar and 2 Bahar cards: dealt 0, 1, 2, 3 and 4 show andar[0],
            // bahar[0], andar[1], bahar[1] and andar[2], and at dealt 5 the else branch runs.
            if (dealt < andarCards.length() + baharCards.length()) {
                JSONArray side = dealt % 2 == 0 ? andarCards : baharCards;
                (dealt % 2 == 0 ? andarCardImage : baharCardImage).setImageResource(getCardResId(side.optString(dealt / 2)));
                dealt++;
                // The Runnable reschedules itself, so one card appears every 500 ms, and this
                // check runs once more after the last card.
                dealHandler.postDelayed(this, 500);
            } else {
                // The last card stays in view for about 1.5 s (the 500 ms tick plus these 1000 ms)
                // before the result goes out and the screen closes.
                dealHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameRequestSender.getInstance().sendAndarBaharResult(round, isWin);
                        finish();
                    }
                }, 1000);
            }
        }
    };

    /**
     * Looks up a drawable named "c_" plus the lower-cased card name; getIdentifier returns 0 when
     * no such drawable exists.
     */
    private int getCardResId(String cardName) {
        return getResources().getIdentifier("c_" + cardName.toLowerCase(), "drawable", getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ander_bahar_playing);

        jokerCardImage = findViewById(R.id.imgJokerCard);
        andarCardImage = findViewById(R.id.imgAndarCard);
        baharCardImage = findViewById(R.id.imgBaharCard);
        betCoinsText = findViewById(R.id.txtBetCoinsValue);
        winChipsText = findViewById(R.id.txtWinChipsValue);
        loadingDialog = new LoaderDialog(this);

        Bundle extras = getIntent().getExtras();
        round = extras.getInt("round");
        jokerCardImage.setImageResource(getCardResId(extras.getString("card", "")));
        betCoinsText.setText(AppHelper.getInstance().formatAmount(extras.getInt("priceCoin")));
        winChipsText.setText(AppHelper.getInstance().formatAmount(extras.getInt("winChips")));
        try {
            JSONObject data = new JSONObject(extras.getString("data"));
            andarCards = data.getJSONArray("andar");
            baharCards = data.getJSONArray("bahar");
            isWin = data.getInt("is_win") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppHelper.getInstance().applyFontToViews(this, findViewById(R.id.mainLayout));
        // The first card appears 500 ms after the screen is created.
        dealHandler.postDelayed(dealNext, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set again on every resume, so replies that arrive while this screen is in front
        // use its loader dialog and the Andar Bahar handler.
        NetworkManager.getInstance().setActivity(this, loadingDialog);
        NetworkManager.getInstance().setHandler(AnderBaharActivity.gameHandler);
    }

    @Override
    protected void onDestroy() {
        // Removes both the deal callback and the result callback, so a screen destroyed before the
        // end never sends the result.
        dealHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

package com.fensabex.teen.patti.flush.king.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppServices;

import com.fensabex.teen.patti.flush.king.R;

import org.json.JSONException;

/**
 * Shows three cards taken from AppHelper.luckyCards, which is filled from the "lc" array of the
 * login response.
 */
public class LuckyCardActivity extends AppCompatActivity {

    private TextView descriptionView;
    private ImageView closeButton;
    private ImageView[] cardViews = new ImageView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_card);
        initViews();
    }

    private void initViews() {
        String message = getString(R.string.description_of_lucky_card);
        descriptionView = findViewById(R.id.txtDescription);
        descriptionView.setText(message);
        AppServices services = AppServices.getInstance();

        // Views are found by name, imgLuckyCard0 to imgLuckyCard2. Card i is luckyCards[i]
        // lowercased with a "c_" prefix, so "AS" becomes drawable c_as. A list shorter than three
        // throws for the missing indices, and those views keep the layout's image.
        for (int i = 0; i < cardViews.length; i++) {
            final String viewName = "imgLuckyCard" + i;
            final int resId = getResources().getIdentifier(viewName, "id", getPackageName());
            cardViews[i] = findViewById(resId);

            try {
                final String drawableName = "c_" + services.appHelper.luckyCards.getString(i).toLowerCase();

                int imgId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
                cardViews[i].setImageResource(imgId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        closeButton = findViewById(R.id.imgClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout mainLayout = findViewById(R.id.mainLayout);
        services.appHelper.applyFontToViews(this, mainLayout);
    }
}

/*
 * Shows the special-offer layout and gives its free-chips text the shared typeface from
 * PreferenceManager. applyTypeface must run after setContentView because it looks the view up by
 * ID.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

public class SpecialOfferActivity extends AppCompatActivity {

    private void applyTypeface() {
        TextView txtGetFreeChips = findViewById(R.id.txtGetFreeChips);
        txtGetFreeChips.setTypeface(PreferenceManager.typeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offer);
        applyTypeface();
    }
}

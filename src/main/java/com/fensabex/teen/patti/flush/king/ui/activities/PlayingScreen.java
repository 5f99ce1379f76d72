package com.fensabex.teen.patti.flush.king.ui.activities;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class PlayingScreen extends AppCompatActivity {

    public static Handler uiHandler;
}

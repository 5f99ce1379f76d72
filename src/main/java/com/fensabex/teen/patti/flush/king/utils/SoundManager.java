/*
 * Keeps one SoundPool loaded with eleven game sound clips and plays them on request. Every play
 * method first checks the sound setting in PreferenceManager, then plays its clip at full volume
 * and normal speed. Only the clock sound keeps its stream id, so that stopClock can cut it short.
 * After release, soundIds is null and every play method returns without playing anything.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.fensabex.teen.patti.flush.king.R;

public class SoundManager {
    /**
     * Created on the first getInstance call; the context passed in at that point is the one the
     * clips are loaded with, and later contexts are ignored.
     */
    private static SoundManager instance;
    private SoundPool soundPool;
    private int[] soundIds;
    /**
     * 0 means no clock stream is being tracked; SoundPool stream ids are nonzero, and play returns
     * 0 when it fails.
     */
    private int currentStreamId = 0; // To control and stop sound

    private SoundManager(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For API 21 and above
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .build();
        } else {
            // For API less than 21
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        // Index map: 0 button click, 3 clock, 4 win, 5 magic collect, 8 user turn, 9 deal, 10
        // chips to table. load works in the background, so a clip played before it finishes
        // loading makes no sound.
        soundIds = new int[11]; // Ensure array size matches the number of sounds
        soundIds[0] = soundPool.load(context, R.raw.button_click1, 1);
        soundIds[1] = soundPool.load(context, R.raw.card_dis, 1);
        soundIds[2] = soundPool.load(context, R.raw.cardsound, 1);
        soundIds[3] = soundPool.load(context, R.raw.clock, 1);
        soundIds[4] = soundPool.load(context, R.raw.win_sound, 1); // Win sound
        soundIds[5] = soundPool.load(context, R.raw.magic_collect, 1);
        soundIds[6] = soundPool.load(context, R.raw.magic_full, 1);
        soundIds[7] = soundPool.load(context, R.raw.hath_coming, 1);
        soundIds[8] = soundPool.load(context, R.raw.user_turns_come, 1);
        soundIds[9] = soundPool.load(context, R.raw.teenpattideal, 1);
        soundIds[10] = soundPool.load(context, R.raw.teenpattichipstotable, 1);
    }

    /**
     * Later calls return the same instance even after release has been called on it.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    public void playDeal() {
        if (PreferenceManager.isSoundEnabled()) {
            // Arguments: left and right volume 1, priority 1, loop 0 for a single play, and rate 1
            // for normal speed.
            if (soundIds != null) soundPool.play(soundIds[9], 1, 1, 1, 0, 1);
        }
    }

    public void playChipsToTable() {
        if (PreferenceManager.isSoundEnabled()) {
            if (soundIds != null) soundPool.play(soundIds[10], 1, 1, 1, 0, 1);
        }
    }

    public final void release() {
        // Cleared first, so that the null checks in the play methods stop any use of the pool
        // while it is being released.
        soundIds = null;
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
    }

    public void playMagicCollect() {
        if (PreferenceManager.isSoundEnabled()) {
            if (soundIds != null) soundPool.play(soundIds[5], 1, 1, 1, 0, 1);
        }
    }

    public void playButtonClick() {
        if (PreferenceManager.isSoundEnabled()) {
            if (soundIds != null) soundPool.play(soundIds[0], 1, 1, 1, 0, 1);
        }
    }

    public void playClock(int loop) {
        if (PreferenceManager.isSoundEnabled()) {
            if (soundIds != null) {
                // A loop of -1 repeats forever, and n plays the clip n + 1 times. Each call
                // replaces the stored id, so stopClock stops only the latest clock stream.
                currentStreamId = soundPool.play(soundIds[3], 1, 1, 1, loop, 1);
            }
        }
    }

    public void playWin() {
        if (PreferenceManager.isSoundEnabled()) {
            if (soundIds != null && soundIds.length > 0) {
                if (soundIds != null) {
                    soundPool.play(soundIds[4], 1, 1, 1, 0, 1);
                }
            }
        }
    }

    public void stopClock() {
        // Not gated by the sound setting. After release, soundPool is null, so a stop with a
        // tracked id throws; the exception is caught, and the id is then kept.
        try {
            if (currentStreamId != 0) {
                soundPool.stop(currentStreamId);
                currentStreamId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUserTurn() {
        if (PreferenceManager.isSoundEnabled()) {
            if (soundIds != null) soundPool.play(soundIds[8], 1, 1, 1, 0, 1);
        }
    }
}

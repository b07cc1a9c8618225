/*
 * Plays short bubble-pop effects through a SoundPool after an optional delay, picking one of four
 * raw resources at random. init calls prepareManagerIfPossible, and the prepareManager override
 * loads each sound into the pool and creates the Handler and Random that playback uses. Play and
 * pause calls therefore need prepareManager to have run first. Sound effects are gated on the
 * remote SOUND_EFFECT_ENABLED flag, which is checked when a sound is scheduled and again when it
 * fires. getRandomBubbleUri offers the same sounds as android.resource URIs.
 */
package com.obvanex.gameo.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseIntArray;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.base.BaseManager;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.utils.Logger;
import com.selnetec.gemezone.R;

import java.util.Random;

public class SoundManager extends BaseManager {

    private static final Integer[] bubbleSounds = {
            R.raw.bubble_pop_v1,
            R.raw.bubble_pop_v2,
            R.raw.bubble_pop_v3,
            R.raw.bubble_pop_v4
    };
    private static SoundManager instance;

    private SoundPool soundPool;
    /**
     * Maps each resource id to the pool sound id returned by SoundPool.load, and is filled in
     * prepareManager.
     */
    private SparseIntArray loadedSoundIds;

    private Random random;
    private Handler handler;


    private SoundManager() {
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void init() {
        prepareManagerIfPossible();
    }

    public void playRandomBubble(float volume, long delay) {
        if (isSoundEnabled()) {
            if (Logger.isLoggable(getLogFlag())) Logger.logEntry();

            // nextInt(4) returns 0 to 3, so each of the four pops is equally likely.
            int randomIndex = random.nextInt(bubbleSounds.length);
            int soundResId = bubbleSounds[randomIndex];
            playSoundDelayed(loadedSoundIds.get(soundResId), volume, delay);
        }
    }

    public void pauseSounds() {
        if (Logger.isLoggable(getLogFlag())) Logger.logEntry();
        // Drops every bubble still waiting in playSoundDelayed, so none plays after pausing, and
        // pauses every bubble still playing.
        handler.removeCallbacksAndMessages(null);
        soundPool.autoPause();
    }

    public Uri getRandomBubbleUri() {
        // Uses its own Random, so this method does not depend on prepareManager having run.
        Random random = new Random();
        int randomIndex = random.nextInt(bubbleSounds.length);
        int soundResId = bubbleSounds[randomIndex];

        String packageName = MainApplication.getAppContext().getPackageName();
        return Uri.parse("android.resource://" + packageName + "/" + soundResId);
    }

    private void playSound(int soundId, float volume) {
        if (isSoundEnabled()) {
            if (Logger.isLoggable(getLogFlag()))
                Logger.log("Play sound id:" + soundId + ", volume:" + volume);
            // Both channels get the same volume, with priority 1, no loop and normal playback
            // rate.
            soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
        }
    }

    /**
     * The flag is checked here and again in playSound when the delay ends, so turning sounds off
     * in between keeps the sound from playing.
     */
    private void playSoundDelayed(final int soundId, final float volume, long delay) {
        if (isSoundEnabled()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSound(soundId, volume);
                }
            }, delay);
        }
    }

    private boolean isSoundEnabled() {
        boolean result = RemoteConfig.getInstance().getBoolean(ConfigKeys.Keys.SOUND_EFFECT_ENABLED);
        if (!result) {
            if (Logger.isLoggable(getLogFlag())) Logger.log("Sounds disabled");
        }
        return result;
    }

    @Override
    protected int getLogFlag() {
        return 512;
    }

    @Override
    protected void prepareManager() {
        handler = new Handler();
        random = new Random();
        // Up to 10 sounds can play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        loadedSoundIds = new SparseIntArray();
        for (int i = 0; i < bubbleSounds.length; i++) {
            // load returns the pool id at once while loading continues, and each pool id is stored
            // under its resource id for playRandomBubble.
            loadedSoundIds.put(bubbleSounds[i], soundPool.load(MainApplication.getAppContext(), bubbleSounds[i], 1));
        }
    }
}

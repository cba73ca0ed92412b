package com.valnono.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays one short raw sound. It is loaded when the util is made, so playSound() sounds at once.
 */
public class PlaySoundUtil {

    private SoundPool soundPool;
    private int soundId;

    public PlaySoundUtil(Context context, int rawId) {
        // There is room for one stream, so only one copy of the sound plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, rawId, 1);
    }

    public void playSound() {
        // The sound plays at full volume on both sides, with no loop and at normal rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }
}

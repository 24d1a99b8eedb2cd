/*
 * Plays short sound effects loaded as ".wav" files under "sounds/" in the AssetManager, scaling
 * every requested volume by a global sound level. Name-based playback returns -1 when the sound
 * can't be found. Otherwise it returns the instance id from libGDX, which setSoundVolume uses to
 * change that instance later.
 */
package com.soldatix.petool.common.soundmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class SoundManager {

    private static final String TAG = "SoundManager";

    private AssetManager assetManager;

    private float soundVolume = 1f;
    private boolean notifyNoSound = true;

    public SoundManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void setNotifyNoSound(boolean notifyNoSound) {
        this.notifyNoSound = notifyNoSound;
    }

    /**
     * Defaults to half volume, centre pan and normal pitch.
     */
    public long playSound(String name) {
        return playSound(name, 0.5f);
    }

    public long playSound(String name, float volume) {
        return playSound(name, volume, 0);
    }

    public long playSound(String name, float volume, float pan) {
        Sound sound = obtainSound(name);
        if (sound == null) return -1;
        return playSound(sound, volume, pan);
    }

    public long playSound(Sound sound, float volume, float pan) {
        return sound.play(getSoundVolume(volume), 1, pan);
    }

    public long loopSound(Sound sound, float volume) {
        return sound.loop(getSoundVolume(volume));
    }

    public void setSoundVolume(Sound sound, long id, float volume) {
        sound.setVolume(id, getSoundVolume(volume));
    }

    /**
     * Multiplies by the global level. With the level at 1, a requested 0.5 stays 0.5.
     */
    public float getSoundVolume(float volume) {
        return soundVolume * volume;
    }

    /**
     * AssetManager.get throws GdxRuntimeException when the sound isn't loaded. That becomes a null
     * result, logged only while notifyNoSound is set.
     */
    public Sound obtainSound(String name) {
        name = resolveSoundName(name);
        Sound result;
        try {
            String fileName = "sounds/" + name;
            result = assetManager.get(fileName, Sound.class);
        } catch (GdxRuntimeException e) {
            if (notifyNoSound) {
                Gdx.app.error(TAG, "Can't find sound: " + name);
            }
            result = null;
        }
        return result;
    }

    private String resolveSoundName(String name) {
        return name + ".wav";
    }
}

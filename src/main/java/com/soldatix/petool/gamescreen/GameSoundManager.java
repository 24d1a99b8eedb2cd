/*
 * Wraps the app SoundManager and adds positional playback for the battle area: volume fades with
 * distance from the battle group's center, and pan follows the horizontal offset. Distances are
 * fractions of the group's width, recomputed on each BattleGroupResizedEvent, so positional calls
 * made before the first resize work with zero values.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.MathUtils2;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.common.soundmanager.SoundManager;
import com.soldatix.petool.gamescreen.events.BattleGroupResizedEvent;

public class GameSoundManager implements EventHandler {

    public static final String TAG = GameSoundManager.class.getSimpleName();

    /**
     * As fractions of width: at 1600 wide, full volume reaches 400 units from center, fades out by
     * 1200, and panning spans 800 to each side.
     */
    private static final float MIN_VOL_DIST_RATE = 0.75f;
    private static final float MAX_VOL_DIST_RATE = 0.25f;
    private static final float PAN_RANGE_RATE = 0.5f;

    private final SoundManager sm;

    private final Vector2 screenCenter = new Vector2();
    private float panRange;
    // Full volume up to this distance
    private float maxVolDist;
    // Volume fades to zero at this distance
    private float minVolDist;

    /**
     * getParams returns this single instance and overwrites it on each call, so callers must copy
     * vol and pan before calling again.
     */
    private final SoundParams params = new SoundParams();

    private final Vector2 tmp = new Vector2();

    public GameSoundManager(SoundManager sm) {
        this.sm = sm;

        App.inst().getEventManager().addHandler(this, BattleGroupResizedEvent.class);
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof BattleGroupResizedEvent) {
            onResize((BattleGroupResizedEvent) event);
        }
    }

    private void onResize(BattleGroupResizedEvent event) {
        float w = event.getWidth();
        float h = event.getHeight();
        screenCenter.set(w / 2f, h / 2f);
        panRange = PAN_RANGE_RATE * w;
        maxVolDist = MAX_VOL_DIST_RATE * w;
        minVolDist = MIN_VOL_DIST_RATE * w;
    }

    public long playSound(String name) {
        return sm.playSound(name);
    }

    public long playSound(String name, float volume) {
        return sm.playSound(name, volume);
    }

    /**
     * Positional calls default to half volume, and the sound id from SoundManager is dropped.
     */
    public void playSound(String name, float x, float y) {
        playSound(name, 0.5f, x, y);
    }

    public void playSound(String name, float volume, float x, float y) {
        SoundParams soundParams = getParams(x, y, volume);
        sm.playSound(name, soundParams.vol, soundParams.pan);
    }

    public Sound obtainSound(String name) {
        return sm.obtainSound(name);
    }

    public SoundParams getParams(float x, float y, float volume) {
        //Calculate distance from screen center
        tmp.set(x, y);
        tmp.sub(screenCenter);
        float len = tmp.len();

        //Maybe reduce volume if too far
        float finalVolume;
        // At 1600 wide with center (800, 540), a point at (1400, 540) is 600 away, past 400, so
        // its volume is interpolated toward zero between 400 and 1200.
        if (len > this.maxVolDist) {
            finalVolume = MathUtils2.lerpCut(len, this.maxVolDist, minVolDist, volume, 0f);
        } else {
            finalVolume = volume;
        }

        //Pan on X axis
        float pan = MathUtils2.lerpCut(tmp.x, -this.panRange, panRange, -1f, 1f);

        // The pan maps tmp.x, the signed horizontal offset, from -panRange..panRange onto -1..1,
        // so that same point, 600 right of center, pans to the right.
        params.set(finalVolume, pan);
        return params;
    }

    public long loopSound(Sound sound, float volume) {
        return sm.loopSound(sound, volume);
    }


    public static class SoundParams {
        public float vol;
        public float pan;

        public void set(float vol, float pan) {
            this.vol = vol;
            this.pan = pan;
        }
    }
}

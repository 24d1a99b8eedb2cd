/*
 * Plays one looping background track at a time, cross-fading between tracks. Its volume combines a
 * base level, a per-track ratio and the persisted music on/off setting. playTrack fades the old
 * track out on one fade handler while the new one fades in on the other, so update must be called
 * every frame to advance both. Before any new fade, both handlers are finished: a track still
 * fading in snaps to full volume, and one still fading out is stopped. Tracks come from the
 * AssetManager, so they must already be loaded there.
 */
package com.soldatix.petool.common.soundmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.data.SettingsModel;
import com.soldatix.petool.data.SettingsStorage;

public class MusicManager {

    private static final String TAG = "MusicManager";
    private static final float DEFAULT_FADE_DURATION = 2f;
    private static final float DEFAULT_MUSIC_VOLUME_RATIO = 1f;

    private AssetManager assetManager;
    private final SettingsModel settings;

    /**
     * Base music level. The audible volume is this times the track ratio, e.g. 0.25 * 1 = 0.25, or
     * 0 while music is off.
     */
    private float musicVolume = 0.25f;
    private Music track;
    private String trackName;
    /**
     * Ratio of the current track, kept so the same ratio is used when the track is later faded
     * out.
     */
    private float musicVolumeRatio = DEFAULT_MUSIC_VOLUME_RATIO;
    private boolean notifyNoMusic = true;

    /**
     * Two separate handlers let an outgoing track fade out while the incoming one fades in at the
     * same time.
     */
    private final TrackFadeHandler trackFadeInHandler;
    private final TrackFadeHandler trackFadeOutHandler;

    public MusicManager(AssetManager assetManager, SettingsModel settings) {
        this.assetManager = assetManager;
        this.settings = settings;

        this.trackFadeInHandler = new TrackFadeHandler();
        this.trackFadeOutHandler = new TrackFadeHandler();
    }

    public void update(float delta) {
        trackFadeInHandler.update(delta);
        trackFadeOutHandler.update(delta);
    }

    public void setNotifyNoMusic(boolean notifyNoMusic) {
        this.notifyNoMusic = notifyNoMusic;
    }

    public void playTrack(String name) {
        playTrack(name, DEFAULT_MUSIC_VOLUME_RATIO);
    }

    public void playTrack(String name, float volume) {
        // Asking for the track already playing keeps it running without a restart. After a failed
        // lookup trackName is null, so the same name is looked up again on the next call.
        if (name.equals(trackName)) return;

        // Finishing pending fades first stops any track still fading out and frees both handlers
        // for the new fades.
        resetTrackFadeHandlers();

        if (track != null) {
            fadeOutTrack(track, musicVolumeRatio, DEFAULT_FADE_DURATION);
        }

        track = getMusic(name);

        // A missing track leaves silence once the old one has faded out.
        if (track == null) {
            trackName = null;
        } else {
            trackName = name;

            track.setLooping(true);
            // Starts silent so the fade-in can ramp the volume up from zero.
            track.setVolume(0);
            track.play();

            musicVolumeRatio = volume;
            fadeInTrack(track, musicVolumeRatio, DEFAULT_FADE_DURATION);
        }
    }

    public void stopTrack() {
        resetTrackFadeHandlers();

        if (track != null) {
            track.stop();
            nullifyTrackFields();
        }
    }

    public void stopTrack(float fadeOutDuration) {
        resetTrackFadeHandlers();

        // The track keeps playing under the fade-out handler, which stops it when the timer runs
        // out. The fields are cleared at once, so a following playTrack treats nothing as playing.
        if (track != null) {
            fadeOutTrack(track, musicVolumeRatio, fadeOutDuration);
            nullifyTrackFields();
        }
    }

    private void nullifyTrackFields() {
        track = null;
        trackName = null;
    }

    private void fadeInTrack(Music track, float volRatio, float duration) {
        trackFadeInHandler.fade(track, true, false, volRatio, duration);
    }

    private void fadeOutTrack(Music track, float volRatio, float duration) {
        trackFadeOutHandler.fade(track, false, true, volRatio, duration);
    }

    private void resetTrackFadeHandlers() {
        trackFadeInHandler.reset();
        trackFadeOutHandler.reset();
    }

    /**
     * Looks up "music/<name>.mp3". AssetManager.get throws when the asset isn't loaded; that is
     * caught here and turned into null, and it is logged only while notifyNoMusic is set.
     */
    private Music getMusic(String name) {
        Music music;
        try {
            music = assetManager.get("music/" + name + ".mp3", Music.class);
        } catch (Exception e) {
            if (notifyNoMusic) {
                Gdx.app.error(TAG, "Can't find music: " + name, e);
            }
            return null;
        }

        if (music == null && notifyNoMusic) {
            Gdx.app.error(TAG, "Can't find music: " + name);
        }
        return music;
    }

    public boolean isMusicOn() {
        return settings.isMusicOn();
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it persists the change, mirrors it in
     * the settings model and re-applies the volume to the current track. Running fades read the
     * setting on each update, so they go silent too.
     */
    public void setMusicOn(boolean musicOn) {
        if (settings.isMusicOn() == musicOn) return;
        SettingsStorage.setMusicOn(musicOn);
        settings.setMusicOn(musicOn);

        setTrackVolume();
    }

    private void setTrackVolume() {
        if (track != null) {
            track.setVolume(getVolume());
        }
    }

    private float getVolume() {
        return getVolume(musicVolumeRatio);
    }

    private float getVolume(float volumeRatio) {
        return settings.isMusicOn() ? musicVolume * volumeRatio : 0f;
    }

    /**
     * Finishes any running fades and stops the current track.
     */
    public void reset() {
        resetTrackFadeHandlers();
        if (track != null) {
            stopTrack();
        }
    }

    /**
     * Drives one volume fade on one track through a Timer, which calls onTimeUp when the duration
     * ends. A fade-out handler stops the track at the end; a fade-in handler leaves it at its full
     * volume.
     */
    private class TrackFadeHandler implements TimeUpListener {
        private final Timer timer = new Timer();
        private Music track;
        private float volRatio;
        private boolean fadeIn;
        private boolean stopOnCompletion;

        public void fade(Music track, boolean in, boolean stopOnCompletion, float volRatio, float duration) {
            // A fade still held by this handler is finished before the new one takes over.
            if (this.track != null) {
                onTimeUp();
            }
            this.track = track;
            this.volRatio = volRatio;
            this.fadeIn = in;
            this.stopOnCompletion = stopOnCompletion;
            timer.start(duration, this);
        }

        public void update(float delta) {
            timer.update(delta);
            if (timer.isRunning()) {
                // Fade-out scales the volume by the time-left value and fade-in by its complement.
                // With a ratio of 1 and 0.3 left, fade-out gives 0.25 * 0.3 = 0.075 and fade-in
                // gives 0.25 * 0.7 = 0.175.
                float volRate = timer.getTimeLeftPercentage();
                if (fadeIn) volRate = 1f - volRate;
                track.setVolume(getVolume(volRatio) * volRate);
            }
        }

        @Override
        public void onTimeUp() {
            if (stopOnCompletion) {
                track.stop();
            } else {
                track.setVolume(fadeIn ? getVolume(volRatio) : 0);
            }

            track = null;
        }

        /**
         * Finishes a running fade at once by applying its end state; an idle handler is left
         * untouched.
         */
        public void reset() {
            if (timer.isRunning()) {
                timer.reset();
                onTimeUp();
            }
        }
    }
}

package com.soldatix.petool.data;

import com.soldatix.common.i18n.Language;
import com.soldatix.petool.data.events.LanguageChangedEvent;
import com.soldatix.petool.data.events.MusicSettingsChangedEvent;

/**
 * The settings in memory. Each setter tells the app through its event; storing them is
 * SettingsStorage's job.
 */
public class SettingsModel {

    boolean musicOn;
    Language language;

    public boolean isMusicOn() {
        return musicOn;
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
        MusicSettingsChangedEvent.dispatch(musicOn);
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
        LanguageChangedEvent.dispatch(language);
    }
}

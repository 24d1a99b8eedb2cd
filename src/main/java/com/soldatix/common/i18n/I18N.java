/*
 * Static facade over the application's I18NBundleManager. It reads strings and switches the
 * language, and a switch is recorded both in the app's settings object and in SettingsStorage.
 */
package com.soldatix.common.i18n;

import com.soldatix.petool.App;
import com.soldatix.petool.data.SettingsStorage;

/** A bit sugared I18N system, which hides some of the complexity and provides a simple-use API */
public class I18N {

    public static void setCurrentLanguageAndLoad(Language language) {
        // Bundles are rebuilt for the new language before the choice is recorded, so lookups right
        // after this call already use it.
        getI18N().setCurrentLanguageAndLoad(language);

        App.inst().getSettings().setLanguage(language);
        SettingsStorage.setLanguage(language);
    }

    public static Language getCurrentLanguage() {
        return getI18N().getCurrentLanguage();
    }

    public static Language switchToNextLanguage() {
        // Language.getNext skips disabled entries and wraps from the last language back to the
        // first.
        Language nextLanguage = Language.getNext(getCurrentLanguage());
        setCurrentLanguageAndLoad(nextLanguage);
        return nextLanguage;
    }

    public static String get(String key) {
        // Throws MissingResourceException when none of the loaded bundles has the key.
        return getI18N().getString(key);
    }

    private static I18NBundleManager getI18N() {
        return App.inst().getInternationalization();
    }

}

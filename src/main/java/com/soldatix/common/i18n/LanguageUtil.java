/*
 * Chooses a supported Language from the language code of the JVM's default locale.
 */
package com.soldatix.common.i18n;

import java.util.Locale;

public class LanguageUtil {

    public static Language getLanguage() {
        String locale = Locale.getDefault().getLanguage();
        switch (locale) {
            // Several codes are mapped to RU and "es" to ES; any code not listed falls back to EN.
            case "ru":
            case "kz":
            case "uk":
            case "be":
            case "uz":
            case "lv":
                return Language.RU;
            case "es":
                return Language.ES;
            default:
                return Language.EN;
        }
    }

}

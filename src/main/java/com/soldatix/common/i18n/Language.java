package com.soldatix.common.i18n;

public enum Language {
    EN("en"),
    RU("ru"),
    ES("es");

    /** A key, which is used to store a supported language in {@link com.soldatix.petool.data.SettingsStorage}. */
    public final String prefKey;
    /** A key, which is used to create a corresponding {@link java.util.Locale}. */
    public final String languageKey;
    public final boolean disabled;

    Language(String key) {
        this(key, false);
    }
    Language(String key, boolean disabled) {
        // Both keys come from the same constructor argument.
        this.prefKey = key;
        this.languageKey = key;
        this.disabled = disabled;
    }

    /**
     * Returns the next enabled language after the given one, wrapping around, e.g. ES goes to EN.
     * At least one language must be enabled, otherwise this loop never returns.
     */
    public static Language getNext(Language language) {
        int nextIndex = language.ordinal()+1;
        Language[] values = Language.values();
        for (int i = nextIndex; ; i++) {
            Language nextLang = values[i % values.length];
            if (!nextLang.disabled) return nextLang;
        }
    }

    /**
     * Throws for null or unknown keys.
     */
    public static Language fromPrefKey(String prefKey) {
        for (int i = 0; i < Language.values().length; i++) {
            Language lang = Language.values()[i];
            if (lang.prefKey.equals(prefKey)) return lang;
        }
        throw new IllegalArgumentException("Unknown language: " + prefKey);
    }

}

/*
 * Enumerates the kinds of toy, each tied to a string key, and fromPrefKey maps a key back to its
 * constant.
 */
package com.soldatix.petool.common.toys;

public enum ToyType {
    /**
     * Keys must stay distinct, because fromPrefKey returns the first constant whose key matches.
     * Renaming a key stops strings saved under the old key from matching.
     */
    RABBIT("rabbit"),
    MICE("mice"),
    LOVEBUG("lovebug"),
    SPIDER("spider"),
    BALL("ball"),
    FROG("frog"),
    DUCK("duck"),
    BEE("bee"),
    COLIBRI("colibri"),
    BUTTERFLY("butterfly"),
    GOPHER("gopher"),
    LIZARD("lizard"),
    FISH("fish"),
    CRAB("crab"),
    SPARROW("sparrow"),
    PIGGY("piggy"),
    CHICK("chick");

    public final String prefKey;

    ToyType(String prefKey) {
        this.prefKey = prefKey;
    }

    /**
     * Scans values() in declaration order and compares with equals. An unknown key, or null (since
     * equals(null) is false), throws IllegalStateException naming the key.
     */
    public static ToyType fromPrefKey(String prefKey) {
        ToyType[] values = ToyType.values();
        for (int i = 0; i < values.length; i++) {
            ToyType value = values[i];
            if (value.prefKey.equals(prefKey)) {
                return value;
            }
        }
        throw new IllegalStateException("Wrong pref key: " + prefKey);
    }
}

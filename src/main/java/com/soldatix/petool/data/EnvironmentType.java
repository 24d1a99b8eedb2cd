/*
 * Lists the kinds of environment with string keys, and fromPrefKey maps a key back by linear
 * search. A key that no constant has, null included, makes it throw IllegalStateException.
 */
package com.soldatix.petool.data;

public enum EnvironmentType {
    /**
     * values() follows this declaration order. The key strings must stay unique and unchanged so
     * that lookups keep matching strings stored earlier.
     */
    COURTYARD("courtyard"),
    TERRACE("terrace"),
    FOREST("forest"),
    PLAY_ROOM("play_room"),
    SEASHORE("seashore"),
    PICNIC("picnic");

    public final String prefKey;

    EnvironmentType(String prefKey) {
        this.prefKey = prefKey;
    }

    public static EnvironmentType fromPrefKey(String prefKey) {
        EnvironmentType[] values = EnvironmentType.values();
        for (int i = 0; i < values.length; i++) {
            EnvironmentType value = values[i];
            if (value.prefKey.equals(prefKey)) {
                return value;
            }
        }
        throw new IllegalStateException("Wrong pref key: " + prefKey);
    }
}

/*
 * Copies an EnvironmentData into a public-field record that holds the type's pref key in place of
 * the type, plus the locked and unseen flags.
 */
package com.soldatix.petool.data.json;

import com.soldatix.petool.data.EnvironmentData;

public class EnvironmentDataJson {
    public String prefKey;
    public boolean locked;
    public boolean unseen;

    public static EnvironmentDataJson from(EnvironmentData data) {
        EnvironmentDataJson dataJson = new EnvironmentDataJson();
        dataJson.prefKey = data.getType().prefKey;
        dataJson.locked = data.isLocked();
        dataJson.unseen = data.isUnseen();
        return dataJson;
    }
}

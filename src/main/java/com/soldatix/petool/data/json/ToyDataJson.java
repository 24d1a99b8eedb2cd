/*
 * Copies a ToyData into a public-field record holding its type's pref key plus the locked and
 * unseen flags, built by the static from factory.
 */
package com.soldatix.petool.data.json;

import com.soldatix.petool.data.ToyData;

public class ToyDataJson {
    public String prefKey;
    public boolean locked;
    public boolean unseen;

    public static ToyDataJson from(ToyData data) {
        ToyDataJson dataJson = new ToyDataJson();
        dataJson.prefKey = data.getType().prefKey;
        dataJson.locked = data.isLocked();
        dataJson.unseen = data.isUnseen();
        return dataJson;
    }
}

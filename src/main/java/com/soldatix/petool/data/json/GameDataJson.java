/*
 * Builds a flat snapshot of GameData by converting every toy and environment through their own
 * from factories, then storing the selected environment by pref key along with the pro version
 * flag. Each snapshot gets fresh arrays, so it shares no lists with the source data.
 */
package com.soldatix.petool.data.json;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;

public class GameDataJson {
    public Array<ToyDataJson> toys;
    public Array<EnvironmentDataJson> environments;

    public String selectedEnvPrefKey;

    public boolean proVersion;

    public static GameDataJson from(GameData data) {
        GameDataJson dataJson = new GameDataJson();

        dataJson.toys = new Array<>();
        dataJson.environments = new Array<>();

        for (ToyData toyData : data.getToys()) {
            dataJson.toys.add(ToyDataJson.from(toyData));
        }

        for (EnvironmentData envData : data.getEnvironments()) {
            dataJson.environments.add(EnvironmentDataJson.from(envData));
        }

        // With no selected environment the key stays null.
        if (data.getSelectedEnvironmentType() != null) {
            dataJson.selectedEnvPrefKey = data.getSelectedEnvironmentType().prefKey;
        }

        dataJson.proVersion = data.isProVersion();

        return dataJson;
    }
}

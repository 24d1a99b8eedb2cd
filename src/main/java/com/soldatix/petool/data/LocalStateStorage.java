/*
 * Persists game state as a JSON string under one key in the "state.xml" preferences, plus a
 * separate flag for the last reward. saveGameData converts GameData to GameDataJson and serialises
 * it. refreshGameData reads the string back, parses it and passes it with an existing GameData to
 * GameLogic.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.soldatix.petool.data.json.GameDataJson;
import com.soldatix.petool.logic.GameLogic;

public class LocalStateStorage {
	private static final String PREF_FILE = "state.xml";
	private static final String KEY_GAME_DATA = "gameData";
	private static final String KEY_LAST_REWARD_RECEIVED = "lastRewardReceived";

	// Game data.

	public static void saveGameData(GameData gameData) {
		GameDataJson gameDataJson = GameDataJson.from(gameData);
		// The class is passed explicitly so the JSON matches what fromJson expects when
		// refreshGameData reads it back.
		String jsonStr = new Json().toJson(gameDataJson, GameDataJson.class);
		getPrefs()
				.putString(KEY_GAME_DATA, jsonStr)
				.flush();
	}

	public static void refreshGameData(GameData gameData) {
		String jsonStr = getPrefs().getString(KEY_GAME_DATA, null);
		// When nothing has been saved yet, gameData is left as it was.
		if (jsonStr != null) {
			GameDataJson gameDataJson = new Json().fromJson(GameDataJson.class, jsonStr);
			GameLogic.inst().refreshGameData(gameData, gameDataJson);
		}
	}

	// Service data.

	public static void setLastRewardReceived(boolean received) {
		getPrefs()
				.putBoolean(KEY_LAST_REWARD_RECEIVED, received)
				.flush();
	}

	public static boolean isLastRewardReceived() {
		// Reads false when the flag has never been written.
		return getPrefs().getBoolean(KEY_LAST_REWARD_RECEIVED, false);
	}

	private static Preferences getPrefs() {
		// The preferences are fetched by file name on each call.
		return Gdx.app.getPreferences(PREF_FILE);
	}
}

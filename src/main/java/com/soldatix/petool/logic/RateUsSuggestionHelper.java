/*
 * Decides when to show a rate-us prompt, using two values in the default Preferences: an accepted
 * flag and the time of the last suggestion in milliseconds. isTimeForRateUsSuggestion both checks
 * and records, because it saves the current time whenever it returns true. Before any suggestion
 * it waits until at least five toys and environments in total are unlocked. After that it returns
 * true again each time more than five days have passed, until the user accepts.
 */
package com.soldatix.petool.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;

public class RateUsSuggestionHelper {

    private static final String PREF_KEY_RATE_US_ACCEPTED = "rate_us_accepted";
    private static final String PREF_KEY_RATE_US_LAST_SUGGESTION_TIME = "rate_us_last_suggestion_time";
    private static final int OPENED_STUFF_AMOUNT_FOR_SUGGESTION = 5;
    /**
     * 5 * 24 * 3600 * 1000 = 432,000,000, which fits in an int.
     */
    private static final int DURATION_BETWEEN_SUGGESTIONS = 5 * 24 * 3600 * 1000; //5 days in ms

    public static boolean isTimeForRateUsSuggestion() {
        boolean suggestionShown = false;
        if (!rateUsSuggestionWasAccepted()) {
            long lastSuggestionTime = getLastSuggestionTime();
            long currentTime = TimeUtils.millis();
            // The -1 default from getLastSuggestionTime means no suggestion has been recorded yet.
            if (lastSuggestionTime < 0) {
                //No suggestion yet - suggest once enough toys and environments are unlocked
                GameData gameData = App.inst().getGameData();
                int openedStuffAmount = 0;
                for (ToyData toyData : gameData.getToys()) {
                    if (!toyData.isLocked()) openedStuffAmount++;
                }
                for (EnvironmentData environmentData : gameData.getEnvironments()) {
                    if (!environmentData.isLocked()) openedStuffAmount++;
                }
                if (openedStuffAmount >= OPENED_STUFF_AMOUNT_FOR_SUGGESTION) {
                    setLastSuggestionTime(currentTime);
                    suggestionShown = true;
                }
            } else if (currentTime - lastSuggestionTime > DURATION_BETWEEN_SUGGESTIONS) {
                setLastSuggestionTime(currentTime);
                suggestionShown = true;
            }
        }
        return suggestionShown;
    }

    public static void rateUsSuggestionAccepted() {
        // flush writes the flag to storage at once, so acceptance holds across restarts.
        getPrefs().putBoolean(PREF_KEY_RATE_US_ACCEPTED, true).flush();
    }

    private static boolean rateUsSuggestionWasAccepted() {
        return getPrefs().getBoolean(PREF_KEY_RATE_US_ACCEPTED, false);
    }

    private static void setLastSuggestionTime(long millis) {
        getPrefs().putLong(PREF_KEY_RATE_US_LAST_SUGGESTION_TIME, millis).flush();
    }

    private static long getLastSuggestionTime() {
        return getPrefs().getLong(PREF_KEY_RATE_US_LAST_SUGGESTION_TIME, -1);
    }

    private static Preferences getPrefs() {
        return Gdx.app.getPreferences(App.PREF_DEFAULT);
    }
}

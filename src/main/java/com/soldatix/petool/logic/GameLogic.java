/*
 * Keeps the single GameData and PurchaseController behind a static instance; init must run before
 * any inst() call. Purchase requests go straight to the controller. Unlocking, clearing unseen
 * flags and choosing an environment all change GameData and then persist it through
 * LocalStateStorage. A null selected environment type means random mode, in which every
 * getEnvironment call draws a new random environment from the available ones. refreshGameData
 * copies a parsed JSON snapshot onto a given GameData without saving, and onProVersionBought
 * records a completed pro purchase.
 */
package com.soldatix.petool.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.events.EnvironmentChangedEvent;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.json.EnvironmentDataJson;
import com.soldatix.petool.data.json.GameDataJson;
import com.soldatix.petool.data.json.ToyDataJson;
import com.soldatix.petool.purchases.PurchaseController;
import com.soldatix.petool.purchases.PurchaseKey;
import com.soldatix.petool.purchases.PurchaseTransactionListener;

import java.util.HashMap;
import java.util.Map;

/** Handles "pro-version" purchase and user environment/toy selection.
 * Manages corresponding data API. */
public class GameLogic {
    private static final String TAG = "GameLogic";

    /**
     * Each init call replaces the previous instance.
     */
    private static GameLogic inst;

    private GameData gameData;
    private final PurchaseController purchaseController;

    private GameLogic(GameData gameData, PurchaseController purchaseController) {
        this.gameData = gameData;
        this.purchaseController = purchaseController;
    }

    public static GameLogic init(GameData gameData, PurchaseController purchaseController) {
        inst = new GameLogic(gameData, purchaseController);
        return inst;
    }

    public static GameLogic inst() {
        if (inst == null) {
            Gdx.app.error(TAG, "You can't make calls to GameLogic before init()");
            throw new IllegalStateException();
        }
        return inst;
    }

    /********************************************************
     * Purchase
     *******************************************************/

    public void buyProVersion(PurchaseTransactionListener listener) {
        purchaseController.handlePurchase(PurchaseKey.PRO_VERSION, listener);
    }

    public void restorePurchases(PurchaseTransactionListener listener) {
        purchaseController.restorePurchases(listener);
    }

    /********************************************************
     * Toy/env data
     *******************************************************/

    public void unlockAllStuff() {
        // Requires pro version; only locked items change, each becomes unlocked and unseen, and
        // the data is saved once after both loops.
        if (!gameData.isProVersion()) throw new IllegalStateException("You can't unlock stuff in common version");
        for (ToyData toyData : gameData.getToys()) {
            if (toyData.isLocked()) {
                toyData.setLocked(false);
                toyData.setUnseen(true);
            }
        }
        for (EnvironmentData environmentData : gameData.getEnvironments()) {
            if (environmentData.isLocked()) {
                environmentData.setLocked(false);
                environmentData.setUnseen(true);
            }
        }
        saveGameData();
    }

    public void unlockToy(ToyData toyData) {
        // Unlocking an already unlocked toy throws, so each unlock marks the toy unseen only once.
        if (!toyData.isLocked()) throw new IllegalStateException("Toy is not locked. Toy: " + toyData);
        toyData.setLocked(false);
        toyData.setUnseen(true);
        saveGameData();
    }

    public void unlockEnvironment(EnvironmentData envData) {
        if (!envData.isLocked()) throw new IllegalStateException("Env is not locked. Env: " + envData);
        envData.setLocked(false);
        envData.setUnseen(true);
        saveGameData();
    }

    /**
     * Toggles the mode: a fixed choice switches to random, and random switches to the first
     * available environment in GameData order; first() throws if none is available.
     */
    public void randomEnvironmentSwitchTriggered() {
        EnvironmentType selectedEnvType = gameData.getSelectedEnvironmentType();
        if (selectedEnvType != null) {
            setSelectedEnvironment(null);
        } else {
            setSelectedEnvironment(getUnlockedEnvs(null).first().getType());
        }
    }

    public void setSelectedEnvironment(EnvironmentType envType) {
        gameData.setSelectedEnvironmentType(envType);
        // The event is dispatched before saving, so listeners see the new selection even if the
        // save fails.
        EnvironmentChangedEvent.dispatch(envType);

        saveGameData();
    }

    public EnvironmentData getEnvironment() {
        // In random mode each call may return a different environment, and random() returns null
        // if none is available.
        return (gameData.getSelectedEnvironmentType() != null) ?
                gameData.findEnvironment(gameData.getSelectedEnvironmentType()) :
                getUnlockedEnvs(null).random();
    }

    public EnvironmentData getRandomEnvironment(EnvironmentData exclude) {
        return getUnlockedEnvs(exclude).random();
    }

    public boolean isRandomEnvironment() {
        return gameData.getSelectedEnvironmentType() == null;
    }

    private Array<EnvironmentData> getUnlockedEnvs(EnvironmentData exclude) {
        Array<EnvironmentData> unlockedEnvs = new Array<>();
        for (EnvironmentData envData : gameData.getEnvironments()) {
            // An environment is available when it is unlocked, it is not pro-only unless the user
            // has pro, and it is not the excluded object (compared by reference); for example, an
            // unlocked pro environment is skipped for a non-pro user.
            if (!envData.isLocked() && (gameData.isProVersion() || !envData.isPro()) && envData != exclude) {
                unlockedEnvs.add(envData);
            }
        }
        // If excluding left nothing, the excluded environment itself is returned, so
        // getRandomEnvironment still yields a value; with a null exclude the list can be empty.
        if (unlockedEnvs.size == 0 && exclude != null) {
            unlockedEnvs.add(exclude);
        }
        return unlockedEnvs;
    }

    public void resetToysUnseenFlag() {
        for (ToyData data : gameData.getToys()) {
            data.setUnseen(false);
        }
        saveGameData();
    }

    public void resetEnvironmentsUnseenFlag() {
        for (EnvironmentData data : gameData.getEnvironments()) {
            data.setUnseen(false);
        }
        saveGameData();
    }

    private void saveGameData() {
        LocalStateStorage.saveGameData(gameData);
    }

    //TODO move it to GameData
    public int getUnseenStuffAmount() {
        // Counts unseen toys and unseen environments together, for example 2 toys plus 1
        // environment gives 3.
        int amount = 0;
        for (ToyData toy : gameData.getToys()) {
            if (toy.isUnseen()) amount++;
        }
        for (EnvironmentData env : gameData.getEnvironments()) {
            if (env.isUnseen()) amount++;
        }
        return amount;
    }

    /**
     * Updates the gameData argument, not the instance field, by indexing its toys and environments
     * by type and applying the locked and unseen flags from matching JSON entries. JSON entries
     * with no matching type are logged and skipped, and items missing from the JSON keep their
     * flags. Nothing is saved here.
     */
    public void refreshGameData(GameData gameData, GameDataJson gameDataJson) {
        Map<ToyType, ToyData> toysIndex = new HashMap<>();
        Map<EnvironmentType, EnvironmentData> envIndex = new HashMap<>();

        //proversion
        gameData.setProVersion(gameDataJson.proVersion);

        //toys and environments
        for (ToyData toyData : gameData.getToys()) {
            toysIndex.put(toyData.getType(), toyData);
        }
        for (EnvironmentData envData : gameData.getEnvironments()) {
            envIndex.put(envData.getType(), envData);
        }
        for (ToyDataJson toyDataJson : gameDataJson.toys) {
            ToyType toyType = ToyType.fromPrefKey(toyDataJson.prefKey);
            ToyData toyData = toysIndex.get(toyType);
            if (toyData == null) {
                Gdx.app.error(TAG, "Absent toy type: " + toyType);
                continue;
            }
            toyData.setLocked(toyDataJson.locked);
            toyData.setUnseen(toyDataJson.unseen);
        }
        for (EnvironmentDataJson envDataJson : gameDataJson.environments) {
            EnvironmentType envType = EnvironmentType.fromPrefKey(envDataJson.prefKey);
            EnvironmentData envData = envIndex.get(envType);
            if (envData == null) {
                Gdx.app.error(TAG, "Absent environment type: " + envType);
                continue;
            }
            envData.setLocked(envDataJson.locked);
            envData.setUnseen(envDataJson.unseen);
        }

        //selected environment
        if (gameDataJson.selectedEnvPrefKey == null) {
            // A missing selected key in the JSON restores random mode.
            gameData.setSelectedEnvironmentType(null);
        } else {
            gameData.setSelectedEnvironmentType(EnvironmentType.fromPrefKey(gameDataJson.selectedEnvPrefKey));
        }
    }

    public void onProVersionBought() {
        // Only the flag changes and is saved; locked items stay locked until unlockAllStuff runs.
        gameData.setProVersion(true);

        LocalStateStorage.saveGameData(gameData);
    }

}

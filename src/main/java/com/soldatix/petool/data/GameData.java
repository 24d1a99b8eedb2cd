/*
 * Holds game state in memory. It keeps the toy and environment lists built once from the
 * definition classes, the selected environment and the pro flag. Lookups scan the lists and return
 * null when nothing matches. Changing the pro flag also dispatches ProVersionChangedEvent.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.events.ProVersionChangedEvent;

public class GameData {

    private final Array<ToyData> toys;
    private final Array<EnvironmentData> environments;

    /**
     * Null until setSelectedEnvironmentType is called.
     */
    private EnvironmentType selectedEnvironmentType;
    private boolean proVersion;

    public GameData() {
        // The new Array holds the same ToyData objects that the generator created.
        toys = new Array<>(ToyDefinitions.generateToyData());
        environments = new Array<>(EnvironmentDefinitions.generate());
    }

    public void setSelectedEnvironmentType(EnvironmentType envType) {
        this.selectedEnvironmentType = envType;
    }

    public EnvironmentType getSelectedEnvironmentType() {
        return this.selectedEnvironmentType;
    }

    /**
     * Returns the live array, so changes a caller makes to it alter this state.
     */
    public Array<ToyData> getToys() {
        return toys;
    }

    public Array<EnvironmentData> getEnvironments() {
        return environments;
    }

    public ToyData findToy(ToyType type) {
        for (ToyData toy : toys) {
            // Returns the first match. A null type matches nothing, so the method returns null.
            if (toy.type.equals(type)) {
                return toy;
            }
        }
        return null;
    }

    public EnvironmentData findEnvironment(EnvironmentType envType) {
        for (EnvironmentData env : environments) {
            if (env.getType() == envType) {
                return env;
            }
        }
        return null;
    }

    public void setProVersion(boolean proVersion) {
        // Set before the dispatch so that isProVersion already returns the new value while the
        // event is handled. The event fires even when the value does not change.
        this.proVersion = proVersion;

        ProVersionChangedEvent.dispatch(proVersion);
    }

    public boolean isProVersion() {
        return proVersion;
    }
}

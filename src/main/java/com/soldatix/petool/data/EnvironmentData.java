/*
 * Holds one environment's values: the type is fixed at construction, and the other fields start at
 * null, 0 or false. The package-private fields have no setters, so only classes in this package
 * can fill them. Outside code can change only the locked and unseen flags, through their setters.
 */
package com.soldatix.petool.data;

/**
 * One environment of the collection: its fixed definition (see EnvironmentDefinitions) and its
 * state.
 */
public class EnvironmentData {

    /**
     * The only final field; everything else here can change after construction.
     */
    private final EnvironmentType type;
    String nameKey;
    String image;
    /** File name under textures/ignore/, with extension. */
    String backgroundImage;
    /** Music name, without extension. */
    String musicName;
    float musicVolume;
    boolean locked;
    boolean pro;
    /**
     * Unlike the other fields, this one is private, so even same-package code changes it only
     * through setUnseen.
     */
    private boolean unseen;

    public EnvironmentData(EnvironmentType type) {
        this.type = type;
    }

    public EnvironmentType getType() {
        return type;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getImage() {
        return image;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getMusicName() {
        return musicName;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isUnseen() {
        return unseen;
    }

    public void setUnseen(boolean unseen) {
        this.unseen = unseen;
    }
}

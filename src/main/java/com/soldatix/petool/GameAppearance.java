/*
 * Two visual variants, each carrying a string suffix; AppParams defaults to JOLLY_DOG.
 */
package com.soldatix.petool;

public enum GameAppearance {

    JOLLY_DOG("_jd"),
    PEPPY_CAT("_pc")
    ;

    public final String resourceSuffix;

    GameAppearance(String resourceSuffix) {
        this.resourceSuffix = resourceSuffix;
    }
}

/*
 * Stores an atlas file path plus the bare name derived from it.
 */
package com.soldatix.common.assets.links;

public class AtlasAsset extends BaseAsset {
    private String name;

    public AtlasAsset() {}

    public AtlasAsset(String path) {
        super(path);
        // Example: "ui/menu.atlas" gives the name "menu"; the no-argument constructor leaves the
        // name null.
        this.name = nameFromPath(path);
    }

    public String getName() {
        return name;
    }
}

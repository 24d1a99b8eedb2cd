/*
 * Abstract holder of an asset file path, with a helper that strips directories and the extension
 * from a path.
 */
package com.soldatix.common.assets.links;

public abstract class BaseAsset {
    private String path;

    public BaseAsset() {}
    public BaseAsset(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public static String nameFromPath(String path) {
        // Example: "a/b/hero.png" gives "hero"; a path with no '.' makes the end index -1, so
        // substring throws.
        return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    }
}

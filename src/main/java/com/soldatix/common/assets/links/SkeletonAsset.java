/*
 * Reference to a skeleton file that also carries a path used at runtime and the name of the atlas
 * that holds the skeleton's images.
 */
package com.soldatix.common.assets.links;

public class SkeletonAsset extends BaseAsset {
    private String runtimePath;
    private String atlasName;

    public SkeletonAsset() {}
    public SkeletonAsset(String path) {
        super(path);

        // With one argument the runtime path is the same as the source path and no atlas is named.
        this.runtimePath = path;
        this.atlasName = null;
    }

    public SkeletonAsset(String path, String runtimePath, String atlasName) {
        super(path);

        this.runtimePath = runtimePath;
        this.atlasName = atlasName;
    }

    /** @return name of atlas that contains skeleton's images. */
    public String getAtlasName() {
        return atlasName;
    }

    public String getRuntimePath() {
        return runtimePath;
    }
}

/*
 * Reference to a particle effect file that also carries a path used at runtime and the name of the
 * atlas that holds the effect's images.
 */
package com.soldatix.common.assets.links;

public class ParticleAsset extends BaseAsset {
    private String runtimePath;
    private String atlasName;

    public ParticleAsset() {}
    public ParticleAsset(String path) {
        super(path);

        // With one argument the runtime path is the same as the source path and no atlas is named.
        this.runtimePath = path;
        this.atlasName = null;
    }

    public ParticleAsset(String path, String runtimePath, String atlasName) {
        super(path);

        this.runtimePath = runtimePath;
        this.atlasName = atlasName;
    }

    /** @return name of atlas that contains the effect's images. */
    public String getAtlasName() {
        return atlasName;
    }

    public String getRuntimePath() {
        return runtimePath;
    }
}

/*
 * Asset reference that keeps only a file path, through the base class.
 */
package com.soldatix.common.assets.links;

public class AnimationAsset extends BaseAsset {
    public AnimationAsset() {}
    public AnimationAsset(String path) {
        super(path);
    }
}

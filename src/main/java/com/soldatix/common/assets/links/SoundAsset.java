/*
 * Sound asset reference that keeps only its file path, through the base class.
 */
package com.soldatix.common.assets.links;

public class SoundAsset extends BaseAsset {
    public SoundAsset() {}
    public SoundAsset(String path) {
        super(path);
    }
}

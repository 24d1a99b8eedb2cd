/*
 * Music asset reference that keeps only its file path, through the base class.
 */
package com.soldatix.common.assets.links;

public class MusicAsset extends BaseAsset {
    public MusicAsset() {}
    public MusicAsset(String path) {
        super(path);
    }
}

/*
 * Texture asset reference that keeps only its file path, through the base class.
 */
package com.soldatix.common.assets.links;

public class TextureAsset extends BaseAsset {
    public TextureAsset() {}
    public TextureAsset(String path) {
        super(path);
    }
}

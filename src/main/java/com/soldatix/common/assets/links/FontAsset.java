/*
 * Font asset reference that keeps only its file path, through the base class.
 */
package com.soldatix.common.assets.links;

public class FontAsset extends BaseAsset {
    public FontAsset() {}
    public FontAsset(String path) {
        super(path);
    }
}

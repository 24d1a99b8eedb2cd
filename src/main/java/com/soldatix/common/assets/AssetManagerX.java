package com.soldatix.common.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * AssetManager that loads queued assets up front, as update() is called.
 */
public class AssetManagerX extends AssetManager {

    public AssetManagerX(FileHandleResolver resolver) {
        super(resolver);
    }
}

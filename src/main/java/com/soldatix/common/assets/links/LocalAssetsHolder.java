package com.soldatix.common.assets.links;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;

/**
 * Loads assets synchronously on demand through the given {@link AssetManager}
 * and keeps track of them, so they can be unloaded together.
 *
 * Remember to {@link #unload} assets after use, if they won't be used anymore,
 * otherwise they are gonna consume the memory!
 */
public class LocalAssetsHolder {
    public static final String TAG = LocalAssetsHolder.class.getSimpleName();

    private final AssetManager assetManager;

    private final Array<String> localAssets;

    public LocalAssetsHolder(AssetManager assetManager) {
        this.assetManager = assetManager;

        localAssets = new Array<String>();
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    /**
     * Each load blocks until the asset is ready, so it can be used as soon as load returns.
     */
    public <T> void load(String fileName, Class<T> type) {
        assetManager.load(fileName, type);
        // Waits for this one asset only; other queued assets stay queued.
        assetManager.finishLoadingAsset(fileName);
        // Recorded once per call, so a file loaded twice is also unloaded twice by unloadAll.
        localAssets.add(fileName);
        Gdx.app.debug(TAG, "Asset loaded: " + fileName);
    }

    public <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        assetManager.load(fileName, type, parameter);
        assetManager.finishLoadingAsset(fileName);
        localAssets.add(fileName);
        Gdx.app.debug(TAG, "Asset loaded: " + fileName);
    }

    public void load (AssetDescriptor desc) {
        final String fileName = desc.fileName;
        assetManager.load(desc);
        assetManager.finishLoadingAsset(fileName);
        localAssets.add(fileName);
        Gdx.app.debug(TAG, "Asset loaded: " + fileName);
    }


    public void unload(String fileName) {
        assetManager.unload(fileName);
        // Matched by equals(); only the first matching entry is removed.
        localAssets.removeValue(fileName, false);
        Gdx.app.debug(TAG, "Asset unloaded: " + fileName);
    }

    public void unloadAll() {
        // Iterates over a copy because unload removes entries from localAssets.
        Array<String> copy = new Array<String>(localAssets);
        for (String fileName : copy) {
            unload(fileName);
        }
    }

}

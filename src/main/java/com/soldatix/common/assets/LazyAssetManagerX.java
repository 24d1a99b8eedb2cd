package com.soldatix.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.utils.Array;

/**
 * AssetManager that loads an asset when it is first asked for. load() only records the
 * descriptor, so update() is done at once; get() then loads the asset synchronously. An asset
 * that is already loaded gets its reference counted by load() as usual.
 */
public class LazyAssetManagerX extends AssetManagerX {
    private static final String TAG = LazyAssetManagerX.class.getSimpleName();

    /** Recorded but not yet loaded, in the order they were queued. */
    private final Array<AssetDescriptor> pending = new Array<AssetDescriptor>();

    public LazyAssetManagerX(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        if (isLoaded(fileName)) {
            super.load(fileName, type, parameter);
        } else {
            pending.add(new AssetDescriptor<T>(fileName, type, parameter));
        }
    }

    // The get methods are not synchronized: loading waits on the executor, which needs the lock.

    @Override
    public <T> T get(String fileName) {
        loadPending(fileName);
        return super.get(fileName);
    }

    @Override
    public <T> T get(String fileName, boolean required) {
        loadPending(fileName);
        return super.get(fileName, required);
    }

    @Override
    public <T> T get(String fileName, Class<T> type) {
        loadPending(fileName);
        return super.get(fileName, type);
    }

    @Override
    public <T> T get(String fileName, Class<T> type, boolean required) {
        loadPending(fileName);
        return super.get(fileName, type, required);
    }

    @Override
    public <T> T get(AssetDescriptor<T> assetDescriptor) {
        loadPending(assetDescriptor.fileName);
        return super.get(assetDescriptor);
    }

    @SuppressWarnings("unchecked")
    private void loadPending(String fileName) {
        if (isLoaded(fileName)) return;

        boolean queued = false;
        for (int i = 0; i < pending.size; ) {
            AssetDescriptor desc = pending.get(i);
            if (desc.fileName.equals(fileName)) {
                pending.removeIndex(i);
                super.load(desc.fileName, desc.type, desc.params);
                queued = true;
            } else {
                i++;
            }
        }

        if (queued) {
            Gdx.app.debug(TAG, "Loading on first use: " + fileName);
            finishLoadingAsset(fileName);
        }
    }
}

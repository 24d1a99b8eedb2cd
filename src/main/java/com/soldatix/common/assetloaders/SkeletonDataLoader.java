/*
 * Asset manager loader that turns a Spine JSON file into SkeletonData synchronously.
 * getDependencies runs before load and, when Params names an atlas path, asks the manager to load
 * that TextureAtlas first, so load can fetch it from the manager. With no params or no atlas path,
 * there are no dependencies and a new empty TextureAtlas is used.
 */
package com.soldatix.common.assetloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads Spine JSON skeletons. Attachments are looked up in the atlas given by Params; without
 * one an empty atlas is used, which serves skeletons made of bounding boxes only.
 */
public class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, SkeletonDataLoader.Params> {

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public SkeletonData load(AssetManager am, String fileName, FileHandle file, Params param) {
        // This uses an empty atlas when param or its path is null; am.get relies on the dependency
        // declared in getDependencies being loaded already.
        TextureAtlas atlas = (param != null && param.atlasPath != null)
                ? am.get(param.atlasPath, TextureAtlas.class)
                : new TextureAtlas();
        return new SkeletonJson(atlas).readSkeletonData(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params param) {
        // This stays null when no atlas is named, and AssetManager reads null as no dependencies.
        Array<AssetDescriptor> deps = null;

        if (param != null && param.atlasPath != null) {
            deps = new Array<AssetDescriptor>();
            deps.add(new AssetDescriptor<TextureAtlas>(param.atlasPath, TextureAtlas.class));
        }

        return deps;
    }

    public static class Params extends AssetLoaderParameters<SkeletonData> {
        private final String atlasPath;

        public Params(String atlasPath) {
            this.atlasPath = atlasPath;
        }
    }
}

/*
 * Loads a particle effect whose images come from a texture atlas, for use with an AssetManager.
 * The manager first calls getDependencies, which queues the atlas named in Params. It then calls
 * load, which builds the effect from the file and the already loaded atlas and wraps it together
 * with its file name and atlas path.
 */
package com.soldatix.common.particleeffect;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class ParticleEffectExtLoader extends SynchronousAssetLoader<ParticleEffectExt, ParticleEffectExtLoader.Params> {

    public ParticleEffectExtLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ParticleEffectExt load(AssetManager am, String fileName, FileHandle file, Params param) {
        // Without an atlas path getDependencies returns null, so nothing is queued and loading
        // fails here.
        if (param == null || param.atlasPath == null) {
            throw new IllegalStateException("Params or atlasPath is null");
        }

        ParticleEffect effect = new ParticleEffect();
        effect.load(file, am.get(param.atlasPath, TextureAtlas.class));

        return new ParticleEffectExt(effect, fileName, param.atlasPath);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params param) {
        Array<AssetDescriptor> deps = null;

        if (param != null && param.atlasPath != null) {
            deps = new Array<>();
            deps.add(new AssetDescriptor(param.atlasPath, TextureAtlas.class));
        }

        return deps;
    }

    public static class Params extends AssetLoaderParameters<ParticleEffectExt> {
        private final String atlasPath;

        public Params(String atlasPath) {
            this.atlasPath = atlasPath;
        }
    }
}

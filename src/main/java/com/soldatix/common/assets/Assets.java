package com.soldatix.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.SkeletonData;
import com.soldatix.common.assetloaders.SkeletonDataLoader;
import com.soldatix.common.assets.links.AtlasAsset;
import com.soldatix.common.assets.links.BaseAsset;
import com.soldatix.common.assets.links.FontAsset;
import com.soldatix.common.assets.links.MusicAsset;
import com.soldatix.common.assets.links.ParticleAsset;
import com.soldatix.common.assets.links.SkeletonAsset;
import com.soldatix.common.assets.links.SoundAsset;
import com.soldatix.common.assets.links.TextureAsset;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.particleeffect.ParticleEffectExtLoader;

/**
 * Reads the asset links (assets.json) and queues them in an AssetManager. Each asset is keyed by
 * its path relative to the links' root dir; skeletons and particles by their runtime path.
 */
public class Assets {

    public static AssetLinks loadLinks(FileHandle file) {
        return new Json().fromJson(AssetLinks.class, file);
    }

    /** Registers the loaders for skeletons and particle effects. */
    public static void configureAssetManager(AssetManagerX am, AssetLinks links) {
        FileHandleResolver resolver = am.getFileHandleResolver();
        am.setLoader(SkeletonData.class, new SkeletonDataLoader(resolver));
        am.setLoader(ParticleEffectExt.class, new ParticleEffectExtLoader(resolver));
    }

    /**
     * Queues every link. A skeleton or particle effect names its atlas by the atlas file name
     * without folder and extension; a skeleton without one gets an empty atlas.
     */
    public static void loadAssetDescriptors(AssetManagerX am, AssetLinks links) {
        ObjectMap<String, String> atlasPaths = new ObjectMap<String, String>();
        for (AtlasAsset atlas : links.getAtlases()) {
            atlasPaths.put(BaseAsset.nameFromPath(atlas.getPath()), atlas.getPath());
            am.load(atlas.getPath(), TextureAtlas.class);
        }
        for (FontAsset font : links.getFonts()) {
            am.load(font.getPath(), BitmapFont.class);
        }
        for (SkeletonAsset skeleton : links.getSkeletons()) {
            String atlasPath = (skeleton.getAtlasName() != null) ? atlasPaths.get(skeleton.getAtlasName()) : null;
            am.load(runtimePath(skeleton.getRuntimePath(), skeleton), SkeletonData.class,
                    new SkeletonDataLoader.Params(atlasPath));
        }
        for (ParticleAsset particle : links.getParticles()) {
            String atlasPath = (particle.getAtlasName() != null) ? atlasPaths.get(particle.getAtlasName()) : null;
            am.load(runtimePath(particle.getRuntimePath(), particle), ParticleEffectExt.class,
                    new ParticleEffectExtLoader.Params(atlasPath));
        }
        for (SoundAsset sound : links.getSounds()) {
            am.load(sound.getPath(), Sound.class);
        }
        for (MusicAsset music : links.getMusic()) {
            am.load(music.getPath(), Music.class);
        }
        for (TextureAsset texture : links.getTextures()) {
            am.load(texture.getPath(), Texture.class);
        }
    }

    private static String runtimePath(String runtimePath, BaseAsset asset) {
        return (runtimePath != null) ? runtimePath : asset.getPath();
    }

    /** Resolves internal files under rootDir, which is put in front of the file name as is. */
    public static class PrefixFileHandleResolver implements FileHandleResolver {
        private final String rootDir;

        public PrefixFileHandleResolver(String rootDir) {
            this.rootDir = rootDir;
        }

        @Override
        public FileHandle resolve(String fileName) {
            return Gdx.files.internal(rootDir + fileName);
        }
    }
}

/*
 * Data holder filled by libGDX Json from assets.json, where each field matches a JSON key, with
 * one array per asset kind. Every array starts empty, so an absent key leaves an empty list rather
 * than null. The package-private getters hand the live arrays to Assets, which queues their
 * entries.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.utils.Array;
import com.soldatix.common.assets.links.AtlasAsset;
import com.soldatix.common.assets.links.FontAsset;
import com.soldatix.common.assets.links.MusicAsset;
import com.soldatix.common.assets.links.ParticleAsset;
import com.soldatix.common.assets.links.SkeletonAsset;
import com.soldatix.common.assets.links.SoundAsset;
import com.soldatix.common.assets.links.TextureAsset;

/**
 * Contents of assets.json, read by {@link Assets#loadLinks}. Every path is relative to rootDir.
 */
public class AssetLinks {
    /**
     * This defaults to empty, so prefixing a path with it adds nothing when the key is absent.
     */
    private String rootDir = "";
    private Array<AtlasAsset> atlases = new Array<AtlasAsset>();
    private Array<FontAsset> fonts = new Array<FontAsset>();
    private Array<SkeletonAsset> skeletons = new Array<SkeletonAsset>();
    private Array<ParticleAsset> particles = new Array<ParticleAsset>();
    private Array<SoundAsset> sounds = new Array<SoundAsset>();
    private Array<MusicAsset> music = new Array<MusicAsset>();
    private Array<TextureAsset> textures = new Array<TextureAsset>();

    public String getRootDir() {
        return rootDir;
    }

    Array<AtlasAsset> getAtlases() {
        return atlases;
    }

    Array<FontAsset> getFonts() {
        return fonts;
    }

    Array<SkeletonAsset> getSkeletons() {
        return skeletons;
    }

    Array<ParticleAsset> getParticles() {
        return particles;
    }

    Array<SoundAsset> getSounds() {
        return sounds;
    }

    Array<MusicAsset> getMusic() {
        return music;
    }

    Array<TextureAsset> getTextures() {
        return textures;
    }
}

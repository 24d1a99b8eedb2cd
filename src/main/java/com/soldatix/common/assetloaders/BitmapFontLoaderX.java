package com.soldatix.common.assetloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/**
 * BitmapFontLoader whose font pages are filtered linearly when no parameters are given, so text
 * stays smooth when the stage is scaled to the window.
 */
public class BitmapFontLoaderX extends BitmapFontLoader {

    public BitmapFontLoaderX(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, BitmapFontParameter parameter) {
        if (parameter == null) {
            parameter = new BitmapFontParameter();
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
        }
        return super.getDependencies(fileName, file, parameter);
    }
}

/*
 * Loads test assets through a links file with both AssetManagerX and LazyAssetManagerX, and checks
 * that unloading through LocalAssetsHolder leaves its manager empty. Both tests run on the render
 * thread of the shared game and dispose every manager they create.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.soldatix.common.assets.links.LocalAssetsHolder;
import com.esotericsoftware.spine.SkeletonData;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.soldatix.petool.GameHarness.app;
import static com.soldatix.petool.GameHarness.onGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Asset links resolved under their root dir, loaded up front or on first use. */
public class AssetsTest {

    @Test
    public void linksLoadUnderTheirRootDirByRuntimePath() {
        app();
        onGame(new Callable<Object>() {
            @Override
            public Object call() {
                // The links file is read from the internal files root. Its root dir becomes the
                // prefix resolver's directory, so assets are requested by runtime path such as
                // skeletons/box.json.
                AssetLinks links = Assets.loadLinks(Gdx.files.internal("../../test/resources/links/assets.json"));
                AssetManagerX eager = new AssetManagerX(new Assets.PrefixFileHandleResolver(links.getRootDir()));
                Assets.configureAssetManager(eager, links);
                Assets.loadAssetDescriptors(eager, links);
                // finishLoading blocks until every queued asset is in, so get can follow directly.
                eager.finishLoading();
                assertNotNull(eager.get("skeletons/box.json", SkeletonData.class).findAnimation("idle"));

                AssetManagerX lazy = new LazyAssetManagerX(new Assets.PrefixFileHandleResolver(links.getRootDir()));
                Assets.configureAssetManager(lazy, links);
                Assets.loadAssetDescriptors(lazy, links);
                // The lazy manager must report loading finished at once, with full progress, while
                // the skeleton is still unloaded; get must then load it on first use.
                assertTrue(lazy.update());
                assertEquals(1f, lazy.getProgress(), 0f);
                assertFalse(lazy.isLoaded("skeletons/box.json"));
                assertNotNull(lazy.get("skeletons/box.json", SkeletonData.class).findSlot("general_bb"));
                eager.dispose();
                lazy.dispose();
                return null;
            }
        });
    }

    @Test
    public void localAssetsUnloadByAnEqualNameAndThenUnloadAllTheRest() {
        app();
        onGame(() -> {
            AssetManager manager = new AssetManager();
            LocalAssetsHolder holder = new LocalAssetsHolder(manager);
            holder.load("textures/ignore/env_paved.jpg", Texture.class);
            holder.load("textures/ignore/env_sand.jpg", Texture.class);
            // new String makes an equal but distinct object, so unload must match the name by
            // equality, not identity. unloadAll then has to remove the remaining sand texture,
            // leaving zero loaded assets.
            holder.unload(new String("textures/ignore/env_paved.jpg"));
            holder.unloadAll();
            assertEquals(0, manager.getLoadedAssets());
            manager.dispose();
        });
    }
}

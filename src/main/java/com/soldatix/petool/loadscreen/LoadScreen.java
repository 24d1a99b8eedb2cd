/*
 * Loads the game's assets while driving the LoadScene progress bar. The constructor reads asset
 * links from assets.json and builds a lazy or eager asset manager depending on appParams.lazyLoad.
 * It then queues every descriptor. Each render pushes the manager's progress into the scene, draws
 * it and pumps update(). The first time update reports completion, the listener receives the
 * manager, either at once or after the scene's exit animation if skipLoadAnimation is off.
 */
package com.soldatix.petool.loadscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.soldatix.common.assetloaders.BitmapFontLoaderX;
import com.soldatix.common.assets.AssetLinks;
import com.soldatix.common.assets.AssetManagerX;
import com.soldatix.common.assets.Assets;
import com.soldatix.common.assets.LazyAssetManagerX;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.common.BaseScreen;

public class LoadScreen extends BaseScreen {

    private final AppParams appParams;
    private final LoadScene loadScene;
    private final Listener listener;
    private final AssetManagerX assetManager;

    private boolean loadComplete;

    public LoadScreen(AppParams appParams, Listener listener) {
        this.appParams = appParams;
        this.listener = listener;
        AssetLinks assetLinks = Assets.loadLinks(Gdx.files.internal("assets.json"));
        assetManager = (appParams.lazyLoad)
                ? new LazyAssetManagerX(new Assets.PrefixFileHandleResolver(assetLinks.getRootDir()))
                : new AssetManagerX(new Assets.PrefixFileHandleResolver(assetLinks.getRootDir()));
        // Fonts load through BitmapFontLoaderX with the same prefix resolver, so font files
        // resolve under the asset root directory like everything else.
        assetManager.setLoader(BitmapFont.class, new BitmapFontLoaderX(assetManager.getFileHandleResolver()));
        // The manager is configured before the descriptors are queued in the next step.
        Assets.configureAssetManager(assetManager, assetLinks);
        Assets.loadAssetDescriptors(assetManager, assetLinks);

        loadScene = new LoadScene();
    }

    @Override
    public void show() {
        super.show();

        // The "LS_CLEAR" color must already be registered in Colors before this screen is shown.
        Color col = Colors.get("LS_CLEAR");
        Gdx.gl20.glClearColor(col.r, col.g, col.b, col.a);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        loadScene.resize(width, height);
    }

    @Override
    public void render(float delta) {
        // Progress is read before this frame's update, so the bar shows the state left by the
        // previous frame.
        loadScene.setProgress(assetManager.getProgress());
        loadScene.render(delta);

        // update() keeps returning true once loading is finished, so the loadComplete latch
        // ensures the completion path runs only once.
        if (assetManager.update() && !loadComplete){
            loadComplete = true;
            if (appParams.skipLoadAnimation) {
                listener.onLoadComplete(assetManager);
            } else {
                loadScene.finishAnimation(new LoadScene.CompletionListener() {
                    @Override
                    public void onAnimationComplete() {
                        listener.onLoadComplete(assetManager);
                    }
                });
            }
        }
    }

    @Override
    public void dispose() {
        // Only the scene is disposed; the asset manager is handed to the listener and not released
        // here.
        loadScene.dispose();
    }

    public interface Listener {
        void onLoadComplete(AssetManager assetManager);
    }
}

/*
 * Presents one environment: a background texture loaded asynchronously, a semi-transparent
 * vignette above it, and the environment's music. initialize adds the widgets and starts loading
 * through an action on the stage root. show fades the widgets in and starts the music, either at
 * once if the screen is already shown or on a later SHOW lifecycle event. hide only stops
 * listening for events. dispose removes the widgets, the load action and the texture. show, hide
 * and handle rely on the ctx stored by initialize, so initialize must come first.
 */
package com.soldatix.petool.gamescreen.environment;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;

class CommonEnvironmentController implements EnvironmentController, EventHandler {

    private final EnvironmentData envData;
    /**
     * Null until initialize runs.
     */
    private GameContext ctx;

    private BackgroundWidget bgWidget;
    private Image vignette;

    private TextureLoadAction textureLoadAction;

    public CommonEnvironmentController(EnvironmentData envData) {
        this.envData = envData;
    }

    @Override
    public void initialize(GameContext ctx, WidgetGroup bottomGroup, WidgetGroup topGroup) {
        this.ctx = ctx;

        bgWidget = new BackgroundWidget();
        bottomGroup.addActor(bgWidget);

        // Building the action queues the texture with the asset manager; the action then pumps the
        // manager each frame until loading is done.
        textureLoadAction = new TextureLoadAction(ctx.getAssets(), "textures/ignore/" + envData.getBackgroundImage(),
                new TextureLoadAction.Listener() {
            @Override
            public void onLoadComplete(Texture texture) {
                bgWidget.setTexture(texture);
            }
        });
        // Loading progresses only while the stage acts, because the action runs on the stage root.
        ctx.getStage().getRoot().addAction(textureLoadAction);

        {   // Vignette
            TextureAtlas atlas = ctx.getAssets().get("atlases/screen_game.atlas");
            vignette = new Image(new NinePatchDrawable(atlas.createPatch("vignette600")));
            // RGBA8888 black at alpha 128/255; show fades to the same alpha, so the two values
            // must be kept in step.
            vignette.setColor(new Color(0x00000080));
            vignette.setFillParent(true);
            bottomGroup.addActor(vignette);
        }
    }

    @Override
    public void show(float transitionDuration) {
        // Background
        bgWidget.getColor().a = 0;
        // Alpha is set to 0 first so the fade starts from fully transparent, not from the current
        // alpha.
        bgWidget.addAction(Actions.fadeIn(transitionDuration));

        // Vignette
        vignette.getColor().a = 0;
        vignette.addAction(Actions.alpha(0x80 / 255f, transitionDuration));

        // If the screen is not shown yet, the SHOW event handled below starts the music instead.
        if (ctx.isScreenShown()) {
            playMusic();
        }
        ctx.getEvents().addHandler(this, GameScreenLifecycleEvent.class);
    }

    @Override
    public void hide(float transitionDuration) {
        // There is no fade-out here; the widgets stay visible until dispose removes them.
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void dispose(GameContext ctx, WidgetGroup bottomGroup, WidgetGroup topGroup) {
        bottomGroup.removeActor(vignette);
        bottomGroup.removeActor(bgWidget);
        // Removing the action keeps it from calling the listener later for a widget that is no
        // longer on screen.
        ctx.getStage().getRoot().removeAction(textureLoadAction);

        // Unloads a texture still queued or loading as well as a delivered one.
        if (ctx.getAssets().contains(textureLoadAction.getTexturePath())) {
            ctx.getAssets().unload(textureLoadAction.getTexturePath());
        }
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof GameScreenLifecycleEvent) {
            handleLifecycleEvent(((GameScreenLifecycleEvent) event).getType());
        }
    }

    private void handleLifecycleEvent(GameScreenLifecycleEvent.Type type) {
        // Only SHOW is acted on; other lifecycle types are ignored.
        switch (type) {
            case SHOW:
                playMusic();
                break;
        }
    }

    private void playMusic() {
        App.inst().getMusicManager().playTrack(envData.getMusicName(), envData.getMusicVolume());
    }

    /**
     * AssetManager.update reports completion only once every queued asset has loaded, so this
     * action can finish later than its own texture.
     */
    private static class TextureLoadAction extends Action {

        private final AssetManager assets;
        private final String texturePath;

        private final Listener listener;
        private boolean finished = false;

        public TextureLoadAction(AssetManager assets, String texturePath, Listener listener) {
            this.assets = assets;
            this.texturePath = texturePath;
            this.listener = listener;
            assets.load(texturePath, Texture.class);
        }

        public String getTexturePath() {
            return texturePath;
        }

        @Override
        public void restart() {
            super.restart();
            // Clearing the flag lets a restarted action deliver the texture again.
            finished = false;
        }

        @Override
        public boolean act(float delta) {
            // Once finished, act returns true without calling the listener again, so the texture
            // is delivered only once.
            if (finished) return true;
            if (assets.update()) {
                finished = true;
                listener.onLoadComplete(assets.get(texturePath, Texture.class));
                return true;
            }
            return false;
        }

        public interface Listener {
            void onLoadComplete(Texture texture);
        }

    }

    /**
     * Draws its texture from the bottom-left corner at a size that covers the widget. The texture
     * is only ever scaled up, never down, and its aspect ratio is kept.
     */
    private static class BackgroundWidget extends Widget {

        private Texture texture;
        private final Vector2 size = new Vector2();

        public BackgroundWidget() {
            setFillParent(true);
        }

        public void setTexture(Texture texture) {
            this.texture = texture;
            configure();
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();

            // Size changes made before the widget is on a stage are skipped; setTexture configures
            // it anyway when the texture arrives.
            if (getStage() != null) {
                configure();
            }
        }

        private void configure() {
            if (texture != null) {
                size.set(texture.getWidth(), texture.getHeight());

                // Scale up to cover the widget, if texture is smaller than widget
                if (getWidth() > size.x || getHeight() > size.y) {
                    float wRatio = getWidth() / size.x;
                    float hRatio = getHeight() / size.y;

                    size.scl(wRatio > hRatio ? wRatio : hRatio);
                }
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (texture != null) {
                Color col = getColor();
                // Multiplying by parentAlpha lets the fade actions and any parent transparency
                // affect the texture.
                batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
                batch.draw(texture, 0, 0, size.x, size.y);
            }
        }
    }

}

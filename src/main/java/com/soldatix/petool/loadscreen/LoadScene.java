/*
 * Shows a Spine loading animation on its own scene2d stage and uses the skeleton's "bar_fill" bone
 * as a progress bar. An invisible actor holds a color that becomes the GL clear color on each
 * frame. The constructor queues "appear" and then a looping "idle" on track 0, and a looping
 * "grass_swing" on track 1. The owner calls resize and render every frame and setProgress with a
 * 0..1 fraction. It calls finishAnimation to play "disappear", fade the background from dark to
 * blue over one second and get a callback, then dispose to release the atlas, batch and stage.
 */
package com.soldatix.petool.loadscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonJson;

public class LoadScene {

    private final PolygonSpriteBatch batch;
    private final Stage stage;
    private final TextureAtlas atlas;
    private final SkeletonActor skelScene;
    private final ClearColorActor clearColorActor;
    private final Bone boneFill;

    public LoadScene() {
        batch = new PolygonSpriteBatch();
        // ExtendViewport always keeps at least a 1600x1080 world area visible and extends one axis
        // to match the window's aspect ratio.
        stage = new Stage(new ExtendViewport(1600f, 1080f), batch);

        atlas = new TextureAtlas(Gdx.files.internal("screen_load/screen_load.atlas"));

        // The appearance suffix is placed right before ".json", so each appearance can load its
        // own skeleton file while sharing one atlas.
        String resourceSuffix = App.inst().getParams().appearance.resourceSuffix;
        skelScene = new SkeletonActor(
                new SkeletonJson(atlas).readSkeletonData(
                        Gdx.files.internal("screen_load/load_scene" + resourceSuffix + ".json")),
                0.2f);

        // The container fills the whole stage and keeps the skeleton actor centered whatever the
        // viewport size.
        Container<SkeletonActor> container = new Container<>(skelScene);
        container.setFillParent(true);
        container.center();
        stage.addActor(container);

        clearColorActor = new ClearColorActor();
        // Actor's default draw renders nothing, so this actor only exists so that stage.act
        // advances its color action.
        stage.addActor(clearColorActor);

        // Looked up once; setProgress depends on the skeleton data defining a bone with this exact
        // name.
        boneFill = skelScene.getSkeleton().findBone("bar_fill");

        skelScene.getAnimState().setAnimation(0, "appear", false);
        // A delay of 0 on a queued entry makes "idle" start when "appear" ends and then loop.
        skelScene.getAnimState().addAnimation(0, "idle", true, 0f);
        // Track 1 plays on top of track 0, so the grass keeps swinging through appear, idle and
        // disappear.
        skelScene.getAnimState().setAnimation(1, "grass_swing", true);
    }

    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    public void render(float delta) {
        // The stage acts before the color is read, so the clear uses this frame's tweened color.
        stage.act(delta);

        Color col = clearColorActor.getColor();
        Gdx.gl20.glClearColor(col.r, col.g, col.b, col.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    public void dispose() {
        atlas.dispose();
        batch.dispose();
        stage.dispose();
    }

    public void setProgress(float progress) {
        // The X scale of the fill bone tracks the fraction directly; for example 0.5 draws the
        // fill at half of its full scale.
        boneFill.setScaleX(progress);
    }

    public void finishAnimation(final CompletionListener listener) {
        // Replaces whatever track 0 is playing, usually the looping idle, at once.
        skelScene.getAnimState().setAnimation(0, "disappear", false);
        // The animation must emit an event named "disappeared"; on it the callback runs and the
        // skeleton actor is removed from its container.
        skelScene.getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (event.getData().getName().equals("disappeared")) {
                    listener.onAnimationComplete();
                    skelScene.remove();
                }
            }
        });

        // pow3In starts slowly, so most of the dark-to-blue change happens near the end of the
        // second.
        clearColorActor.startTransition(1f);
    }

    private static class ClearColorActor extends Actor {
        /**
         * Colors are given as RGBA8888 ints.
         */
        private static final Color COLOR_START = new Color(0x1F140EFF);
        private static final Color COLOR_END = new Color(0x478EC4FF);

        public ClearColorActor() {
            setColor(COLOR_START);
        }

        public void startTransition(float duration) {
            addAction(Actions.color(COLOR_END, duration, Interpolation.pow3In));
        }
    }

    public interface CompletionListener {
        void onAnimationComplete();
    }
}

/*
 * Each test first calls app() so the shared game window exists, then runs its GL and scene work on
 * the render thread through onGame. Failures inside onGame reach the test thread as an
 * AssertionError. The drawing and touch tests build a throwaway Stage with a ScreenViewport and
 * dispose it before returning.
 */
package com.soldatix.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.SkeletonData;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.particleeffect.ParticleEmitter;
import com.soldatix.common.scene2d.MaskedGroup;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.common.scene2d.spine.BBAttachHandler;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.common.spine.AnimationStateListenerPostWrapper;
import com.soldatix.petool.App;
import org.junit.Test;

import java.nio.ByteBuffer;

import static com.soldatix.petool.GameHarness.app;
import static com.soldatix.petool.GameHarness.onGame;
import static com.soldatix.petool.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;

/** Particle copies, the masked group, Spine touch boxes and posted Spine callbacks in the running game. */
public class CommonActorsTest {

    @Test
    public void copiesOfAScaledPrototypeMatchItAndAMissingEffectIsSkipped() {
        app();
        onGame(() -> {
            ParticleEffectExt loaded = App.inst().getAssets().get("particles/toy_glow.p");
            ParticleEffectExt prototype = new ParticleEffectExt(loaded, "toy_glow", loaded.getAtlasPath());
            // The prototype is scaled by 2 before copying, so the copy must show the scaled
            // highMax velocity. The test expects reset to keep that scaled value rather than
            // return to the loaded one.
            prototype.setScale(2f);
            ParticleEffectExt copy = new ParticleEffectExt(prototype);
            ParticleEmitter expected = prototype.getEmitters().first();
            assertEquals(expected.getVelocity().getHighMax(), copy.getEmitters().first().getVelocity().getHighMax(), 0.001f);
            copy.reset();
            assertEquals(expected.getVelocity().getHighMax(), copy.getEmitters().first().getVelocity().getHighMax(), 0.001f);

            ParticleEffectsGroup group = new ParticleEffectsGroup(App.inst().getAssets());
            // An unknown effect name must add no child instead of throwing.
            group.createEffect("no_such_effect", 0, 0);
            assertEquals(0, group.getChildren().size);
        });
    }

    @Test
    public void aHalfTransparentMaskedGroupIsDrawnAtHalfAlpha() {
        app();
        int red = onGame(() -> {
            // One 4x4 opaque white texture serves both as the mask region and as the 100x100
            // child's image.
            Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
            pixmap.setColor(1, 1, 1, 1);
            pixmap.fill();
            Texture white = new Texture(pixmap);
            Stage stage = new Stage(new ScreenViewport());
            // Centring the camera on the back-buffer size maps stage pixel (50,50) to the
            // framebuffer pixel read below.
            stage.getViewport().update(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
            MaskedGroup group = new MaskedGroup(new TextureRegion(white));
            group.setBounds(0, 0, 100, 100);
            Image child = new Image(white);
            child.setSize(100, 100);
            group.addActor(child);
            group.getColor().a = 0.5f;
            stage.addActor(group);

            // Clearing to black makes the read red value equal white times alpha: 255 × 0.5 ≈ 128,
            // which is asserted below with a tolerance of 12.
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            stage.draw();
            ByteBuffer pixel = BufferUtils.newByteBuffer(4);
            Gdx.gl.glReadPixels(50, 50, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixel);
            stage.dispose();
            white.dispose();
            pixmap.dispose();
            // Masking gives 0–255 because Java bytes are signed; without it, 128 would read as
            // -128.
            return pixel.get(0) & 0xff;
        });
        assertEquals(128, red, 12);
    }

    @Test
    public void eachFingerKeepsTheBoxItPressed() {
        app();
        onGame(() -> {
            SkeletonActor actor = new SkeletonActor(App.inst().getAssets().get("skeletons/reward_box_button.json", SkeletonData.class));
            final Array<String> calls = new Array<String>();
            actor.registerBBAttach("general_bb", "general_bb", "root", new BBAttachHandler() {
                public void onTouchDown(float x, float y) { calls.add("down"); }
                public void onTouchUp(float x, float y, boolean isOverEventActor) { calls.add("up"); }
                public void onEnter(float x, float y) { calls.add("enter"); }
                public void onExit(float x, float y) { calls.add("exit"); }
                public boolean isEnabled() { return true; }
            });
            Stage stage = new Stage(new ScreenViewport());
            stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            stage.addActor(actor);
            // (80,80) must fall inside the general_bb box for the down calls to happen, while
            // (500,500) lies away from it.
            Vector2 box = stage.stageToScreenCoordinates(new Vector2(80, 80));
            Vector2 away = stage.stageToScreenCoordinates(new Vector2(500, 500));
            // Fingers 0 and 1 both press the box, then finger 1 drags away before lifting. The
            // expected calls, down, down, up, up with no exit, mean each pointer keeps the box it
            // pressed.
            stage.touchDown((int) box.x, (int) box.y, 0, 0);
            stage.touchDown((int) box.x, (int) box.y, 1, 0);
            stage.touchUp((int) box.x, (int) box.y, 0, 0);
            stage.touchDragged((int) away.x, (int) away.y, 1);
            stage.touchUp((int) away.x, (int) away.y, 1, 0);
            stage.dispose();
            assertEquals("[down, down, up, up]", calls.toString());
        });
    }

    @Test
    public void postedCallbacksEachKeepTheirOwnArguments() {
        app();
        // The list is created outside onGame so that both the lambda and the later waitUntil see
        // it.
        final Array<String> calls = new Array<String>();
        onGame(() -> {
            AnimationStateListenerPostWrapper wrapper = new AnimationStateListenerPostWrapper(new AnimationState.AnimationStateAdapter() {
                public void event(AnimationState.TrackEntry entry, Event event) { calls.add(event.getData().getName()); }
                public void start(AnimationState.TrackEntry entry) { calls.add("start " + entry.getTrackIndex()); }
            });
            // Two events are sent one after another; the expected names show each callback kept
            // its own event rather than a reused one.
            wrapper.event(null, new Event(0, new EventData("first")));
            wrapper.event(null, new Event(0, new EventData("second")));
            SkeletonData data = App.inst().getAssets().get("skeletons/reward_box_button.json", SkeletonData.class);
            AnimationState state = new AnimationState(new AnimationStateData(data));
            state.addListener(wrapper);
            // Start callbacks for tracks 0 and 1 follow the two events, which makes four calls in
            // all.
            state.setAnimation(0, "animation", true);
            state.setAnimation(1, "accent", false);
        });
        // The calls are expected only after onGame returns, so the test polls for up to 2 seconds
        // before checking their order.
        waitUntil(2, () -> calls.size == 4);
        assertEquals("[first, second, start 0, start 1]", calls.toString());
    }
}

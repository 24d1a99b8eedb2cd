/*
 * A full-size layer that ignores touches and spawns one-shot particle effects by name, at a point
 * in its own coordinates or in another actor's, converted through the stage. Each effect is
 * fetched from the asset manager and wrapped in a ParticlesActor that starts it and removes itself
 * when it finishes.
 */
package com.soldatix.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.common.particleeffect.ParticleEffectExt;

public class ParticleEffectsGroup extends WidgetGroup {
    private static final Vector2 TMP_VEC2 = new Vector2();

    private static final String TAG = ParticleEffectsGroup.class.getSimpleName();

    private final AssetManager assets;

    public ParticleEffectsGroup(AssetManager assets) {
        this.assets = assets;
        setTransform(false);
        setFillParent(true);
        setTouchable(Touchable.disabled);
    }

    public void createEffect(String name, Actor sourceActor, float x, float y) {
        // Both conversions mutate the shared TMP_VEC2 in place, so the result holds only until the
        // next call.
        Vector2 stagePos = sourceActor.localToStageCoordinates(TMP_VEC2.set(x, y));
        Vector2 localPos = stageToLocalCoordinates(stagePos);
        createEffect(name, localPos.x, localPos.y);
    }

    public void createEffect(String name, float x, float y) {
        // For the name smoke this looks up particles/smoke.p; passing false returns null instead
        // of throwing when the asset isn't loaded.
        ParticleEffectExt effect = assets.get("particles/" + name + ".p", false);
        if (effect == null) {
            Gdx.app.error(TAG, "Can't find particle effect with name " + name);
            return;
        }

        ParticlesActor particlesActor = new ParticlesActor(effect);
        particlesActor.setRemoveOnCompletion(true);
        particlesActor.getEffect().start();
        particlesActor.setPosition(x, y);
        addActor(particlesActor);
    }
}

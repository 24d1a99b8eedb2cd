/*
 * An actor that advances a particle effect in act, draws it at the actor's position, and can
 * remove itself when the effect reports completion. A prototype effect is copied, so each actor
 * owns its own particles.
 */
package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.particleeffect.CompletionListener;
import com.soldatix.common.particleeffect.ParticleEffectExt;

public class ParticlesActor extends Actor implements CompletionListener {
    private static final Vector2 TMP_VEC2 = new Vector2();

    private final ParticleEffectExt effect;
    private boolean removeOnCompletion;

    public ParticlesActor(ParticleEffectExt effect) {
        if (effect.isPrototypeItself()) {
            this.effect = new ParticleEffectExt(effect);
        } else {
            this.effect = effect;
        }

        // Registering this actor is what lets the effect call onParticleEffectFinished.
        this.effect.setCompletionListener(this);
    }

    public ParticleEffectExt getEffect() {
        return effect;
    }

    public void setRemoveOnCompletion(boolean removeOnCompletion) {
        this.removeOnCompletion = removeOnCompletion;
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // A zero delta moves the emitters to the new position without advancing the simulation.
        effect.setPosition(getX(), getY());
        effect.update(0);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Position is reapplied with a zero-delta update on every draw, so the emitters match the
        // actor just before rendering.
        effect.setPosition(getX(), getY());
        effect.update(0);
        effect.draw(batch);
    }

    @Override
    public void onParticleEffectFinished(ParticleEffectExt effect) {
        if (removeOnCompletion) {
            remove();
        }
    }
}

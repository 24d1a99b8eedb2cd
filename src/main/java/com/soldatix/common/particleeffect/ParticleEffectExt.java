/*
 * Extends ParticleEffect with a split between prototypes and copies, a delayed allowCompletion, a
 * one-time completion callback, flip flags, and a tracked scale and rotation. Prototypes are built
 * from a loaded effect and keep the atlas path. Copies are built from a prototype, share its name
 * and atlas path, and on reset go back to the prototype's scale, angle and emitter settings so
 * they can be pooled. Scale and angle are applied by rewriting emitter values relative to the
 * stored value, so the scale and angle fields must match what the emitters actually hold.
 */
package com.soldatix.common.particleeffect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;

/** Extended ParticleEffect with prototype and deferred completion. */
public class ParticleEffectExt extends ParticleEffect implements Pool.Poolable {
    private final static String TAG = ParticleEffectExt.class.getSimpleName();

    /** Prototype this effect was copied from; null for a prototype itself. */
    private final ParticleEffectExt prototype;
    /**
     * Copies take it from their prototype; in this class it is read only by toString.
     */
    private final String prototypeName;

    /**
     * True only for effects made by the three-argument constructor.
     */
    private boolean prototypeItself = false;
    /**
     * Set only on prototypes; copies reach it through getAtlasPath.
     */
    private String atlasPath;

    private CompletionListener completionListener;
    /**
     * Set when the listener is called, so update calls it one time per run, until reset clears it.
     */
    private boolean completionNotified;
    /**
     * flipX and flipY record the current flip state, so setFlipX and setFlipY touch the emitters
     * only on a change.
     */
    private boolean flipX;
    private boolean flipY;

    /**
     * Counts down the delay given to allowCompletion(float); it is advanced in update only while
     * the effect is not complete.
     */
    private final Timer deferredCompletionTimer = new Timer();

    /**
     * Scale now applied to the emitters; setScale multiplies by new/old, so a zero here would make
     * the next ratio divide by zero.
     */
    private float scale = 1f;
    /**
     * Rotation now added to every emitter's spawn, angle and rotation ranges; setAngle uses it to
     * work out the difference.
     */
    private float angle = 0.0F;

    /** True while the effect is running. */
    private boolean active = false;

    /** Creates prototype effect from other base effect. */
    public ParticleEffectExt(ParticleEffect prototype, String prototypeName, String atlasPath) {
        // The source effect goes to the parent constructor, and this object is marked as a
        // prototype with no prototype of its own.
        super(prototype);

        this.prototype = null;
        this.prototypeItself = true;
        this.atlasPath = atlasPath;
        this.prototypeName = prototypeName;
    }

    /** Copy constructor */
    public ParticleEffectExt(ParticleEffectExt baseEffect) {
        // Both calls resolve the same prototype: a prototype argument is used as it is, and a copy
        // is replaced by its own prototype.
        super(extractPrototype(baseEffect));
        this.prototype = extractPrototype(baseEffect);
        this.prototypeItself = false;
        // Read from the field just assigned, so it is always the resolved prototype and never the
        // copy that was passed in.
        this.prototypeName = prototype.prototypeName;

        // super() copied the emitters already scaled and rotated, so only the values are taken.
        this.scale = prototype.getScale();
        this.angle = prototype.getAngle();
    }

    private static ParticleEffectExt extractPrototype(ParticleEffectExt effect) {
        // Example: copying a copy C of prototype P returns P, so copies never chain; a copy whose
        // prototype is null or is not a prototype throws.
        if (!effect.isPrototypeItself()) {
            effect = effect.getPrototype();
            if (effect == null || !effect.isPrototypeItself()) {
                throw new IllegalArgumentException("effect is not prototype itself either does not contain prototype");
            }
        }
        return effect;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPrototypeItself() {
        return prototypeItself;
    }

    public ParticleEffectExt getPrototype() {
        return prototype;
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // The delay timer ticks only while the effect runs; once it is complete, the listener is
        // called a single time, because completionNotified stays true.
        if (!isComplete()) {
            deferredCompletionTimer.update(delta);
        } else if (!completionNotified && completionListener != null) {
            completionNotified = true;
            completionListener.onParticleEffectFinished(this);
        }
    }

    @Deprecated
    @Override
    public void draw(Batch spriteBatch, float delta) {
        // Callers advance the effect with update(delta) and draw it with a separate call.
        throw new UnsupportedOperationException("Use update() & draw() instead.");
    }

    @Override
    public void start() {
        super.start();
        // active becomes true here and false again in allowCompletion() or reset.
        active = true;
    }

    public void allowCompletion(float delay) {
        // Because the timer only advances inside update, the delay is measured in the deltas
        // passed to update, and nothing happens if update stops being called.
        deferredCompletionTimer.start(delay, new TimeUpListener() {
            @Override
            public void onTimeUp() {
                allowCompletion();
            }
        });
    }

    @Override
    public void allowCompletion() {
        super.allowCompletion();
        // Cleared as soon as completion is allowed, even though the effect may still have
        // particles finishing.
        active = false;
    }

    @Override
    public void reset() {
        // Called by Pool.free; the listener, flags and timer are cleared so a reused copy starts
        // fresh.
        super.reset();
        deferredCompletionTimer.reset();
        completionListener = null;
        completionNotified = false;
        flipX = false;
        flipY = false;
        
        // Brings the fields back to the prototype's values; these calls also rescale and rotate
        // the current emitters by the ratio and the difference.
        setScale(prototype.getScale());
        setAngle(prototype.getAngle());
        
        active = false;

        //Renew emitters from the prototype
        Array<ParticleEmitter> emitters = this.getEmitters();
        // Each emitter is re-initialised from the prototype emitter at the same index, so copy and
        // prototype must have the same emitters in the same order.
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).initializeFromPrototype(prototype.getEmitters().get(i));
        }
    }

    public String getAtlasPath() {
        // A copy delegates to its prototype, so only prototypes store the path.
        return (prototypeItself) ? atlasPath : prototype.getAtlasPath();
    }

    @Override
    public void setFlip(boolean flipX, boolean flipY) {
        setFlipX(flipX);
        setFlipY(flipY);
    }

    public void setFlipX(boolean flipX) {
        // Flipping twice undoes itself, so only a real change toggles the emitters: calling
        // setFlipX(true) twice flips once.
        if (this.flipX != flipX) {
            this.flipX = flipX;
            flipX();
        }
    }

    public void setFlipY(boolean flipY) {
        if (this.flipY != flipY) {
            this.flipY = flipY;
            flipY();
        }
    }

    @Override
    public void flipY() {
        // Each emitter goes through the overridable flipY(emitter) hook.
        Array<ParticleEmitter> emitters = getEmitters();
        for(int i = 0; i < emitters.size; i++) {
            ParticleEmitter emitter = emitters.get(i);
            flipY(emitter);
        }
    }

    /** Override this to flip a particle emitter about the y-axis. */
    public void flipY(ParticleEmitter emitter) {
        //Default behaviour
        emitter.flipY();
    }

    /**
     * Each emitter goes through the overridable flipX(emitter), which does nothing unless a
     * subclass overrides it.
     */
    public void flipX() {
        Array<ParticleEmitter> emitters = getEmitters();
        for(int i = 0; i < emitters.size; i++) {
            ParticleEmitter emitter = emitters.get(i);
            flipX(emitter);
        }
    }

    /** Override this to flip a particle emitter about the x-axis. Does nothing by default. */
    public void flipX(ParticleEmitter emitter) {
    }

    public void setAngle(float angle){
        // Applied as a difference: going from 30 to 90 adds 60 to each angle and rotation bound,
        // while the spawn angle is set directly to the new value.
        if (this.angle != angle) {
            Array<ParticleEmitter> emitters = getEmitters();
            for (int i = 0; i < emitters.size; i++) {
                ParticleEmitter emitter = emitters.get(i);
                emitter.setSpawnAngle(angle);

                ParticleEmitter.ScaledNumericValue angleValue = emitter.getAngle();
                // Subtracting the old angle and adding the new one keeps each emitter's own
                // offset; a low minimum of 10 at angle 30 becomes 70 at angle 90.
                angleValue.setLowMin(angleValue.getLowMin() - this.angle + angle);
                angleValue.setLowMax(angleValue.getLowMax() - this.angle + angle);
                angleValue.setHighMin(angleValue.getHighMin() - this.angle + angle);
                angleValue.setHighMax(angleValue.getHighMax() - this.angle + angle);

                ParticleEmitter.ScaledNumericValue rotationValue = emitter.getRotation();
                rotationValue.setLowMin(rotationValue.getLowMin() - this.angle + angle);
                rotationValue.setLowMax(rotationValue.getLowMax() - this.angle + angle);
                rotationValue.setHighMin(rotationValue.getHighMin() - this.angle + angle);
                rotationValue.setHighMax(rotationValue.getHighMax() - this.angle + angle);
            }

            // Stored last, because the loop above must read the old angle.
            this.angle = angle;
        }
    }

    public void addAngle(float angle) {
        Array<ParticleEmitter> emitters = getEmitters();
        for (int i = 0; i < emitters.size; i++) {
            ParticleEmitter emitter = emitters.get(i);
            // Unlike setAngle, the spawn angle is shifted by the amount rather than replaced.
            emitter.setSpawnAngle(emitter.getSpawnAngle() + angle);

            ParticleEmitter.ScaledNumericValue angleValue = emitter.getAngle();
            angleValue.setLowMin(angleValue.getLowMin() + angle);
            angleValue.setLowMax(angleValue.getLowMax() + angle);
            angleValue.setHighMin(angleValue.getHighMin() + angle);
            angleValue.setHighMax(angleValue.getHighMax() + angle);

            ParticleEmitter.ScaledNumericValue rotationValue = emitter.getRotation();
            rotationValue.setLowMin(rotationValue.getLowMin() + angle);
            rotationValue.setLowMax(rotationValue.getLowMax() + angle);
            rotationValue.setHighMin(rotationValue.getHighMin() + angle);
            rotationValue.setHighMax(rotationValue.getHighMax() + angle);
        }

        // Kept in step with the emitters, so a later setAngle computes its difference from the
        // right base.
        this.angle += angle;
    }

    public float getAngle(){ return this.angle; }

    public void setPosition (Vector2 position) {
        setPosition(position.x, position.y);
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(final float scale) {
        // Ratio to the previous scale: going from 2 to 3 gives 1.5, so each bound is multiplied by
        // 1.5 rather than by 3, and setting the same value gives 1.
        final float scaleFor = scale / this.scale;
        this.scale = scale;
        
        for(ParticleEmitter emitter : getEmitters()) {
            // Size, velocity, gravity, wind, spawn area and offsets are scaled; all other emitter
            // values are left as they are.
            scaleValue(emitter.getScale(), scaleFor);
            scaleValue(emitter.getVelocity(), scaleFor);
            scaleValue(emitter.getGravity(), scaleFor);
            scaleValue(emitter.getWind(), scaleFor);

            scaleValue(emitter.getSpawnHeight(), scaleFor);
            scaleValue(emitter.getSpawnWidth(), scaleFor);
            scaleValue(emitter.getXOffsetValue(), scaleFor);
            scaleValue(emitter.getYOffsetValue(), scaleFor);

        }
    }

    private void scaleValue(ParticleEmitter.RangedNumericValue value, float scale) {
        // Ranged values are scaled through their low bounds only.
        value.setLowMax(value.getLowMax() * scale);
        value.setLowMin(value.getLowMin() * scale);
    }

    private void scaleValue(ParticleEmitter.ScaledNumericValue value, float scale) {
        value.setLowMax(value.getLowMax() * scale);
        value.setLowMin(value.getLowMin() * scale);
        value.setHighMax(value.getHighMax() * scale);
        value.setHighMin(value.getHighMin() * scale);
    }

    @Override
    public String toString() {
        // Shows whether this is a prototype and the shared prototype name.
        return "ParticleEffectExt{" +
                "prototypeItself=" + prototypeItself +
                ", prototypeName='" + prototypeName + '\'' +
                '}';
    }
}

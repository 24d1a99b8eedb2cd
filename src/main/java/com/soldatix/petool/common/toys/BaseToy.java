/*
 * Base actor for every toy: a group holding a glow particle actor beneath a Spine skeleton actor,
 * both loaded from the AssetManager by fixed paths. Subclasses drive animations through the shared
 * AnimationState, mostly on track 0, where the looping idle and move animations replace each
 * other. Death hides the toy, lets the glow finish, spawns an explosion in a stage-wide effects
 * group and plays a sound.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class BaseToy extends Group {
    protected final AssetManager assets;
    protected final ParticlesActor toyParticles;
    protected final SkeletonActor toySkeleton;

    public BaseToy(AssetManager assets, String skeletonName) {
        this(assets, skeletonName, 0.2f);
    }

    /**
     * defaultMix is the crossfade time passed to the skeleton actor; the shorter constructor uses
     * 0.2.
     */
    public BaseToy(AssetManager assets, String skeletonName, float defaultMix) {
        this.assets = assets;

        // With transform off, the group's rotation isn't applied to its children, so
        // rotationChanged copies it onto the skeleton instead.
        setTransform(false);

        // Added first, so the glow draws under the skeleton.
        toyParticles = new ParticlesActor(assets.get("particles/toy_glow.p", ParticleEffectExt.class));
        addActor(toyParticles);

        toySkeleton = new SkeletonActor(assets.get("skeletons/" + skeletonName + ".json", SkeletonData.class), defaultMix);
        addActor(toySkeleton);
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
        toySkeleton.setRotation(getRotation());
    }

    public SkeletonActor getToySkeleton() {
        return toySkeleton;
    }

    public AnimationState getAnimState() {
        return toySkeleton.getAnimState();
    }

    public Skeleton getSkeleton() {
        return toySkeleton.getSkeleton();
    }

    public void setAnimTimeScale(float timeScale) {
        getAnimState().setTimeScale(timeScale);
    }

    public float getAnimTimeScale() {
        return getAnimState().getTimeScale();
    }

    public void animateIdle() {
        getAnimState().setAnimation(0, "idle", true);
    }

    public void animateMove() {
        getAnimState().setAnimation(0, "move", true);
    }

    public void animateDeath() {
        setVisible(false);
        toyParticles.getEffect().allowCompletion();

        // Requires the toy to be on a stage whose root holds a group named
        // "key_top_effects_group". The explosion is created relative to this toy.
        ParticleEffectsGroup particlesGroup = getStage().getRoot().findActor("key_top_effects_group");
        particlesGroup.createEffect("death_explosion", this, 0, 0);

        App.inst().getSoundManager().playSound("toy_caught0");
    }
}

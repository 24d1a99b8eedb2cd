package com.soldatix.common.particleeffect;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * libGDX ParticleEmitter with a spawn angle: each particle's spawn offset from the emitter
 * position (offset values and spawn shape) is turned by it.
 */
public class ParticleEmitter extends com.badlogic.gdx.graphics.g2d.ParticleEmitter {
    private float spawnAngle = 0;

    public ParticleEmitter(BufferedReader reader) throws IOException {
        super(reader);
    }

    public ParticleEmitter(ParticleEmitter emitter) {
        super(emitter);
        this.spawnAngle = emitter.spawnAngle;
    }

    /**
     * Size of the particles. libGDX uses it for both axes while the Y scale is inactive, as in
     * a .p file with a single "- Scale -" section.
     */
    public ScaledNumericValue getScale() {
        return getXScale();
    }

    /** In degrees, counter-clockwise. */
    public void setSpawnAngle(float spawnAngle) {
        this.spawnAngle = spawnAngle;
    }

    public float getSpawnAngle() {
        return spawnAngle;
    }

    /**
     * Copies all values back from the prototype this emitter was copied from, undoing scaling,
     * turning and flipping.
     */
    public void initializeFromPrototype(ParticleEmitter proto) {
        getDelay().load(proto.getDelay());
        getDuration().load(proto.getDuration());
        getEmission().load(proto.getEmission());
        getLife().load(proto.getLife());
        getLifeOffset().load(proto.getLifeOffset());
        getXScale().load(proto.getXScale());
        getYScale().load(proto.getYScale());
        getRotation().load(proto.getRotation());
        getVelocity().load(proto.getVelocity());
        getAngle().load(proto.getAngle());
        getWind().load(proto.getWind());
        getGravity().load(proto.getGravity());
        getTransparency().load(proto.getTransparency());
        getTint().load(proto.getTint());
        getXOffsetValue().load(proto.getXOffsetValue());
        getYOffsetValue().load(proto.getYOffsetValue());
        getSpawnWidth().load(proto.getSpawnWidth());
        getSpawnHeight().load(proto.getSpawnHeight());
        getSpawnShape().load(proto.getSpawnShape());
        spawnAngle = proto.spawnAngle;
    }

    @Override
    protected Particle newParticle(Sprite sprite) {
        return new SpawnParticle(sprite);
    }

    /** A particle gets its bounds only when it is spawned; that is where the angle applies. */
    private class SpawnParticle extends Particle {
        SpawnParticle(Sprite sprite) {
            super(sprite);
        }

        @Override
        public void setBounds(float x, float y, float width, float height) {
            if (spawnAngle != 0) {
                float emitterX = ParticleEmitter.this.getX();
                float emitterY = ParticleEmitter.this.getY();
                float dx = x + width / 2 - emitterX;
                float dy = y + height / 2 - emitterY;
                float cos = MathUtils.cosDeg(spawnAngle);
                float sin = MathUtils.sinDeg(spawnAngle);
                x = emitterX + dx * cos - dy * sin - width / 2;
                y = emitterY + dx * sin + dy * cos - height / 2;
            }
            super.setBounds(x, y, width, height);
        }
    }
}

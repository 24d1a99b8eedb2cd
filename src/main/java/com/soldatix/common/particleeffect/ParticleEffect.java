package com.soldatix.common.particleeffect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Set of {@link ParticleEmitter}s read from a libGDX .p file, with images taken from an atlas.
 */
public class ParticleEffect {
    private final Array<ParticleEmitter> emitters;

    public ParticleEffect() {
        emitters = new Array<ParticleEmitter>(8);
    }

    /** Copies every emitter of copyFrom. */
    public ParticleEffect(ParticleEffect copyFrom) {
        emitters = new Array<ParticleEmitter>(copyFrom.emitters.size);
        for (int i = 0; i < copyFrom.emitters.size; i++) {
            emitters.add(new ParticleEmitter(copyFrom.emitters.get(i)));
        }
    }

    /**
     * Reads the emitters with libGDX's own .p reader, which takes each image from the atlas by its
     * file name without folder and extension.
     */
    public void load(FileHandle effectFile, TextureAtlas atlas) {
        com.badlogic.gdx.graphics.g2d.ParticleEffect reader = new com.badlogic.gdx.graphics.g2d.ParticleEffect() {
            @Override
            protected com.badlogic.gdx.graphics.g2d.ParticleEmitter newEmitter(BufferedReader reader) throws IOException {
                return new ParticleEmitter(reader);
            }
        };
        reader.load(effectFile, atlas);

        emitters.clear();
        for (com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter : reader.getEmitters()) {
            emitters.add((ParticleEmitter) emitter);
        }
    }

    public void start() {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).start();
        }
    }

    public void reset() {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).reset();
        }
    }

    public void update(float delta) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).update(delta);
        }
    }

    public void draw(Batch batch) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).draw(batch);
        }
    }

    /** Updates and draws in one pass. */
    public void draw(Batch batch, float delta) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).draw(batch, delta);
        }
    }

    /** Lets continuous emitters finish their current cycle. */
    public void allowCompletion() {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).allowCompletion();
        }
    }

    public boolean isComplete() {
        for (int i = 0; i < emitters.size; i++) {
            if (!emitters.get(i).isComplete()) return false;
        }
        return true;
    }

    public void setPosition(float x, float y) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).setPosition(x, y);
        }
    }

    /** Flips the particle images. */
    public void setFlip(boolean flipX, boolean flipY) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).setFlip(flipX, flipY);
        }
    }

    /** Mirrors the emitters' motion vertically. */
    public void flipY() {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).flipY();
        }
    }

    public Array<ParticleEmitter> getEmitters() {
        return emitters;
    }
}

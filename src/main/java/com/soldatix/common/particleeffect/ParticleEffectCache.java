/*
 * Pools particle effect copies per prototype. obtain finds the prototype in the AssetManager by
 * path, creates a pool for it on first use and returns a pooled copy; free sends a copy back to
 * the pool of the prototype it was made from. Every pool key must be a prototype, and each path
 * through the class checks that before use. Pools live in a HashMap keyed by prototype instance,
 * and no code here removes them.
 */
package com.soldatix.common.particleeffect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;
import java.util.Map;

public class ParticleEffectCache {
    private final AssetManager assets;

    private final Map<ParticleEffectExt, EffectPool> pools;

    int counter = 0;

    public ParticleEffectCache(AssetManager assets) {
        this.assets = assets;

        this.pools = new HashMap<ParticleEffectExt, EffectPool>();
    }

    public ParticleEffectExt obtain(String effectPath) {
        EffectPool pool = findPool(effectPath);
        // Pool.obtain hands back a freed copy if one is waiting, otherwise it builds a new one
        // through newObject.
        return pool.obtain();
    }

    public void free(ParticleEffectExt effect) {
        ParticleEffectExt prototype = effect.getPrototype();
        // A copy's getPrototype is its source prototype; passing a prototype itself yields null
        // here, and ensurePrototype then throws NullPointerException.
        ensurePrototype(prototype);

        EffectPool pool = findPool(prototype);
        // Because ParticleEffectExt is Poolable, Pool.free calls its reset, which restores the
        // copy from the prototype before reuse.
        pool.free(effect);
    }


    private EffectPool findPool(String effectPath) {
        ParticleEffectExt prototype = getPrototypeFromAssets(effectPath);
        return findPool(prototype);
    }

    private EffectPool findPool(ParticleEffectExt prototype) {
        ensurePrototype(prototype);

        EffectPool pool = pools.get(prototype);
        if (pool == null) {
            // Pools are made lazily, the first time a prototype is asked for.
            pool = createPool(prototype);
        }
        return pool;
    }

    private EffectPool createPool(ParticleEffectExt prototype) {
        if (prototype == null) throw new NullPointerException();
        ensurePrototype(prototype);

        EffectPool pool = new EffectPool(prototype);
        pools.put(prototype, pool);
        return pool;
    }

    private ParticleEffectExt getPrototypeFromAssets(String effectPath) {
        // The effect must already be loaded into the AssetManager under exactly this path, as a
        // ParticleEffectExt prototype.
        ParticleEffectExt prototype = assets.get(effectPath);
        if (prototype == null) {
            throw new IllegalArgumentException("Can't find particle effect by path: " + effectPath);
        }
        return prototype;
    }

    private static void ensurePrototype(ParticleEffectExt effect) {
        if (!effect.isPrototypeItself()) {
            throw new IllegalArgumentException("effect is not prototype");
        }
    }

    private static class EffectPool extends Pool<ParticleEffectExt> {
        private final ParticleEffectExt prototype;

        public EffectPool(ParticleEffectExt prototype) {
            // Starts with an initial capacity of 32 and no maximum size given.
            super(32);
            ParticleEffectCache.ensurePrototype(prototype);
            this.prototype = prototype;
        }

        @Override
        protected ParticleEffectExt newObject() {
            // Each new pooled object is a fresh copy built from the prototype.
            return new ParticleEffectExt(prototype);
        }

    }

}

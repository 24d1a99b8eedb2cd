/*
 * Callback that ParticleEffectExt.update calls once the effect has completed.
 */
package com.soldatix.common.particleeffect;

public interface CompletionListener {

  void onParticleEffectFinished(ParticleEffectExt effect);

}

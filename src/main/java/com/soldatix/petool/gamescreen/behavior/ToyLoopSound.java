/*
 * Plays one looping sound, picked at random from the given names, whose pan and volume follow a
 * toy's position through the sound manager. The instance registers for screen lifecycle events
 * when it is built. It keeps the loop paused unless the screen is both shown and resumed. start
 * creates the loop and update re-pans it each call; dispose stops the loop and unregisters the
 * handler.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.GameSoundManager;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;

public class ToyLoopSound implements EventHandler {
	private static final String TAG = ToyLoopSound.class.getSimpleName();

	private final GameSoundManager gsm;
	private final GameContext ctx;
	private final BaseToy toy;
	private final Array<String> soundNames;

	private float volume = 0.5f;
	/**
	 * shown assumes the screen is visible at construction, while resumed is read from the pause
	 * manager.
	 */
	private boolean shown = true;
	private boolean resumed = true;

	/**
	 * sound stays null while no loop exists, and start, update, stop and the lifecycle handler all
	 * use that as their active check.
	 */
	private Sound sound;
	private long soundId;

	public ToyLoopSound(GameContext ctx, BaseToy toy, Array<String> soundNames) {
		this.gsm = ctx.getSounds();
		this.ctx = ctx;
		this.toy = toy;
		this.soundNames = soundNames;

		ctx.getEvents().addHandler(this, GameScreenLifecycleEvent.class);
		resumed = !ctx.getPauseManager().isPaused();
	}

	public void start() {
		// A repeated start while a loop exists does nothing.
		if (sound == null) {
			sound = gsm.obtainSound(soundNames.random());
			GameSoundManager.SoundParams sp = evalSoundParams();
			soundId = gsm.loopSound(sound, sp.vol);
			// A loop started while the screen is hidden or paused is paused at once and stays
			// silent until lifecycle events allow it to play.
			if (!shown || !resumed) {
				sound.pause(soundId);
			}
		}
	}

	public void update() {
		if (sound != null) {
			GameSoundManager.SoundParams sp = evalSoundParams();
			sound.setPan(soundId, sp.pan, sp.vol);
		}
	}

	public void stop() {
		if (sound != null) {
			sound.stop(soundId);
			sound = null;
			soundId = -1;
		}
	}

	@Override
	public void handle(EventInfo event) {
		if (event instanceof GameScreenLifecycleEvent) {
			handleLifecycleEvent(((GameScreenLifecycleEvent) event).getType());
		}
	}

	private void handleLifecycleEvent(GameScreenLifecycleEvent.Type type) {
		switch (type) {
			case SHOW: shown = true; break;
			case RESUME: resumed = true; break;
			case HIDE: shown = false; break;
			case PAUSE: resumed = false; break;
		}

		// The flags are updated even when no loop exists, so a later start still respects them.
		if (sound != null) {
			if (shown && resumed) {
				sound.resume(soundId);
			}
			else {
				sound.pause(soundId);
			}
		}
	}

	public void dispose() {
		stop();
		ctx.getEvents().removeHandler(this);
	}

	private GameSoundManager.SoundParams evalSoundParams() {
		return gsm.getParams(toy.getX(), toy.getY(), volume);
	}
}

/*
 * Shared base for toy behaviors that keeps the state INACTIVE, ACTIVE or CAUGHT and routes
 * resizes, frame updates and touches to the subclass hooks. The first resize with a positive size
 * stores the background size, calls onResize(true), then init, and marks the behavior ACTIVE;
 * later resizes call onResize(false). Updates and touches act only while ACTIVE. A touch that
 * isCaught accepts ends the toy: its actions are cleared, its death is animated, it is removed
 * from its parent and the owner is told.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.impl.RepeatDelayAction;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public abstract class BaseBehavior implements ToyBehavior {

	protected float bgWidth;
	protected float bgHeight;

	protected float oldBgWidth = -1;
	protected float oldBgHeight = -1;
	private final Vector2 posTmp = new Vector2();

	protected final BaseToy toy;
	private final ToyOwner owner;
	protected BehaviorState state;
	private final ToyType type;

	public BaseBehavior(BaseToy toy, ToyOwner owner, ToyType type) {
		this.toy = toy;
		this.owner = owner;
		this.type = type;

		state = BehaviorState.INACTIVE;
	}

	@Override
	public void onResize(float bgWidth, float bgHeight) {
		// A caught toy ignores resizes, and a zero or negative size is dropped without changing
		// state.
		if (state == BehaviorState.CAUGHT || bgWidth <= 0 || bgHeight <= 0) return;
		this.bgWidth = bgWidth;
		this.bgHeight = bgHeight;

		boolean activate = (state == BehaviorState.INACTIVE);
		onResize(activate);
		if (activate) {
			state = BehaviorState.ACTIVE;
			init();
		}

		// The old size is saved only after the subclass hook, so correctPosOnResize and
		// resizeVector see the previous size during it; -1 marks that there was none.
		oldBgWidth = bgWidth;
		oldBgHeight = bgHeight;
	}

	/**
	 * You should implement this method is case if some work should be done before beast is caught and removed.
	 */
	protected void onCatchInternal() {
	}

	/** Override this if you need this noncaught action. */
	protected void onTouch(float x, float y) {
	}

	@Override
	public void update(float delta) {
		// A delta within MathUtils' float tolerance of zero skips the frame.
		if (state != BehaviorState.ACTIVE || MathUtils.isEqual(delta, 0)) return;
		updateInternal(delta);
	}

	@Override
	public Vector2 getPos() {
		posTmp.set(toy.getX(), toy.getY());
		return posTmp;
	}

	/** Override this to update the active toy. */
	protected void updateInternal(float delta) {
	}

	//****************************** Common methods ********************************

	@Override
	public boolean onTouchDown(float x, float y) {
		boolean caught = false;
		if (state == BehaviorState.ACTIVE) {
			if (isCaught(x, y)) {
				onCatch();
				caught = true;
			} else {
				onTouch(x, y);
			}
		}
		return caught;
	}

	/**
	 * Places the toy off screen: a random edge is chosen, then a random point along it, pushed
	 * offset beyond the edge; a bottom start, for example, gives y = -offset.
	 */
	protected void setInitialPos(float offset) {
		float x;
		float y;
		if (MathUtils.randomBoolean()) {
			x = MathUtils.random(bgWidth);
			if (MathUtils.randomBoolean()) {
				y = -offset;
			} else {
				y = bgHeight + offset;
			}
		} else {
			y = MathUtils.random(bgHeight);
			if (MathUtils.randomBoolean()) {
				x = -offset;
			} else {
				x = bgWidth + offset;
			}
		}
		toy.setPosition(x, y);
	}

	protected boolean isInitialMovement() {
		return toy.getX() < 0 || toy.getX() > bgWidth || toy.getY() < 0 || toy.getY() > bgHeight;
	}

	protected void configureRectShape(Polygon shape, float w, float len) {
		shape.setOrigin(0, 0);
		shape.setVertices(new float[] { -len/2, -w/2, len/2, -w/2, len/2, w/2, -len/2, w/2 });
	}

	protected boolean checkPointInShape(Polygon shape, float x, float y) {
		shape.setPosition(toy.getX(), toy.getY());
		shape.setRotation(toy.getRotation());
		return shape.contains(x, y);
	}

	protected void correctPosOnResize() {
		// Scales the position by the ratio of new to old size, so x 100 on width 400 becomes 200
		// on width 800; this is skipped until a size has been stored.
		if (oldBgWidth <= 0 || oldBgHeight <= 0) return; 
		toy.setPosition(bgWidth * toy.getX() / oldBgWidth, bgHeight * toy.getY() / oldBgHeight);
	}

	/**
	 * Makes sound actions in toy.
	 */
	protected void initSoundAction(final GameContext ctx, float minDelay, float maxDelay, final float vol,
			final Array<String> sounds) {
		// Repeats forever (-1): each round goes through RepeatDelayAction with the two delay
		// bounds, then plays one random sound from the list at the toy's position.
		toy.addAction(Actions.repeat(-1, new RepeatDelayAction(minDelay, maxDelay, Actions.run(new Runnable() {
			@Override
			public void run() {
				playSound(ctx, sounds, vol);
			}
		}))));
	}

	public void playSound(GameContext ctx, Array<String> sounds, float vol) {
		ctx.getSounds().playSound(sounds.random(), vol, toy.getX(), toy.getY());
	}

	private void onCatch() {
		// onCatchInternal runs before the state becomes CAUGHT, so the hook still sees an ACTIVE
		// behavior; after the switch, updates, touches and resizes are ignored.
		onCatchInternal();
		state = BehaviorState.CAUGHT;
		toy.clearActions();
		toy.animateDeath();
		onRemove();
	}

	private void onRemove() {
		toy.remove();
		owner.onRemove(this);
	}

	@Override
	public void dispose() {
	}

	@Override
	public ToyType getType() {
		return type;
	}

	/** Changes vector components according to background resize rate. */
	protected void resizeVector(Vector2 v) {
		v.set(bgWidth * v.x / oldBgWidth, bgHeight * v.y / oldBgHeight);
	}

	protected abstract void onResize(boolean firstTime);

	protected abstract boolean isCaught(float x, float y);

	protected abstract void init();
}

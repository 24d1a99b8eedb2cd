/*
 * Contract for a toy's per-frame logic, covering resizing, touch handling, position queries and
 * disposal.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.Vector2;
import com.soldatix.petool.common.toys.ToyType;

public interface ToyBehavior {
	ToyType getType();
	void onResize(float width, float height);
	void update(float delta);
	Vector2 getPos();
	void dispose();
	boolean onTouchDown(float x, float y);
}

/*
 * Moves an actor along a path over the action's duration and turns it to face its direction of
 * travel.
 */
package com.soldatix.common.scene2d;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class PathMoveAction extends TemporalAction {
    private Path<Vector2> path;

    private final Vector2 tmp = new Vector2();
    private final Vector2 prevPos = new Vector2();

    public void init(Path<Vector2> path) {
        this.path = path;
    }

    @Override
    protected void begin() {
        super.begin();
        prevPos.set(this.target.getX(), this.target.getY());
    }

    @Override
    protected void update(float percent) {
        this.path.valueAt(tmp, percent);
        this.actor.setPosition(tmp.x, tmp.y);
        // Rotation is the step's heading since the last update minus 90, so moving straight up
        // (angle 90) gives 0; a zero step gives angle 0 and rotation -90.
        this.actor.setRotation(-90f + tmp.sub(prevPos).angle());

        prevPos.set(this.target.getX(), this.target.getY());
    }

    @Override
    public void reset() {
        super.reset();
        path = null;
    }
}

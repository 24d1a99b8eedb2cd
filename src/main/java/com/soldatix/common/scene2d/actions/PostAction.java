package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;

/**
 * Lets a number of frames pass, then runs the wrapped action to its end. Posting by one frame
 * starts an animation only after the target's first layout.
 */
public class PostAction extends DelegateAction {

    private int skipFrames;
    private int framesLeft;

    public static PostAction create(int skipFrames, Action action) {
        PostAction postAction = Actions.action(PostAction.class);
        postAction.skipFrames = skipFrames;
        postAction.framesLeft = skipFrames;
        postAction.setAction(action);
        return postAction;
    }

    @Override
    protected boolean delegate(float delta) {
        if (framesLeft > 0) {
            framesLeft--;
            return false;
        }
        if (action == null) return true;
        return action.act(delta);
    }

    @Override
    public void restart() {
        super.restart();
        framesLeft = skipFrames;
    }

    @Override
    public void reset() {
        super.reset();
        skipFrames = 0;
        framesLeft = 0;
    }
}

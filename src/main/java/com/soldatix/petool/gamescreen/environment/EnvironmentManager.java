/*
 * Owns the two full-size groups that environment controllers draw into, and switches between
 * environments. The first environment appears at once. Later ones cross-fade: the new controller
 * is initialized and shown while the current one is hidden, and after TRANSITION_DURATION a
 * sequence on the stage root disposes the old controller and promotes the new one. Only one
 * transition can run at a time, and a request made during one is logged and dropped. dispose
 * cancels any pending transition and disposes both controllers.
 */
package com.soldatix.petool.gamescreen.environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.gamescreen.GameContext;

public class EnvironmentManager {

    private static final String TAG = EnvironmentManager.class.getSimpleName();
    private static final float TRANSITION_DURATION = 1f;

    private final GameContext ctx;
    private final WidgetGroup bottomGroup;
    private final WidgetGroup topGroup;

    private EnvironmentController currController;
    private EnvironmentController newController;
    private Action transitionAction;

    public EnvironmentManager(GameContext ctx) {
        this.ctx = ctx;

        bottomGroup = new WidgetGroup();
        bottomGroup.setFillParent(true);
        // childrenOnly makes touches reach the children while the group itself is never hit.
        bottomGroup.setTouchable(Touchable.childrenOnly);

        topGroup = new WidgetGroup();
        topGroup.setFillParent(true);
        topGroup.setTouchable(Touchable.childrenOnly);
    }

    public WidgetGroup getBottomGroup() {
        return bottomGroup;
    }

    public WidgetGroup getTopGroup() {
        return topGroup;
    }

    public void dispose() {
        // Removing the pending action stops its runnable from disposing the old controller again
        // after this method has done so.
        if (transitionAction != null) {
            ctx.getStage().getRoot().removeAction(transitionAction);
        }
        if (currController != null) {
            currController.dispose(ctx, bottomGroup, topGroup);
        }
        if (newController != null) {
            newController.dispose(ctx, bottomGroup, topGroup);
        }
    }

    public void showEnvironment(EnvironmentData envData) {
        showController(new CommonEnvironmentController(envData));
    }

    private void showController(final EnvironmentController newController) {
        if (currController == null) {
            newController.initialize(ctx, bottomGroup, topGroup);
            // A duration of 0 makes the first environment appear without fading.
            newController.show(0);
            currController = newController;
        } else {
            // A non-null transitionAction means a transition is running; the new request is
            // discarded, not queued.
            if (transitionAction != null) {
                Gdx.app.error(TAG, "Environment transition is in progress and cannot be interrupted");
                return;
            }

            // Begin transition, initialize new controller and hide current.
            this.newController = newController;
            newController.initialize(ctx, bottomGroup, topGroup);
            newController.show(TRANSITION_DURATION);
            currController.hide(TRANSITION_DURATION);

            // After duration interval, dispose current controller and reference new as a current.
            ctx.getStage().getRoot().addAction(
                    transitionAction = Actions.sequence(
                    Actions.delay(TRANSITION_DURATION),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // At this point currController still refers to the outgoing
                            // controller; it is replaced only on the next line.
                            currController.dispose(ctx, bottomGroup, topGroup);
                            currController = newController;
                            EnvironmentManager.this.newController = null;
                            // Cleared so that the next showEnvironment call can start a new
                            // transition.
                            transitionAction = null;
                        }
                    })
                    )
            );

        }
    }



}

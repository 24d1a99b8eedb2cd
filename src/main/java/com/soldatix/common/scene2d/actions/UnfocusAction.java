package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Takes the stage's keyboard and scroll focus away from its target, if the target holds them.
 */
public class UnfocusAction extends Action {

    @Override
    public boolean act(float delta) {
        Stage stage = target.getStage();
        if (stage != null) {
            if (stage.getKeyboardFocus() == target) stage.setKeyboardFocus(null);
            if (stage.getScrollFocus() == target) stage.setScrollFocus(null);
        }
        return true;
    }
}

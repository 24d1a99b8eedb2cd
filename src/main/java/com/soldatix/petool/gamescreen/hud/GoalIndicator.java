/*
 * Shows a localized goal label followed by a current/total counter. Each update resets any running
 * animation, pops the whole table to 1.5x scale and flashes both labels in the highlight color.
 * Both then ease back to normal over half a second.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;

public class GoalIndicator extends Table {

    private final Color colorRegular;
    private final Color colorHighlighted;

    private final Label lblPrefix;
    private final Label lblValue;

    public GoalIndicator(AssetManager assets) {
        final BitmapFont font = assets.get("fonts/lobster64.fnt", BitmapFont.class);

        // Transform is enabled so the scale action on this table also scales its child labels when
        // drawn.
        setTransform(true);

        colorRegular = Colors.get("GS_GOAL_TEXT_REG");
        colorHighlighted = Colors.get("GS_GOAL_TEXT_HIGH");

        // The style color is white, so the color set on each label below is the only tint seen.
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        lblPrefix = new Label(I18N.get("game_screen_goal"), labelStyle);
        lblPrefix.setColor(colorRegular);
        lblValue = new Label("", labelStyle);
        lblValue.setColor(colorRegular);

        add(lblPrefix).padRight(8f);
        add(lblValue);
    }

    public void setGoal(int current, int total) {
        // For example, current 3 and total 10 show as "3/10".
        lblValue.setText(current + "/" + total);
        highlight();
    }

    private void highlight() {
        // Pending actions are cleared first so rapid updates restart the pulse instead of stacking
        // scale and color tweens on top of each other.
        clearActions();
        lblPrefix.clearActions();
        lblValue.clearActions();

        setScale(1.5f);
        addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow5Out));

        lblPrefix.setColor(colorHighlighted);
        lblPrefix.addAction(Actions.color(colorRegular, 0.5f));
        lblValue.setColor(colorHighlighted);
        lblValue.addAction(Actions.color(colorRegular, 0.5f));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The origin is re-centered after every size change so the scale pulse grows from the
        // middle rather than the bottom-left corner.
        setOrigin(Align.center);
    }
}

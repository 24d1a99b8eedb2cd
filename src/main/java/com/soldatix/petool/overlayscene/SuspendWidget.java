/*
 * Builds the modal shown while the app is suspended: a dimmed, non-cancellable overlay that
 * consumes input and shows one translated title label, which pops in and then slowly pulses.
 */
package com.soldatix.petool.overlayscene;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;

class SuspendWidget extends ModalHolder<Table> {
    public SuspendWidget(AssetManager assets) {
        cancelable(false);
        dismissOnBack(false);

        // The modal consumes input, with F5 and F8 passed to ignoreKeys.
        consumeInput(true);
        ignoreKeys(Input.Keys.F5, Input.Keys.F8);

        // An RGBA value of black with partial alpha, so the scene underneath stays faintly
        // visible.
        dimTint(0x000000bb);

        final Table contentTable = new Table();
        // Transform must be enabled for scale actions to change how a Table draws.
        contentTable.setTransform(true);
        content(contentTable);

        // The font must already be loaded in the AssetManager, otherwise get throws.
        BitmapFont font = assets.get("fonts/lobster128.fnt");
        Label.LabelStyle ls = new Label.LabelStyle(font, Color.WHITE);

        Label label = new Label(I18N.get("suspend_widget_title"), ls);
        contentTable.add(label);

        // Packing first gives the table its size, so the centred origin used for scaling sits in
        // the middle of the label.
        contentTable.pack();
        contentTable.setOrigin(Align.center);
        contentAnimations(new ModalHolder.ContentAnimations<Table>() {
            @Override
            public void performAppearAnimation(final Table content) {
                // Jumps to double size, shrinks to normal in 0.25 s with a sharp ease-out, then
                // pulses between scale 1 and 1.1, 3 s each way, for as long as the action runs.
                content.addAction(Actions.sequence(
                        Actions.scaleTo(2f, 2f),
                        Actions.scaleTo(1f, 1f, 0.25f, Interpolation.pow5Out),
                        Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, 3f, Interpolation.sine),
                                Actions.scaleTo(1f, 1f, 3f, Interpolation.sine)))
                ));
            }

            // No exit animation is played for the content.
            @Override
            public void performDisappearAnimation(Table content) {
                // Do nothing
            }
        });
    }

}

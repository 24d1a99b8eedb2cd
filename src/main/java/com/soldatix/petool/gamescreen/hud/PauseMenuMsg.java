/*
 * Builds the in-game pause menu as a cancelable modal whose content is a framed table with a title
 * and exit, help and continue buttons. While the modal is showing it holds the game's pause under
 * its own key, and it releases that hold as it starts dismissing, so pausing follows the modal's
 * lifecycle rather than any one button. Continue dismisses the modal, help puts a help message on
 * the stage above it, and exit is passed to whichever Listener was set. The content slides in from
 * above with a sound and slides down on the way out.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.App;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.gamescreen.GameContext;

public class PauseMenuMsg extends ModalHolder {
    /**
     * Key under which this modal holds the pause; holdPause and releasePause must use the same key
     * so that the release matches this modal's own hold.
     */
    private static final String PAUSE_KEY = "PauseMenuMsg";

    /**
     * Stays null until setListener is called, and while it is null the exit button does nothing.
     */
    private Listener listener;

    public interface Listener {
        void onExitToMenuClicked();
    }

    public PauseMenuMsg(final GameContext ctx) {
        content(new Content(ctx, this));
        cancelable(true);
        dimTint(Colors.get("GS_DIM"));
        lifecycleListener(new ModalHolder.LifecycleListener() {
            @Override
            public void onShowing(ModalHolder modalHolder) {
                ctx.getPauseManager().holdPause(PAUSE_KEY);
            }

            @Override
            public void onDismissing(ModalHolder modalHolder) {
                ctx.getPauseManager().releasePause(PAUSE_KEY);
            }
        });

        contentAnimations(new ModalHolder.ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor content) {
                // Alpha is zeroed at once so the content stays invisible until the posted sequence
                // runs. The sequence then jumps it 100 units up, makes it opaque and eases it back
                // down over 0.5 seconds, so it ends where layout placed it.
                content.getColor().a = 0f;
                content.addAction(ActionsExt.post(Actions.sequence(
                        Actions.moveBy(0, 100),
                        Actions.alpha(1),
                        Actions.moveBy(0, -100, 0.5f, Interpolation.pow5Out)
                )));
                App.inst().getSoundManager().playSound("pause_msg0");
            }

            @Override
            public void performDisappearAnimation(Actor content) {
                // Leaving only slides the content 100 units down over 0.25 seconds; its alpha is
                // not changed here.
                content.addAction(Actions.moveBy(0, -100, 0.25f, Interpolation.pow3In));
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private static class Content extends Container<Table> {
        public Content(final GameContext ctx, final PauseMenuMsg modalHolder) {
            AssetManager assets = ctx.getAssets();
            TextureAtlas atlas = assets.get("atlases/screen_game.atlas");

            // Bg
            this.setTouchable(Touchable.enabled);
            // Touchable.enabled makes the padded frame itself hittable, so a touch on it lands on
            // this Content instead of going to whatever lies behind it. The listener with no
            // overrides gives that touch something to handle it.
            this.addListener(new ClickListener());
            // Passing false keeps the nine-patch from setting the padding, which the next line
            // sets explicitly.
            this.setBackground(new NinePatchDrawable(atlas.createPatch("menu_frame")), false);
            this.pad(40, 64, 24, 64);

            // We layout content inside this table
            Table table = new Table();

            TextButton btnExit = WidgetUtils.menuButton(assets, atlas, I18N.get("game_screen_menu_exit"));
            btnExit.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (modalHolder.listener != null) {
                        modalHolder.listener.onExitToMenuClicked();
                    }
                }
            });
            WidgetUtils.addClickSound(btnExit);

            TextButton btnHelp = WidgetUtils.menuButton(assets, atlas, I18N.get("game_screen_menu_help"));
            btnHelp.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The help message is added to the stage after the pause menu, so it is drawn
                    // and hit above it, and the pause menu stays open underneath.
                    getStage().addActor(new HelpMsg(ctx));
                }
            });
            WidgetUtils.addClickSound(btnHelp);

            TextButton btnContinue = WidgetUtils.menuButton(assets, atlas, I18N.get("game_screen_menu_continue"));
            btnContinue.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Dismissing runs onDismissing, which releases this modal's pause hold.
                    modalHolder.dismiss();
                }
            });
            WidgetUtils.addClickSound(btnContinue);

            table.add(WidgetUtils.labelMedium(assets, atlas, I18N.get("game_screen_menu_title")));
            table.row().padTop(32);
            // fillX stretches each button to the column width, which the widest cell sets, so all
            // three buttons come out equally wide.
            table.add(btnExit).fillX();
            table.row().padTop(24);
            table.add(btnHelp).fillX();
            table.row().padTop(24).padBottom(24);
            table.add(btnContinue).fillX();

            this.setActor(table);
        }
    }

}

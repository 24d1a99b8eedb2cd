/*
 * Builds the modal that confirms unlocking everything. It uses the same holder settings and slide
 * animation as the rate prompt, with no sound. Content stacks a nine-patch frame, a table holding
 * the localized message and a confirm button, and a close button over the top-left corner. Confirm
 * calls GameLogic.unlockAllStuff and then dismisses; close dismisses without unlocking. Fonts and
 * the atlas come from the AssetManager and must already be loaded.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.petool.logic.GameLogic;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.soldatix.common.scene2d.actions.ActionsExt.post;

public class UnlockAllStuffMsg extends ModalHolder<UnlockAllStuffMsg.Content> {

    /**
     * Vertical distance in stage units for both the slide-in and the slide-out.
     */
    private static final float SHOW_DELTA_Y = 100f;
    private static final String TAG = UnlockAllStuffMsg.class.getSimpleName();


    public UnlockAllStuffMsg(AssetManager assets) {
        // The holder is passed in so both buttons can dismiss the modal.
        final Content content = new Content(assets, this);
        content(content);
        dimTint(0x27001fbb);
        consumeInput(true);
        cancelable(false);

        contentAnimations(new ContentAnimations<Content>() {
            @Override
            public void performAppearAnimation(final Content content) {
                // The content jumps 100 units up at once, then eases back over 0.25 s with
                // pow5Out, so it rests at its laid-out spot (+100 − 100 = 0).
                content.addAction(post(sequence(
                        Actions.moveBy(0, SHOW_DELTA_Y),
                        Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5Out))));
            }

            @Override
            public void performDisappearAnimation(Content content) {
                // Slides the content 100 units down over 0.25 s with pow5In, accelerating as it
                // leaves.
                content.addAction(Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5In));
            }
        });
    }

    static class Content extends Stack {
        private final Image imgBackground;

        public Content(AssetManager assets, final ModalHolder modalHolder) {
            BitmapFont fontLobster = assets.get("fonts/lobster64.fnt", BitmapFont.class);
            BitmapFont fontLobster48 = assets.get("fonts/lobster48.fnt", BitmapFont.class);
            // The btn_msg_* patches used by menuButton must be in this atlas too, because the same
            // atlas is passed to it.
            TextureAtlas atlas = assets.get("atlases/msg_common.atlas", TextureAtlas.class);

            { // Consume all the screen input
                // A touchable Stack with a ClickListener handles taps on the panel, so they stop
                // here and do not reach actors behind it.
                this.setTouchable(Touchable.enabled);
                this.addListener(new ClickListener());
            }

            // Display background
            {
                // Added first and without a Container, so it draws beneath everything else and the
                // Stack stretches it to full size.
                imgBackground = new Image(atlas.createPatch("msg_frame"));
                imgBackground.setTouchable(Touchable.enabled);
                this.addActor(imgBackground);
            }

            // Display message
            {
                Label text = new Label(I18N.get("unlock_all_stuff_msg"), new Label.LabelStyle(fontLobster48, Color.WHITE));
                text.setAlignment(Align.center);

                TextButton btnConfirm = WidgetUtils.menuButton(
                        assets, atlas, I18N.get("unlock_all_stuff_confirm_button"));
                btnConfirm.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // The unlock runs before dismiss, so the game state already changes while
                        // the slide-out plays.
                        GameLogic.inst().unlockAllStuff();
                        modalHolder.dismiss();
                    }
                });

                Table table = new Table();
                // Padding is top 32, left 96, bottom 48, right 96; the side padding is wider than
                // in the rate prompt.
                table.pad(32f, 96f, 48f, 96f);
                table.align(Align.center);
                table.add(text);

                // padTop on the new row sets a 32-unit gap between the message and the confirm
                // button.
                table.row().padTop(32f);
                table.add(btnConfirm);
                this.addActor(table);
                // The click sound is a separate ClickListener, so it plays alongside the
                // ChangeListener.
                WidgetUtils.addClickSound(btnConfirm);
            }

            // Display close button
            {
                // Up and down backgrounds only; the checked state is null.
                Button.ButtonStyle style = new Button.ButtonStyle(
                        new TextureRegionDrawable(atlas.findRegion("btn_msg_close_up")),
                        new TextureRegionDrawable(atlas.findRegion("btn_msg_close_down")),
                        null
                );

                Button btnClose = new Button(style);
                btnClose.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        modalHolder.dismiss();
                    }
                });
                WidgetUtils.addClickSound(btnClose);

                Container container = new Container(btnClose);
                container.align(Align.topLeft);
                // The negative offsets move the button 32 units above and 48 units left of the
                // frame's top-left corner.
                container.padTop(-32f).padLeft(-48f);
                this.addActor(container);
            }
        }
    }

}

/*
 * Builds the modal that asks the player to rate the app. The holder gets a dim tint, consumes
 * input, cannot be cancelled, and shows one Content Stack that slides down into place. Content
 * draws, in add order, a looping mascot skeleton, a nine-patch frame, a table with the message and
 * rate button, a paws image, and a close button over the top-left corner. The rate button calls
 * the action resolver's handleRateUs, records acceptance with RateUsSuggestionHelper and then
 * dismisses. The close button only dismisses.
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
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.logic.RateUsSuggestionHelper;
import com.esotericsoftware.spine.SkeletonData;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.soldatix.common.scene2d.actions.ActionsExt.post;

public class RateUsMsg extends ModalHolder<RateUsMsg.Content> {

    /**
     * Vertical distance in stage units for both the slide-in and the slide-out.
     */
    private static final float SHOW_DELTA_Y = 100f;
    private static final String TAG = RateUsMsg.class.getSimpleName();


    public RateUsMsg(AssetManager assets) {
        // Content needs this holder for its dismiss calls, so it is built before being handed to
        // content().
        final Content content = new Content(assets, this);
        content(content);
        dimTint(0x27001fbb);
        consumeInput(true);
        cancelable(false);

        contentAnimations(new ContentAnimations<Content>() {
            @Override
            public void performAppearAnimation(final Content content) {
                // The content jumps 100 units up at once, then eases back down over 0.25 s with
                // pow5Out, ending at its laid-out position (+100 − 100 = 0).
                content.addAction(post(sequence(
                        Actions.moveBy(0, SHOW_DELTA_Y),
                        Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5Out))));

                // The dialog sound plays every time the appear animation runs, not only the first
                // time.
                App.inst().getSoundManager().playSound("rate_us_dialog0");
            }

            @Override
            public void performDisappearAnimation(Content content) {
                // Slides the content 100 units down over 0.25 s with pow5In; nothing moves it back
                // afterwards.
                content.addAction(Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5In));
            }
        });
    }

    static class Content extends Stack {
        private final Image imgBackground;

        public Content(AssetManager assets, final ModalHolder modalHolder) {
            // The suffix selects variant assets for the mascot skeleton and the paws region.
            String resourceSuffix = App.inst().getParams().appearance.resourceSuffix;

            BitmapFont fontLobster64 = assets.get("fonts/lobster64.fnt", BitmapFont.class);
            // msg_common must hold msg_frame, paws, btn_msg_close_*, and the btn_msg_* patches
            // that menuButton reads.
            TextureAtlas atlas = assets.get("atlases/msg_common.atlas", TextureAtlas.class);

            { // Consume all the screen input
                // Making the Stack touchable and giving it a ClickListener makes it handle taps on
                // the panel, so they do not reach actors behind it.
                this.setTouchable(Touchable.enabled);
                this.addListener(new ClickListener());
            }

            // Display mascot
            {
                // With suffix "_b" this loads skeletons/msg_snicking_b.json. AssetManager.get
                // throws if that file is not loaded.
                SkeletonActor skelMascot = new SkeletonActor(assets.get("skeletons/msg_snicking" + resourceSuffix + ".json", SkeletonData.class));
                skelMascot.getAnimState().setAnimation(0, "animation", true);
                Container container = new Container(skelMascot);
                // Added before the frame, so the mascot draws behind it, right-aligned within the
                // Stack's bounds.
                container.align(Align.right);
                this.addActor(container);
            }

            // Display background
            {
                // Added without a Container, so the Stack stretches the nine-patch to its own full
                // size.
                imgBackground = new Image(atlas.createPatch("msg_frame"));
                imgBackground.setTouchable(Touchable.enabled);
                this.addActor(imgBackground);
            }

            // Rate us button
            TextButton btnRateUs = WidgetUtils.menuButton(assets, atlas, I18N.get("rate_us_button_action"));
            btnRateUs.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The external rate action runs first, then the acceptance is recorded, then
                    // the dialog closes.
                    App.inst().getActionResolver().handleRateUs();
                    RateUsSuggestionHelper.rateUsSuggestionAccepted();
                    modalHolder.dismiss();
                }
            });
            WidgetUtils.addClickSound(btnRateUs);

            // Display text
            {
                Label label = new Label(I18N.get("rate_us_message"), new Label.LabelStyle(fontLobster64, Color.WHITE));
                label.setAlignment(Align.center);

                Table table = new Table();
                // Padding is top 32, left 64, bottom 48, right 64, which keeps the text inside the
                // frame's border.
                table.pad(32f, 64f, 48f, 64f);
                table.align(Align.center);
                table.add(label);

                // padTop on the new row sets a 32-unit gap between the message and the button.
                table.row().padTop(32f);
                table.add(btnRateUs);
                this.addActor(table);
            }

            // Display paws
            {
                Image imgAnim = new Image(atlas.findRegion("paws" + resourceSuffix));
                // Scaling.none draws the region at its native size instead of stretching it to the
                // container.
                imgAnim.setScaling(Scaling.none);
                Container container = new Container(imgAnim);
                container.right();
                // The negative right padding pushes the paws 60 units past the Stack's right edge.
                container.padRight(-60f);
                container.padTop(96f);
                this.addActor(container);
            }

            // Display close button
            {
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
                // The negative offsets move the close button 32 units above and 48 units left of
                // the frame's top-left corner.
                container.padTop(-32f).padLeft(-48f);
                this.addActor(container);
            }
        }
    }
}

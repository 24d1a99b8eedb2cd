/*
 * A modal detail panel for one toy: it dims the screen, slides in, and shows the toy's name and
 * looping skeleton preview. Below the preview it shows a locked hint, a pro-version prompt or a
 * play button, depending on the toy's flags and whether the game has the pro version. While on a
 * stage, it listens for ProVersionChangedEvent and rebuilds the whole Content when the pro version
 * becomes active, so badges and prompts disappear without reopening the panel.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.MaskedGroup;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.scene2d.LabelMedium;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.events.ProVersionChangedEvent;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.screenmanager.transitionstack.transitions.FadeTransition;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

class ToyPreviewMsg extends ModalHolder<ToyPreviewMsg.Content> implements EventHandler {

    /**
     * Vertical distance, in stage units, that the panel travels when appearing and disappearing.
     */
    private static final float SHOW_DELTA_Y = 100f;

    private final AssetManager assets;
    private final ToyData toyData;

    /**
     * The constructor sets the content first and then the dimming, input, cancel and animation
     * options on the ModalHolder.
     */
    public ToyPreviewMsg(final AssetManager assets, final ToyData toyData) {
        this.assets = assets;
        this.toyData = toyData;

        content(new Content(assets, this, toyData));
        dimTint(0x27001FBB);
        // Consumes input behind the modal and allows cancelling; exactly how both behave is
        // decided by ModalHolder.
        consumeInput(true);
        cancelable(true);

        contentAnimations(new ContentAnimations<Content>() {
            @Override
            public void performAppearAnimation(Content content) {
                // Wrapped in ActionsExt.post, the first move jumps the panel 100 units up and the
                // second slides it back over 0.25s with a fast-stopping ease, so it ends where
                // layout placed it.
                content.addAction(ActionsExt.post(Actions.sequence(
                        Actions.moveBy(0, SHOW_DELTA_Y),
                        Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5Out))));
            }
            @Override
            public void performDisappearAnimation(Content content) {
                // Slides the panel 100 units below its resting place over 0.25s, with an ease that
                // speeds up toward the end.
                content.addAction(Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5In));
            }
        });
    }

    /**
     * Ties the event subscription to the modal's presence on a stage, the same way as the preview
     * buttons.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            App.inst().getEventManager().addHandler(this, ProVersionChangedEvent.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof ProVersionChangedEvent) {
            ProVersionChangedEvent e = (ProVersionChangedEvent)event;
            // Only a switch to pro triggers a rebuild; a change away from pro leaves the current
            // content as it is.
            if (e.isProVersion()) {
                // A fresh Content rereads the toy and game flags, so the pro hints, badges and
                // play button match the new state.
                content(new Content(assets, this, toyData));
            }
        }
    }

    /**
     * Panel body with a fixed preferred size of 800 by 680. Children are layered in this order:
     * background, highlight, name/preview/action table, close button.
     */
    static class Content extends WidgetGroup {
        public static final float WIDTH = 800f;
        public static final float HEIGHT = 680f;

        private final GameData gameData;
        private final GameLogic gameLogic;

        private final Image imgBackground;

        /**
         * All widgets are built once here, from the toy and game state at construction time.
         * Nothing is updated later, which is why the outer class replaces the whole Content.
         */
        public Content(final AssetManager assets, final ModalHolder modalHolder, final ToyData toyData) {
            BitmapFont font64 = assets.get("fonts/lobster64.fnt");
            TextureAtlas atlas = assets.get("atlases/screen_stuff.atlas");
            gameData = App.inst().getGameData();
            gameLogic = GameLogic.inst();

            setTouchable(Touchable.enabled);
            // Making the group touchable and giving it a listener lets it act as a hit target, so
            // taps inside the panel are handled by the panel itself.
            addListener(new ClickListener());

            // Modal background image
            imgBackground = new Image(atlas.createPatch("toy_details_frame"));
            // The stretched background is touchable as well, so taps on the frame hit the panel
            // rather than areas outside it.
            imgBackground.setTouchable(Touchable.enabled);
            imgBackground.setFillParent(true);
            addActor(imgBackground);

            // Modal top highlight image
            Image imgHighlight = new FixedSizeImage(atlas.findRegion("toy_details_highlight"));
            Container<Image> container = new Container<Image>(imgHighlight);
            container.setFillParent(true);
            container.center();
            // Bottom padding shifts the centered highlight 20 units above the panel's true center.
            container.padBottom(40f);
            addActor(container);

            // Toy title
            LabelMedium lblName = new LabelMedium(assets, atlas, I18N.get(toyData.getNameKey()));

            // Toy skeleton
            SkeletonActor skelToy = new SkeletonActor(assets.get(toyData.getSkeletonPath(), SkeletonData.class));
            // Start animations
            Array<String> animations = new Array<String>();
            // Each listed preview animation the skeleton actually has is kept in order, and
            // missing ones are logged and skipped. For example, with ["walk","blink"] and no
            // "blink", only walk is kept. If every listed name is missing, the list stays empty
            // and no animation starts. An empty preview list falls back to "idle".
            if (toyData.getPreviewAnimations().size > 0) {
                for (String animation : toyData.getPreviewAnimations()) {
                    // Checking if toy skeleton has this animation.
                    if (skelToy.getSkeleton().getData().findAnimation(animation) == null) {
                        Gdx.app.error("ToyPreviewMsg", "Can't find animation '" + animation + "' for skeleton " + skelToy.getSkeleton().getData().getName());
                        continue;
                    }
                    animations.add(animation);
                }
            } else {
                animations.add("idle");
            }
            AnimationState animState = skelToy.getAnimState();
            // Each kept animation goes on its own track index and loops, so they all play at once:
            // walk on track 0 and blink on track 1.
            for (int i = 0; i < animations.size; i++) {
                animState.setAnimation(i, animations.get(i), true);
            }

            skelToy.setScale(1.5f);

            Container<SkeletonActor> containerSkelToy = new Container<SkeletonActor>(skelToy);
            containerSkelToy.setFillParent(true);
            containerSkelToy.center();

            // Create Skeleton restricting mask
            Texture maskTexture = assets.get("textures/toy_preview_skel_mask.png", Texture.class);
            // The preview is placed inside a group masked by a texture, and the table gives it a
            // 720 by 312 cell.
            MaskedGroup maskedGroup = new MaskedGroup(maskTexture);
            maskedGroup.addActor(containerSkelToy);

            Table table = new Table();
            table.setFillParent(true);
            table.padTop(40f);
            table.align(Align.top);
            table.add(lblName);
            table.row();
            table.add(maskedGroup).size(720, 312);
            table.row();

            // There are three outcomes: locked pro toy without the pro version, other locked toy,
            // or unlocked toy.
            if (toyData.isLocked()) {
                // Add a locked toy text hint
                if (toyData.isPro() && !gameData.isProVersion()) {
                    // One listener instance is shared by both hint labels and the badge, so
                    // tapping any of them opens the pro-version message on the current stage.
                    ClickListener proMsgClickListener = new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            getStage().addActor(new ProVersionMsg(assets));
                        }
                    };
                    Label.LabelStyle ls = new Label.LabelStyle(font64, Colors.get("TEXT_LIGHT"));
                    Label lbl0 = new Label(I18N.get("stuff_screen_pro_hint_0"), ls);
                    Label lbl1 = new Label(I18N.get("stuff_screen_pro_hint_1"), ls);
                    lbl0.addListener(proMsgClickListener);
                    lbl1.addListener(proMsgClickListener);
                    // Negative top padding pulls each hint line up toward the row above it.
                    table.add(lbl0).padTop(-28f);
                    table.row();
                    table.add(lbl1).padTop(-20f);

                    // Add an additional PRO badge.
                    Container<Image> proBadgeContainer = WidgetUtils.addProBadge(atlas, this);
                    proBadgeContainer.align(Align.right | Align.top).padTop(-24f).padRight(-48f);
                    proBadgeContainer.getActor().addListener(proMsgClickListener);
                } else {
                    Label.LabelStyle ls = new Label.LabelStyle(font64, new Color(0xCBB6BCFF));
                    table.add(new Label(I18N.get("stuff_screen_locked_hint_0"), ls)).padTop(-28f);
                    table.row();
                    table.add(new Label(I18N.get("stuff_screen_locked_hint_1"), ls)).padTop(-20f);
                }
            } else {
                // Add a 'Play with toy' button
                TextButton btnPlayToy = WidgetUtils.menuButton(assets, atlas, I18N.get("stuff_screen_play_with_toy"));
                btnPlayToy.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // The game's pro state is checked when the button is pressed, not when it
                        // was built. With pro, training mode for this toy type opens with a
                        // one-second fade; without it, the pro-version message opens instead.
                        if (gameData.isProVersion()) {
                            App.inst().showScreen(
                                    new GameScreen(GameMode.training(toyData.getType())),
                                    false, new FadeTransition().duration(1f));
                        } else {
                            // If player doesn't have Pro-Version, he can only buy it
                            getStage().addActor(new ProVersionMsg(assets));
                        }

                    }
                });
                WidgetUtils.addClickSound(btnPlayToy);
                table.add(btnPlayToy);

                // The small pro badge marks the play button as a pro-only action when the game
                // lacks the pro version.
                if (!gameData.isProVersion()) {
                    WidgetUtils.addProBadgeSmall(atlas, btnPlayToy).align(Align.bottom).padBottom(-36);
                }
            }

            addActor(table);

            // Close button
            Button btnClose = new Button(new TextureRegionDrawable(atlas.findRegion("btn_msg_close_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_msg_close_down")));
            btnClose.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Dismisses through the holder passed in, so the close button removes the
                    // whole modal, not just this content.
                    modalHolder.dismiss();
                }
            });
            WidgetUtils.addClickSound(btnClose);
            Container<Button> containerClose = new Container<Button>(btnClose);
            containerClose.setFillParent(true);
            containerClose.align(Align.topLeft);
            // Negative padding places the close button partly outside the panel's top-left corner.
            containerClose.padTop(-32f).padLeft(-48f);
            addActor(containerClose);
        }

        @Override
        public float getPrefWidth() {
            return WIDTH;
        }

        @Override
        public float getPrefHeight() {
            return HEIGHT;
        }
    }

}

/*
 * Builds the modal About panel: a framed, vertically scrolling list of credits, linked logos and
 * follow buttons, with a close button pinned past its top-left corner. AboutMsg configures the
 * ModalHolder (dim tint, input consumption, cancelable) and supplies slide animations, while
 * Content builds the widget tree from assets that are already loaded. Content receives the holder
 * so that its close button can call dismiss, and it reports a fixed preferred size.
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
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.UrlClickListener;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.App;

public class AboutMsg extends ModalHolder<AboutMsg.Content> {

    private static final String TAG = AboutMsg.class.getSimpleName();

    /**
     * Vertical distance, in stage units, that the panel slides during its appear and disappear
     * animations.
     */
    private static final float SHOW_DELTA_Y = 100;

    public AboutMsg(final AssetManager assets) {
        content(new Content(assets, this));
        dimTint(0x27001FBB);
        consumeInput(true);
        cancelable(true);

        contentAnimations(new ContentAnimations<Content>() {
            @Override
            public void performAppearAnimation(Content content) {
                // Jumps the panel up by 100 at once, then slides it back down by 100 over 0.25 s
                // with fast-then-slow easing, so it settles where layout placed it.
                content.addAction(ActionsExt.post(Actions.sequence(
                        Actions.moveBy(0, SHOW_DELTA_Y),
                        Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5Out))));
            }

            @Override
            public void performDisappearAnimation(Content content) {
                // Slides down by 100 over 0.25 s with slow-then-fast easing. The offset is not
                // undone, so the panel ends 100 units below its laid-out position.
                content.addAction(Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5In));
            }
        });
    }

    /**
     * The Stack layers its children in the order they are added: background frame, then scroll
     * pane, then close button on top. Each child is sized to the whole stack.
     */
    static class Content extends Stack {

        public static final float WIDTH = 980f;
        public static final float HEIGHT = 790f;

        public static final float PAD_BLOCK = 40f;
        /**
         * Negative top padding pulls consecutive lines within one credits group 12 units closer
         * together than their natural spacing.
         */
        public static final float PAD_INNER_TEXT = -12f;

        private final Image imgBackground;

        public Content(AssetManager assets, final ModalHolder modalHolder) {
            // Appended to the logo region name to pick the logo that matches the current
            // appearance.
            final String resourceSuffix = App.inst().getParams().appearance.resourceSuffix;
            // AssetManager.get throws if these fonts and the atlas are not loaded yet, so they
            // must be loaded before the panel is built.
            final BitmapFont labelFont = assets.get("fonts/lobster64.fnt");
            final BitmapFont labelSmallFont = assets.get("fonts/blogger32.fnt");
            final TextureAtlas atlas = assets.get("atlases/msg_common.atlas");

            // Add click catcher.
            setTouchable(Touchable.enabled);
            // A plain ClickListener claims touch-down on the panel, so presses inside it are
            // handled here and do not reach whatever lies behind.
            addListener(new ClickListener());

            { // Background
                imgBackground = new Image(atlas.createPatch("msg_frame"));
                imgBackground.setTouchable(Touchable.enabled);
                addActor(imgBackground);
            }

            final Label.LabelStyle labelStyle = new Label.LabelStyle(labelFont, Color.WHITE);
            final Label.LabelStyle labelSmallStyle = new Label.LabelStyle(labelSmallFont, Color.WHITE);
            // Shared style for the three follow buttons: separate up and down images, and no
            // checked image.
            final Button.ButtonStyle followButtonstyle = new Button.ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_follow_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_follow_down")), null);

            { // Scrollable text content.
                Table contentTable = new Table();
                contentTable.padTop(32).padBottom(24);

                Image imgLogo = new Image(atlas.findRegion("app_logo" + resourceSuffix));
                contentTable.add(imgLogo);

                // Each row() starts a new line. PAD_BLOCK separates the credit groups, and
                // PAD_INNER_TEXT tightens the lines inside a group.
                contentTable.row().padTop(PAD_BLOCK);
                contentTable.add(new Label(I18N.get("about_msg_developers"), labelStyle));
                contentTable.row().padTop(PAD_INNER_TEXT);
                contentTable.add(new Label(I18N.get("about_msg_developer_one"), labelStyle));
                contentTable.row().padTop(PAD_INNER_TEXT);
                contentTable.add(new Label(I18N.get("about_msg_developer_two"), labelStyle));

                contentTable.row().padTop(PAD_BLOCK);
                contentTable.add(new Label(I18N.get("about_msg_music"), labelStyle));
                contentTable.row().padTop(PAD_INNER_TEXT);
                Label lblMusicUkulele = new Label(I18N.get("about_msg_music_ukulele"), labelStyle);
                // Attaches a UrlClickListener so that clicking the label opens its link.
                // WidgetUtils.addListener returns an Actor, which lets later lines chain it
                // straight into add or addActor.
                WidgetUtils.addListener(lblMusicUkulele, new UrlClickListener("http://www.bensound.com/royalty-free-music"));
                contentTable.add(lblMusicUkulele);

                contentTable.row().padTop(PAD_INNER_TEXT);
                Label lblMusicHappyMatic = new Label(I18N.get("about_msg_music_happy_music"), labelStyle);
                WidgetUtils.addListener(lblMusicHappyMatic, new UrlClickListener("https://www.freesound.org/people/sample_user/sounds/326639/"));
                contentTable.add(lblMusicHappyMatic);

                contentTable.row().padTop(PAD_BLOCK);
                contentTable.add(new Label(I18N.get("about_msg_thanks"), labelStyle));
                contentTable.row().padTop(PAD_INNER_TEXT);
                contentTable.add(new Label(I18N.get("about_msg_thanks_friend"), labelStyle));

                contentTable.row().padTop(64);
                contentTable.add(WidgetUtils.addListener(new Image(atlas.findRegion("soldatix")),
                        new UrlClickListener("http://gamestudio.example")));
                contentTable.row().padTop(16);
                // Lays the three follow buttons side by side with 24 units between them.
                HorizontalGroup hgFollow = new HorizontalGroup();
                hgFollow.space(24f);
                hgFollow.addActor(WidgetUtils.addListener(WidgetUtils.imageButton(followButtonstyle, new TextureRegionDrawable(atlas.findRegion("ic_follow_fb"))),
                        new UrlClickListener("https://www.fb.com/gamestudio/")));
                hgFollow.addActor(WidgetUtils.addListener(WidgetUtils.imageButton(followButtonstyle, new TextureRegionDrawable(atlas.findRegion("ic_follow_twitter"))),
                        new UrlClickListener("https://twitter.com/gamestudio")));
                hgFollow.addActor(WidgetUtils.addListener(WidgetUtils.imageButton(followButtonstyle, new TextureRegionDrawable(atlas.findRegion("ic_follow_vk"))),
                        new UrlClickListener("https://vk.com/gamestudio")));
                contentTable.add(hgFollow);

                contentTable.row().padTop(96);
                Actor imgLibGdx = WidgetUtils.addListener(new Image(atlas.findRegion("libgdx")),
                        new UrlClickListener("http://libgdx.badlogicgames.com"));
                contentTable.add(imgLibGdx);

                contentTable.row().padTop(6);
                contentTable.add(new Label(I18N.get("about_msg_game_info"), labelSmallStyle));

                // The Container fixes the table width at WIDTH - 50, which is 930, inside the
                // pane. The style supplies only a vertical track and knob; the background and
                // horizontal parts are null.
                ScrollPane scrollPane = new ScrollPane(new Container(contentTable).width(WIDTH - 50),
                        new ScrollPane.ScrollPaneStyle(null, null, null,
                                new NinePatchDrawable(atlas.createPatch("scroll_fill")),
                                new NinePatchDrawable(atlas.createPatch("scroll_knob"))));
                // Disables horizontal scrolling only, so the long credits list scrolls vertically.
                scrollPane.setScrollingDisabled(true, false);
                // Padding of 16 top, 16 left, 24 bottom and 16 right keeps the pane inside the
                // frame's border.
                addActor(new Container<ScrollPane>(scrollPane).pad(16, 16, 24, 16));
            }

            { // Close button widget
                Button btnClose = new Button(
                        new TextureRegionDrawable(atlas.findRegion("btn_msg_close_up")),
                        new TextureRegionDrawable(atlas.findRegion("btn_msg_close_down")));
                // Fires when the button is clicked and dismisses the holder passed into Content.
                btnClose.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        modalHolder.dismiss();
                    }
                });
                WidgetUtils.addClickSound(btnClose);

                Container<Button> container = new Container<>(btnClose);
                container.align(Align.topLeft);
                // Negative padding places the top-left-aligned button 32 units above and 48 units
                // left of the panel's corner, so it overlaps the frame edge.
                container.padTop(-32).padLeft(-48);

                // Added last, so the button draws above the scroll pane and is hit-tested before
                // it.
                addActor(container);
            }
        }

        /**
         * A fixed preferred size replaces the size the Stack would otherwise derive from its
         * children.
         */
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

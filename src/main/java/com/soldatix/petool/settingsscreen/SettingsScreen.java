/*
 * Builds the settings screen as stacked stage layers each time it is shown. From bottom to top
 * these are a gradient background that follows the content scroll, the scrollable content (header,
 * music switch, language row, divider and two purchase buttons), a faint dim strip attached under
 * the content, and a back button that fades out as the content scrolls. Every text starts empty
 * and is filled by updateViewFromLocale once all widgets exist. It is filled again for each
 * LanguageChangedEvent received while the screen is shown. Event handling is registered in show
 * and removed in hide, and recreate hands back a fresh instance whose widgets are built on its
 * next show.
 */
package com.soldatix.petool.settingsscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.scene2d.VerticalGradientDrawable;
import com.soldatix.common.scene2d.VerticalGradientWidget;
import com.soldatix.petool.App;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.petool.common.scene2d.LabelBig;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.UnlockAllStuffMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.common.soundmanager.MusicManager;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.events.LanguageChangedEvent;
import com.soldatix.petool.data.events.ProVersionChangedEvent;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.purchases.PurchaseTransactionListener;
import com.soldatix.petool.screenmanager.PullTransition;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

public class SettingsScreen extends BasicStageScreen implements ScreenRecreator, EventHandler {

    private LabelBig lblHeaderSettings;

    private SwitchLabel switchMusic;
    private LanguageLabel switchLanguage;

    private TextButton btnRestorePurchases;
    private TextButton btnUnlockAllStuff;
    /**
     * Read every frame by the background pane's draw and by HideScrollBoundAction, so it must be
     * assigned before the first frame; initializeView assigns it before either can run.
     */
    private ScrollPane contentScroll;

    @Override
    public TransitionScreen recreate() {
        return new SettingsScreen();
    }

    @Override
    public void show() {
        super.show();

        App.inst().getMusicManager().playTrack("title_music0");

        // The handler is registered before the view is built, and initializeView fills in the
        // current language directly, so the text is right even if no event ever arrives.
        App.inst().getEventManager().addHandler(this, LanguageChangedEvent.class, ProVersionChangedEvent.class);

        Gdx.gl20.glClearColor(0, 0, 0, 1);
        initializeView();
    }

    @Override
    public void hide() {
        super.hide();
        // After this the screen ignores language and pro changes; the widgets stay in the fields
        // but are no longer updated.
        App.inst().getEventManager().removeHandler(this);
    }

    @Override
    protected boolean onBackPressed() {
        App.inst().closeCurrentScreen(new PullTransition.Out());
        // Returning true marks the back press as handled; the back button reuses this same path.
        return true;
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof LanguageChangedEvent) {
            Language language = ((LanguageChangedEvent) event).getLanguage();
            updateViewFromLocale(language);
        } else if (event instanceof ProVersionChangedEvent && ((ProVersionChangedEvent) event).isProVersion()) {
            WidgetUtils.removeAllProBadges(stage.getRoot());
        }
    }

    private void initializeView() {
        BitmapFont font = assets.get("fonts/lobster128.fnt");
        BitmapFont font64 = assets.get("fonts/lobster64.fnt");
        TextureAtlas atlas = assets.get("atlases/screen_settings.atlas");
        final GameData gameData = App.inst().getGameData();
        Table scrollTable;

        {//Background layer
            VerticalGradientWidget bgGradient = new VerticalGradientWidget(new VerticalGradientDrawable.Builder()
                    .colorStop(new Color(0x4786c6ff))
                    .colorStop(new Color(0x62df97ff)));
            Container<VerticalGradientWidget> container = new Container<>(bgGradient);
            ScrollPane scrollPane = new ScrollPane(container) { //Keeps the background scroll in sync with the content scroll
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    // Both scroll calls run after each draw of the background, so the new position
                    // shows on the next frame. The later setScrollY, taken from the content's
                    // visual scroll in pixels, decides the final offset.
                    setScrollPercentY(contentScroll.getScrollPercentY());
                    setScrollY(contentScroll.getVisualScrollY());
                }
            };
            scrollPane.setScrollingDisabled(true, false);
            // Untouchable, so drags pass through to the content pane, which is added above it and
            // does the real scrolling.
            scrollPane.setTouchable(Touchable.disabled);
            scrollPane.setFillParent(true);

            container.width(Value.percentWidth(1, scrollPane));
            // Making the gradient 1.25 times the pane's height gives it some room to scroll. On a
            // stage 1000 px tall the gradient is 1250 px, so it can move up to 250 px.
            container.height(Value.percentHeight(1.25f, scrollPane));
            container.fill();

            stage.addActor(scrollPane);
        }

        {//Base layer
            TextButton.TextButtonStyle tbsSettingsButton = new TextButton.TextButtonStyle(
                    new NinePatchDrawable(atlas.createPatch("btn_big_up")),
                    new NinePatchDrawable(atlas.createPatch("btn_big_down")),
                    null, font64);
            tbsSettingsButton.pressedOffsetY = -20;

            // Every text in the view is created empty and is set later by updateViewFromLocale.
            lblHeaderSettings = new LabelBig(assets, atlas, "");

            scrollTable = new Table();
            scrollTable.padTop(84);
            scrollTable.align(Align.top);

            //Header
            scrollTable.add(lblHeaderSettings).center();
            // The padding given to row() applies to the cells of the row that follows it, here the
            // options table.
            scrollTable.row().padTop(72);

            //Options
            {
                Table optionsTable = new Table();

                //Music switch
                switchMusic = new SwitchLabel(assets, "");
                // The switch is synced before its listener is attached, so this call cannot toggle
                // the music.
                switchMusic.setChecked(App.inst().getMusicManager().isMusicOn());
                switchMusic.setCheckedListener(new SwitchLabel.CheckedListener() {
                    @Override
                    public void onCheckedChanged(boolean checked) {
                        MusicManager musicManager = App.inst().getMusicManager();
                        // This flips the manager's own state instead of applying checked, so it
                        // stays in step only because both sides started equal just above.
                        musicManager.setMusicOn(!musicManager.isMusicOn());
                    }
                });
                WidgetUtils.addClickSound(switchMusic);

                //Language switch
                switchLanguage = new LanguageLabel(assets, "");
                switchLanguage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Nothing in the view is changed here; the texts and the icon are
                        // refreshed by handle when a LanguageChangedEvent arrives.
                        I18N.switchToNextLanguage();
                    }
                });
                WidgetUtils.addClickSound(switchLanguage);

                //Add options to the table
                optionsTable.defaults().height(128);
                optionsTable.add(switchMusic);
                optionsTable.add().width(64);
                optionsTable.add(switchLanguage);

                scrollTable.add(optionsTable);
                scrollTable.row().padTop(64);
            }

            //Divider
            {
                scrollTable.add(new Image(atlas.createPatch("divider"))).growX().padLeft(192).padRight(192);
                scrollTable.row().padTop(64);
            }

            //Buttons
            {
                Table buttonsTable = new Table();

                //Restore purchases button
                {
                    btnRestorePurchases = new TextButton("", tbsSettingsButton);
                    btnRestorePurchases.padLeft(72).padRight(72);
                    btnRestorePurchases.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            GameLogic.inst().restorePurchases(new PurchaseTransactionListener() {
                                @Override
                                public void onFinish(boolean success) {
                                }
                            });
                        }
                    });
                    WidgetUtils.addClickSound(btnRestorePurchases);
                }

                //Unlock all stuff button
                {
                    btnUnlockAllStuff = new TextButton("", tbsSettingsButton);
                    btnUnlockAllStuff.padLeft(72).padRight(72);
                    btnUnlockAllStuff.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Pro status is checked at click time rather than at build time, so a
                            // purchase made while the screen is open changes which dialog opens.
                            if (gameData.isProVersion()) {
                                stage.addActor(new UnlockAllStuffMsg(assets));
                            } else {
                                stage.addActor(new ProVersionMsg(assets));
                            }
                        }
                    });
                    WidgetUtils.addClickSound(btnUnlockAllStuff);
                    if (!gameData.isProVersion()) {
                        // The small pro badge is attached only when the view is built while not
                        // pro. Its negative right padding pushes it 64 px past the button's right
                        // edge.
                        WidgetUtils.addProBadgeSmall(atlas, btnUnlockAllStuff).align(Align.right).padRight(-64).padBottom(10);
                    }
                }

                // fillX makes the two buttons share the width of the wider one.
                buttonsTable.defaults().fillX();
                buttonsTable.add(btnRestorePurchases);
                buttonsTable.row().padTop(32);
                buttonsTable.add(btnUnlockAllStuff);
                scrollTable.add(buttonsTable);
            }

            // The horizontal bar and knob and the background are null, so the pane draws only the
            // vertical scroll bar.
            contentScroll = new ScrollPane(scrollTable, new ScrollPane.ScrollPaneStyle(null, null, null,
                    new NinePatchDrawable(atlas.createPatch("scroll_fill")),
                    new NinePatchDrawable(atlas.createPatch("scroll_knob"))));

            contentScroll.setScrollingDisabled(true, false);
            contentScroll.setFillParent(true);
            contentScroll.setScrollbarsOnTop(true);
            contentScroll.setVariableSizeKnobs(true);
            stage.addActor(contentScroll);
            // Must run after every label and button above has been created, since it sets all
            // their texts.
            updateViewFromLocale(App.inst().getInternationalization().getCurrentLanguage());
        }

        {//Bottom dim layer
            Container<Image> containerBottomDim = new Container<>(
                    new Image(new TextureRegionDrawable(atlas.findRegion("white_pixel")).tint(new Color(0x00000020))));
            containerBottomDim.bottom();
            containerBottomDim.setFillParent(true);
            containerBottomDim.fillX();
            // Bottom-aligned with a -600 pad, the 600 px strip sits entirely below the table's
            // bottom edge. Because it is added to scrollTable and not to the stage, it scrolls
            // with the content and shades the area shown when the content is pulled past its end.
            containerBottomDim.height(600).padBottom(-600);
            containerBottomDim.setTouchable(Touchable.disabled);
            scrollTable.addActor(containerBottomDim);
        }

        {//Buttons layer
            Button btnBack = new Button(
                    new TextureRegionDrawable(atlas.findRegion("btn_back_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_back_down")));
            btnBack.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onBackPressed();
                }
            });
            WidgetUtils.addClickSound(btnBack);

            Container<Button> backButtonContainer = new Container<>(btnBack);
            backButtonContainer.setFillParent(true);
            backButtonContainer.align(Align.topLeft);
            backButtonContainer.pad(60);
            // The action reads contentScroll, so this layer has to be built after the base layer.
            backButtonContainer.addAction(new HideScrollBoundAction(contentScroll));
            stage.addActor(backButtonContainer);
        }
    }

    /**
     * Texts come from the static I18N lookups; the language argument is used only to pick the icon
     * on the language row.
     */
    private void updateViewFromLocale(Language language) {
        //Labels
        {
            lblHeaderSettings.setText(I18N.get("settings_screen_title"));
        }

        //Music switch
        {
            switchMusic.setText(I18N.get("settings_screen_music"));
        }

        //Language switch
        {
            switchLanguage.setText(I18N.get("settings_screen_language"));
            switchLanguage.setLanguageIcon(language);
        }

        //Buttons
        {
            btnRestorePurchases.setText(I18N.get("settings_screen_restore_purchases"));
            btnUnlockAllStuff.setText(I18N.get("settings_screen_unlock_all"));
        }
    }

    /**
     * Runs every frame on a Container and ties its look to the scroll position. Alpha is 1 −
     * clamp(scrollY / 300, 0, 1), so a scroll of 150 px gives 0.5 and a scroll of 300 px or more
     * hides it fully. From 225 px on, where alpha is 0.25, the container stops taking touches. Its
     * Y is set to half the scroll, so it slides up at half the content's speed. act always returns
     * false, so the action never ends and stays for the whole life of the target.
     */
    private static class HideScrollBoundAction extends Action {
        public static final float THRESHOLD = 300;
        private final ScrollPane scrollPane;

        public HideScrollBoundAction(ScrollPane scrollPane) {
            this.scrollPane = scrollPane;
        }

        @Override
        public boolean act(float delta) {
            float scrollY = scrollPane.getVisualScrollY();
            float factor = 1f - Interpolation.linear.apply(MathUtils.clamp(scrollY / THRESHOLD, 0, 1));

            // The raw cast means the action can only be added to a Container.
            Container target = (Container) getTarget();

            target.getColor().a = factor;
            target.setTouchable(scrollY < 225 ? Touchable.childrenOnly : Touchable.disabled);
            target.setY(scrollY * 0.5f);

            return false;
        }
    }

}

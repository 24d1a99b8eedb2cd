/*
 * Builds the title menu each time the screen is shown. It stacks the backdrop layers on the stage
 * from back to front, then adds a table with the logo and four buttons that open the game,
 * collection or settings screen, or add an about message. A flag set through
 * playSlideAnimationOnShow before showing makes show slide the menu in once. Pressing back fades
 * the stage out and then closes the screen. After the entry transition ends, a rate-us message may
 * be added, and with the debug param set the E and W keys add message dialogs.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.scene2d.FadeWidget;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.common.scene2d.VerticalGradientDrawable;
import com.soldatix.common.scene2d.VerticalGradientWidget;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.scene2d.AboutMsg;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.RateUsMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.logic.RateUsSuggestionHelper;
import com.soldatix.petool.screenmanager.PullTransition;
import com.soldatix.petool.settingsscreen.SettingsScreen;
import com.soldatix.petool.stuffscreen.StuffScreen;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;
import com.soldatix.screenmanager.transitionstack.transitions.FadeTransition;
import com.esotericsoftware.spine.SkeletonData;

public class TitleScreen extends BasicStageScreen implements ScreenRecreator {

    /**
     * Only show reads and clears this, so the slide plays once per call to
     * playSlideAnimationOnShow; a recreated instance starts with it false.
     */
    private boolean slideAnimationOnShow;

    @Override
    public TransitionScreen recreate() {
        // A fresh instance carries over neither the slide flag nor any stage actors, since show
        // builds everything again.
        return new TitleScreen();
    }

    @Override
    public void show() {
        super.show();

        App.inst().getMusicManager().playTrack("title_music0");
        String resourceSuffix = App.inst().getParams().appearance.resourceSuffix;

        // Opaque black fills whatever the stage actors leave uncovered.
        Gdx.gl20.glClearColor(0, 0, 0, 1);

        BitmapFont font128 = assets.get("fonts/lobster128.fnt");
        BitmapFont font64 = assets.get("fonts/lobster64.fnt");
        TextureAtlas atlas = assets.get("atlases/screen_title.atlas");

        // Background gradient
        VerticalGradientWidget bgGradient = new VerticalGradientWidget(new VerticalGradientDrawable.Builder()
                .colorStop(new Color(0x41e3a9ff))
                .colorStop(new Color(0x478ec4ff))
        );
        bgGradient.setFillParent(true);
        // The stage draws actors in the order they are added, so this gradient is the rearmost
        // layer and each later addActor draws over the ones before it.
        stage.addActor(bgGradient);

        // Sun
        SkeletonActor sunSkel = new SkeletonActor(assets.get("skeletons/title_sun.json", SkeletonData.class));
        sunSkel.getAnimState().setAnimation(0, "animation", true);
        Container sunContainer = new Container<>(sunSkel);
        sunContainer.setFillParent(true);
        sunContainer.bottom();
        // The bottom alignment plus 220 of padding keeps the sun at a fixed height above the
        // bottom edge whatever the screen height.
        sunContainer.padBottom(220);
        stage.addActor(sunContainer);

        // Clouds
        CloudGroup cloudGroup = new CloudGroup(atlas);
        cloudGroup.setFillParent(true);
        stage.addActor(cloudGroup);

        // Mountains
        FixedSizeImage imgMountains = new FixedSizeImage(atlas.findRegion("mountains"));
        Container mountainsContainer = new Container<>(imgMountains);
        mountainsContainer.setFillParent(true);
        mountainsContainer.bottom();
        // The right padding narrows the area the image is placed in, so with 700 the mountains
        // move 350 units left of where they would otherwise sit.
        mountainsContainer.padRight(700);
        stage.addActor(mountainsContainer);

        // Mascot
        SkeletonActor mascotSkel = new SkeletonActor(assets.get("skeletons/title_mascot" + resourceSuffix + ".json", SkeletonData.class));
        mascotSkel.getAnimState().setAnimation(0, "animation", true);

        // Position mascot separately
        WidgetGroup mascotGroup = new WidgetGroup() {
            @Override
            public void layout() {
                Actor child = getChildren().first();
                child.setPosition(getWidth() * 0.3f, 150);
            }
        };
        mascotGroup.addActor(mascotSkel);
        mascotGroup.setFillParent(true);
        stage.addActor(mascotGroup);

        // Fluffy particles
        ParticlesActor particlesActor = new ParticlesActor(assets.get("particles/title_fluff0.p", ParticleEffectExt.class));
        // Ten steps of 0.25 s pre-run the effect for 2.5 s, so particles already fill the scene on
        // the first frame instead of starting at the emitter.
        for (int i = 0; i < 10; i++) {
            particlesActor.act(0.25f);
        }
        stage.addActor(particlesActor);

        // Ground
        GroundWidget groundWidget = new GroundWidget(assets);
        Container groundContainer = new Container<>(groundWidget);
        groundContainer.setFillParent(true);
        groundContainer.bottom();
        stage.addActor(groundContainer);

        // Widgets table
        Table contentTable = new Table();
        // The logo and the button table are added to the same row; expandY gives both cells the
        // full height, so the logo can sit at the top while the buttons stay centered.
        contentTable.defaults().expandY();
        contentTable.setFillParent(true);
        stage.addActor(contentTable);

        // Logo image
        Image imgLogo = new Image(atlas.findRegion("logo" + resourceSuffix));
        contentTable.add(imgLogo).top().padTop(32).expandX();


        // Default button style
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(
                new NinePatchDrawable(atlas.createPatch("menu_btn_up")),
                new NinePatchDrawable(atlas.createPatch("menu_btn_down")),
                null,
                font128);
        // Copying the registered color gives this style its own Color instance instead of the
        // shared entry in Colors.
        buttonStyle.fontColor = new Color(Colors.get("TEXT_LIGHT"));

        // Play button
        TextButton btnPlay = new TextButton(I18N.get("title_screen_play"), buttonStyle);
        // The bottom padding lifts the label above the button's vertical center.
        btnPlay.getLabelCell().padBottom(24);
        btnPlay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                App.inst().showScreen(new GameScreen(GameMode.common()), true, new FadeTransition().duration(1f));
            }
        });
        WidgetUtils.addClickSound(btnPlay);

        // Collection button
        TextButton btnStuff = new TextButton(I18N.get("title_screen_stuff"), buttonStyle);
        btnStuff.getLabelCell().padBottom(24);
        btnStuff.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                App.inst().showScreen(new StuffScreen(), true, new PullTransition.In());
            }
        });
        WidgetUtils.addClickSound(btnStuff);


        // Counter badge
        ButtonCounter stuffCounter = new ButtonCounter(assets);
        Container stuffCounterContainer = new Container<>(stuffCounter);
        stuffCounterContainer.setFillParent(true);
        stuffCounterContainer.align(Align.topRight);
        // Negative padding pushes the badge 24 units past the button's top-right corner so it
        // overlaps the edge.
        stuffCounterContainer.padRight(-24).padTop(-24);
        btnStuff.addActor(stuffCounterContainer);

        // The count is read only here, so the badge changes only when the screen is shown again;
        // zero hides the badge instead of showing 0.
        int unseenStuff = GameLogic.inst().getUnseenStuffAmount();
        if (unseenStuff == 0) {
            stuffCounter.setVisible(false);
        } else {
            stuffCounter.setCount(unseenStuff);
        }

        // Settings button
        ImageButton.ImageButtonStyle settingsButtonStyle = new ImageButton.ImageButtonStyle(buttonStyle);
        settingsButtonStyle.imageUp = new TextureRegionDrawable(atlas.findRegion("ic_settings"));
        ImageButton btnSettings = new ImageButton(settingsButtonStyle);
        btnSettings.getImage().setScaling(Scaling.none);
        btnSettings.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                App.inst().showScreen(new SettingsScreen(), true, new PullTransition.In());
            }
        });
        WidgetUtils.addClickSound(btnSettings);

        // About button
        ImageButton.ImageButtonStyle aboutButtonStyle = new ImageButton.ImageButtonStyle(buttonStyle);
        aboutButtonStyle.imageUp = new TextureRegionDrawable(atlas.findRegion("ic_about"));
        ImageButton btnAbout = new ImageButton(aboutButtonStyle);
        btnAbout.getImage().setScaling(Scaling.none);
        btnAbout.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The about message is added onto this stage as an overlay, not shown as a new
                // screen.
                stage.addActor(new AboutMsg(assets));
            }
        });
        WidgetUtils.addClickSound(btnAbout);

        Table table = new Table();
        // colspan 2 lets the wide Play and Collection buttons span both columns of the icon row
        // below, and fillX stretches them to the table width, at least 640.
        table.add(btnPlay).minWidth(640)
                .height(240).fillX().colspan(2);
        table.row().spaceTop(40);
        table.add(btnStuff).minWidth(640)
                .height(240).fillX().colspan(2);
        table.row().spaceTop(40);
        // Right-aligning the first icon and left-aligning the second makes them meet in the middle
        // with a 40-unit gap.
        table.add(btnSettings).size(220, 240).right().padRight(40);
        table.add(btnAbout).size(220, 240).left();
        // The right padding grows with the stage width to move the buttons left on wide screens:
        // it is 100 up to a width of 1600, then 100 plus a third of the excess, e.g. 1900 gives
        // 100 + 300/3 = 200.
        contentTable.add(table).center().padBottom(-100).padRight(new Value() {
            @Override
            public float get(Actor context) {
                float width = context.getStage().getWidth();
                if (width <= 1600) return 100;
                return 100 + (width - 1600) / 3f;
            }
        });

        // Pro version info
        ProVersionInfo proVersionInfo = new ProVersionInfo(assets);
        proVersionInfo.setFillParent(true);
        // Added as a plain child rather than a cell, so it takes no table layout space, and
        // fillParent stretches it over the whole table.
        contentTable.addActor(proVersionInfo);

        // Play slide in animation if it was requested
        if (slideAnimationOnShow) {
            // Clearing the flag here means a later show of this same instance does not replay the
            // slide.
            slideAnimationOnShow = false;
            // The first move drops the table 200 units at once; the second brings it back over 1.5
            // s with a strong ease-out that is fast at first and then settles slowly.
            contentTable.addAction(Actions.sequence(
                    Actions.moveBy(0, -200),
                    Actions.moveBy(0, 200, 1.5f, new Interpolation.PowOut(7))));
        }

        if (App.inst().getParams().debug) {
			stage.addListener(new DebugInputListener());
        }
    }

    @Override
    protected boolean onBackPressed() {
        // The fade blocks stage input for its 0.5 s, and the runnable closes the screen only after
        // the fade ends; returning true marks the back press as handled.
        new FadeWidget.Builder()
                .fadeOut()
                .duration(0.5f)
                .blockInput(true)
                .action(new Runnable() {
                    @Override
                    public void run() {
                        App.inst().closeCurrentScreen();
                    }
                })
                .show(stage.getRoot());
        return true;
    }

    /**
     * Returns this so it can be chained onto the constructor; it has to be called before show runs
     * to have any effect.
     */
    public TitleScreen playSlideAnimationOnShow() {
        this.slideAnimationOnShow = true;
        return this;
    }

    @Override
    public void onInTransEnd() {
        super.onInTransEnd();

        // The check runs only after the entry transition has finished, so the message appears over
        // a settled screen.
        if (RateUsSuggestionHelper.isTimeForRateUsSuggestion()) {
            stage.addActor(new RateUsMsg(assets));
        }
    }

    private class DebugInputListener extends InputListener {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // E and W are consumed by returning true; every other key gets the base InputListener
            // result.
            boolean result = true;
            switch (keycode) {
                case Input.Keys.E:
                    stage.addActor(new ProVersionMsg(assets));
                    break;
                case Input.Keys.W:
                    stage.addActor(new RateUsMsg(assets));
                    break;
                default:
                    result = super.keyDown(event, keycode);
                    break;
            }
            return result;
        }
    }

}

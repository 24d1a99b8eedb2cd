/*
 * Builds the stuff screen in show. It lays out a scrollable column of toy and environment sections
 * over a gradient that scrolls with it, adds a random-environment switch and a bottom hint, and
 * places a back button that fades as the content scrolls. Environment selection goes out through
 * GameLogic and returns as an EnvironmentChangedEvent, which handle uses to move the selected
 * badge and turn the random switch off. The handler is registered in show and removed in hide.
 * Once the widgets are built, the unseen flags for toys and environments are reset.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ColorDrawableWrapper;
import com.soldatix.common.scene2d.VerticalGradientDrawable;
import com.soldatix.common.scene2d.VerticalGradientWidget;
import com.soldatix.petool.App;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.events.EnvironmentChangedEvent;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.petool.common.scene2d.LabelBig;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.screenmanager.PullTransition;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

public class StuffScreen extends BasicStageScreen implements ScreenRecreator, EventHandler {

    private EnvironmentTable environmentTable;

    private ScrollPane contentScroll;

    private SwitchLabel switchRandomEnv;

    @Override
    public TransitionScreen recreate() {
        // A fresh screen rebuilds all of its widgets from current game data when show runs.
        return new StuffScreen();
    }

    @Override
    public void show() {
        super.show();

        App.inst().getMusicManager().playTrack("title_music0");

        App.inst().getEventManager().addHandler(this,
                EnvironmentChangedEvent.class);

        Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);

        BitmapFont font = assets.get("fonts/lobster128.fnt");
        BitmapFont font64 = assets.get("fonts/lobster64.fnt");
        TextureAtlas atlas = assets.get("atlases/screen_stuff.atlas");

        // Create background gradient that scrolls along with the content
        {
            VerticalGradientWidget bgGradient = new VerticalGradientWidget(
                    new VerticalGradientDrawable.Builder()
                            .colorStop(new Color(0x4786c6ff))
                            .colorStop(new Color(0x62df97ff))
            );

            Container container = new Container<>(bgGradient);
            // A second scroll pane holds the gradient; it is added first so it draws beneath the
            // content.
            ScrollPane scrollPane = new ScrollPane(container) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    // After drawing, it copies the content pane's scroll position, so the gradient
                    // follows the content one frame behind.
                    super.draw(batch, parentAlpha);
                    setScrollPercentY(contentScroll.getScrollPercentY());
                    setScrollY(contentScroll.getVisualScrollY());
                }
            };
            scrollPane.setScrollingDisabled(true, false);
            // Disabled touch keeps this pane from receiving input, so it moves only by copying the
            // content pane.
            scrollPane.setTouchable(Touchable.disabled);
            scrollPane.setFillParent(true);
            container.width(Value.percentWidth(1f, scrollPane));
            // The gradient is 1.25 times the viewport height, which leaves extra gradient to
            // scroll through.
            container.height(Value.percentHeight(1.25f, scrollPane));
            container.fill();
            stage.addActor(scrollPane);
        }

        LabelBig lblToysHeader = new LabelBig(assets, atlas, I18N.get("stuff_screen_toys"));
        LabelBig lblEnvHeader = new LabelBig(assets, atlas, I18N.get("stuff_screen_environment"));

        // Create toys table
        ToysTable toysTable;
        {
            toysTable = new ToysTable(assets);
            toysTable.initializeToys(App.inst().getGameData().getToys());
        }

        // Create environment table
        environmentTable = new EnvironmentTable(assets);
        environmentTable.initializeEnvironment(App.inst().getGameData().getEnvironments());

        // Create random environment switch
        switchRandomEnv = new SwitchLabel(assets, I18N.get("stuff_screen_random"));
        switchRandomEnv.setCheckedListener(new SwitchLabel.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                GameLogic.inst().randomEnvironmentSwitchTriggered();
            }
        });
        WidgetUtils.addClickSound(switchRandomEnv);

        EnvironmentType selectedEnvironmentType = App.inst().getGameData().getSelectedEnvironmentType();
        // A null stored type means random mode and is shown by checking the switch; otherwise the
        // stored environment gets the selected badge.
        if (selectedEnvironmentType == null) {
            switchRandomEnv.setChecked(true, false);
        } else {
            environmentTable.markSelected(selectedEnvironmentType);
        }

        // Build bottom hint
        Label lblBottomMsg = new Label(I18N.get("stuff_screen_global_hint"),
                new Label.LabelStyle(font64, new Color(0xbfd2e3ff)));
        Container containerBottomMsg = new Container<>(lblBottomMsg);
        containerBottomMsg.setBackground(
                new NinePatchDrawable(atlas.createPatch("bottom_msg_bg"))
                , false);
        containerBottomMsg.center();

        // Build content
        Table scrollTable = new Table();
        scrollTable.padTop(84);
        scrollTable.add(lblToysHeader).center();
        scrollTable.row().padTop(96);
        scrollTable.add(toysTable).center();
        scrollTable.row().padTop(192);
        scrollTable.add(lblEnvHeader).center();
        scrollTable.row().padTop(48);
        scrollTable.add(switchRandomEnv).center();
        scrollTable.row().padTop(48);
        scrollTable.add(environmentTable).center();
        scrollTable.row().padTop(128);
        // Only the hint spans the full width; the other rows stay centred at their natural size.
        scrollTable.add(containerBottomMsg).expandX().fillX();

        // Create content scroll pane
        contentScroll = new ScrollPane(scrollTable, new ScrollPane.ScrollPaneStyle(null, null, null,
                new NinePatchDrawable(atlas.createPatch("scroll_fill")),
                new NinePatchDrawable(atlas.createPatch("scroll_knob"))));
        contentScroll.setScrollingDisabled(true, false);
        contentScroll.setFillParent(true);
        contentScroll.setScrollbarsOnTop(true);
        contentScroll.setVariableSizeKnobs(true);
        stage.addActor(contentScroll);

        // Add bottom content dim
        Container<Image> containerBottomDim = new Container<Image>(
                new Image(
                        new ColorDrawableWrapper(new TextureRegionDrawable(atlas.findRegion("white_pixel")))
                                .setColor(0x00000020)
                )
        );
        containerBottomDim.bottom();
        containerBottomDim.setFillParent(true);
        containerBottomDim.fillX();
        // A height of 600 with -600 bottom padding pushes the faint dim strip below the table's
        // bottom edge, so it appears only when the content is dragged past its end.
        containerBottomDim.height(600).padBottom(-600);
        // Added as a plain child of the table rather than a cell, so it does not affect the
        // table's layout.
        scrollTable.addActor(containerBottomDim);

        // Create back button
        Button btnBack;
        {
            btnBack = new Button(
                    new TextureRegionDrawable(atlas.findRegion("btn_back_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_back_down"))
            );
            btnBack.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onBackPressed();
                }
            });
            WidgetUtils.addClickSound(btnBack);
        }

        // Create back button container
        Container containerBtnBack = new Container<>(btnBack);
        containerBtnBack.setFillParent(true);
        containerBtnBack.align(Align.topLeft);
        containerBtnBack.pad(60);
        // Make this button gradually hiding on scrolling
        containerBtnBack.addAction(new HideScrollBoundAction(contentScroll));

        stage.addActor(containerBtnBack);

        // Runs after the tables are built, so the environment buttons above have already read
        // their unseen flags before they are cleared here.
        GameLogic.inst().resetToysUnseenFlag();
        GameLogic.inst().resetEnvironmentsUnseenFlag();
    }

    @Override
    protected boolean onBackPressed() {
        App.inst().closeCurrentScreen(new PullTransition.Out());
        return true;
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof EnvironmentChangedEvent) {
            EnvironmentType selectedEnvType = ((EnvironmentChangedEvent) event).getEnvType();
            environmentTable.markSelected(selectedEnvType);
            // A concrete selection while random mode is on turns the switch off; a null type
            // leaves the switch unchanged.
            if (switchRandomEnv.isChecked() && selectedEnvType != null) {
                switchRandomEnv.setChecked(false, false);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();

        // Pairs with the registration in show, so a hidden screen no longer reacts to environment
        // changes.
        App.inst().getEventManager().removeHandler(this);
    }

    /**
     * Never finishes, so it adjusts the back button every frame from the content pane's visual
     * scroll.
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
            // Alpha falls linearly from 1 at scroll 0 to 0 at scroll 300; at scroll 150 the alpha
            // is 0.5.
            float factor = 1f - Interpolation.linear.apply(MathUtils.clamp(scrollY / THRESHOLD, 0f, 1f));
            Container target = (Container) getTarget();
            target.getColor().a =  factor;
            // Input stops at scroll 225, before the button is fully invisible; at scroll 200 it is
            // still clickable at an alpha of about 0.33.
            target.setTouchable(scrollY < THRESHOLD * 0.75f ? Touchable.childrenOnly : Touchable.disabled);
            // Moving up by half the scroll makes the button trail the content; at scroll 150 it is
            // raised 75 units.
            target.setY(0.5f * scrollY);
            return false;
        }
    }
}

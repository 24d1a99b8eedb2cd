/*
 * Queues hint messages and shows them one at a time in a nine-patch bubble near the bottom of the
 * HUD. Each message pops in with a fade and an elastic scale, stays about two seconds, then fades
 * out. The busy flag prevents overlapping displays. The completion runnable clears the flag and
 * calls showNextMessage again, which drains the queue until it is empty.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class HelpHint extends Container<Label> {

    private final Label lblText;

    /**
     * This ordered array is used as a stack. Messages posted while one is showing wait here.
     */
    private final Array<String> messageStack = new Array<>(true, 8);
    /**
     * True from the moment a message starts showing until its completion runnable runs.
     */
    private boolean busy = false;

    public HelpHint(AssetManager assets) {
        // With touch disabled, the bubble never consumes input meant for actors underneath.
        setTouchable(Touchable.disabled);
        setTransform(true);
        // The bubble stays hidden until the first message arrives.
        setVisible(false);

        TextureAtlas atlas = assets.get("atlases/screen_game.atlas", TextureAtlas.class);
        BitmapFont font = assets.get("fonts/lobster64.fnt", BitmapFont.class);

        // Background decoration
        NinePatchDrawable background = new NinePatchDrawable(atlas.createPatch("help_hint_bg"));
        setBackground(background);
        // The negative top padding pulls the text 8 units up into the patch's top border area.
        padLeft(64f).padRight(64f).padTop(-8f);

        // Text
        lblText = new Label("Test text", new Label.LabelStyle(font, new Color(0xb0b0b0ff)));
        lblText.setAlignment(Align.center);
        setActor(lblText);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setOrigin(Align.center);
    }

    public void postMessage(String text) {
        messageStack.add(text);

        if (!busy) {
            showNextMessage();
        }
    }

    private void showNextMessage() {
        // Callers must make sure busy is false. postMessage checks it, and the completion runnable
        // clears it before chaining.
        if (busy) throw new IllegalStateException("HelpHint is already showing something");
        if (messageStack.size == 0) return;

        busy = true;

        // pop takes the last element, so with several messages waiting, the most recently posted
        // one is shown first.
        String messageText = messageStack.pop();
        lblText.setText(messageText);

        setVisible(true);
        // Alpha starts at zero so fadeIn animates from fully transparent.
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.35f));
        setScale(1.5f);
        addAction(Actions.scaleTo(1f, 1f, 0.65f, Interpolation.elasticOut));

        // One cycle lasts about 3.25 seconds: a 2 s hold, a 1 s fade-out, then a 0.25 s gap. The
        // fade-in and scale run in parallel during the hold.
        addAction(Actions.delay(2f,
                Actions.sequence(
                        Actions.fadeOut(1f),
                        Actions.delay(0.25f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // busy must be cleared before the recursive call, because
                                // showNextMessage throws if it is still set.
                                busy = false;
                                setVisible(false);
                                showNextMessage();
                            }
                        })
                )));
    }

}

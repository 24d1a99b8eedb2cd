/*
 * A touchable settings row that pairs a Spine-animated switch knob with a white label on a rounded
 * nine-patch background. A click anywhere on the row flips the checked flag, plays the "turn_on"
 * or "turn_off" knob animation and, if a CheckedListener is set, reports the new state. Setting
 * the value the flag already holds does nothing. Passing fireEvent as false updates the flag and
 * the animation without calling the listener.
 */
package com.soldatix.petool.settingsscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.SkeletonData;

class SwitchLabel extends Table {

    private final SkeletonActor skelKnob;
    private final Label lblText;
    private CheckedListener checkedListener;

    /**
     * Starts false, so an early setChecked(false) is a no-op and plays no animation.
     */
    private boolean checked = false;

    public SwitchLabel(AssetManager assets, String text) {
        skelKnob = new SkeletonActor(assets.get("skeletons/switch_knob_settings.json", SkeletonData.class));

        TextureAtlas atlas = assets.get("atlases/screen_settings.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        setBackground(new NinePatchDrawable(atlas.createPatch("round_corner_frame_h_r64")));

        padLeft(40).padRight(52).padTop(20).padBottom(20);

        add(skelKnob).padRight(32);

        lblText = new Label(text, new Label.LabelStyle(font, Color.WHITE));
        add(lblText).padTop(-12);

        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Goes through setChecked(boolean), so every click both animates and notifies the
                // listener.
                setChecked(!checked);
            }
        });
    }

    public void setText(CharSequence newText) {
        lblText.setText(newText);
    }

    public void setCheckedListener(CheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean fireEvent) {
        // A repeated value returns here, with no animation and no callback.
        if (this.checked == checked) return;
        this.checked = checked;

        // Setting track 0 without looping replaces whatever is playing, so a quick second toggle
        // cuts the first animation short.
        skelKnob.getAnimState().setAnimation(0, checked ? "turn_on" : "turn_off", false);

        // The flag is updated before the callback, so isChecked already returns the new value
        // inside the listener.
        if (checkedListener != null && fireEvent) {
            checkedListener.onCheckedChanged(checked);
        }
    }

    public interface CheckedListener {
        void onCheckedChanged(boolean checked);
    }
}

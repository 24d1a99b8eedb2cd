/*
 * A tappable row pairing an animated knob with a text label, holding a single on/off flag. A tap
 * flips the flag through setChecked, which plays the knob's turn_on or turn_off animation and then
 * notifies the registered listener. Callers can also set the flag from code, and can choose to
 * skip the callback.
 */
package com.soldatix.petool.stuffscreen;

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

    public interface CheckedListener {
        void onCheckedChanged(boolean checked);
    }

    private final SkeletonActor skelKnob;
    private CheckedListener checkedListener;
    /**
     * Starts false, and the constructor sets no knob animation, so the knob shows no turn
     * animation until the first change.
     */
    private boolean checked = false;

    public SwitchLabel(AssetManager assets, String text) {
        skelKnob = new SkeletonActor(assets.get("skeletons/switch_knob_stuff.json", SkeletonData.class));

        TextureAtlas atlas = assets.get("atlases/screen_stuff.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        setBackground(new NinePatchDrawable(atlas.createPatch("switch_label_bg")));
        padLeft(40).padRight(52).padTop(20).padBottom(20);

        add(skelKnob).padRight(32);
        add(new Label(text, new Label.LabelStyle(font, Color.WHITE))).padTop(-12);

        // A Table is created with childrenOnly touchability, so enabling it lets taps anywhere on
        // the row, padding included, reach the click listener below.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Goes through the public setter, so a tap both animates the knob and fires the
                // listener.
                setChecked(!checked);
            }
        });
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

    /**
     * Does nothing when the value is unchanged, so repeated calls neither restart the animation
     * nor fire the listener. With fireListener false, the state and animation still update but no
     * callback is made.
     */
    public void setChecked(boolean checked, boolean fireListener) {
        if (this.checked != checked) {
            this.checked = checked;
            // Runs on track 0 without looping, so the knob stays in the final pose of turn_on or
            // turn_off.
            skelKnob.getAnimState().setAnimation(0, checked ? "turn_on" : "turn_off", false);

            if (checkedListener != null && fireListener) {
                checkedListener.onCheckedChanged(checked);
            }
        }
    }

}

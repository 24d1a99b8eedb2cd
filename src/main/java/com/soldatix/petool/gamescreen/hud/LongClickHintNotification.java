/*
 * Counts quick successive clicks. After four in a row, each within 500 ms of the previous one, it
 * posts a localized hint about the game buttons and starts counting again.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.gamescreen.events.PostHelpHintEvent;

class LongClickHintNotification extends ClickListener {

    private static final int CLICKS_TO_NOTIFY = 4;
    private static final long MAX_CLICK_INTERVAL = 500;

    private int clickCount = 0;
    private long lastClickTime = 0;

    @Override
    public void clicked(InputEvent event, float x, float y) {
        long clickTime = System.currentTimeMillis();
        // A click 500 ms or more after the previous one resets the count without counting itself,
        // and the click after that starts a new run. For example, clicks at 0, 200, 400 and 600 ms
        // reach four and post the hint.
        if (clickCount != 0 && clickTime - lastClickTime >= MAX_CLICK_INTERVAL) {
            clickCount = 0;
        } else {
            lastClickTime = clickTime;
            clickCount++;
        }
        if (clickCount >= CLICKS_TO_NOTIFY) {
            // The count resets after posting, so a further four quick clicks post the hint again.
            clickCount = 0;

            PostHelpHintEvent.dispatch(I18N.get("hint_use_game_buttons"));
        }
    }

}

/*
 * Checks the timer, event manager, prioritized input multiplexer and lerpCut directly, without
 * starting the game harness. Handlers and processors record their names into lists, so each test
 * asserts both which ones ran and in what order.
 */
package com.soldatix.common;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the shared helpers that the game's jobs rest on; none needs GL. */
public class CommonRulesTest {

    /**
     * An instance field, so that the anonymous listener can increment it.
     */
    private int timeUps;

    @Test
    public void timerFiresOnceAndRestartsWithItsDuration() {
        Timer timer = new Timer();
        timer.start(1f, new TimeUpListener() {
            @Override
            public void onTimeUp() {
                timeUps++;
            }
        });
        // Trace: a 1 s timer that has run 0.25 s has 0.75 left. Adding 0.5 makes 1.25 left, so a 1
        // s update keeps it running. The next 0.5 s passes zero and fires once, and a further 1 s
        // update must not fire again.
        timer.update(0.25f);
        assertEquals(0.75f, timer.getTimeLeftPercentage(), 1e-5f);
        timer.add(0.5f);
        timer.update(1f);
        assertTrue(timer.isRunning());
        timer.update(0.5f);
        timer.update(1f);
        assertFalse(timer.isRunning());
        assertEquals(1, timeUps);

        // restart returns to the 1 s start duration, even though add extended the earlier run.
        timer.restart();
        assertEquals(1f, timer.getTimeLeft(), 1e-5f);
        timer.reset();
        timer.update(2f);
        assertEquals("reset stops without firing", 1, timeUps);
    }

    @Test
    public void handlerRemovedDuringDispatchIsNotCalled() {
        final EventManager events = new EventManager();
        final List<String> calls = new ArrayList<>();
        final EventHandler second = new EventHandler() {
            @Override
            public void handle(EventInfo eventInfo) {
                calls.add("second");
            }
        };
        EventHandler first = new EventHandler() {
            @Override
            public void handle(EventInfo eventInfo) {
                calls.add("first");
                // first removes second and then itself during the first dispatch. The single
                // expected call shows second is skipped in that same dispatch, and first gets
                // neither the next TestEvent nor the OtherEvent it was also registered for.
                events.removeHandler(second);
                events.removeHandler(this);
            }
        };
        events.addHandler(first, TestEvent.class, OtherEvent.class);
        events.addHandler(second, TestEvent.class);

        events.dispatchEvent(new TestEvent());
        events.dispatchEvent(new TestEvent());
        events.dispatchEvent(new OtherEvent());

        assertEquals(1, calls.size());
        assertEquals("first", calls.get(0));
    }

    @Test
    public void higherPriorityIsAskedFirstAndStopsTheEvent() {
        PrioritizedInputMultiplexer input = new PrioritizedInputMultiplexer();
        final List<String> calls = new ArrayList<>();
        // Priorities range from Integer.MIN_VALUE to 10000; overlay handles the key, so neither
        // lower processor records it.
        input.addProcessor(new Recorder("low", false, calls), Integer.MIN_VALUE);
        input.addProcessor(new Recorder("screen", false, calls), 0);
        input.addProcessor(new Recorder("overlay", true, calls), 10000);

        assertTrue(input.keyDown(1));
        assertEquals("[overlay]", calls.toString());

        calls.clear();
        // With two pointers allowed, pointer index 2 is out of range, so touchDown returns false
        // without asking any processor.
        input.setMaxPointers(2);
        assertFalse(input.touchDown(0, 0, 2, 0));
        assertTrue(calls.isEmpty());

        // Removing a processor that was never added must change nothing.
        input.removeProcessor(new Recorder("none", true, calls));
        // At Integer.MAX_VALUE, global is asked first; it does not handle the event, so overlay is
        // asked next and stops it before screen and low.
        input.addProcessor(new Recorder("global", false, calls), Integer.MAX_VALUE);
        input.touchDown(0, 0, 1, 0);
        assertEquals("[global, overlay]", calls.toString());
    }

    @Test
    public void lerpCutClampsAndMapsIntoReversedRanges() {
        // As used here, -20000 clamps to -10000 and maps to 60, and 20000 clamps to 10000 and maps
        // to -60. The midpoint 0 maps to 0 in the reversed range.
        assertEquals(60f, MathUtils2.lerpCut(-20000, -10000, 10000, 60, -60), 1e-4f);
        assertEquals(-60f, MathUtils2.lerpCut(20000, -10000, 10000, 60, -60), 1e-4f);
        assertEquals(0f, MathUtils2.lerpCut(0, -10000, 10000, 60, -60), 1e-4f);
        // 5 lies a quarter of the way from 0 to 20, so the result must equal pow2 applied at 0.25
        // between 0 and 10.
        assertEquals(Interpolation.pow2.apply(0f, 10f, 0.25f),
                MathUtils2.lerpCut(5, 0, 20, 0, 10, Interpolation.pow2), 1e-4f);
    }

    private static class TestEvent implements EventInfo {
    }

    private static class OtherEvent implements EventInfo {
    }

    /**
     * Records its name on every keyDown and touchDown and answers with the fixed handles flag,
     * which decides whether the multiplexer stops there.
     */
    private static class Recorder extends InputAdapter {
        private final String name;
        private final boolean handles;
        private final List<String> calls;

        Recorder(String name, boolean handles, List<String> calls) {
            this.name = name;
            this.handles = handles;
            this.calls = calls;
        }

        @Override
        public boolean keyDown(int keycode) {
            calls.add(name);
            return handles;
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            calls.add(name);
            return handles;
        }
    }
}

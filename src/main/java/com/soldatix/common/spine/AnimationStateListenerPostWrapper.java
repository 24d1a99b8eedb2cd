/*
 * Defers Spine animation callbacks to the libGDX application thread instead of running them where
 * the AnimationState fires them. Each of the six listener methods builds a new Delegate subclass,
 * stores that call's arguments in it and hands it to Gdx.app.postRunnable. When the runnable later
 * runs, it forwards the stored arguments to the same method on the wrapped listener. The wrapper
 * and all its delegates share only the wrapped listener reference, so the wrapped listener sees
 * each callback after the original call has returned.
 */
package com.soldatix.common.spine;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class AnimationStateListenerPostWrapper implements AnimationState.AnimationStateListener {

    /**
     * Target of every forwarded call. It is stored without a null check, so a null listener fails
     * only when a posted delegate runs on the application thread, not here.
     */
    private final AnimationState.AnimationStateListener listener;

    public AnimationStateListenerPostWrapper(AnimationState.AnimationStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // Each callback posts a delegate of its own that holds its arguments, since postRunnable
        // takes a Runnable with no parameters and several callbacks may come before it runs.
        EventDelegate eventDelegate = new EventDelegate(listener);
        eventDelegate.setEntry(entry);
        eventDelegate.setEvent(event);

        Gdx.app.postRunnable(eventDelegate);
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        // Same pattern as event but with one argument: a fresh delegate per call, filled, then
        // posted.
        CompleteDelegate completeDelegate = new CompleteDelegate(listener);
        completeDelegate.setEntry(entry);

        Gdx.app.postRunnable(completeDelegate);
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {
        StartDelegate startDelegate = new StartDelegate(listener);
        startDelegate.setEntry(entry);

        Gdx.app.postRunnable(startDelegate);
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {
        // The end callback is queued like the others, so the wrapped listener can see end after
        // later callbacks from this wrapper have already returned to the animation code.
        EndDelegate endDelegate = new EndDelegate(listener);
        endDelegate.setEntry(entry);

        Gdx.app.postRunnable(endDelegate);
    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {
        InterruptDelegate interruptDelegate = new InterruptDelegate(listener);
        interruptDelegate.setEntry(entry);

        Gdx.app.postRunnable(interruptDelegate);
    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {
        // Dispose is deferred as well, so the wrapped listener gets the entry only after this call
        // has returned.
        DisposeDelegate disposeDelegate = new DisposeDelegate(listener);
        disposeDelegate.setEntry(entry);

        Gdx.app.postRunnable(disposeDelegate);
    }

    /**
     * Carries the track entry and event into a deferred listener.event call.
     */
    private static class EventDelegate extends Delegate {
        /**
         * Both fields are set by the wrapper after construction and before posting, and are read
         * once when run is called.
         */
        private AnimationState.TrackEntry entry;
        private Event event;

        public EventDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setEntry(AnimationState.TrackEntry entry) {
            this.entry = entry;
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            // Runs on the application thread with the arguments captured when the callback
            // arrived.
            listener.event(entry, event);
        }
    }

    /**
     * Holds the track entry for a deferred listener.complete call.
     */
    private static class CompleteDelegate extends Delegate {
        private AnimationState.TrackEntry entry;

        public CompleteDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setEntry(AnimationState.TrackEntry entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            listener.complete(entry);
        }
    }

    /**
     * Holds the track entry for a deferred listener.start call.
     */
    private static class StartDelegate extends Delegate {
        private AnimationState.TrackEntry entry;

        public StartDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setEntry(AnimationState.TrackEntry entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            listener.start(entry);
        }
    }

    /**
     * Holds the track entry for a deferred listener.end call.
     */
    private static class EndDelegate extends Delegate {
        private AnimationState.TrackEntry entry;

        public EndDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setEntry(AnimationState.TrackEntry entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            listener.end(entry);
        }
    }

    /**
     * Holds the track entry for a deferred listener.interrupt call.
     */
    private static class InterruptDelegate extends Delegate {
        private AnimationState.TrackEntry entry;

        public InterruptDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setEntry(AnimationState.TrackEntry entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            listener.interrupt(entry);
        }
    }

    /**
     * Holds the track entry for a deferred listener.dispose call.
     */
    private static class DisposeDelegate extends Delegate {
        private AnimationState.TrackEntry entry;

        public DisposeDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setEntry(AnimationState.TrackEntry entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            listener.dispose(entry);
        }
    }

    /**
     * Base for the posted runnables. It holds the listener given to the wrapper.
     */
    private static abstract class Delegate implements Runnable {
        /**
         * Protected so that each subclass's run method can call the matching listener method
         * directly.
         */
        protected final AnimationState.AnimationStateListener listener;

        public Delegate(AnimationState.AnimationStateListener listener) {
            this.listener = listener;
        }
    }
}

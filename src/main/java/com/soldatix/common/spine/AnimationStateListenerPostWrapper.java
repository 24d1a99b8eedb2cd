package com.soldatix.common.spine;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * Forwards Spine animation callbacks to the wrapped listener later, on the libGDX render thread,
 * through Gdx.app.postRunnable instead of calling it inline.
 */
public class AnimationStateListenerPostWrapper implements AnimationState.AnimationStateListener {

    private final AnimationState.AnimationStateListener listener;

    /**
     * One delegate per callback type is built up front and reused for every post, so callbacks
     * allocate nothing. The listener gets whatever values were set last before the runnable runs.
     */
    private final EventDelegate eventDelegate;
    private final CompleteDelegate completeDelegate;
    private final StartDelegate startDelegate;
    private final EndDelegate endDelegate;
    private final InterruptDelegate interruptDelegate;
    private final DisposeDelegate disposeDelegate;

    public AnimationStateListenerPostWrapper(AnimationState.AnimationStateListener listener) {
        this.listener = listener;

        eventDelegate = new EventDelegate(listener);
        completeDelegate = new CompleteDelegate(listener);
        startDelegate = new StartDelegate(listener);
        endDelegate = new EndDelegate(listener);
        interruptDelegate = new InterruptDelegate(listener);
        disposeDelegate = new DisposeDelegate(listener);
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // Arguments are stored on the shared delegate before posting, since postRunnable takes a
        // Runnable with no parameters.
        eventDelegate.setEntry(entry);
        eventDelegate.setEvent(event);

        Gdx.app.postRunnable(eventDelegate);
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        completeDelegate.setEntry(entry);

        Gdx.app.postRunnable(completeDelegate);
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {
        startDelegate.setEntry(entry);

        Gdx.app.postRunnable(startDelegate);
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {
        endDelegate.setEntry(entry);

        Gdx.app.postRunnable(endDelegate);
    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {
        interruptDelegate.setEntry(entry);

        Gdx.app.postRunnable(interruptDelegate);
    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {
        disposeDelegate.setEntry(entry);

        Gdx.app.postRunnable(disposeDelegate);
    }

    /**
     * Carries the track entry and event into a deferred listener.event call.
     */
    private static class EventDelegate extends Delegate {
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
            listener.event(entry, event);
        }
    }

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
     * Base for the reusable runnables. It holds the listener given to the wrapper.
     */
    private static abstract class Delegate implements Runnable {
        protected final AnimationState.AnimationStateListener listener;

        public Delegate(AnimationState.AnimationStateListener listener) {
            this.listener = listener;
        }
    }
}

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

    public AnimationStateListenerPostWrapper(AnimationState.AnimationStateListener listener) {
        this.listener = listener;

        eventDelegate = new EventDelegate(listener);
        completeDelegate = new CompleteDelegate(listener);
        startDelegate = new StartDelegate(listener);
        endDelegate = new EndDelegate(listener);
    }

    @Override
    public void event(int trackIndex, Event event) {
        // Arguments are stored on the shared delegate before posting, since postRunnable takes a
        // Runnable with no parameters.
        eventDelegate.setTrackIndex(trackIndex);
        eventDelegate.setEvent(event);

        Gdx.app.postRunnable(eventDelegate);
    }

    @Override
    public void complete(int trackIndex, int loopCount) {
        completeDelegate.setTrackIndex(trackIndex);
        completeDelegate.setLoopCount(loopCount);

        Gdx.app.postRunnable(completeDelegate);
    }

    @Override
    public void start(int trackIndex) {
        startDelegate.setTrackIndex(trackIndex);

        Gdx.app.postRunnable(startDelegate);
    }

    @Override
    public void end(int trackIndex) {
        endDelegate.setTrackIndex(trackIndex);

        Gdx.app.postRunnable(endDelegate);
    }

    /**
     * Carries the track index and event into a deferred listener.event call.
     */
    private static class EventDelegate extends Delegate {
        private int trackIndex;
        private Event event;

        public EventDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            listener.event(trackIndex, event);
        }
    }

    private static class CompleteDelegate extends Delegate {
        private int trackIndex;
        private int loopCount;

        public CompleteDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        public void setLoopCount(int loopCount) {
            this.loopCount = loopCount;
        }

        @Override
        public void run() {
            listener.complete(trackIndex, loopCount);
        }
    }

    private static class StartDelegate extends Delegate {
        private int trackIndex;

        public StartDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        @Override
        public void run() {
            listener.start(trackIndex);
        }
    }

    private static class EndDelegate extends Delegate {
        private int trackIndex;

        public EndDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        @Override
        public void run() {
            listener.end(trackIndex);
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

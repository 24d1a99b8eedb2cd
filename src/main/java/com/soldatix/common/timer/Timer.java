package com.soldatix.common.timer;

/**
 * Countdown advanced by {@link #update(float)}. When the time runs out the timer stops and calls
 * its listener once.
 */
public class Timer {

    private float duration;
    private float timeLeft;
    private boolean running;
    private TimeUpListener listener;

    /** Starts, or starts again, a countdown of duration seconds; listener may be null. */
    public void start(float duration, TimeUpListener listener) {
        this.duration = duration;
        this.listener = listener;
        timeLeft = duration;
        running = true;
    }

    /** Starts again with the last duration and listener. */
    public void restart() {
        start(duration, listener);
    }

    /** Stops without calling the listener. */
    public void reset() {
        running = false;
        timeLeft = 0f;
    }

    public void update(float delta) {
        if (!running) return;

        timeLeft -= delta;
        if (timeLeft <= 0f) {
            timeLeft = 0f;
            running = false;
            if (listener != null) {
                listener.onTimeUp();
            }
        }
    }

    /** Extends the time left by the given seconds. */
    public void add(float seconds) {
        timeLeft += seconds;
    }

    public boolean isRunning() {
        return running;
    }

    public float getTimeLeft() {
        return timeLeft;
    }

    /** Time left as a share of the duration, from 1 at the start to 0 at the end. */
    public float getTimeLeftPercentage() {
        return duration > 0f ? timeLeft / duration : 0f;
    }
}

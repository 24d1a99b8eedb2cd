/*
 * Runs one screen transition at a time on behalf of a listener. startTransition wraps the two
 * screens in a renderer that notifies them and allocates two offscreen framebuffers sized to the
 * window. Each render call draws both screens into those buffers and lets the Transition composite
 * the two textures onto the cleared display. When the Transition reports it is done, or
 * killTransition is called early, the listener is told first and the renderer then notifies the
 * screens and frees its buffers. Pause, resume and resize reach the two screens only while a
 * transition is active.
 */
package com.soldatix.screenmanager.transitionstack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.soldatix.common.FboWrapper;

public class TransitionManager {

    /**
     * Static scratch matrix refilled on each resize instead of allocating a new one.
     */
    private static final Matrix4 TMP_MAT4 = new Matrix4();

    private TransitionRenderer transition;
    private final CompletionListener completionListener;

    private final SpriteBatch batch;

    public TransitionManager(CompletionListener completionListener) {
        this.completionListener = completionListener;
        batch = new SpriteBatch();
    }

    public void resume() {
        if (transition != null) {
            transition.screenOut.resume();
            transition.screenIn.resume();
        }
    }

    public void pause() {
        if (transition != null) {
            transition.screenOut.pause();
            transition.screenIn.pause();
        }
    }

    public void resize(int width, int height) {
        // The projection maps one unit to one pixel with the origin at the bottom-left, so
        // transitions can cover the window by drawing textures at 0,0 at their pixel size.
        batch.setProjectionMatrix(TMP_MAT4.setToOrtho2D(0, 0, width, height));
        if (transition != null) {
            transition.screenOut.resize(width, height);
            transition.screenIn.resize(width, height);
            // Framebuffers are rebuilt at the new size so the captured screens keep matching the
            // window.
            transition.recreateBuffers(width, height);
        }
    }

    public void render(float delta) {
        // A true return means the transition has finished; it is then completed through
        // killTransition in the same frame.
        if (transition != null && transition.render(batch, delta)) killTransition();
    }

    public void dispose() {
        // An active transition is completed rather than dropped, so the listener still sees the
        // swap before the batch is disposed.
        if(hasTransition()) killTransition();
        batch.dispose();
    }

    public boolean hasTransition() {
        return transition != null;
    }

    public void startTransition(Transition transition, TransitionScreen screenOut, TransitionScreen screenIn, Object userObject) {
        // Only one transition may run at a time; to replace one, a caller must call killTransition
        // first, as TransitionStackScreenManager does.
        if (this.transition != null) throw new IllegalStateException("Another transaction is already running");
        this.transition = new TransitionRenderer(transition, screenOut, screenIn, userObject);
    }

    public void killTransition() {
        if (transition == null) throw new IllegalStateException("Threre is no active transaction to be killed");
        // The listener runs before dispose, so it sees the screens before their
        // onOutTransEnd/onInTransEnd calls and while the framebuffers still exist.
        completionListener.onTransitionComplete(transition.screenOut, transition.screenIn, transition.userObject);
        transition.dispose();
        transition = null;
    }

    public interface CompletionListener {
        void onTransitionComplete(TransitionScreen screenOut, TransitionScreen screenIn, Object userObject);
    }

    /**
     * Per-transition state: the two screens, the caller's opaque userObject that is handed back to
     * the listener, and one framebuffer for each screen.
     */
    private static class TransitionRenderer {
        public final TransitionScreen screenOut;
        public final TransitionScreen screenIn;
        public final Transition transition;
        public final Object userObject;

        private final FboWrapper fboOut;
        private final FboWrapper fboIn;

        public TransitionRenderer(Transition transition,
                TransitionScreen screenOut, TransitionScreen screenIn, Object userObject) {
            this.screenOut = screenOut;
            this.screenIn = screenIn;
            this.transition = transition;
            this.userObject = userObject;

            fboOut = new FboWrapper();
            fboIn = new FboWrapper();
            // Screens are told the transition has begun before any buffer is allocated or any
            // frame is rendered.
            notifyScreensBegin();
            // The initial buffer size comes from the current window; later resizes go through
            // recreateBuffers.
            recreateBuffers(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        public void recreateBuffers(int width, int height) {
            fboOut.initialize(Pixmap.Format.RGB888, width, height);
            fboIn.initialize(Pixmap.Format.RGB888, width, height);
        }

        public void dispose() {
            notifyScreensEnd();
            fboOut.dispose();
            fboIn.dispose();
        }

        public boolean render(Batch batch, float delta) {
            // Render the out screen into an FBO.
            fboOut.begin(batch);
            // Each buffer is cleared first, so nothing from the previous frame shows through where
            // a screen draws nothing.
            Gdx.gl20.glClearColor(0, 0, 0, 0);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            screenOut.render(delta);
            fboOut.end(batch);

            // Render the in screen into an FBO.
            fboIn.begin(batch);
            Gdx.gl20.glClearColor(0, 0, 0, 0);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            screenIn.render(delta);
            fboIn.end(batch);

            // Perform an actual display-transition.
            Gdx.gl20.glClearColor(0, 0, 0, 0);
            // The display is also cleared, so areas a transition leaves uncovered, such as the gap
            // in a slide or the midpoint of a fade, show black.
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            return transition.render(batch, delta,
                    fboOut.getFbo().getColorBufferTexture(),
                    fboIn.getFbo().getColorBufferTexture());
        }

        public void notifyScreensBegin() {
            screenOut.onOutTransBegin();
            screenIn.onInTransBegin();
        }

        public void notifyScreensEnd() {
            screenOut.onOutTransEnd();
            screenIn.onInTransEnd();
        }
    }
}

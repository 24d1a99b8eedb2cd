package com.soldatix.common;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;

/**
 * A frame buffer that a {@link Batch} can be redirected into between {@link #begin(Batch)} and
 * {@link #end(Batch)}, whether the batch is drawing or not. Wrappers may nest: ending an inner one
 * binds the outer buffer again.
 */
public class FboWrapper {

    private static final Matrix4 IDENTITY = new Matrix4();

    /**
     * The innermost begun wrapper, or null when drawing goes to the screen.
     */
    private static FboWrapper current;

    private FrameBuffer fbo;
    private final Matrix4 projection = new Matrix4();
    private boolean customProjection;

    /**
     * What was active when this wrapper began, put back on end.
     */
    private FboWrapper outer;
    private final Matrix4 outerProjection = new Matrix4();
    private final Matrix4 outerTransform = new Matrix4();

    public FboWrapper() {
    }

    /**
     * Creates the buffer, disposing the previous one. Called again whenever the size changes.
     */
    public void initialize(Pixmap.Format format, int width, int height) {
        if (fbo != null) fbo.dispose();
        fbo = new FrameBuffer(format, width, height, false);
        // Without a projection of its own, the batch draws in the buffer's pixels.
        if (!customProjection) projection.setToOrtho2D(0, 0, width, height);
    }

    public FrameBuffer getFbo() {
        return fbo;
    }

    /**
     * The projection the batch uses while drawing into the buffer. The matrix is copied.
     */
    public void setProjectionMatrix(Matrix4 projection) {
        this.projection.set(projection);
        customProjection = true;
    }

    /**
     * Binds the buffer and sets the batch up to draw into it. The buffer has its own coordinates,
     * so the batch transform is reset to identity until {@link #end(Batch)}.
     */
    public void begin(Batch batch) {
        // What the batch holds so far belongs to the previous target.
        if (batch.isDrawing()) batch.flush();

        outer = current;
        current = this;
        outerProjection.set(batch.getProjectionMatrix());
        outerTransform.set(batch.getTransformMatrix());

        fbo.begin();
        batch.setProjectionMatrix(projection);
        batch.setTransformMatrix(IDENTITY);
    }

    /**
     * Flushes into the buffer, then brings back the outer buffer (or the screen) and the batch
     * matrices that were active at {@link #begin(Batch)}.
     */
    public void end(Batch batch) {
        if (batch.isDrawing()) batch.flush();

        current = outer;
        if (outer != null) {
            outer.fbo.begin();
        } else {
            fbo.end();
        }
        outer = null;

        batch.setProjectionMatrix(outerProjection);
        batch.setTransformMatrix(outerTransform);
    }

    public void dispose() {
        if (fbo != null) {
            fbo.dispose();
            fbo = null;
        }
    }
}

/*
 * Draws an animated paw cursor that follows the pointer, tilts with horizontal pointer speed,
 * plays press and release animations on the left or right mouse button, and spawns a short touch
 * effect at each left click. Setup is lazy. When the widget is added to a stage, setStage calls
 * initialize, which registers an InputHandler, seeds the VelocityTracker and loads the atlas and
 * cursor skeleton. When the widget is removed, dispose undoes that work. Each frame, draw samples
 * the pointer into the tracker and places the cursor before drawing its children. Touch effects
 * live in their own group and remove themselves when their animation completes.
 */
package com.soldatix.petool.overlayscene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.common.MathUtils2;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

class PawCursorWidget extends WidgetGroup {
    private static final String TAG_TOUCH_EFFECTS_GROUP = "touch_effects";

    /**
     * Scratch vectors shared by all instances; screenToLocal returns tmpVec2 itself, so each
     * result must be used before the next call.
     */
    private static final Vector2 tmpVec2 = new Vector2();
    private static final Vector3 tmpVec3 = new Vector3();

    private final VelocityTracker velocityTracker;

    private boolean initialized;
    private InputHandler inputHandler;
    private TextureAtlas atlas;
    private Cursor cursor;

    private final WidgetGroup touchEffectsGroup;

    public PawCursorWidget() {
        // Disabled touch plus fill-parent lets the widget cover the stage without taking hits from
        // the clicks it decorates.
        setTouchable(Touchable.disabled);
        setFillParent(true);

        velocityTracker = new VelocityTracker();

        touchEffectsGroup = new WidgetGroup();
        touchEffectsGroup.setFillParent(true);
        touchEffectsGroup.setName(TAG_TOUCH_EFFECTS_GROUP);
        addActor(touchEffectsGroup);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (cursor != null) {
            Vector2 pos = screenToLocal(Gdx.input.getX(), Gdx.input.getY());
            velocityTracker.update(pos.x, pos.y, Gdx.input.getCurrentEventTime());

            // Horizontal velocity is passed to lerpCut with input bounds -10000 and 10000 units
            // per second, output bounds 60 and -60 degrees, and pow2 easing; the vertical speed
            // plays no part in the tilt.
            float cursorRotation = MathUtils2.lerpCut(velocityTracker.getVelocityX(), -10000, 10000, 60, -60, Interpolation.pow2);
            cursor.setRotation(cursorRotation);

            // Subtracting the origin puts the cursor's origin point, not its corner, under the
            // pointer.
            cursor.setPosition(pos.x - cursor.getOriginX(), pos.y - cursor.getOriginY());
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // The initialized flag stops setup from running twice if the stage is set again, and lets
        // removal (a null stage) dispose only after setup has happened.
        if (!initialized && stage != null) {
            initialized = true;
            initialize();
        }
        if (initialized && stage == null) {
            initialized = false;
            dispose();
        }
    }

    private void initialize() {
        inputHandler = new InputHandler();
        // Added at the lowest possible int priority; both handler methods return false, so the
        // events stay unconsumed.
        App.inst().getInput().addProcessor(inputHandler, Integer.MIN_VALUE);

        // Seeds the tracker with the current pointer, so the first update measures a real delta
        // instead of a jump from zero.
        Vector2 pos = screenToLocal(Gdx.input.getX(), Gdx.input.getY());
        velocityTracker.start(pos.x, pos.y, Gdx.input.getCurrentEventTime());

        // The atlas is owned here and disposed in dispose; Cursor and every TouchEffect build
        // their skeletons from it.
        atlas = new TextureAtlas(Gdx.files.internal("../../desktop/resources/overlay_cursor/overlay_cursor.atlas"));
        cursor = new Cursor(atlas);

        addActor(cursor);
    }

    private void dispose() {
        App.inst().getInput().removeProcessor(inputHandler);

        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }

        removeActor(cursor);
        cursor = null;
    }

    private void createTouchEffect(int screenX, int screenY) {
        Vector2 pos = screenToLocal(screenX, screenY);

        // Each click parses a fresh SkeletonData from JSON against the shared atlas.
        TouchEffect touchEffect = new TouchEffect(atlas);
        touchEffect.setPosition(pos.x, pos.y);
        touchEffectsGroup.addActor(touchEffect);
    }

    private Vector2 screenToLocal(int screenX, int screenY) {
        // Unprojects through the stage camera, which also converts the screen's downward Y, and
        // then maps stage coordinates into this widget's local space.
        Vector3 stagePos = getStage().getCamera().unproject(tmpVec3.set(screenX, screenY, 0));
        return stageToLocalCoordinates(tmpVec2.set(stagePos.x, stagePos.y));
    }

    /**
     * Keeps the last ten pointer moves in a ring buffer: update writes the delta and elapsed time
     * at numSamples % sampleSize, so after ten updates the oldest slot is overwritten. Velocity is
     * mean distance over mean time in seconds; ten moves of 5 units, each 16,666,666 ns apart,
     * give 5 / 0.0167 ≈ 300 units per second.
     */
    private static class VelocityTracker {
        int sampleSize = 10;
        float lastX, lastY;
        float deltaX, deltaY;
        long lastTime;
        int numSamples;
        float[] meanX = new float[sampleSize];
        float[] meanY = new float[sampleSize];
        long[] meanTime = new long[sampleSize];


        public void start (float x, float y, long timeStamp) {
            lastX = x;
            lastY = y;
            deltaX = 0;
            deltaY = 0;
            numSamples = 0;
            for (int i = 0; i < sampleSize; i++) {
                meanX[i] = 0;
                meanY[i] = 0;
                meanTime[i] = 0;
            }
            lastTime = timeStamp;
        }

        public void update (float x, float y, long timeStamp) {
            deltaX = x - lastX;
            deltaY = y - lastY;
            lastX = x;
            lastY = y;
            // Timestamps are in nanoseconds, as supplied by getCurrentEventTime.
            long deltaTime = timeStamp - lastTime;
            lastTime = timeStamp;
            int index = numSamples % sampleSize;
            meanX[index] = deltaX;
            meanY[index] = deltaY;
            meanTime[index] = deltaTime;
            numSamples++;
        }

        public float getVelocityX() {
            float meanX = getAverage(this.meanX, numSamples);
            float meanTime = getAverage(this.meanTime, numSamples) / 1000000000.0f; // nano to seconds.
            // A zero mean time, such as samples sharing one timestamp, yields 0 instead of a
            // division by zero.
            return meanTime == 0 ? 0 : meanX / meanTime;
        }

        public float getVelocityY() {
            float meanY = getAverage(this.meanY, numSamples);
            float meanTime = getAverage(this.meanTime, numSamples) / 1000000000.0f; // nano to seconds.
            return meanTime == 0 ? 0 : meanY / meanTime;
        }

        private float getAverage (float[] values, int numSamples) {
            // Only the first min(sampleSize, numSamples) slots are summed, so the zeroed slots are
            // left out until the buffer fills.
            numSamples = Math.min(sampleSize, numSamples);
            float sum = 0;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            return sum / numSamples;
        }

        private long getAverage (long[] values, int numSamples) {
            numSamples = Math.min(sampleSize, numSamples);
            long sum = 0;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            // Integer division truncates the mean to whole nanoseconds.
            return numSamples == 0 ? 0 : sum / numSamples;
        }

        private float getSum (float[] values, int numSamples) {
            numSamples = Math.min(sampleSize, numSamples);
            float sum = 0;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            return numSamples == 0 ? 0 : sum;
        }
    }

    private static class Cursor extends SkeletonActor {

        public Cursor(TextureAtlas atlas) {
            super(loadSkeleton(atlas));
            // Starts a looping idle animation on track 0.
            getAnimState().setAnimation(0, "idle", true);
        }

        private static SkeletonData loadSkeleton(TextureAtlas atlas) {
            return new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("../../desktop/resources/overlay_cursor/cursor_paw.json"));
        }

        public void animatePress() {
            // Replaces whatever is running on track 0 with a one-shot press.
            getAnimState().setAnimation(0, "press", false);
        }

        public void animateRelease() {
            getAnimState().setAnimation(0, "release", false);
            // Queues a looping idle behind release, so the paw settles back once release ends.
            getAnimState().addAnimation(0, "idle", true, 0);
        }
    }

    private static class TouchEffect extends SkeletonActor {

        public TouchEffect(TextureAtlas atlas) {
            super(loadSkeleton(atlas));
            getAnimState().setAnimation(0, "animation", false);
            // The single track does not loop, so its complete event marks the end and the effect
            // detaches itself from touchEffectsGroup.
            getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    TouchEffect.this.remove();
                }
            });
        }

        private static SkeletonData loadSkeleton(TextureAtlas atlas) {
            return new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("../../desktop/resources/overlay_cursor/touch_effect.json"));
        }
    }

    private class InputHandler extends InputAdapter {

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Left and right buttons both animate the paw; only the left button spawns a touch
            // effect.
            if (button == Input.Buttons.LEFT || button == Input.Buttons.RIGHT) {
                cursor.animatePress();
            }
            if (button == Input.Buttons.LEFT) {
                createTouchEffect(screenX, screenY);
            }
            // Returning false leaves the event unconsumed, so other processors still receive it.
            return false;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (button == Input.Buttons.LEFT || button == Input.Buttons.RIGHT) {
                cursor.animateRelease();
            }
            return false;
        }
    }
}

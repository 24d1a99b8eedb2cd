/*
 * Keeps six drifting clouds over the group's area. Each size change discards all clouds and
 * scatters six new ones at random x. Each act replaces any cloud that no longer overlaps the group
 * with a new one entering at the left edge. Clouds move right at their own speed and fade in to a
 * random partial alpha. The clouds array mirrors the group's cloud children, so every addition and
 * removal is made in both.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;

class CloudGroup extends WidgetGroup {
    private static final int MAX_CLOUDS = 6;

    /**
     * Removals made with removeValue between begin and end are deferred until end, so the elements
     * being iterated do not shift.
     */
    private final DelayedRemovalArray<CloudActor> clouds = new DelayedRemovalArray<>();
    private final Rectangle bounds = new Rectangle();
    private final TextureAtlas atlas;

    public CloudGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        bounds.set(0, 0, getWidth(), getHeight());

        initialize();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        clouds.begin();
        for (CloudActor cloud : clouds) {
            // Rectangle.overlaps is strict, so a cloud whose right edge sits exactly at x 0, or
            // whose left edge reaches the group width, counts as gone.
            if (!bounds.overlaps(cloud.getBounds())) {
                clouds.removeValue(cloud, true);
                removeActor(cloud);
                // Each removed cloud is replaced at once, keeping the count at MAX_CLOUDS.
                createCloud(false);
            }
        }
        clouds.end();
    }

    private void initialize() {
        clouds.begin();
        for (CloudActor cloud : clouds) {
            clouds.removeValue(cloud, true);
            removeActor(cloud);
        }
        clouds.end();

        for (int i = 0; i < MAX_CLOUDS; i++) {
            createCloud(true);
        }
    }

    private CloudActor createCloud(boolean randomX) {
        float width = getWidth();
        float height = getHeight();

        CloudActor cloud = new CloudActor(atlas);

        if (randomX) {
            cloud.setX(MathUtils.random(-cloud.getWidth(), width));
        } else {
            // Starts one unit inside the left edge: a 200-wide cloud gets x -199, putting its
            // right edge at 1, so the strict overlap test keeps it instead of removing it on the
            // next act.
            cloud.setX(-cloud.getWidth() + 1);
        }
        cloud.setY(MathUtils.random(0, height - cloud.getHeight()));

        clouds.add(cloud);
        addActor(cloud);

        return cloud;
    }

    private static class CloudActor extends Actor {
        private static final Array<String> CLOUD_IMAGES = Array.with("cloud0", "cloud1", "cloud2");
        /**
         * Shared by every cloud, so a getBounds result is valid only until the next getBounds call
         * on any cloud.
         */
        private static final Rectangle TMP_RECT = new Rectangle();

        private final TextureRegion region;
        private final float velocity;

        public CloudActor(TextureAtlas atlas) {
            // Copies the atlas region so the random flip below changes only this cloud, not the
            // region held by the atlas.
            region = new TextureAtlas.AtlasRegion(atlas.findRegion(CLOUD_IMAGES.random()));
            region.flip(MathUtils.randomBoolean(), false);

            float scale = MathUtils.random(0.7f, 1f);
            velocity = MathUtils.random(10f, 100f);

            setSize(region.getRegionWidth() * scale, region.getRegionHeight() * scale);
            getColor().a = 0f;

            addAction(Actions.alpha(MathUtils.random(0.25f, 0.5f), MathUtils.random(0.5f, 1.5f)));
        }

        /** @return the actor's bounds, stored in a shared rectangle instance. */
        public Rectangle getBounds() {
            return TMP_RECT.set(getX(), getY(), getWidth(), getHeight());
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            setX(getX() + velocity * delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            Color col = getColor();
            batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
            batch.draw(region, getX(), getY(), getWidth(), getHeight());
        }
    }
}

package com.soldatix.common.scene2d.spine;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * The axis-aligned box around a Spine bounding box attachment, taken from its world vertices.
 * The skeleton's world transform must be up to date when the box is read.
 */
public class BBAttachArea {

    private final Slot slot;
    private final BoundingBoxAttachment attachment;
    private final float[] worldVertices;
    private final BoundingBox boundingBox = new BoundingBox();

    public BBAttachArea(Slot slot, BoundingBoxAttachment attachment) {
        this.slot = slot;
        this.attachment = attachment;
        this.worldVertices = new float[attachment.getWorldVerticesLength()];
    }

    /**
     * Looks the attachment up by slot and name in the skeleton's skin (or the default skin). The
     * vertices follow the slot's bone, so boneName is not needed with this runtime.
     */
    public BBAttachArea(String boundingBoxName, String slotName, String boneName, Skeleton skeleton) {
        this(skeleton.findSlot(slotName), (BoundingBoxAttachment) skeleton.getAttachment(slotName, boundingBoxName));
    }

    /**
     * Returns the box in skeleton world coordinates, i.e. the coordinates the skeleton is drawn in.
     * The returned instance is reused by every call.
     */
    public BoundingBox getBB() {
        attachment.computeWorldVertices(slot, worldVertices);

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < worldVertices.length; i += 2) {
            float x = worldVertices[i];
            float y = worldVertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        boundingBox.set(minX, minY, maxX - minX, maxY - minY);
        return boundingBox;
    }

    /**
     * x and y are in the actor's local coordinates. The actor places the skeleton at its own
     * position, so the point is shifted by the skeleton position into world coordinates.
     */
    public boolean contains(float x, float y) {
        Skeleton skeleton = slot.getSkeleton();
        float worldX = x + skeleton.getX();
        float worldY = y + skeleton.getY();

        BoundingBox bb = getBB();
        return worldX >= bb.x0 && worldX <= bb.x0 + bb.width
                && worldY >= bb.y0 && worldY <= bb.y0 + bb.height;
    }

    public static class BoundingBox {
        private float x0;
        private float y0;
        private float width;
        private float height;

        void set(float x0, float y0, float width, float height) {
            this.x0 = x0;
            this.y0 = y0;
            this.width = width;
            this.height = height;
        }

        public float getX0() {
            return x0;
        }

        public float getY0() {
            return y0;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }
}

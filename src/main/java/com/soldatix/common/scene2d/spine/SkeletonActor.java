/*
 * Scene2d actor that owns a Spine skeleton and its animation state. It advances the animation in
 * act, then poses and renders the skeleton in draw at the actor's position, rotation, color and
 * scale. Its size comes from a bounding box: at construction a general_bb slot holding an
 * attachment of that name sets the size, and setSizeFromBB does so on demand. The chosen Scaling
 * turns each size change into a uniform skelScale, which draw multiplies into the root bone scale.
 * An inner input listener routes touch, drag and release to registered bounding boxes and tracks
 * one box per pointer.
 */
package com.soldatix.common.scene2d.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class SkeletonActor extends Actor {

    /**
     * Used by trySizeByGeneralBB as both the slot name and the required name of that slot's
     * current attachment.
     */
    public static final String DEFAULT_GENERAL_BB = "general_bb";

    public enum Scaling {
        /**
         * NONE never changes skelScale, so it stays 1 unless an earlier mode set it.
         */
        NONE,
        /** Fits to the Actor's width */
        FIT_X,
        /** Fits to the Actor's height */
        FIT_Y,
        /** Fits the entire skeleton to fit into Actor's size. Uses minimum of the scaled values */
        FIT,
        /** Fills the entire Actor's size with the skeleton. Uses maximum of the scaled values */
        FILL
    }

    /**
     * Static scratch color reused by the draw of every instance, so no Color is allocated per
     * frame.
     */
    private static final Color TMP_COLOR = new Color();
    private static final Vector2 TMP_VEC2 = new Vector2();

    /**
     * Mirrors the skeleton's own flip so that draw can shift the x position by skelWidth.
     */
    private boolean flipX;
    private final Skeleton skeleton;
    private final AnimationState animationState;
    private final SkeletonRenderer skeletonRenderer;

    private final Array<BBAttachNode> bbAttachNodes;

    private Scaling scaling = Scaling.NONE;
    /**
     * Unscaled size of the sizing bounding box. It stays zero until setSizeFromBB runs, and while
     * it is zero recomputeSkeletonScale leaves skelScale alone.
     */
    private float skelWidth = 0f;
    private float skelHeight = 0f;
    /**
     * Uniform factor chosen by Scaling, which draw multiplies into the root bone scale.
     */
    private float skelScale = 1f;

    /**
     * When true, draw casts the batch to PolygonSpriteBatch, so the batch passed to draw must be
     * one.
     */
    private boolean usePolygonSpriteBatch = false;

    public SkeletonActor(SkeletonData skeletonData, float defaultMix) {
        if (skeletonData == null) throw new NullPointerException("skeletonData cannot be null");

        bbAttachNodes = new Array<BBAttachNode>();

        skeleton = new Skeleton(skeletonData);
        skeletonRenderer = new SkeletonMeshRenderer();
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        // The default mix is the crossfade time between animations that have no specific mix. The
        // one-argument constructor passes 0.
        animationStateData.setDefaultMix(defaultMix);
        animationState = new AnimationState(animationStateData);

        // The actor must be touchable for the bounding-box listener to receive input.
        setTouchable(Touchable.enabled);

        addListener(new BBAttachInputListener());
        // This runs after the skeleton exists. The setSize call triggers sizeChanged, but scaling
        // is still NONE, so skelScale stays 1.
        trySizeByGeneralBB();
    }

    public SkeletonActor(SkeletonData skeletonData) {
        this(skeletonData, 0);
    }

    /**
     * Only stored here, so the new mode takes effect at the next size change.
     */
    public void setScaling(Scaling scaling) {
        this.scaling = scaling;
    }

    public void setUsePolygonSpriteBatch(boolean usePolygonSpriteBatch) {
        this.usePolygonSpriteBatch = usePolygonSpriteBatch;
    }

    private void trySizeByGeneralBB() {
        final Slot slot = this.skeleton.findSlot(DEFAULT_GENERAL_BB);
        if (slot != null) {
            final Attachment attachment = slot.getAttachment();
            // The cast throws ClassCastException if a non-bounding-box attachment carries this
            // name.
            if (attachment != null && attachment.getName().equals(DEFAULT_GENERAL_BB)) {
                BBAttachArea bb = new BBAttachArea(slot, (BoundingBoxAttachment)attachment);
                setSizeFromBB(bb);
            }
        }
    }

    /**
     * Returns the animation state used to apply animations to the skeleton.
     */
    public AnimationState getAnimState() {
        return animationState;
    }

    /**
     * Returns the skeleton.
     */
    public Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        // The root bone gets this value too, although each draw overwrites the root scale with
        // skelScale times the actor scale.
        skeleton.getRootBone().setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        skeleton.getRootBone().setScaleY(scaleY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        skeleton.getRootBone().setScale(scaleX, scaleY);
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        skeleton.getRootBone().setScale(scaleXY);
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
        getSkeleton().setFlipX(flipX);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        recomputeSkeletonScale();
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        // Only advances the animation clock; draw applies the animation to the skeleton.
        animationState.update(delta);
    }

    /**
     * When flipped, the skeleton sits at x plus skelWidth because a mirrored skeleton extends left
     * of its position. For example, x 100 with skelWidth 40 places it at 140.
     */
    @Override
    public void draw (Batch batch, float parentAlpha) {
        // Update skeleton
        float x = flipX ? (getX() + skelWidth) : getX();
        skeleton.setPosition(x, getY());
        skeleton.getRootBone().setRotation(getRotation());
        animationState.apply(skeleton);
        skeleton.updateWorldTransform();

        // Update render color
        Color color = TMP_COLOR.set(getColor());
        // Parent alpha is folded into the skeleton color, so a fading parent fades the skeleton
        // too.
        color.a *= parentAlpha;
        // Each draw resets the root bone scale from the actor's X and Y scale.
        // Example: skelScale 0.5 with scaleX 2 gives 1.
        skeleton.getRootBone().setScale(skelScale * getScaleX(), skelScale * getScaleY());
        skeleton.getColor().set(color);

        // Draw skeleton
        if (usePolygonSpriteBatch) {
            skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        } else {
            skeletonRenderer.draw(batch, skeleton);
        }

        final int srcFunc = GL20.GL_SRC_ALPHA;
        final int dstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
        // Restores standard alpha blending whatever the renderer left on the batch, so later draws
        // with the same batch are unaffected.
        if (batch.getBlendSrcFunc() != srcFunc || batch.getBlendDstFunc() != dstFunc) {
            batch.setBlendFunction(srcFunc, dstFunc);
        }
    }

    @Override
    protected void drawDebugBounds(ShapeRenderer shapes) {
        super.drawDebugBounds(shapes);

        if (getDebug()) {
            shapes.set(ShapeRenderer.ShapeType.Line);

            // Show overall skeleton rect
            shapes.setColor(Color.BLUE);
            // The debug rectangle uses the scaled skeleton size at the actor position, ignoring
            // flip and actor scale.
            shapes.rect(getX(), getY(), skelWidth * skelScale, skelHeight * skelScale);

            // Show attached bounding boxes
            shapes.setColor(Color.RED);
            for (BBAttachNode node : bbAttachNodes) {
                BBAttachArea.BoundingBox bb = node.bbAttachArea.getBB();
                shapes.rect(bb.getX0(), bb.getY0(), bb.getWidth(), bb.getHeight());
            }
        }
    }

    private void recomputeSkeletonScale() {
        // Each fit mode skips when a needed dimension is zero, which avoids division by zero. For
        // example, an actor of 200x100 over a skeleton of 100x100 gives factors 2 and 1, so FIT
        // picks 1 and FILL picks 2.
        switch (scaling) {
            case FIT_X:
                if (skelWidth > 0) skelScale = getWidth() / skelWidth;
                break;
            case FIT_Y:
                if (skelHeight > 0) skelScale = getHeight() / skelHeight;
                break;
            case FIT:
                if (skelHeight > 0 && skelWidth > 0) {
                    final float wFactor = getWidth() / skelWidth;
                    final float hFactor = getHeight() / skelHeight;
                    skelScale = Math.min(wFactor, hFactor);
                }
                break;
            case FILL:
                if (skelHeight > 0 && skelWidth > 0) {
                    final float wFactor = getWidth() / skelWidth;
                    final float hFactor = getHeight() / skelHeight;
                    skelScale = Math.max(wFactor, hFactor);
                }
                break;
        }
    }

    public void setSizeFromBB(String boundingBoxName, String slotName, String boneName) {
        final BBAttachArea bb = new BBAttachArea(boundingBoxName, slotName, boneName, skeleton);
        setSizeFromBB(bb);
    }

    /**
     * Stores the box size as the unscaled skeleton size, sizes the actor to it and centres the
     * origin. Because setSize runs sizeChanged against the same size, any fit mode yields a
     * skelScale of 1 at that point.
     */
    public void setSizeFromBB(BBAttachArea bb) {
        skeleton.updateWorldTransform();

        final BBAttachArea.BoundingBox boundingBox = bb.getBB();
        skelWidth = boundingBox.getWidth();
        skelHeight = boundingBox.getHeight();
        setSize(boundingBox.getWidth(), boundingBox.getHeight());
        setOrigin(Align.center);
    }

    public void registerBBAttach(String boundingBoxName, String slotName, String boneName, BBAttachHandler handler) {
        // Boxes are hit-tested in registration order, and the first enabled box containing the
        // touch wins it.
        bbAttachNodes.add(new BBAttachNode(boundingBoxName, slotName, boneName, handler));
    }

    private class BBAttachInputListener extends InputListener {
        /**
         * The node each pointer's touch down took, kept until that pointer's touch up.
         */
        private final IntMap<BBAttachNode> nodes = new IntMap<BBAttachNode>();

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            for (BBAttachNode node : bbAttachNodes) {
                if (node.handler.isEnabled()) {
                    if (node.bbAttachArea.contains(x, y)) {
                        nodes.put(pointer, node);
                        node.focused = true;
                        node.handler.onTouchDown(x, y);
                        return true;
                    }
                }
            }

            // When no box is hit, false is returned, so drag and up events arrive only after a box
            // was hit and the pointer's node is set.
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            BBAttachNode node = nodes.get(pointer);
            // Focus tracks whether the pointer is inside the box it pressed, and onEnter or onExit
            // fire only when that changes.
            boolean attachFocused = node.bbAttachArea.contains(x, y);
            if (node.focused != attachFocused) {
                node.focused = attachFocused;
                if (attachFocused) {
                    node.handler.onEnter(x, y);
                } else {
                    node.handler.onExit(x, y);
                }
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Uses the actor's own hit test, so isOver reports a release over the actor's bounds,
            // not over the pressed box.
            boolean isOver = isOver(event.getListenerActor(), x, y);
            BBAttachNode node = nodes.remove(pointer);
            node.handler.onTouchUp(x, y, isOver);
            // Cleared so the node starts unfocused on its next press.
            node.focused = false;
        }

        public boolean isOver(Actor actor, float x, float y) {
            return actor.hit(x, y, true) != null;
        }
    }

    private class BBAttachNode {
        final BBAttachArea bbAttachArea;
        final BBAttachHandler handler;
        /**
         * True while the pointer that pressed this box is inside it; touch up resets it.
         */
        boolean focused;

        BBAttachNode(String bbAttachmentName, String bbSlotName, String bbBoneName, final BBAttachHandler handler) {
            // The box is resolved by name against this actor's skeleton at registration.
            this.bbAttachArea = new BBAttachArea(bbAttachmentName, bbSlotName, bbBoneName, skeleton);
            this.handler = handler;
        }
    }
}

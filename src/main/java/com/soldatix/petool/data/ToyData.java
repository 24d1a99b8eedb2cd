package com.soldatix.petool.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.ToyType;

/**
 * One toy of the collection: its fixed definition (see ToyDefinitions) and its state.
 */
public class ToyData {

    final ToyType type;
    String nameKey;
    String skeletonPath;
    String image;
    /** Animations played by the toy preview; empty means the default one. */
    final Array<String> previewAnimations = new Array<>();
    boolean locked;
    boolean pro;
    private boolean unseen;

    public ToyData(ToyType type) {
        this.type = type;
    }

    public ToyType getType() {
        return type;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getSkeletonPath() {
        return skeletonPath;
    }

    public String getImage() {
        return image;
    }

    public Array<String> getPreviewAnimations() {
        return previewAnimations;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isUnseen() {
        return unseen;
    }

    public void setUnseen(boolean unseen) {
        this.unseen = unseen;
    }
}

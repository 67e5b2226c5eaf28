/*
 * Immutable value of three flags saying whether presentation, camera and image content exist.
 * Equality, hash and text form each use all three fields, so instances built with the same flags
 * compare equal and hash alike.
 */
package com.renvobex.meet.scene;

/** Which scene kinds currently have content. */
public final class SceneAvailability {
    private final boolean presentation;
    private final boolean camera;
    private final boolean image;

    public SceneAvailability(boolean presentation, boolean camera, boolean image) {
        this.presentation = presentation;
        this.camera = camera;
        this.image = image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check also returns false for null, and because the class is final, no
        // subclass can make equality one-sided.
        if (!(o instanceof SceneAvailability)) {
            return false;
        }
        SceneAvailability availability = (SceneAvailability) o;
        if (presentation != availability.presentation) {
            return false;
        }
        if (camera != availability.camera) {
            return false;
        }
        return image == availability.image;
    }

    public final boolean getCamera() {
        return camera;
    }

    public final boolean getImage() {
        return image;
    }

    public final boolean getPresentation() {
        return presentation;
    }

    @Override
    public int hashCode() {
        // Flags are folded in declaration order with multiplier 31, and Boolean.hashCode gives
        // 1231 for true and 1237 for false. For example, (true, false, false) gives
        // (1231*31+1237)*31+1237 = 1222575.
        int result = Boolean.hashCode(presentation);
        result = result * 31 + Boolean.hashCode(camera);
        return result * 31 + Boolean.hashCode(image);
    }

    @Override
    public String toString() {
        return "SceneAvailability(presentation=" + presentation + ", camera=" + camera + ", image=" + image + ")";
    }
}

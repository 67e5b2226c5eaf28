/*
 * Builds one shared SupportFeature when the class loads and exposes it both alone and as the only
 * element of a one-slot array.
 */
package app.binder;

import app.media.support.SupportFeature;

public abstract class DefaultInstances {
    public static final SupportFeature defaultInstance;
    public static final SupportFeature[] defaultInstanceArray;

    static {
        SupportFeature feature = new SupportFeature();
        defaultInstance = feature;
        defaultInstanceArray = new SupportFeature[]{feature};
    }
}

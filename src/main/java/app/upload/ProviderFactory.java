/*
 * Creates a new object on every get call from the wrapped InstanceSource. Variant 0 takes a room
 * object from the source and wraps it in a new StreamHelper, while the other variants wrap the
 * source itself with an Applier whose argument differs.
 */
package app.upload;

import appliers.Applier;
import inject.InstanceSource;
import providers.InstanceProvider;
import app.stream.StreamHelper;
import wrappers.ProviderDecorator;
import wrappers.ProviderWrapper;

/** Provider that builds one of three bindings from {@code provider}, chosen by {@code variant}. */
public final class ProviderFactory implements InstanceProvider {
    public final int variant;
    public final InstanceSource provider;

    public ProviderFactory(InstanceSource provider, int variant) {
        this.variant = variant;
        this.provider = provider;
    }

    @Override public final Object get() {
        switch (variant) {
            case 0: {
                // Variant 0 needs the source to yield this room type; anything else makes the cast
                // throw ClassCastException.
                io.livekit.android.room.a_2 room = (io.livekit.android.room.a_2) provider.get();
                return new StreamHelper(room);
            }
            case 1:
                return new ProviderWrapper(provider, new Applier(2));
            // Any variant other than 0 or 1 lands here.
            default:
                return new ProviderDecorator(provider, new Applier(3));
        }
    }
}

/*
 * Provides a lifecycle owner whose state changes only through explicit resume and destroy calls.
 * This lets lifecycle-aware components be bound to the effect itself rather than to a screen.
 */
package com.renvobex.meet.effects;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class EffectLifecycle implements LifecycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public final void destroy() {
        this.registry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.registry;
    }

    public final void resume() {
        // Jumping straight to RESUMED makes the registry dispatch the create and start events to
        // observers first, in order.
        this.registry.setCurrentState(Lifecycle.State.RESUMED);
    }
}

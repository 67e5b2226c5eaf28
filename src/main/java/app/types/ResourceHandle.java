/*
 * Holds a cleaner picked by kind: kind 1 reuses the shared FallbackCleaner.DEFAULT, and any other
 * kind creates a new java.lang.ref.Cleaner.
 */
package app.types;

import cleanup.FallbackCleaner;

import java.lang.ref.Cleaner;

public final class ResourceHandle {

    public final Object handle;

    public final int kind;

    public ResourceHandle(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                Cleaner factory = Cleaner.create();
                this.handle = factory;
                // Keeps the default branch from falling into case 1.
                return;
            case 1:
                Object s = FallbackCleaner.DEFAULT;
                this.handle = s;
        }
    }
}

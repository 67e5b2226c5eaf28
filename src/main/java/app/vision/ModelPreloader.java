/*
 * Logs model preload failures for DetectorBase. As a component factory, it builds a fresh
 * preloader from a container that holds no ResultListener. INSTANCE is the failure listener that
 * DetectorBase attaches.
 */
package app.vision;

import android.util.Log;

import app.stream.InstantParseFailure;

import components.ComponentContainer;
import components.ComponentFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import tasks.FailureListener;

public final class ModelPreloader implements FailureListener, ComponentFactory {

    public static final ModelPreloader INSTANCE = new ModelPreloader();

    public static final ModelPreloader FALLBACK = new ModelPreloader();

    @Override
    public void onFailure(Exception exception) {
        InstantParseFailure logger = DetectorBase.LOG;
        if (Log.isLoggable(logger.tag, Log.ERROR)) {
            String prefix = logger.prefix;
            // With a prefix of "seg: " the message becomes "seg: Error preloading model resource";
            // with a null prefix the bare text is logged.
            Log.e("MobileVisionBase",
                    prefix != null ? prefix.concat("Error preloading model resource") : "Error preloading model resource", exception);
        }
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        // Collects every ResultListener registered in the container.
        Set imageOptions = componentContainer.getSetOf(ResultListener.class);

        ModelPreloader preloader = new ModelPreloader();
        new HashMap<>();
        new HashMap<>();
        Iterator iterator = imageOptions.iterator();
        // Any registered listener is rejected.
        if (iterator.hasNext()) {
            throw android.gov.nist.core.b_2.d(iterator);
        }
        return preloader;
    }
}

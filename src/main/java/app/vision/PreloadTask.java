/*
 * Preload callable run by DetectorBase; call only reads the shared logger and returns null.
 */
package app.vision;

import app.stream.InstantParseFailure;

import java.util.concurrent.Callable;

public final class PreloadTask implements Callable<Void> {

    public static final PreloadTask INSTANCE = new PreloadTask();

    @Override
    public final Void call() {
        InstantParseFailure logger = DetectorBase.LOG;
        return null;
    }
}

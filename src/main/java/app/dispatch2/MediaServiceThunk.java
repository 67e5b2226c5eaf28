/*
 * Defers a static MediaService call behind the no-argument Action interface. kind 0 calls
 * exitForegroundAction, 1 calls releaseWakeLockAction, and any other value calls
 * stopServiceAction, each with the stored service.
 */
package app.dispatch2;

import com.renvobex.meet.session.MediaService;

import app.function.Action;

public final class MediaServiceThunk implements Action {
    public final int kind;

    public final MediaService mediaService;

    public MediaServiceThunk(MediaService mediaService, int i) {
        this.kind = i;
        this.mediaService = mediaService;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MediaService.exitForegroundAction(mediaService);
            case 1:
                return MediaService.releaseWakeLockAction(mediaService);
            default:
                return MediaService.stopServiceAction(mediaService);
        }
    }
}

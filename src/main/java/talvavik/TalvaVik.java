/*
 * Gathers several small unrelated services in one class that implements many interfaces, with an
 * int kind chosen at construction steering the methods that vary by instance. Static toKind
 * converts a SourceType by ordinal. The subtitle methods share one set of nine MIME types:
 * isSubtitleMime tests membership, subtitleTrackType sorts them into 1 or 2, and
 * createSubtitleDecoder builds a parser for each, with both latter methods throwing
 * IllegalArgumentException for other types. The rest read the wall clock, pass through
 * CamcorderProfile lookups and start a daemon cleanup thread.
 */
package talvavik;

import actions.CleanupAction;
import android.media.CamcorderProfile;
import audio.AudioRouteMonitor;
import cleaner.Cleaner;
import app.mlkit.CleanupReference;
import clock.Clock;
import com.google.android.gms.internal.mlkit_vision_mediapipe.e1_2;
import com.google.protobuf.z_2;
import components.ComponentContainer;
import components.ComponentFactory;
import coroutines.CoroutineKey;
import formats.MediaFormat;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import markers.DefaultMarker;
import mp4.Mp4VttParser;
import proto.ProtoCode;
import proto.ProtoEnum;
import proto.SourceType;
import providers.InstanceProvider;
import sources.MediaSourceType;
import subtitles.SubtitleParser;
import subtitles.SubtitleParserFactory;
import support.CamcorderProfileProvider;

public final class TalvaVik implements
        z_2,
        Clock,
        InstanceProvider,
        CoroutineKey,
        SubtitleParserFactory,
        ComponentFactory,
        CamcorderProfileProvider {

    /**
     * 12 when built from a DefaultMarker; 3 selects ProtoCode in f and 13 changes toString, while
     * other values take the default branches.
     */
    public final int kind;

    public TalvaVik(int kind) { this.kind = kind; }

    /**
     * The marker is not stored; it only fixes kind at 12.
     */
    public TalvaVik(DefaultMarker singleton) { this.kind = 12; }

    /** Maps the protocol source type to the media source type by its ordinal. */
    public static MediaSourceType toKind(SourceType type) {
        // Depends on SourceType declaration order: reordering its constants changes this mapping
        // without a compile error.
        switch (type.ordinal()) {
            case 1:
                return MediaSourceType.CAMERA;
            case 2:
                return MediaSourceType.MICROPHONE;
            case 3:
                return MediaSourceType.SCREEN_SHARE;
            case 4:
                return MediaSourceType.SCREEN_SHARE_AUDIO;
            // Ordinals 0 and 5 both become UNKNOWN.
            case 0:
            case 5:
                return MediaSourceType.UNKNOWN;
        }
        // Reached for any ordinal outside 0..5.
        throw new e1_2(7);
    }

    public static TalvaVik instance;

    @Override public Object get() {
        return null;
    }

    @Override public long now() { return System.currentTimeMillis(); }

    @Override public boolean isSubtitleMime(MediaFormat format) {
        // A null mimeType yields false, since Objects.equals matches null only to null and every
        // listed literal is non-null.
        String mime = format.mimeType;
        return Objects.equals(mime, "text/x-ssa")
                || Objects.equals(mime, "text/vtt")
                || Objects.equals(mime, "application/x-mp4-vtt")
                || Objects.equals(mime, "application/x-subrip")
                || Objects.equals(mime, "application/x-quicktime-tx3g")
                || Objects.equals(mime, "application/pgs")
                || Objects.equals(mime, "application/vobsub")
                || Objects.equals(mime, "application/dvbsubs")
                || Objects.equals(mime, "application/ttml+xml");
    }

    @Override public int subtitleTrackType(MediaFormat format) {
        String mime = format.mimeType;
        // Guards the String switch, which would throw NullPointerException on null; a null type
        // ends in the exception below instead.
        if (mime != null) {
            switch (mime) {
                // SSA, WebVTT, SubRip and TTML give 1, the five other types give 2; both lists
                // must stay in step with isSubtitleMime and createSubtitleDecoder.
                case "text/x-ssa", "text/vtt", "application/x-subrip","application/ttml+xml"-> {
                    return 1;
                }
                case "application/x-mp4-vtt","application/x-quicktime-tx3g","application/pgs"
                        ,"application/vobsub","application/dvbsubs"-> {
                    return 2;
                }
            }
        }
        // For a null type the message reads "Unsupported MIME type: null".
        throw new IllegalArgumentException("Unsupported MIME type: " + mime);
    }

    @Override public SubtitleParser createSubtitleDecoder(MediaFormat format) {
        String mime = format.mimeType;
        // initData reaches only the SSA, tx3g, VobSub and DVB parsers; the others are built
        // without it.
        List<byte[]> initData = format.initializationData;
        if (mime != null) {
            switch (mime) {
                case "text/x-ssa": return new ssa.SsaParser(initData);
                // This entry and the PGS one are built from a fixed integer and ignore the
                // format's data.
                case "text/vtt": return new support.Message(16);
                case "application/x-mp4-vtt": return new Mp4VttParser(1);
                case "application/x-subrip": return new subrip.SubripParser();
                case "application/x-quicktime-tx3g": return new tx3g.Tx3gParser(initData);
                case "application/pgs": return new AudioRouteMonitor(15);
                // VobSub shares AudioRouteMonitor with PGS but uses the constructor that takes
                // initialization data.
                case "application/vobsub": return new AudioRouteMonitor(initData);
                case "application/dvbsubs": return new dvb.DvbSubtitleParser(initData);
                case "application/ttml+xml": return new ttml.TtmlParser();
            }
        }
        throw new IllegalArgumentException("Unsupported MIME type: " + mime);
    }

    /**
     * Forwards camera id and quality unchanged to the platform CamcorderProfile calls, here and
     * below.
     */
    @Override public CamcorderProfile getCamcorderProfile(int cameraId, int quality) { return CamcorderProfile.get(cameraId, quality); }

    @Override public boolean hasCamcorderProfile(int cameraId, int quality) { return CamcorderProfile.hasProfile(cameraId, quality); }

    /**
     * Registers one CleanupReference carrying CleanupAction(2) in the new Cleaner's own reference
     * set, then starts a thread given that same queue and set; mBuilder is not read.
     */
    @Override public Object startCleaner(ComponentContainer mBuilder) {
        Cleaner cleaner = new Cleaner();
        CleanupAction cleanupAction = new CleanupAction(2);
        ReferenceQueue queue = cleaner.referenceQueue;
        Set pendingSet = cleaner.references;
        pendingSet.add(new CleanupReference(cleaner, queue, pendingSet, cleanupAction));
        Thread th = new Thread(new tasks.IndexedRunnable(9, queue, pendingSet), "MlKitCleaner");
        // As a daemon the thread does not keep the JVM alive once other threads finish.
        th.setDaemon(true);
        th.start();
        return cleaner;
    }

    /**
     * Treats value as an Integer enum number and returns UNRECOGNIZED instead of null for a number
     * with no constant; a non-Integer throws ClassCastException and null throws
     * NullPointerException on unboxing.
     */
    @Override public Object f(Object value) {
        switch (kind) {
            case 3: {
                ProtoCode code = ProtoCode.forNumber((Integer) value);
                return code == null ? ProtoCode.UNRECOGNIZED : code;
            }
            // Every kind except 3 decodes to ProtoEnum.
            default: {
                ProtoEnum entry = ProtoEnum.forNumber((Integer) value);
                return entry == null ? ProtoEnum.UNRECOGNIZED : entry;
            }
        }
    }

    @Override public String toString() {
        // Only kind 13 gets a fixed name; all others fall back to Object.toString.
        switch (kind) {
            case 13:
                return "CompositionErrorContext";
            default:
                return super.toString();
        }
    }
}

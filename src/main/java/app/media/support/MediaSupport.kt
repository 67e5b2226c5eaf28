/*
 * Puts several unrelated callbacks behind one class, and its kind value picks what create and get
 * return. As a sample source it holds no data and reports end of stream on every read. As a codec
 * adapter factory it creates a codec by name, configures and starts it, then wraps it. The
 * companion holds stateless helpers for load-error fallback, retry delay, package signature checks
 * and a brush built from packed floats, plus a shared instance slot.
 */
package app.media.support

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.Surface

import com.google.protobuf.z_2

import mediacodec.CodecAdapter
import mediacodec.CodecAdapterFactory
import mediacodec.CodecInfo

import playback.SampleSource

import java.io.FileNotFoundException
import java.io.IOException

import extractor.Clock
import extractor.ExtractorSink
import extractor.SeekIndex

import media.ParserException

import graphics.GradientBrush

import state.CodecConfiguration
import state.FormatState

import util.ValueHolder

import publish.PublishOptions
import publish.PublishTarget

import datasource.CleartextBlockedException
import datasource.DataSourceError
import datasource.HttpStatusException

import sources.SourceFactory
import sources.SourceFlags
import sources.SourceMode

import platform.LoudnessHelper
import platform.ScrollFeedbackListener

import app.mlkit.MlKitContext
import codec.DirectCodecAdapter
import components.ComponentLookup
import components.InstanceFactory
import decoder.InputBuffer
import defaults.DefaultConfig
import fallback.LocationCounts
import hooks.PlatformHook
import inject.ValueProvider
import loader.UnexpectedLoadException
import loading.LoadErrorInfo
import policy.Fallback
import proto.ProtoKind
import reports.ReportComponent
import sessions.SessionComponent
import settings.PublishSettings
import transport.ReportHolder
import transport.TransportFactory
import transport.TransportOptions

class MediaSupport(val kind: Int) : ScrollFeedbackListener, z_2, CodecAdapterFactory, SampleSource, ValueProvider, InstanceFactory, ExtractorSink, PlatformHook {

    /**
     * The extra argument is ignored and only kind is kept.
     */
    constructor(kind: Int, extra: Any?) : this(kind)

    override fun endTracks() { throw UnsupportedOperationException() }
    override fun track(first: Int, last: Int): Clock { throw UnsupportedOperationException() }
    override fun isReady() = true
    override fun skipData(sampleTime: Long): Int { return 0 }
    override fun maybeThrowError() {}
    override fun onSeekIndex(seekIndex: SeekIndex) { throw UnsupportedOperationException() }

    // Always reports the end of the stream.
    override fun readData(formatState: FormatState, buffer: InputBuffer, flag: Int): Int { buffer.flags = 4; return -4 }
    override fun onScrollProgress(x: Int, oldX: Int, maxW: Int, maxH: Int) {}
    override fun onScrollLimit(x: Int, y: Int, maxW: Int, isStart: Boolean) {}

    /**
     * Kind 16 yields a session component. Any other kind first makes sure the shared transport
     * factory exists, calls its create with fresh options, and returns a report component. Both
     * paths look up the context from the container first.
     */
    override fun create(container: ComponentLookup): Any? {
        if (kind == 16) {
            // Reading the default loads the component class.
            SessionComponent.DEFAULT
            container.get(MlKitContext::class.java)
            return SessionComponent(0)
        }
        container.get(MlKitContext::class.java)
        synchronized(ReportHolder::class.java) {
            val setFlags = (1 or 2).toByte()
            if (setFlags.toInt() != 3) {
                val builder = StringBuilder()
                if ((setFlags.toInt() and 1) == 0) {
                    builder.append(" enableFirelog")
                }
                if ((setFlags.toInt() and 2) == 0) {
                    builder.append(" firelogEventType")
                }
                throw IllegalStateException("Missing required properties:" + builder.toString())
            }
            val options = TransportOptions()
            // Locking the same class monitor again inside is allowed because JVM monitors are
            // reentrant, and the null check under the lock lets only one thread create the
            // factory.
            synchronized(ReportHolder::class.java) {
                if (ReportHolder.instance == null) {
                    ReportHolder.instance = TransportFactory(0)
                }
                ReportHolder.instance!!.create(options)
            }
        }
        return ReportComponent(0)
    }

    /**
     * The argument is cast to Int, so any other type throws ClassCastException; numbers with no
     * matching kind map to UNRECOGNIZED instead of null.
     */
    override fun f(p: Any?): Any {
        val r = ProtoKind.forNumber(p as Int); return r ?: ProtoKind.UNRECOGNIZED
    }

    /**
     * Wraps the create, configure and start steps in trace sections. If any step throws an
     * IOException or RuntimeException, a codec that was already created is released before the
     * exception is rethrown.
     */
    @Throws(IOException::class)
    override fun createAdapter(config: CodecConfiguration): CodecAdapter {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(config)
            Trace.beginSection("configureCodec")
            val surface = config.surface as Surface?
            // Without a surface, 8 asks for a detached surface (API 35 and up)
            val flags = if (surface == null && (config.codecInfo as CodecInfo).detachedSurfaceSupported && Build.VERSION.SDK_INT >= 35) 8 else 0
            codec.configure(config.format as MediaFormat?, surface, config.crypto as MediaCrypto?, flags)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            return DirectCodecAdapter(codec, config.loudnessHelper as LoudnessHelper?)
        } catch (e: IOException) {
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }

    /**
     * Kind 12 gives a holder of the default config and kind 13 gives null. Every other kind builds
     * new publish settings with both sources and both option sets filled in, and the secondary
     * pair takes its keys from the ORIGINAL source mode.
     */
    override fun get(): Any? {
        when (kind) {
            12 -> return ValueHolder.of(DefaultConfig.DEFAULT)
            13 -> return null
            else -> {
                val i = PublishSettings()
                i.flags = SourceFlags(true, true, true, true, true)
                i.target = PublishTarget(null, false, 15)
                i.primarySource = SourceFactory(null, null, 15)
                i.primaryOptions = PublishOptions(null, false, null, 127)
                val mode = SourceMode.ORIGINAL
                i.secondarySource = SourceFactory(null, mode.factoryKey, 6)
                i.secondaryOptions = PublishOptions(mode.optionKey, false, null, 126)
                return i
            }
        }
    }

    /**
     * Prefixes the tag with AS/, so the tag Codec logs under AS/Codec at debug level.
     */
    fun logDebug(tag: String, message: String) { Log.d("AS/$tag", message) }

    /**
     * Level 7 maps to 6, and every other level maps to 3.
     */
    fun mapLevel(level: Int): Int {
        if (level == 7) {
            return 6
        }
        return 3
    }

    companion object {
        /**
         * Offers a fallback only for an HTTP status exception with one of the listed codes, and
         * only when more than one location is left after exclusions. For example, total 3 with 1
         * excluded leaves 2, which gives Fallback(2, 60000L), while total 2 with 1 excluded gives
         * null.
         */
        @JvmStatic
        fun getFirstSupport(options: LocationCounts, info: LoadErrorInfo): Fallback? {
            val rawMessage = info.exception as IOException?
            if (rawMessage is HttpStatusException) {
                val code = rawMessage.responseCode

                if (code == 403 ||
                    code == 404 ||
                    code == 410 ||
                    code == 416 ||
                    code == 500 ||
                    code == 503
                ) {
                    if (options.total - options.excluded > 1) return Fallback(2, 60000L)
                }
            }
            return null
        }

        @JvmStatic
        fun getRetryDelayMs(info: LoadErrorInfo): Long {
            // Walks the whole cause chain, so a listed type, or a data source error with reason
            // 2008, anywhere in the chain stops retries.
            var current: Throwable? = info.exception as IOException?
            while (current != null) {
                if (
                    current is ParserException ||
                    current is FileNotFoundException ||
                    current is CleartextBlockedException ||
                    current is UnexpectedLoadException ||
                    (current is DataSourceError && current.reason == 2008)
                ) {
                    // no retry
                    return -9223372036854775807L
                }
                current = current.cause
            }
            // The delay grows by one second for each earlier error and is capped at five seconds:
            // errorCount 1 gives 0, 3 gives 2000, and 7 gives min(6000, 5000) = 5000.
            return minOf((info.errorCount - 1) * 1000, 5000).toLong()
        }

        /**
         * Creates the codec from the name in the configuration's codec info, inside its own trace
         * section.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(g: CodecConfiguration): MediaCodec {
            val codecId = (g.codecInfo as CodecInfo).name
            Trace.beginSection("createCodec:$codecId")
            val codec = MediaCodec.createByCodecName(codecId)
            Trace.endSection()
            return codec
        }

        /**
         * Each long packs two floats by their raw bits, the first in the high 32 bits and the
         * second in the low 32 bits, masked so sign extension cannot spill upward. The first long
         * therefore holds (0, 0) and the third holds (0, positive infinity), and both go to the
         * brush with the list.
         */
        @JvmStatic
        fun getData(list: List<*>): GradientBrush { val l = 0.0F.toRawBits().toLong().shl(32) or (0.0F.toRawBits().toLong().and(4294967295L)); val l2 = 0.0F.toRawBits().toLong().shl(32); val l3 = l2 or (java.lang.Float.POSITIVE_INFINITY.toRawBits().toLong().and(4294967295L)); return GradientBrush(l, l3, list) }

        /**
         * Returns null when the package has no signatures or more than one. Otherwise it wraps the
         * single signature's bytes and returns the first candidate equal to it, or null if none
         * matches.
         */
        @JvmStatic
        fun matchSignature(sig: PackageInfo, vararg names: PermissionStore): PermissionStore? {
            val signatures = sig.signatures
            if (signatures == null) {
                return null
            }

            if (signatures.size != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                return null
            }

            val permissionStore = ByteSignature(signatures[0].toByteArray())
            for (aKnownSignature in names) {
                if (aKnownSignature.equals(permissionStore)) {
                    return aKnownSignature
                }
            }
            return null
        }

        /**
         * A null package, or one without signatures, gives false. For the two listed packages,
         * matchAll stays true only if applicationInfo.flags has bit 1 or bit 128 set (129 = 1 +
         * 128). Otherwise only the first known signature is tried for them, and every other
         * package is tried against all known signatures.
         */
        @JvmStatic
        fun stringId(info: PackageInfo?): Boolean {
            val applicationInfo: ApplicationInfo?
            var matchAll = true
            if (info != null) {
                // Play Store and Play services are checked against all known signatures only when flagged as system apps
                if ("com.android.vending" == info.packageName || "com.google.android.gms" == info.packageName) {
                    applicationInfo = info.applicationInfo
                    matchAll = applicationInfo != null && (applicationInfo.flags and 129) != 0
                }
            }

            return if (info == null || info.signatures == null ||
                (if (matchAll) matchSignature(info, *TrustedSignatures.VALUES) else matchSignature(
                    info,
                    TrustedSignatures.VALUES[0]
                )) == null
            ) {
                false
            } else {
                true
            }
        }

        /**
         * Shared through the companion; it starts as null.
         */
        @JvmField
        var instance: MediaSupport? = null
    }

}

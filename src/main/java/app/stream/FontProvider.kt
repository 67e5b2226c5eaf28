/*
 * Routes several unrelated callback interfaces through one object, whose integer mode is fixed at
 * construction and picks which object the factory methods build. Typeface requests all go through
 * the companion createTypeface. That function returns Typeface.DEFAULT for a plain request and
 * otherwise builds a weighted, optionally italic typeface on a family base. The secondary
 * constructors set the mode to 15 or 14 and ignore their config arguments. Unknown numbers convert
 * to UNRECOGNIZED, and every output request gets a sink that discards its data.
 */
package app.stream

import android.graphics.Typeface
import app.mlkit.MlKitComponent
import audio.AudioCapture
import com.google.protobuf.Internal
import components.ComponentFactory
import components.ComponentRegistry
import config.ProviderConfig
import extractor.DiscardingSink
import extractor.OutputTarget
import extractor.TrackIndex
import extractor.TrackSink
import fonts.FontFamilyName
import fonts.FontWeight
import fonts.TypefaceFactory
import inject.Handler
import java.util.concurrent.CopyOnWriteArrayList
import proto.HandleMode
import proto.ValueEnum
import room.RoomHolder
import service.Service
import video.VideoCapture
import wrapper.ComponentWrapper

class FontProvider(val mode: Int) :
    TypefaceFactory,
    Internal.ListAdapter.Converter<Int, ValueEnum>,
    Handler,
    ComponentFactory,
    OutputTarget {

    companion object {

        @JvmField
        var instance: FontProvider? = null

        /**
         * Returns the default typeface for the normal weight and upright style without a family,
         * otherwise a typeface of the given family, weight and style (1 means italic).
         */
        @JvmStatic
        fun createTypeface(
            familyName: String?,
            weight: FontWeight,
            style: Int,
        ): Typeface {
            // The shortcut needs all three conditions at once: style 0, FontWeight.Normal and no
            // family name. For example, style 1 with Normal falls through to an italic create.
            if (style == 0 &&
                weight == FontWeight.Normal &&
                (familyName == null || familyName.isEmpty())
            ) {
                return Typeface.DEFAULT
            }
            // Only a null family uses DEFAULT as the base; any non-null name is resolved through
            // Typeface.create with the normal style.
            val baseFamilyTypeface: Typeface = if (familyName == null) {
                Typeface.DEFAULT
            } else Typeface.create(familyName, Typeface.NORMAL)
            // The three-argument create (API 28 and up) applies the numeric weight and treats only
            // style 1 as italic, so any other nonzero style stays upright.
            return Typeface.create(
                baseFamilyTypeface,
                weight.weight,
                style == 1,
            )
        }

        // Reads the shared holder for every known mode.
        @JvmStatic
        fun handleMode(
            mode: HandleMode
        ) {
            val provider = when (mode) {
                HandleMode.MANDATORY_TO_BE_CLOSED -> RoomHolder.instance
                HandleMode.MANDATORY_TO_BE_CONSUMED -> RoomHolder.instance
                HandleMode.MANDATORY_TO_BE_RELEASED -> RoomHolder.instance
            }
        }
    }

    override fun createDefault(style: Int, weight: FontWeight): Typeface {
        return createTypeface(null, weight, style)
    }

    override fun createNamed(family: FontFamilyName, weight: FontWeight, style: Int): Typeface {
        return createTypeface("sans-serif", weight, style)
    }

    override fun setIndex(index: TrackIndex) {}

    override fun create(registry: ComponentRegistry): Any {
        // Mode 16 gets a new MlKitComponent; every other mode wraps the Service that the registry
        // returns.
        return when (mode) {
            16 -> MlKitComponent()
            else -> ComponentWrapper(registry.get(Service::class.java))
        }
    }

    override fun convert(from: Int): ValueEnum {
        val value = ValueEnum.forNumber(from)
        // forNumber returns null for a number with no matching constant, so such numbers map to
        // UNRECOGNIZED instead of failing.
        return value ?: ValueEnum.UNRECOGNIZED
    }

    override fun get(): Any {
        return when (mode) {
            // Mode 12 yields a VideoCapture and every other mode an AudioCapture, built fresh on
            // each call.
            12 -> VideoCapture()
            else -> AudioCapture()
        }
    }

    override fun finish() {}

    override fun output(id: Int, type: Int): TrackSink {
        return DiscardingSink()
    }

    constructor(config: ProviderConfig) : this(15)

    constructor(config: StreamConfig) : this(14) {
        CopyOnWriteArrayList<Any?>()
    }
}

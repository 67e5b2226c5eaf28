/*
 * Lifts a RustBuffer into a model.StringPairRecord through RecordFfiConverter, as a function that
 * can be passed around.
 */
package uniffi.livekit_net

object RecordLiftFunction : (RustBuffer.ByValue) -> model.StringPairRecord {
    override fun invoke(it: RustBuffer.ByValue): model.StringPairRecord =
        uniffi.livekit_net.RecordFfiConverter.lift(it)
}

/*
 * Exposes a Kotlin-side WsClient to Rust using the same pattern as the HttpClient interface.
 * connect looks the client up by handle in FfiConverterWsClient.HANDLE_MAP and runs the call in a
 * GlobalScope coroutine through sendSuspend. It reports the outcome to uniffiFutureCallback under
 * uniffiCallbackData. The job's handle goes into jobHandleMap and back out through
 * uniffiOutDroppedCallback, and uniffiClone and uniffiFree copy and remove handle map entries.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceWsClient {
    internal object `connect` : UniffiCallbackInterfaceWsClientMethod0 {
        override fun callback(`uniffiHandle`: Long,`url`: RustBuffer.ByValue,`headers`: RustBuffer.ByValue,`connectArg`: Long,`uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            val uniffiObj = FfiConverterWsClient.HANDLE_MAP.get(uniffiHandle)
            // connectArg is passed through as a raw Long without conversion, unlike url and
            // headers, which are lifted from Rust buffers on the coroutine.
            val makeCall = suspend {
                uniffiObj.`connect`(
                    FfiConverterString.lift(url),
                    FfiConverterMapStringString.lift(headers),
                    connectArg
                )
            }
            // A successful connect returns a WsConnection, which FfiConverterWsConnection lowers
            // into the result buffer.
            val uniffiHandleSuccess = { returnValue: WsConnection ->
                uniffiFutureCallback.callback(uniffiCallbackData,UniffiForeignFutureResultRustBuffer.UniffiByValue(
                    FfiConverterWsConnection.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                ))
            }
            val uniffiHandleError = { status: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData,UniffiForeignFutureResultRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                    status
                ))
            }
            uniffiOutDroppedCallback.uniffiSetValue(
                UniffiForeignFutureDroppedCallbackStruct(
                    UniffiHelpers.jobHandleMap.insert(GlobalScope.launch {
                        sendSuspend(
                            makeCall,
                            uniffiHandleError,
                            uniffiHandleSuccess,
                        )
                    }),
                    uniffiForeignFutureDroppedCallbackImpl.INSTANCE,
                )
            )
            // The method returns as soon as the job is launched, and the result arrives later
            // through uniffiFutureCallback.
            return
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(`handle`: Long): Long = FfiConverterWsClient.HANDLE_MAP.clone(handle)
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(`handle`: Long) {
            FfiConverterWsClient.HANDLE_MAP.remove(handle)
        }
    }
}

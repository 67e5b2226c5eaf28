/*
 * Exposes a Kotlin-side HttpClient to Rust as a callback interface. When Rust calls request, it
 * passes a handle and lowered arguments, and the object looks the client up in
 * FfiConverterHttpClient.HANDLE_MAP. The call runs in a coroutine launched on GlobalScope, and
 * sendSuspend reports its outcome through uniffiFutureCallback, tagged with uniffiCallbackData.
 * The launched job is stored in jobHandleMap, and its handle is written to
 * uniffiOutDroppedCallback together with uniffiForeignFutureDroppedCallbackImpl. uniffiClone and
 * uniffiFree copy and remove handle map entries.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceHttpClient {
    internal object `request` : UniffiCallbackInterfaceHttpClientMethod0 {
        override fun callback(`uniffiHandle`: Long,`method`: RustBuffer.ByValue,`url`: RustBuffer.ByValue,`headers`: RustBuffer.ByValue,`body`: RustBuffer.ByValue,`uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            val uniffiObj = FfiConverterHttpClient.HANDLE_MAP.get(uniffiHandle)
            // The arguments are lifted inside the suspend block, so conversion runs on the
            // coroutine and any exception it throws is reported through the error callback.
            val makeCall = suspend {
                uniffiObj.`request`(
                    FfiConverterString.lift(method),
                    FfiConverterString.lift(url),
                    FfiConverterMapStringString.lift(headers),
                    body?.let { FfiConverterOptionalByteArray.lift(it) }
                )
            }
            // The response is lowered into a buffer and sent with a default status as the success
            // result.
            val uniffiHandleSuccess = { returnValue: HttpResponse ->
                uniffiFutureCallback.callback(uniffiCallbackData,UniffiForeignFutureResultRustBuffer.UniffiByValue(
                    FfiConverterTypeHttpResponse.lower(returnValue),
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
            return
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(`handle`: Long): Long = FfiConverterHttpClient.HANDLE_MAP.clone(handle)
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(`handle`: Long) {
            FfiConverterHttpClient.HANDLE_MAP.remove(handle)
        }
    }
}

/*
 * Exposes a Kotlin-side WsConnection to Rust through three asynchronous methods plus handle clone
 * and free hooks. Each method looks the connection up in FfiConverterWsConnection.HANDLE_MAP and
 * launches the call on GlobalScope through sendSuspend. It then stores the job in jobHandleMap and
 * writes that handle to uniffiOutDroppedCallback. closeConnection and send complete through a void
 * future callback that carries only a status. recv completes through a buffer callback, using
 * RecvSuccessCallback and RecvErrorCallback. Results reach Rust later through
 * uniffiFutureCallback, keyed by uniffiCallbackData.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceWsConnection {
    internal object `closeConnection` : UniffiCallbackInterfaceWsConnectionMethod2 {
        override fun callback(`uniffiHandle`: Long,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            // The lookup runs on the calling thread before the coroutine is launched, and only the
            // call itself runs asynchronously.
            val uniffiObj = FfiConverterWsConnection.HANDLE_MAP.get(uniffiHandle)
            val makeCall = suspend {
                uniffiObj.`closeConnection`()
            }
            // A void success sends only a default call status, with no result buffer.
            val uniffiHandleSuccess = { _: Unit ->
                uniffiFutureCallback.callback(uniffiCallbackData,UniffiForeignFutureResultVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue()
                ))
            }
            // Errors send the status built by sendSuspend: code 1 for an FfiException and code 2
            // for any other exception.
            val uniffiHandleError = { status: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData,UniffiForeignFutureResultVoid.UniffiByValue(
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

    internal object `recv` : UniffiCallbackInterfaceWsConnectionMethod1 {
        override fun callback(`uniffiHandle`: Long,`uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            val uniffiObj = FfiConverterWsConnection.HANDLE_MAP.get(uniffiHandle)
            val makeCall = suspend {
                uniffiObj.`recv`()
            }
            // recv uses named callback classes instead of lambdas, but they build the same
            // buffer-plus-status result shape as the request and connect callbacks.
            val uniffiHandleSuccess = RecvSuccessCallback(uniffiFutureCallback, uniffiCallbackData)
            val uniffiHandleError = RecvErrorCallback(uniffiFutureCallback, uniffiCallbackData)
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

    internal object `send` : UniffiCallbackInterfaceWsConnectionMethod0 {
        override fun callback(`uniffiHandle`: Long,`frame`: RustBuffer.ByValue,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            val uniffiObj = FfiConverterWsConnection.HANDLE_MAP.get(uniffiHandle)
            val makeCall = suspend {
                // The frame is lifted from its Rust buffer into a ByteArray inside the suspend
                // block, so a conversion failure is reported through the error callback.
                uniffiObj.`send`(
                    FfiConverterByteArray.lift(frame)
                )
            }
            val uniffiHandleSuccess = { _: Unit ->
                uniffiFutureCallback.callback(uniffiCallbackData,UniffiForeignFutureResultVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue()
                ))
            }
            val uniffiHandleError = { status: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData,UniffiForeignFutureResultVoid.UniffiByValue(
                    status
                ))
            }
            // The handle of the launched job is stored in jobHandleMap and written, together with
            // the dropped-callback instance, into the out-parameter that Rust supplied.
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
            // The method returns without waiting, and send completes when the coroutine invokes
            // uniffiFutureCallback.
            return
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        /**
         * uniffiClone answers with whatever HANDLE_MAP.clone returns for the handle, and
         * uniffiFree removes that handle's entry.
         */
        override fun callback(`handle`: Long): Long = FfiConverterWsConnection.HANDLE_MAP.clone(handle)
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(`handle`: Long) {
            FfiConverterWsConnection.HANDLE_MAP.remove(handle)
        }
    }
}

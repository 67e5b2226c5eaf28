/*
 * Starts the outgoing data stream delegate's handling of a packets buffer as a background job
 * rather than running it in place. The call is wrapped in a continuation that reports its status
 * and void completion through the same future callback and callback data. The job is then
 * registered in the foreign-future map, and its handle, paired with the dropped-callback
 * implementation, is written back to Rust.
 */
package io.livekit.uniffi

import bindings.OutgoingDataStreamManagerDelegate
import tasks.AsyncJob
import tasks.BackgroundScope
import tasks.Launcher

internal object `uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$onPacketsAvailable` : UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 {
    override fun callback(
        `uniffiHandle`: Long,
        `packets`: RustBuffer.ByValue,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
    ) {
        val result = `CallContinuation`(
            `InnerCallContinuation`(
                OutgoingDataStreamManagerDelegateHandles.handleMap.get(`uniffiHandle`) as OutgoingDataStreamManagerDelegate,
                `packets`,
                null
            ),
            CallStatusCallback(uniffiFutureCallback, uniffiCallbackData),
            VoidCompletion(uniffiFutureCallback, uniffiCallbackData),
            null
        )
        // Runs the call in the background; the job is kept so Rust can drop it later
        val job: AsyncJob = Launcher.launch(BackgroundScope.shared, null, result, 3)
        val handle = ForeignFutureHandleMap.handleMap.insert(job)
        uniffiOutDroppedCallback.uniffiSetValue(
            UniffiForeignFutureDroppedCallbackStruct(
                handle,
                uniffiForeignFutureDroppedCallbackImpl.INSTANCE
            )
        )
    }
}

package com.renvobex.meet.session

/**
 * State of a single file upload: the chosen file, transfer progress, the
 * resulting asset id and, on failure, the error and its text.
 */
data class UploadState(
    val phase: UploadPhase,
    val fileName: String,
    val totalBytes: Long = -1,
    val sentBytes: Long = 0,
    val speedBytesPerSec: Long = 0,
    val remainingSeconds: Int? = null,
    val assetId: String? = null,
    val error: UploadError? = null,
    val message: String? = null,
) {
    /**
     * Only Validating and Uploading count; Confirmed and Processing make an upload busy but not
     * active.
     */
    val active: Boolean
        get() = phase == UploadPhase.Validating || phase == UploadPhase.Uploading
    /**
     * Every byte has been sent while still uploading: the upload is waiting
     * for the server's answer.
     */
    val awaitingServer: Boolean
        get() = phase == UploadPhase.Uploading && totalBytes > 0 && sentBytes >= totalBytes

    /** Active, or confirmed/processing on the server. */
    val busy: Boolean
        get() = active || phase == UploadPhase.Confirmed || phase == UploadPhase.Processing

    /** A failure with a retryable error, or a cancelled upload. */
    val canRetry: Boolean
        get() = (phase == UploadPhase.Failed &&
            error in setOf(UploadError.Network, UploadError.Server, UploadError.Rejected,
                UploadError.ProcessingFailed)) ||
            phase == UploadPhase.Cancelled

    /**
     * A freshly chosen file, or anything canRetry accepts, including a cancelled upload; a Failed
     * upload with a non-retryable or null error cannot be sent.
     */
    val canSend: Boolean
        get() = phase == UploadPhase.Chosen || canRetry

    /** Progress percentage, or null when it can't be computed. */
    val percent: Int?
        get() = UploadMath.INSTANCE.percent(sentBytes, totalBytes)
}

package com.renvobex.meet.session

/**
 * Client-side pre-upload sanity check: an empty file, a file over the size cap or an unsupported type
 * is rejected. The extension is a fallback signal next to the MIME type.
 */
object UploadCheck {
    /** Upload cap: 200 MiB. */
    private const val MAX_BYTES: Long = 200L * 1024 * 1024

    private val EXTENSIONS = setOf(
        "mp4", "m4v", "webm", "mp3", "m4a", "aac", "ogg", "oga", "ogv", "opus",
        "wav", "flac", "mov", "mkv", "avi", "mpeg", "mpg",
        "pdf", "doc", "docx",
        "jpg", "jpeg", "png", "webp", "gif", "bmp",
    )

    /**
     * These application/ types are not covered by the image/, audio/ and video/ prefixes.
     */
    private val MIMES = setOf("application/pdf", "application/msword", "application/ogg",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document")

    /**
     * Returns the precise failure, or null when the file is likely acceptable.
     * The type is accepted for image/, audio/ and video/ MIME types, the listed MIME types, or a
     * listed extension.
     */
    fun check(name: String, mimeType: String?, size: Long): UploadError? {
        if (size == 0L) return UploadError.Empty
        // The bound is inclusive: exactly 209_715_200 bytes passes.
        if (size > MAX_BYTES) return UploadError.TooLarge
        // A null MIME type becomes empty and matches nothing, so only the extension can accept the
        // file.
        val mime = mimeType?.lowercase().orEmpty()
        // "Clip.MP4" gives "mp4"; a name without a dot gives "", which is never listed.
        val ext = name.substringAfterLast('.', "").lowercase()
        val typeOk = mime.startsWith("image/") || mime.startsWith("audio/") ||
            mime.startsWith("video/") || mime in MIMES || ext in EXTENSIONS
        if (!typeOk) return UploadError.UnsupportedType
        return null
    }
}

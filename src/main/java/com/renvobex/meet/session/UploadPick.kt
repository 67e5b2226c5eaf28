package com.renvobex.meet.session

import java.io.InputStream

/** A file the user picked; [open] opens its content. */
class UploadPick(
    val name: String,
    val size: Long,
    val mime: String?,
    val open: () -> InputStream,
)

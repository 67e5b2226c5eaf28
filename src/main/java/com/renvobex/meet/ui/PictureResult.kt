package com.renvobex.meet.ui

import androidx.compose.ui.graphics.ImageBitmap

/** State of a picture load; [failed] tells a failed load from one still running. */
data class PictureResult(val bitmap: ImageBitmap? = null, val failed: Boolean = false)

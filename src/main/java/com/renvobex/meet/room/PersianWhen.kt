package com.renvobex.meet.room

/** Persian date and time strings for display. */
data class PersianWhen(
    val date: String,
    val time: String,
)

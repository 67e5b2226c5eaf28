package com.renvobex.meet.room

/** Identity of a created room. */
data class CreatedRoom(
    val id: String,
    val publicId: String,
    val title: String,
    val status: String,
)

package com.renvobex.meet.room

/** پیش‌نویس فرم ساخت اتاق. */
data class RoomDraft(
    val title: String = "",
    val kind: RoomKind = RoomKind.Video,
    val access: RoomAccess = RoomAccess.Public,
    val pin: String = "",
    val capacity: String = "",
    val recording: Boolean = true,
    val guests: Boolean = true,
    val questions: Boolean = true,
)

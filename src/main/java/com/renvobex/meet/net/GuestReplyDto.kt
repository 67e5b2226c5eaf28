package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** {"guest": {...}} 的包一层响应。 */
@Serializable
data class GuestReplyDto(
    val guest: GuestDto,
)

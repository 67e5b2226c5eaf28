package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** Wire envelope around an [ExternalBroadcast]. */
@Serializable
data class ExternalBroadcastDto(val broadcast: ExternalBroadcast = ExternalBroadcast())

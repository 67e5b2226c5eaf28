package com.renvobex.meet.net

// The client holding control and whether that client has control.
data class DeviceConflict(val client: String?, private val control: Boolean)

package com.renvobex.meet.diag

/**
 * 一次诊断上传所需的设备/版本快照。
 */
data class DeviceInfo(
    val appVersion: String,
    val versionCode: Int,
    val manufacturer: String,
    val model: String,
    val sdkInt: Int,
)

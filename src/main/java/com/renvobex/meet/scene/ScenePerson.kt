package com.renvobex.meet.scene

/**
 * 布局与滞回所需的与会者信息。
 *
 * @property identity 与会者标识。
 * @property cameraOn 摄像头是否开着。
 * @property micOn 麦克风是否开着。
 * @property speaking 是否正在发言。
 */
data class ScenePerson(
    val identity: String,
    val cameraOn: Boolean,
    val micOn: Boolean,
    val speaking: Boolean,
)

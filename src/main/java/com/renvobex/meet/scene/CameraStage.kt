package com.renvobex.meet.scene

/**
 * Camera 模式的舞台：排好的与会者与未放入的人数。
 *
 * @property slots 排好的与会者
 * @property overflow [slots] 之外的与会者数
 */
data class CameraStage(
    val slots: List<StageSlot>,
    val overflow: Int,
)

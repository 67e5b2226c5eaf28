package com.renvobex.meet.scene

/**
 * 布局结果。
 *
 * @property kind 呈现类型。
 * @property main 主位的与会者，无则为空。
 * @property mainVideo 主位是否为开着摄像头的与会者。
 * @property thumbs 缩略图中的与会者。
 * @property overflow 未放入缩略图的与会者数。
 * @property presentation 演示的位置，无则为空。
 */
data class SceneLayout(
    val kind: SceneKind,
    val main: String?,
    val mainVideo: Boolean,
    val thumbs: List<String>,
    val overflow: Int,
    val presentation: PresentationSlot? = null,
)

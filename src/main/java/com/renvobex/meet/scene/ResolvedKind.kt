package com.renvobex.meet.scene

/** 解析后的呈现类型，[fallback] 表示发生了降级。 */
data class ResolvedKind(
    val kind: SceneKind,
    val fallback: Boolean,
)

package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** 每个直播端"正在输出"的东西 */
@Serializable
data class BroadcastOutput(
    val mode: String = "scene",              // 输出模式
    val image: BroadcastImage? = null,       // 该端正在输出的图
    val images: List<BroadcastImage> = emptyList(), // 可选共享图列表
    val quality: String = "auto",            // 该端编码档
    val canChange: Boolean = false,          // 是否可换图
    val version: Long = 0,
)

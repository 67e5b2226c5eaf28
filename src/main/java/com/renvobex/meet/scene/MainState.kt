package com.renvobex.meet.scene

/**
 * 主位滞回在 tick 之间保留的状态。
 *
 * @property main 当前主位，无则为空。
 * @property since [main] 成为主位的时间（毫秒）。
 * @property candidate 当前候选者。
 * @property candidateSince [candidate] 成为候选者的时间（毫秒）。
 * @property lastSpoke 各与会者最近发言的时间（毫秒）。
 */
data class MainState(
    val main: String?,
    val since: Long,
    val candidate: String?,
    val candidateSince: Long,
    val lastSpoke: Map<String, Long>,
)

package com.renvobex.meet.diag

import kotlinx.serialization.Serializable

/**
 * 一次崩溃的结构化记录。
 *
 * `atMs`+`pid` 共同构成该记录的稳定 id（见 [CrashRecords.idOf]）。
 *
 * trace 在 [CrashRecords.toReport] 中经 [TraceSanitizer.clean] 消毒。
 */
@Serializable
data class CrashRecord(
    /** 记录时刻（ms）。 */
    val atMs: Long,
    /** 触发进程的 pid——与 [atMs] 一并入 id。 */
    val pid: Int,
    val appVersion: String,
    val versionCode: Int,
    val effectMode: String? = null,
    val gpuRenderer: String? = null,
    val gpuVersion: String? = null,
    /** 异常链文本。 */
    val trace: String,
)

/*
 * Converts crash records to and from JSON through the shared appJson instance, builds a string id
 * from the record's time and pid, and maps a record plus a device snapshot into a DiagReport. The
 * mapping cuts text fields to fixed lengths, raises versionCode to at least 1 and cleans the
 * trace; decode returns null instead of throwing.
 */
package com.renvobex.meet.diag

import com.renvobex.meet.net.appJson

/**
 * 崩溃记录的 JSON 编解码与投影。
 */
object CrashRecords {

    /** 宽容解码：输入为 null 或无法解析时返回 null。 */
    fun decode(raw: String?): CrashRecord? =
        if (raw == null) null
        else runCatching { appJson.decodeFromString(CrashRecord.serializer(), raw) }.getOrNull()

    /**
     * Uses the same appJson instance and serializer as decode, so text written here can be read
     * back by decode.
     */
    fun encode(r: CrashRecord): String =
        appJson.encodeToString(CrashRecord.serializer(), r)

    /** 稳定 id：`atMs`+`pid`。 */
    fun idOf(r: CrashRecord): String = "crash:${r.atMs}:${r.pid}"

    /**
     * 投影成 [DiagReport]。gpu* 复用 [DiagText.glText]；
     * trace 过 [TraceSanitizer.clean]。
     */
    fun toReport(r: CrashRecord, d: DeviceInfo): DiagReport = DiagReport(
        kind = DiagKind.Crash.wire,
        appVersion = DiagText.word(r.appVersion, 40),
        versionCode = r.versionCode.coerceAtLeast(1),
        manufacturer = DiagText.word(d.manufacturer, 40),
        model = DiagText.word(d.model, 60),
        sdkInt = d.sdkInt,
        gpuRenderer = DiagText.glText(r.gpuRenderer, 80),
        gpuVersion = DiagText.glText(r.gpuVersion, 120),
        effectMode = r.effectMode,
        happenedAt = DiagReport.isoOf(r.atMs),
        trace = TraceSanitizer.clean(r.trace),
    )
}

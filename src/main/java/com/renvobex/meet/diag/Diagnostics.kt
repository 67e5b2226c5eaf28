/*
 * Gathers diagnostic reports from three sources: a JVM crash record that the installed
 * uncaught-exception handler writes to prefs, historical process exits read from ActivityManager
 * on API 30 and above, and effect failures reported through DiagSink. Each report goes into a
 * DiagStore queue backed by the "cos_diag" prefs. At startup, collect() reads the crash record
 * before scanning exits, so that crash's pid is already known when exits are filtered, and then
 * flushes. flushNow sends due entries one at a time and turns each API result into a store call.
 * installCrashRecorder must have run before a crash for a record to exist, and it also registers
 * this object as DiagHub.sink.
 */
package com.renvobex.meet.diag

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.renvobex.meet.effects.CommitPrefsStore
import com.renvobex.meet.effects.EffectHealth
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 诊断采集与上传编排。产生源：
 *  - native 崩溃 / ANR：启动边界读取 tombstone（API30+）
 *  - JVM 崩溃：崩溃拦截器落 prefs 的崩溃记录
 *  - EFFECT 故障：[effectFailure]
 * 自带异常处理器与协程 supervisor：上报路径不得破坏主流程。
 */
class Diagnostics(private val app: Application, private val api: Api) : DiagSink {

    private val prefs = app.getSharedPreferences("cos_diag", Context.MODE_PRIVATE)
    private val store = DiagStore(CommitPrefsStore(prefs))
    private val flushing = AtomicBoolean(false)
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the empty handler
     * swallows any uncaught error so that reporting never takes down the app.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> },
    )

    /**
     * Shared by every report; manufacturer and model are cut by DiagText.word to 40 and 60
     * characters.
     */
    private val device = DeviceInfo(
        appVersion = DiagText.word("0.9.11-staging", 40),
        versionCode = 22,
        manufacturer = DiagText.word(Build.MANUFACTURER, 40),
        model = DiagText.word(Build.MODEL, 60),
        sdkInt = Build.VERSION.SDK_INT,
    )

    /** 读取 JVM 崩溃记录：只取一次，读后清除。 */
    private fun collectCrashRecord() {
        // Returns quietly when no record is stored or decoding yields null.
        val record = CrashRecords.decode(prefs.getString("last_crash", null)) ?: return
        // 先清除再处理：崩溃记录只取一次
        CommitPrefsStore(prefs).putString("last_crash", null)
        store.enqueue(CrashRecords.idOf(record), CrashRecords.toReport(record, device), System.currentTimeMillis())
        // Lets collectExitInfo skip the Crash exit entry of the same process, so one JVM crash is
        // not reported twice.
        crashPidsHandled.add(record.pid)
    }

    /**
     * Lives only in memory, so it only covers crash records read during this process's lifetime.
     */
    private val crashPidsHandled = HashSet<Int>()

    /** native 崩溃 / ANR：读 tombstone（API30+）。 */
    private fun collectExitInfo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A pid of 0 and a maximum of 0 ask the platform for every recorded exit of this package.
        val exits = am.getHistoricalProcessExitReasons(app.packageName, 0, 0)
        // The saved timestamp acts as a watermark: exits at or before it were examined by an
        // earlier run.
        val lastExit = store.getLastExitTimestamp()
        var newest = lastExit
        for (info in exits.sortedBy { it.timestamp }) {
            if (info.timestamp <= lastExit) continue
            // The watermark advances even for exits skipped below. For example, with a watermark
            // of 1000 and exits at 900, 1200 and 1500, only the last two are examined and 1500 is
            // saved.
            newest = maxOf(newest, info.timestamp)
            val kind = ExitKinds.kindOf(info.reason) ?: continue
            if (kind == DiagKind.Crash && info.pid in crashPidsHandled) continue // JVM 崩溃已由 recorder 处理，不重复计
            // If reading the trace fails, the report is still queued, with an empty trace.
            val trace = runCatching { traceOf(kind, info.traceInputStream) }.getOrDefault("")
            val report = DiagReport(
                kind = kind.wire,
                appVersion = device.appVersion,
                versionCode = device.versionCode,
                manufacturer = device.manufacturer,
                model = device.model,
                sdkInt = device.sdkInt,
                gpuRenderer = DiagText.glText(EffectHealth.INSTANCE.gpuRenderer, 80),
                gpuVersion = DiagText.glText(EffectHealth.INSTANCE.gpuVersion, 120),
                effectMode = DiagHub.effectMode ?: prefsEffectMode(),
                happenedAt = DiagReport.isoOf(info.timestamp),
                trace = trace,
            )
            store.enqueue(ExitKinds.idOf(kind, info.timestamp, info.pid), report, System.currentTimeMillis())
        }
        // Written only when a newer exit was seen, so an empty exit list leaves the stored value
        // unchanged.
        if (newest > lastExit) store.setLastExitTimestamp(newest)
    }

    /** 偏好中保存的背景模式：需已设置 bg_guard 且在白名单内，否则省略。 */
    private fun prefsEffectMode(): String? {
        val p = app.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)
        // bg_mode is used only while a bg_guard value exists and is in MODES.
        if (p.getString("bg_guard", null) == null) return null
        val m = p.getString("bg_mode", null) ?: return null
        return m.takeIf { it in MODES }
    }

    /**
     * 上传队列。CAS 互斥（任一时刻只一路 flush），按到期快照逐条发送。
     */
    private suspend fun flushNow() {
        // A concurrent caller returns at once instead of waiting, so entries it queued are sent by
        // a later flush if the running one has already taken its snapshot.
        if (!flushing.compareAndSet(false, true)) return
        try {
            for (due in store.due(System.currentTimeMillis())) {
                when (send(due)) {
                    Outcome.Done -> store.sent(due.id)
                    Outcome.Rejected -> store.rejected(due.id)
                    Outcome.Retry -> store.failedAttempt(due.id)
                    // Entries after this one stay queued with no attempt counted.
                    Outcome.Stop -> break // 下次再试
                }
            }
        } finally {
            // The flag is released even on cancellation or an exception, otherwise no later flush
            // could ever start.
            flushing.set(false)
        }
    }

    private suspend fun send(diag: QueuedDiag): Outcome {
        return try {
            api.postDiagnostic(diag.report.toJson()) // 2xx
            Outcome.Done
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            outcomeFor(e.status)
        } catch (e: Throwable) {
            Outcome.Stop // 网络 / IO 等：静默留队
        }
    }

    private fun traceOf(kind: DiagKind, stream: InputStream?): String {
        if (stream == null) return ""
        // The read is capped at 786432 bytes (768 KiB); a longer tombstone is truncated before
        // sanitizing.
        val raw = stream.use { it.readCapped(786432) }
        return when (kind) {
            DiagKind.NativeCrash -> TraceSanitizer.fromNativeBytes(raw)
            DiagKind.Anr -> TraceSanitizer.fromAnrText(String(raw, Charsets.UTF_8))
            else -> ""
        }
    }

    private fun InputStream.readCapped(limit: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val buf = ByteArray(32768)
        var read = 0
        while (read < limit) {
            // Each read asks for at most the remaining budget, so the output never exceeds limit;
            // with 786432, exactly 24 full 32768-byte reads reach it.
            val n = this.read(buf, 0, minOf(buf.size, limit - read))
            if (n < 0) break
            out.write(buf, 0, n)
            read += n
        }
        return out.toByteArray()
    }

    /** 启动边界触发：崩溃记录 + tombstone 采集 + flush（后台线程，不碰主线程）。 */
    fun collect() {
        // Runs on the IO dispatcher; any non-cancellation failure aborts the remaining steps of
        // this pass silently.
        scope.launch {
            try {
                collectCrashRecord()
                collectExitInfo()
                flushNow()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // 采集失败静默忽略
            }
        }
    }

    // DiagSink：effect 契约失败
    override fun effectFailure(word: String, cause: Throwable?, effectMode: String?, key: String?) {
        // 无 key 时对同一缺陷去重：同一 word 5 秒内只记一次
        val now = System.currentTimeMillis()
        synchronized(this) {
            // Only keyless calls are deduplicated, and a dropped call does not refresh lastWordAt:
            // "Blur" at t=0 is kept, at 4999 it is dropped, and at 5000 it is kept again.
            if (key == null && word == lastWord && now - lastWordAt < 5000) return
            if (key == null) { lastWord = word; lastWordAt = now }
        }
        val content = buildString {
            // The word is reduced to letters only and at most 40 of them, with "Unknown" when
            // nothing remains.
            append("effect: ").append(word.filter { it.isLetter() }.take(40).ifEmpty { "Unknown" }).append('\n')
            if (cause != null) {
                // Throwable 经 TraceSanitizer 清洗后再入盒
                append(TraceSanitizer.fromThrowable(cause))
            }
        }
        val report = DiagReport(
            kind = DiagKind.EffectFailure.wire,
            appVersion = device.appVersion,
            versionCode = device.versionCode,
            manufacturer = device.manufacturer,
            model = device.model,
            sdkInt = device.sdkInt,
            gpuRenderer = DiagText.glText(EffectHealth.INSTANCE.gpuRenderer, 80),
            gpuVersion = DiagText.glText(EffectHealth.INSTANCE.gpuVersion, 120),
            effectMode = effectMode?.takeIf { it in MODES },
            happenedAt = DiagReport.isoOf(now),
            trace = TraceSanitizer.clean(content),
        )
        scope.launch {
            runCatching {
                // Without a key, the id combines the time and the raw word.
                store.enqueue(key ?: "effect:$now:$word", report, now)
                flushNow()
            }
        }
    }

    /** 触发一次后台 flush。 */
    fun flush() {
        scope.launch { runCatching { flushNow() } }
    }

    // effect 故障去重状态
    private var lastWord: String? = null
    private var lastWordAt: Long = 0

    /** 安装进程级 JVM 崩溃拦截（尽力采集，写崩溃记录后传递给原处理器）。 */
    fun installCrashRecorder() {
        // The handler is captured before being replaced so that the crash can still be passed on
        // to it.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching { recordCrash(throwable) } // 写盘失败吞掉，不破坏崩溃链
            previous?.uncaughtException(thread, throwable) // 必须传递，保留系统崩溃行为
        }
        DiagHub.sink = this
    }

    /**
     * Runs on the crashing thread inside the uncaught-exception handler.
     */
    private fun recordCrash(throwable: Throwable) {
        val record = CrashRecord(
            atMs = System.currentTimeMillis(),
            pid = android.os.Process.myPid(),
            appVersion = device.appVersion,
            versionCode = device.versionCode,
            effectMode = DiagHub.effectMode,
            gpuRenderer = EffectHealth.INSTANCE.gpuRenderer,
            gpuVersion = EffectHealth.INSTANCE.gpuVersion,
            trace = TraceSanitizer.fromThrowable(throwable),
        )
        // 同步提交：进程在下一刻死亡，只有 commit 才保证落盘
        CommitPrefsStore(prefs).putString("last_crash", CrashRecords.encode(record))
    }

    enum class Outcome {
        /** 2xx 成功，出队 */
        Done,
        /** 400/413/422 永久拒绝，出队丢弃 */
        Rejected,
        /** 其他 5xx 以下的失败，累计 attempts，保留重试 */
        Retry,
        /** 401/403/429/404/405/5xx 或网络：本次不再 flush */
        Stop,
    }

    companion object {
        /**
         * Whitelist applied to effectMode from prefs and from effectFailure; any other value is
         * sent as null.
         */
        private val MODES = setOf("normal", "blur", "virtual", "plain")

        /**
         * For example, 413 gives Rejected, 418 gives Retry, and 503 gives Stop.
         */
        internal fun outcomeFor(status: Int): Outcome = when (status) {
            400, 413, 422 -> Outcome.Rejected
            401, 403, 429 -> Outcome.Stop
            404, 405 -> Outcome.Stop
            else -> if (status >= 500) Outcome.Stop else Outcome.Retry
        }
    }
}

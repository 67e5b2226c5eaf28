/*
 * Pure functions that pick which scene kind to show, choose whose video fills the main slot, and
 * lay out the thumbnails. stepMain reads the previous MainState and returns the next one, so
 * successive calls form a chain that starts from initialMainState. The lastSpoke map that stepMain
 * keeps can be passed to bestCamera and layoutScene to rank people by recency. The string
 * "presentation" is a reserved value for focus and pin, separate from participant identities.
 */
package com.renvobex.meet.scene

/**
 * 呈现模式的纯函数：
 *  - [resolveSceneKind]  自动逻辑与降级
 *  - [layoutScene]       主位与缩略图的布局
 *  - [liveFocus] / [bestCamera]   焦点与摄像头人选
 *  - [stepMain]          主位滞回
 *  - [initialMainState] / [MainState]      跨 tick 的滞回状态
 *  - [viewerMode] / [viewerPinned]         观看端的呈现方式与固定人选
 */

/** 主位滞回的默认时长（最短发言 / 最短保持 / 静默回切，毫秒）。 */
private val SCENE_TIMING: SceneTiming = SceneTiming(3000L, 900L, 5000L)

/** 自动模式下按此顺序选取第一个可用的呈现。 */
private val AUTO_ORDER: List<SceneKind> = listOf(
    SceneKind.Presentation,
    SceneKind.Camera,
    SceneKind.Image,
    SceneKind.Room,
)

/* ------------------------- mode to renderer ------------------------- */

/**
 * 按请求的 [mode] 与可用源 [available] 解析呈现类型。
 *
 * 请求的类型不可用时按 [AUTO_ORDER] 取第一个可用的；非自动模式下此时标记为降级。
 * [isCameraPresent] 为真时自动模式优先摄像头。
 */
fun resolveSceneKind(
    mode: SceneMode,
    available: SceneAvailability,
    isCameraPresent: Boolean,
): ResolvedKind {
    // Room is always available, so the search over AUTO_ORDER stops at Room at the latest.
    fun has(kind: SceneKind): Boolean = when (kind) {
        SceneKind.Room -> true
        SceneKind.Presentation -> available.presentation
        SceneKind.Camera -> available.camera
        SceneKind.Image -> available.image
    }
    // Auto maps to null, which skips the direct-accept check and sends Auto straight to the
    // fallback path.
    val want = when (mode) {
        SceneMode.Auto -> null
        SceneMode.Room -> SceneKind.Room
        SceneMode.Presentation -> SceneKind.Presentation
        SceneMode.Camera -> SceneKind.Camera
        SceneMode.Image -> SceneKind.Image
    }
    // 请求的类型可用时直接采用。
    if (want != null && has(want)) return ResolvedKind(want, false)
    // 自动模式下有摄像头时优先摄像头；否则按先后顺序，都不可用时取 Room。
    if (mode == SceneMode.Auto && isCameraPresent && available.camera)
        // With Auto, presentation and camera both available, this returns Camera when
        // isCameraPresent is true; when it is false, AUTO_ORDER yields Presentation instead.
        return ResolvedKind(SceneKind.Camera, false)
    val first = AUTO_ORDER.firstOrNull { has(it) } ?: SceneKind.Room
    // Only an explicit mode is flagged as a fallback: a Camera request with no camera but an
    // available presentation gives Presentation with the flag set to true.
    return ResolvedKind(first, mode != SceneMode.Auto)
}

/* ------------------------- focus ----------------------------- */

private fun live(person: ScenePerson): Boolean = person.micOn && person.speaking

/**
 * 校验焦点：演示焦点仅在 [presenting] 时有效，与会者焦点仅在其摄像头开着时有效，否则为空。
 */
fun liveFocus(
    raw: String?,
    presenting: Boolean,
    people: List<ScenePerson>,
): String? {
    if (raw == null) return null
    // A presentation focus is valid only while presenting.
    if (raw == "presentation") return if (presenting) raw else null
    // A person focus must name a present participant whose camera is on; otherwise the focus is
    // dropped.
    if (people.any { it.identity == raw && it.cameraOn }) return raw
    return null
}

/**
 * 在开着摄像头的与会者中选人：先看麦克风是否开着，再看最近发言时间；相同时取靠前者。
 * 无人开摄像头时为空。
 */
fun bestCamera(people: List<ScenePerson>, lastSpoke: Map<String, Long>): String? {
    val pool = people.filter { it.cameraOn }
    if (pool.isEmpty()) return null
    fun mic(s: ScenePerson): Int = if (s.micOn) 1 else 0
    fun heard(s: ScenePerson): Long = lastSpoke[s.identity] ?: -1L
    // reduce keeps a unless b is strictly better, so ties go to the earlier person. With A (mic
    // off, spoke at 50) and B (mic on, never spoke), B wins on mic. With both mics on, A at 10 and
    // B at 20, B wins; a person who never spoke counts as -1.
    return pool.reduce { a, b ->
        if (mic(b) != mic(a)) return@reduce if (mic(b) > mic(a)) b else a
        if (heard(b) != heard(a)) return@reduce if (heard(b) > heard(a)) b else a
        a
    }.identity
}

/** 初始滞回状态：无主位，无人发过言。 */
fun initialMainState(): MainState = MainState(null, 0L, null, 0L, emptyMap())

/* ------------------------- arrangement ------------------------------ */

/**
 * 布局：开着摄像头的与会者按最近发言降序、再按原顺序排列。
 * Camera 模式取焦点或排第一者为主位，其余作缩略图；演示中时演示放入缩略图。
 */
fun layoutScene(
    kind: SceneKind,
    people: List<ScenePerson>,
    liveFocus: String?,
    lastSpoke: Map<String, Long>,
    maxSlots: Int,
    presenting: Boolean,
): SceneLayout {
    // This maps each identity to its list index for tie-breaking; if an identity appears twice,
    // toMap keeps the last index.
    val order = people.mapIndexed { i, p -> p.identity to i }.toMap()
    val withMic = people.filter { it.cameraOn }
    // The most recent speaker comes first and those who never spoke sort last; equal times keep
    // the input order.
    val cmp = compareByDescending<ScenePerson> { lastSpoke[it.identity] ?: -1L }
        .thenBy { order.getValue(it.identity) }
    val sorted = withMic.sortedWith(cmp).map { it.identity }

    // A negative maxSlots counts as zero, which puts every thumbnail into overflow.
    val limit = maxOf(0, maxSlots)
    return if (kind == SceneKind.Camera) {
        // The focus only has to be present, not on camera; a focused person with the camera off
        // becomes main with mainVideo false.
        val main = if (!liveFocus.isNullOrEmpty() && order.containsKey(liveFocus)) {
            liveFocus
        } else {
            sorted.firstOrNull()
        }
        // With 5 remaining people and limit 3, three are shown and overflow is 2.
        val thumbs = sorted.filter { it != main }
        SceneLayout(
            kind = kind, main = main,
            mainVideo = main != null && sorted.contains(main),
            thumbs = thumbs.take(limit), overflow = maxOf(0, thumbs.size - limit),
            presentation = if (presenting) PresentationSlot.Thumb else null,
        )
    } else if (kind == SceneKind.Presentation) {
        SceneLayout(
            kind = kind, main = null, mainVideo = false,
            thumbs = sorted.take(limit), overflow = maxOf(0, sorted.size - limit),
            presentation = PresentationSlot.Main,
        )
    } else {
        // Image, Room and any other kind get no main slot and no thumbnails.
        SceneLayout(kind = kind, main = null, mainVideo = false, thumbs = emptyList(),
            overflow = 0)
    }
}

/* ------------------------- reducer ------------------------- */

/**
 * 主位滞回的一步。
 *
 *  - 有效焦点直接成为主位。
 *  - 主位保持至少 [SceneTiming.minHoldMs] 后，持续发言 [SceneTiming.speakMinMs] 的候选者可替换主位。
 *  - 主位摄像头关闭且静默 [SceneTiming.silenceReturnMs] 后回到 [bestCamera]。
 *  - 无主位时取候选者、[bestCamera] 或第一位与会者。
 */
fun stepMain(
    prev: MainState,
    people: List<ScenePerson>,
    focus: String?,
    now0: Long,
    timing: SceneTiming = SCENE_TIMING,
): MainState {
    // 只保留仍在场者的发言时间，并记下正在发言的人。
    val present = people.map { it.identity }.toSet()
    // Speaking times are kept only for people still present, and current speakers are stamped with
    // now0.
    val spoke0 = LinkedHashMap<String, Long>()
    for ((id, t) in prev.lastSpoke) if (id in present) spoke0[id] = t
    for (p in people) if (live(p)) spoke0[p.identity] = now0
    // 候选者：正在发言者中优先当前主位，其次上次的候选者，再次第一位。
    val speakers = people.filter { live(it) }
    val candidate = speakers.firstOrNull { it.identity == prev.main }
        ?: speakers.firstOrNull { it.identity == prev.candidate }
        ?: speakers.firstOrNull()
    val candidateId = candidate?.identity
    val sameCand = candidateId != null && candidateId == prev.candidate
    // The candidate timer carries over only while the same person stays candidate; a new candidate
    // restarts it at now0.
    val candSince = if (sameCand) prev.candidateSince else now0

    // 焦点在场时直接作为主位。
    if (focus != null && focus != "" && present.contains(focus)) {
        // Keeping since for an unchanged focus lets the hold timer keep running.
        val since = if (focus == prev.main) prev.since else now0
        return MainState(focus, since, candidateId, candSince, spoke0)
    }

    val hasSpeaker = prev.main != null && prev.main != "" && present.contains(prev.main)
    if (hasSpeaker) {
        val serious = (now0 - prev.since) >= timing.minHoldMs
        // With the default timing, main since 0, candidate since 1000 and now 4000, the main has
        // held for 4000 ms (at least 900) and the candidate has spoken for 3000 ms (at least
        // 3000), so the main switches. At now 3999 the candidate has only 2999 ms, so the main
        // stays.
        if (candidateId != null && candidateId != prev.main && serious &&
            (now0 - candSince) >= timing.speakMinMs
        ) {
            return MainState(candidateId, now0, candidateId, candSince, spoke0)
        }
        // first cannot fail, because hasSpeaker confirmed that prev.main is present.
        val mainNow = people.first { it.identity == prev.main }
        if (!mainNow.cameraOn && serious && !live(mainNow)) {
            // If the main last spoke at 1000 and now is 6000, the silence is 5000 ms, which meets
            // the default 5000. The main's camera is off, so bestCamera never returns the main
            // itself.
            val silentMs = now0 - (spoke0[prev.main] ?: prev.since)
            val back = bestCamera(people, spoke0)
            if (back != null && silentMs >= timing.silenceReturnMs) {
                return MainState(back, now0, candidateId, candSince, spoke0)
            }
        }
        // 保持当前主位。
        return MainState(prev.main, prev.since, candidateId, candSince, spoke0)
    }
    // 无主位：按候选者、摄像头人选、第一位与会者依次取。
    val target = candidateId ?: bestCamera(people, spoke0) ?: people.firstOrNull()?.identity
    // With no people and no candidate, target is null and there is no main.
    return MainState(target, now0, candidateId, candSince, spoke0)
}

/* ------------------------- viewer window state ---------------------- */

/**
 * 观看端的呈现方式：固定演示时为 Presentation，固定某人时为 Camera，否则用 [serverMode]。
 */
fun viewerMode(
    serverMode: SceneMode,
    pinned: String?,
): SceneMode {
    if (pinned == "presentation") return SceneMode.Presentation
    // Any other non-null pin, even an empty string, forces Camera.
    if (pinned != null) return SceneMode.Camera
    return serverMode
}

/**
 * 观看端固定的人：[pinned] 为与会者时取之，否则取 [configured]。
 */
fun viewerPinned(
    pinned: String?,
    configured: String?,
): String? {
    // A presentation pin falls through to configured.
    if (pinned != null && pinned != "presentation") return pinned
    return configured
}

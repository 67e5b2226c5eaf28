package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.ui.Fa
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.cancellation.CancellationException

/**
 * Drives the create-then-start wizard as a small, Compose-free state machine over [CreateApi]. Holds the
 * observable [CreateState] and runs the create / (chained) start work on the injected [scope].
 */
class CreateFlow(
    private val api: CreateApi,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow<CreateState>(CreateState.Editing)
    val state: StateFlow<CreateState> = _state.asStateFlow()

    /** True while a create or start request is in flight — the screen disables its controls on this. */
    val busy: Boolean
        get() = _state.value.let { it is CreateState.Creating || it is CreateState.Starting }

    /** Go back to [CreateState.Editing]. A no-op while a request is in flight. */
    fun reset() {
        // While busy, this is refused so that an in-flight result cannot land after the form was
        // returned to Editing.
        if (!busy) _state.value = CreateState.Editing
    }

    /**
     * Submit from the form: create, and — when [thenStart] is set — chain start on success. A create failure
     * surfaces the create message; a chained-start failure keeps the session ([CreateState.StartFailed]).
     */
    fun submit(body: JsonObject, thenStart: Boolean): Boolean {
        val current = _state.value
        if (current !is CreateState.Editing && current !is CreateState.CreateFailed) return false
        // The compare-and-set makes two quick taps submit once. The loser gets false, because the
        // state changed after it was read.
        if (!_state.compareAndSet(current, CreateState.Creating(thenStart))) return false
        scope.launch {
            val room = try {
                api.create(body)
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // A 5xx reply, or a status-0 request that was sent, may still have created a room.
                // That case goes to CreateUnsure, which submit does not accept, so a duplicate
                // cannot be created by resubmitting. Only a definite rejection returns to the
                // retryable CreateFailed.
                _state.value = if (maybeCreated(e)) {
                    CreateState.CreateUnsure(createErrorText(e))
                } else {
                    CreateState.CreateFailed(createErrorText(e))
                }
                return@launch
            }
            if (thenStart) {
                // The chained path arrives from Creating, so runStart sets Starting itself.
                runStart(room)
            } else {
                _state.value = CreateState.Created(room)
            }
        }
        return true
    }

    /** «شروع جلسه» from a kept [CreatedRoom] (the created room or a retry after a failed start). */
    fun start(): Boolean {
        val current = _state.value
        val room = when (current) {
            is CreateState.Created -> current.room
            is CreateState.StartFailed -> current.room
            else -> return false
        }
        if (!_state.compareAndSet(current, CreateState.Starting(room))) return false
        // True because the compare-and-set above already moved the state to Starting.
        scope.launch { runStart(room, true) }
        return true
    }

    /**
     * Start a room learned about outside this flow. Seeds the flow at [CreateState.Created] so the same [start]
     * transition serves it. Only allowed from [CreateState.Editing] or [CreateState.CreateFailed].
     */
    fun startExisting(room: CreatedRoom): Boolean {
        val current = _state.value
        if (current !is CreateState.Editing && current !is CreateState.CreateFailed) return false
        if (!_state.compareAndSet(current, CreateState.Created(room))) return false
        return start()
    }

    /** [alreadyStarting] is set when the caller has already moved the state to [CreateState.Starting]. */
    private suspend fun runStart(room: CreatedRoom, alreadyStarting: Boolean = false) {
        if (!alreadyStarting) _state.value = CreateState.Starting(room)
        try {
            api.start(room.id)
            _state.value = CreateState.Started(room)
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The room is kept so that start() can retry from StartFailed.
            _state.value = CreateState.StartFailed(room, startErrorText(e))
        }
    }

    companion object {
        /**
         * Whether a failed create may still have created a session. Any 4xx is a definite rejection; status 0
         * depends on whether the request was ever sent ([ApiException.neverSent]); anything else may have
         * created one.
         */
        fun maybeCreated(e: ApiException): Boolean =
            when {
                // Examples: 422 gives false, 503 gives true, and status 0 with neverSent gives
                // false.
                e.status in 400..499 -> false
                e.status == 0 -> !e.neverSent
                else -> true
            }

        /** Turn a create failure into Persian UI copy. */
        fun createErrorText(e: ApiException): String = when {
            e.status == 0 && e.neverSent ->
                "اتصال به سرور برقرار نشد. اینترنت را بررسی کنید."
            e.status == 0 ->
                "پاسخ سرور نرسید و ممکن است جلسه ساخته شده باشد. برای جلوگیری از جلسه‌ی تکراری دوباره نسازید؛ فهرست «پیش‌نویس‌های من» را بررسی کنید."
            e.status == 401 -> "نشست شما پایان یافته است؛ دوباره وارد شوید."
            e.status == 403 -> "سرور اجازه‌ی ساخت جلسه را به این حساب نداد."
            // This is checked before the 409 branch, so this code wins whatever its status. For a
            // JSON string, toString keeps the quotes, which are trimmed here: "\"12\"" becomes 12.
            // A missing or non-numeric ceiling gives null.
            e.code == "capacity_above_ceiling" ->
                Fa.createCeiling(
                    (e.details?.get("ceiling"))?.toString()?.trim('"')?.toIntOrNull(),
                )
            e.status == 409 -> "سقف جلسه‌های فعال شما پر است."
            e.status == 429 -> Fa.errRate(e.retryAfterSeconds)
            // Any 4xx not matched above lands here, so new specific 4xx cases must go before this
            // line.
            e.status in 400..499 -> "سرور اطلاعات را نپذیرفت؛ عنوان و گزینه‌ها را بررسی کنید."
            // This uses the same copy as the sent-but-unanswered status 0 branch, matching
            // maybeCreated returning true for 5xx.
            e.status >= 500 ->
                "پاسخ سرور نرسید و ممکن است جلسه ساخته شده باشد. برای جلوگیری از جلسه‌ی تکراری دوباره نسازید؛ فهرست «پیش‌نویس‌های من» را بررسی کنید."
            else -> "خطایی رخ داد؛ دوباره تلاش کنید."
        }

        /** Turn a start failure into Persian UI copy. */
        fun startErrorText(e: ApiException): String = when {
            e.status == 0 -> "اتصال به سرور برقرار نشد. اینترنت را بررسی کنید."
            e.status == 401 -> "نشست شما پایان یافته است؛ دوباره وارد شوید."
            e.status == 403 -> "سرور اجازه‌ی شروع این جلسه را به این حساب نداد."
            e.status == 409 -> "وضعیت جلسه تغییر کرده است و شروع نشد؛ فهرست را تازه کنید."
            e.status == 429 -> Fa.errRate(e.retryAfterSeconds)
            e.status >= 500 -> "شروع جلسه ممکن نشد (سرویس صدا در دسترس نیست)؛ جلسه ساخته شده است و می‌توانید دوباره شروع را امتحان کنید."
            else -> "خطایی رخ داد؛ دوباره تلاش کنید."
        }
    }
}

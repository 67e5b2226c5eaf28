package com.renvobex.meet.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.renvobex.meet.App
import com.renvobex.meet.auth.AuthState
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.JoinOutcome
import com.renvobex.meet.net.ManagedRoom
import com.renvobex.meet.net.RoomListItem
import com.renvobex.meet.session.SessionHost
import com.renvobex.meet.update.AppUpdate
import com.renvobex.meet.update.UpdateOffer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * پیچک عمومی برنامه (App Graph) را برای Compose نگه می‌دارد: وضعیت نشست، بارگذاری فهرست
 * اتاق‌ها، و فهرست اتاق‌های مدیریت‌شونده.
 */
class AppViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * The Application must be App, or this cast throws.
     */
    private val graph = (app as App).graph

    /** وضعیت نشست جاری. */
    val auth = graph.auth.state

    /** `true` تا وقتی تلاش برای زنده‌سازی نشست بازگشایی‌شده تمام نشده. */
    val recovering: StateFlow<Boolean> = graph.auth.reconnecting

    /** نشست جاری اتاق. */
    val session = SessionHost.current

    var loginBusy by mutableStateOf(false)
        private set

    /** خطای فرم ورود (فارسی). */
    var loginError by mutableStateOf<String?>(null)
        private set

    private val _rooms = MutableStateFlow(RoomsUi())
    val rooms: StateFlow<RoomsUi> = _rooms.asStateFlow()

    /** دستیار ساخت اتاق و فهرست «اتاق‌های من». */
    val creator = CreatorModel(graph.api, viewModelScope) {
        // After a room is created, the public list is reloaded; "my rooms" reloads only when it is
        // open.
        refreshRooms()
        if (myRooms.open) myRooms.refresh()
    }
    val myRooms = MyRoomsModel(graph.api, viewModelScope) { refreshRooms() }

    private val _join = MutableStateFlow<JoinUi?>(null)
    val join: StateFlow<JoinUi?> = _join.asStateFlow()

    /** پیام‌های یک‌باره برای کاربر. */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /** اتاقی که پس از ورود با حساب به آن می‌پیوندیم. */
    var hostRoom by mutableStateOf<RoomListItem?>(null)
        private set

    /** نمایش دیالوگ ورود حساب؛ [hostRoom] اتاقِ معطل است. */
    var accountLogin by mutableStateOf(false)
        private set

    /** پیشنهاد بروزرسانی برای نمایش. */
    var updateOffer by mutableStateOf<UpdateOffer?>(null)
        private set
    private val prefs = app.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)

    init {
        // نخست نشست ذخیره‌شده را بازگشایی می‌کنیم.
        viewModelScope.launch { graph.auth.restore() }
        // بررسی بروزرسانی؛ هر خطا بی‌صدا نادیده گرفته می‌شود.
        viewModelScope.launch { checkUpdate() }
        // با پیدایی نشست (ورود با حساب یا مهمان) صف تله‌متری فرستاده می‌شود.
        viewModelScope.launch {
            graph.auth.state.collect {
                // Flushes on every SignedIn or Guest emission, not only the first.
                if (it is AuthState.SignedIn || it is AuthState.Guest) graph.diag.flush()
            }
        }
        // پس از ورود با حساب، اگر اتاقی معطل بود به آن می‌پیوندیم.
        viewModelScope.launch {
            graph.auth.state.collect {
                if (it is AuthState.SignedIn) {
                    accountLogin = false
                    // hostRoom is cleared before joining, so a repeated SignedIn emission does not
                    // join again.
                    hostRoom?.let { r -> hostRoom = null; join(r) }
                }
            }
        }
        // با ورود به حساب دسترسی ساخت اتاق بررسی می‌شود؛ در غیر این صورت داده‌ها پاک می‌شوند.
        viewModelScope.launch {
            graph.auth.state.collect {
                if (it is AuthState.SignedIn) creator.refreshAccess()
                else { creator.clear(); myRooms.clear() }
            }
        }
        // با خروج، نشست جاری، فهرست اتاق‌ها و ورود معطل پاک می‌شوند.
        viewModelScope.launch {
            graph.auth.state.collect {
                if (it is AuthState.SignedOut) {
                    SessionHost.dismiss()
                    _rooms.value = RoomsUi()
                    _join.value = null
                    // Only an expired session shows a message; any other sign-out clears the form
                    // error.
                    loginError = if (it.reason == "expired") "نشست شما پایان یافته است؛ دوباره وارد شوید." else null
                }
            }
        }
    }

    /** بارگذاری (دوباره) فهرست اتاق‌های عمومی. */
    fun refreshRooms() {
        // Ignores refresh requests while one is loading.
        if (_rooms.value.loading) return
        _rooms.update { it.copy(loading = true) }
        viewModelScope.launch {
            try {
                // Success replaces the whole state, so an earlier failed flag is dropped.
                _rooms.value = RoomsUi(items = graph.api.rooms())
            } catch (e: ApiException) {
                _rooms.update { it.copy(loading = false, failed = true) }
            }
        }
    }

    /** ورود به یک اتاق، بسته به مسیر ورود و وضعیت نشست. */
    fun enter(room: RoomListItem, path: com.renvobex.meet.room.EntryPath) {
        val who = com.renvobex.meet.room.Entry.signedAs(auth.value)
        when (com.renvobex.meet.room.Entry.step(path, who)) {
            com.renvobex.meet.room.EntryStep.JoinNow -> join(room)
            // Nothing changes state for this step.
            com.renvobex.meet.room.EntryStep.AskDisplayName -> Unit
            com.renvobex.meet.room.EntryStep.AccountLogin -> {
                // دیالوگ ورود حساب باز می‌شود.
                loginError = null; hostRoom = room; accountLogin = true
            }
        }
    }

    /** مهمان نامی انتخاب می‌کند و نشست مهمان ساخته می‌شود. */
    fun enterAsGuest(name: String) {
        val n = name.trim()
        if (guestBusy || n.isEmpty()) return
        guestBusy = true; loginError = null
        viewModelScope.launch {
            try {
                // The trimmed name is capped at 40 characters; blank names are rejected above.
                graph.auth.guestLogin(n.take(40))
            } catch (e: ApiException) {
                loginError = Fa.errorText(e)
            } finally { guestBusy = false }
        }
    }

    var guestBusy by mutableStateOf(false)
        private set

    /** از «اتاق‌های من» خودِ همان اتاق را باز می‌کند. */
    fun enterManaged(room: ManagedRoom) { myRooms.close(); join(RoomListItem(room.publicId, room.title)) }
    /** از دستیار: همان اتاقِ ساخته‌شده را باز می‌کند. */
    fun enterCreated(room: com.renvobex.meet.room.CreatedRoom) {
        creator.close(); join(RoomListItem(room.publicId, room.title))
    }

    /** خروج از دیالوگ ورود حساب و پاک‌کردن خطا. */
    fun cancelAccountLogin() { hostRoom = null; accountLogin = false; loginError = null }

    /** ثبت نمایش بروزرسانی در این اجرای برنامه. */
    fun updateShown() { AppUpdate.shownThisProcess = true }

    /** «ادامهٔ همین نسخه»: پیشنهاد کنار گذاشته و نسخه و زمانش ذخیره می‌شود. */
    fun continueWithCurrent() {
        val o = updateOffer ?: return
        updateOffer = null
        prefs.edit()
            .putInt("update.dismissed.code", o.latestVersionCode)
            .putLong("update.dismissed.at", System.currentTimeMillis())
            .apply()
    }

    /** باز کردن لینک دانلود نسخهٔ جدید در مرورگر. */
    fun getUpdate(context: Context) {
        val o = updateOffer ?: return
        // The offer is cleared before launching, so the dialog closes even when no browser is
        // found.
        updateOffer = null
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(o.downloadUrl))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        } catch (_: Exception) {
            _message.value = "مرورگری برای دریافت نسخه جدید پیدا نشد."
        }
    }

    /** تلاش بررسی بروزرسانی؛ هر خطا را بی‌صدا می‌خورد. */
    private suspend fun checkUpdate() {
        if (AppUpdate.shownThisProcess) return
        // ۲۲: کد نسخهٔ نصب‌شده
        val offer = try {
            // 22 is both reported to the server and compared as the installed version code.
            AppUpdate.offer(graph.api.appVersion(22), 22, graph.http.base)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        } ?: return
        // The dismissed code and time saved by continueWithCurrent decide whether this offer stays
        // hidden.
        if (AppUpdate.snoozed(
                offer.latestVersionCode,
                prefs.getInt("update.dismissed.code", 0),
                prefs.getLong("update.dismissed.at", 0),
                System.currentTimeMillis(),
            )
        ) return
        // Checked again after the network call, because the flag can be set while the request is
        // in flight.
        if (AppUpdate.shownThisProcess) return
        updateOffer = offer
    }

    fun clearLoginError() { loginError = null }

    fun login(identifier: String, password: String) {
        if (loginBusy) return
        // The identifier must not be blank, but a password of spaces is still sent.
        if (identifier.isBlank() || password.isEmpty()) return
        loginBusy = true; loginError = null
        viewModelScope.launch {
            try { graph.auth.login(identifier, password) }
            catch (e: ApiException) { loginError = Fa.errorText(e) }
            finally { loginBusy = false }
        }
    }

    /** تلاش برای پیوستن به اتاق؛ در صف انتظار، پس از مهلت سرور دوباره تلاش می‌شود. */
    fun join(room: RoomListItem, pin: String? = null, takeover: Boolean = false) {
        // Only one join request runs at a time; taps made while one is in flight are ignored.
        if (_join.value?.busy == true) return // یک تماس هم‌زمان
        // A manual join replaces any scheduled queue retry, so the same room is not joined twice.
        queueRetry?.cancel()
        // The previous queue position is carried into the busy state so the waiting screen stays
        // visible while a retry is in flight.
        val waiting = _join.value?.waiting
        _join.value = JoinUi(room.publicId, room.title, busy = true, waiting = waiting,
            pin = pin)
        queueRetry = viewModelScope.launch {
            try {
                when (val r = graph.api.tryJoin(room.publicId, pin, takeover)) {
                    is JoinOutcome.Joined -> {
                        SessionHost.begin(app,
                            SessionHost.Pending(room.publicId, r.result, pin))
                        _join.value = null
                    }
                    is JoinOutcome.Conflict -> _join.value = JoinUi(room.publicId, room.title,
                        busy = false, conflict = r.conflict, pin = pin)
                }
            } catch (e: ApiException) {
                val w = com.renvobex.meet.room.EntryQueue.waitingFrom(e)
                when {
                    w != null -> {
                        // busy is false here so that the scheduled retry passes the guard at the
                        // top of join. The pin is not kept in the UI state, but the retry still
                        // sends it.
                        _join.value = JoinUi(room.publicId, room.title, busy = false, waiting = w)
                        queueRetry = viewModelScope.launch {
                            // Server delay plus 0–2000 ms of random jitter; for example,
                            // retryAfterSeconds = 5 waits between 5000 and 7000 ms, so queued
                            // clients do not all retry at once.
                            delay(w.retryAfterSeconds * 1000L + (0..2000).random())
                            // Retries only while still queued; cancelJoin or any other outcome
                            // clears waiting, so the retry does nothing.
                            if (_join.value?.waiting != null) join(room, pin, takeover)
                        }
                    }
                    // هر دو خطای رمز فرم رمز را نشان می‌دهند.
                    e.code == "access_code_required" || e.code == "access_code_invalid" ->
                        _join.value = JoinUi(room.publicId, room.title, busy = false, needPin = true,
                            pinError = if (e.code == "access_code_invalid") "رمز درست نیست." else null)
                    else -> { _join.value = null; _message.value = Fa.errorText(e) }
                }
            }
        }
    }

    /**
     * Cancelling the job and clearing the state both stop a queued retry.
     */
    fun cancelJoin() { queueRetry?.cancel(); queueRetry = null; _join.value = null }
    /** پاک‌کردن پیام پس از نمایش. */
    fun messageShown() { _message.value = null }

    private var queueRetry: Job? = null

    /** پایان نشست جاری اتاق. */
    fun finishVisit() {
        SessionHost.dismiss()
    }

    /**
     * Clearing hostRoom and accountLogin stops a later sign-in from joining a pending room.
     */
    fun logout() { hostRoom = null; accountLogin = false; SessionHost.dismiss(); viewModelScope.launch { graph.auth.logout() } }

    /** برای ورود با حساب، از نشست جاری خارج می‌شویم. */
    fun switchToAccount() {
        logout()
    }
}

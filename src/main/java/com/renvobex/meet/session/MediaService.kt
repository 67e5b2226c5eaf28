/*
 * Runs a foreground service that owns the lifetime of the active room session. onStartCommand
 * either forwards a notification action to the current session or calls begin, which promotes the
 * service, builds a RoomSession from SessionHost.pending and starts one watch coroutine. The watch
 * follows SessionHost.current and, per session, a deduplicated projection of its state into Key,
 * so onKey runs only when a field the notifications or the lifecycle depend on changes. Foreground
 * status, the wake and Wi-Fi locks and the stage-invite notification are tracked in fields, so
 * each transition touches the system once. All coroutines share one main-thread scope, also handed
 * to the session, and onDestroy cancels it.
 */
package com.renvobex.meet.session

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.widget.Toast

import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

import com.renvobex.meet.App
import com.renvobex.meet.MainActivity
import com.renvobex.meet.R
import com.renvobex.meet.effects.EffectDiag

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Foreground service that keeps the call and the current room session
 * ([RoomSession]) alive while the app is backgrounded.
 */
class MediaService : Service() {

    /**
     * Requested microphone tier: set true only by promoteToMic after RECORD_AUDIO is granted, and
     * reset to false whenever enterForeground achieves less than Full, so a later re-entry from
     * onKey asks only for the tier last achieved.
     */
    private var micType = false
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null
    /**
     * Written only by enterForeground and exitForeground; onKey uses it to choose between
     * promoting again and merely re-posting the notification.
     */
    private var foreground = false

    // SupervisorJob: a failure in one child must not cancel its siblings; such
    // failures are reported through otherLoopFailed instead.
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate +
            CoroutineExceptionHandler { _, e -> otherLoopFailed(e) }
    )
    /**
     * begin cancels the previous watch before launching a new one, so repeated start commands
     * never leave two collectors reacting to the same session.
     */
    private var watch: Job? = null

    // Tracks whether the "you're invited to the stage" notification is currently
    // posted, so we only touch the NotificationManager on an actual transition.
    private var inviteShown = false

    /**
     * Started-only service: no client can bind.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Keep the call alive with the screen off: hold a partial [PowerManager.WakeLock]
     * (the CPU keeps running) and a [WifiManager.WifiLock] (Wi-Fi normally stops
     * servicing packets to save power once the screen is off, which would freeze
     * audio). Both are idempotent so repeated calls are cheap.
     */
    private fun acquireWakeLock() {
        // A null field and a lock that timed out both fail this check, so a fresh lock replaces
        // either.
        if (wakeLock?.isHeld != true) {
            val pm = getSystemService(PowerManager::class.java)!!
            val lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "renvobex:media")
            // 8 * 60 * 60 * 1000 = 28,800,000 ms; after that the system drops the lock even if
            // releaseWakeLock never runs.
            lock.acquire(8 * 60 * 60 * 1000L) // safety cap: 8h
            wakeLock = lock
        }
        if (wifiLock?.isHeld != true) {
            val wm = applicationContext.getSystemService(WifiManager::class.java)
            if (wm != null) {
                val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    WifiManager.WIFI_MODE_FULL_LOW_LATENCY
                } else {
                    @Suppress("DEPRECATION") WifiManager.WIFI_MODE_FULL_HIGH_PERF
                }
                // If creating or acquiring the Wi-Fi lock throws, the field stays null and the
                // call goes on without it; the next acquireWakeLock from onKey tries again.
                wifiLock = runCatching {
                    wm.createWifiLock(mode, "renvobex:media").apply {
                        // Not reference-counted, so one release frees it however many times
                        // acquire ran.
                        setReferenceCounted(false)
                        acquire()
                    }
                }.getOrNull()
            }
        }
    }

    /**
     * Releases each lock only if held and always nulls both fields, so a second call, as from
     * exitForeground followed by onDestroy, does nothing.
     */
    private fun releaseWakeLock() {
        if (wakeLock?.isHeld == true) wakeLock?.release()
        wakeLock = null
        runCatching { if (wifiLock?.isHeld == true) wifiLock?.release() }
        wifiLock = null
    }

    /**
     * Action intents go straight to the current session and return without calling begin; any
     * other intent, including one with no action, runs begin. START_NOT_STICKY keeps the system
     * from recreating the service with a null intent after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // With no current session the action is dropped.
            ACTION_LEAVE -> { SessionHost.current.value?.leave(); return START_NOT_STICKY }
            ACTION_MUTE -> { SessionHost.current.value?.muteFromNotification(); return START_NOT_STICKY }
        }
        begin()
        return START_NOT_STICKY
    }

    /**
     * Order matters: the channel must exist before the first notification is posted, and promotion
     * comes before the session is built so a failure stops with nothing to tear down.
     */
    private fun begin() {
        val nm = getSystemService(NotificationManager::class.java)!!
        // Re-creating an existing channel changes nothing, so begin can run on every start
        // command.
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL, "جلسه‌ی در حال اجرا", NotificationManager.IMPORTANCE_LOW)
        )
        val fgType = enterForeground()
        if (fgType == FgsResult.Failed) {
            // Nothing is promotable; building a session we can't keep alive in
            // the background would just die at the next lifecycle event.
            SessionHost.pending = null
            runCatching {
                Toast.makeText(
                    applicationContext,
                    "جلسه به‌دلیل یک خطای داخلی بسته شد. دوباره وارد اتاق شوید.",
                    Toast.LENGTH_LONG,
                ).show()
            }
            stopSelf()
            return
        }

        // Pending join data is read and cleared at once, so a later start command without new data
        // keeps the running session instead of rebuilding it.
        val pending = SessionHost.pending
        SessionHost.pending = null
        if (pending != null) {
            // The previous session is closed before its replacement is published in SessionHost.
            SessionHost.current.value?.close()
            val g = (application as App).graph
            SessionHost.current.value = RoomSession(
                applicationContext, g.api, pending.publicId, pending.join,
                pending.accessCode, scope, g.auth.userKey
            ).also { s ->
                // Lets the session ask this service to add the microphone
                // foreground type once the mic is needed.
                s.promoteToMic = { promoteToMic() }
            }
        }

        acquireWakeLock()

        watch?.cancel()
        // This handler is passed in the launch context, so it replaces the scope's otherLoopFailed
        // handler for this coroutine only and routes its failure to watchFailed.
        watch = scope.launch(CoroutineExceptionHandler { _, e -> watchFailed(e) }) {
            // collectLatest cancels the inner state collection whenever SessionHost.current
            // switches, so a replaced session never drives onKey; a null session shuts the service
            // down.
            SessionHost.current.collectLatest { s ->
                if (s == null) { shutDown(); return@collectLatest }
                // Only fields that affect the notifications or the lifecycle go into Key; an
                // emission that differs only in other fields compares equal and produces no onKey
                // call.
                s.state.map {
                    Key(it.phase, it.end, it.micOn, it.onStage, it.room.title, it.stageInvite)
                }.distinctUntilChanged().collect { onKey(it) }
            }
        }
    }

    /**
     * Data-class equality is what distinctUntilChanged compares.
     */
    private data class Key(
        val phase: Phase,
        val end: End?,
        val micOn: Boolean,
        val onStage: Boolean,
        val title: String,
        val stageInvite: Boolean,
    )

    /** React to a change of the fields gathered in [Key]. */
    private fun onKey(k: Key) {
        // Keep the "you're invited to the stage" notification in sync with the
        // current invite state (posts on enable, cancels on disable or when the
        // session ends).
        showStageInvite(k.stageInvite && k.phase != Phase.Ended)
        /**
         * End.Left dismisses the session from SessionHost; any other end reason only leaves the
         * foreground and releases the locks, leaving the session published.
         */
        if (k.phase == Phase.Ended) {
            if (k.end == End.Left) SessionHost.dismiss() else exitForeground()
        } else {
            // micOn/onStage transitions are part of `Key` so a change to either
            // refreshes the notification text.
            acquireWakeLock() // cheap no-op once held
            // After a failed promotion or an earlier exitForeground, the next non-ended state
            // promotes again; otherwise the notification under NOTIF_ID is replaced with fresh
            // text.
            if (!foreground) enterForeground()
            else getSystemService(NotificationManager::class.java)!!.notify(NOTIF_ID, notification())
        }
    }

    /**
     * Single authority for entering the foreground, so every entry point
     * (begin, onKey, promoteToMic) records [foreground] consistently. Returns
     * the tier actually achieved:
     *  - [FgsResult.MediaOnly]/[FgsResult.Full] → promoted.
     *  - [FgsResult.Failed] → nothing promotable; [foreground] stays false.
     */
    private fun enterForeground(): FgsResult {
        // FgsEntry receives the SDK level and a callback that calls startForeground with a given
        // type mask; enter(micType) reports the tier reached.
        val res = FgsEntry(Build.VERSION.SDK_INT) { fgsType: Int ->
            ServiceCompat.startForeground(this, NOTIF_ID, notification(), fgsType)
        }.enter(micType)
        // MediaOnly means the microphone type is not held even if it was asked for.
        if (res == FgsResult.MediaOnly) micType = false
        if (res != FgsResult.Failed) foreground = true
        return res
    }

    /**
     * The only path that adds the `microphone` foreground type after start.
     * Requires RECORD_AUDIO. Returns whether the mic type is actually held.
     */
    private fun promoteToMic(): Boolean {
        // Without RECORD_AUDIO this returns before touching micType or the foreground state.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) return false
        micType = true
        // enterForeground already collapsed MediaOnly→micType=false itself;
        // reflect whichever tier resulted.
        val res = enterForeground()
        // Failed also clears micType, since the mic type is held only on Full.
        if (res != FgsResult.Full) micType = false
        return res == FgsResult.Full
    }

    /** A coroutine of the session scope failed: leave a trace and tell the user. */
    private fun otherLoopFailed(e: Throwable) {
        // Only the exception class name is logged, not its message.
        EffectDiag.log("session coroutine failed: ${e.javaClass.simpleName}")
        // Wrapped so a failing notice cannot throw out of the exception handler itself.
        runCatching {
            SessionHost.current.value?.notice(
                "یکی از بخش‌های جلسه متوقف شد. اگر مشکل ماند، از اتاق خارج شوید و دوباره وارد شوید."
            )
        }
    }

    /**
     * [watch]'s own collectLatest loop failed. Without it nothing reacts to the
     * session any more, so tell the user and tear the service down.
     */
    private fun watchFailed(e: Throwable) {
        EffectDiag.log("session watch failed: ${e.javaClass.simpleName}")
        runCatching {
            Toast.makeText(
                applicationContext,
                "جلسه به‌دلیل یک خطای داخلی بسته شد. دوباره وارد اتاق شوید.",
                Toast.LENGTH_LONG,
            ).show()
        }
        // The teardown steps are passed as separate lambdas in this order: dismiss the session,
        // leave the foreground, release the locks, stop the service.
        WatchFailureTeardown(
            listOf(
                { SessionHost.dismiss() },
                { exitForeground() },
                { releaseWakeLock() },
                { stopSelf() },
            )
        ).run()
    }

    /**
     * Posts (or cancels) the "you've been invited to the stage" notification.
     */
    private fun showStageInvite(active: Boolean) {
        // onKey calls this for every Key, but the system is touched only when the invite state
        // flips.
        if (active == inviteShown) return
        // The flag changes before the system calls, so if posting throws it still reads shown and
        // the next false tries a cancel.
        inviteShown = active
        runCatching {
            val nm = getSystemService(NotificationManager::class.java)!!
            if (!active) {
                nm.cancel(NOTIF_STAGE_ID)
                // runCatching is inline, so this return leaves showStageInvite.
                return
            }
            nm.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_STAGE, "دعوت به صحنه",
                    NotificationManager.IMPORTANCE_HIGH,
                )
            )
            // Request code 3 keeps this PendingIntent separate from code 0 used by the ongoing
            // notification for the same activity intent, so FLAG_UPDATE_CURRENT does not merge
            // them.
            val open = PendingIntent.getActivity(
                this, 3, Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            val n = Notification.Builder(this, CHANNEL_STAGE)
                .setSmallIcon(R.drawable.ic_stat_mic)
                .setContentTitle("شما به صحنه دعوت شدید")
                .setContentText("برای صحبت، برنامه را باز کنید و میکروفون را روشن کنید.")
                .setContentIntent(open)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .build()
            // Posted under its own id and a high-importance channel, so it alerts and can be
            // cancelled without disturbing the foreground notification.
            nm.notify(NOTIF_STAGE_ID, n)
        } // a notification failure shouldn't take down the service
    }

    /** Session is gone: clear any pending stage-invite nudge and stop. */
    private fun shutDown() {
        // Cancels the invite first, then leaves the foreground, releasing the locks, before
        // stopping.
        showStageInvite(false)
        exitForeground(); stopSelf()
    }

    private fun exitForeground() {
        // stopForeground runs only if promoted; STOP_FOREGROUND_REMOVE also removes the ongoing
        // notification.
        if (foreground) stopForeground(STOP_FOREGROUND_REMOVE)
        foreground = false
        releaseWakeLock()
    }

    private fun notification(): Notification {
        // Reads the session's latest state directly rather than the Key, so the text matches
        // current values.
        val s = SessionHost.current.value?.state?.value
        // Precedence: no session, connecting or reconnecting wins; then micOn; then onStage,
        // meaning on stage but muted; otherwise listening. Example: onStage true and micOn false
        // gives the third text.
        val status = when {
            s == null || s.phase == Phase.Reconnecting || s.phase == Phase.Connecting ->
                "در حال اتصال به جلسه…"
            s.micOn -> "میکروفون روشن است"
            s.onStage -> "میکروفون خاموش است"
            else -> "در حال شنیدن جلسه"
        }
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val b = Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_mic)
            .setContentTitle(status)
            .setContentText(s?.room?.title.orEmpty())
            .setContentIntent(open)
            .setOngoing(true)
            // Alert only on the first post, not on every update from onKey.
            .setOnlyAlertOnce(true)
            .setCategory(Notification.CATEGORY_SERVICE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FOREGROUND_SERVICE_IMMEDIATE asks the system to show the notification at once rather
            // than deferring it.
            b.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
        // Mute appears only while the mic is on; Leave is always offered.
        if (s?.micOn == true) b.addAction(action(ACTION_MUTE, "بی‌صدا", 1))
        b.addAction(action(ACTION_LEAVE, "خروج", 2))
        return b.build()
    }

    private fun action(act: String, label: String, code: Int): Notification.Action {
        // The action intent targets this service and returns through onStartCommand; codes 1 and 2
        // keep the two PendingIntents distinct.
        val pi = PendingIntent.getService(
            this, code, Intent(this, MediaService::class.java).setAction(act),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        return Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_stat_mic), label, pi).build()
    }

    /**
     * The invite is cancelled, the locks released and the session dismissed before the scope is
     * cancelled, which stops watch and every other coroutine launched in it.
     */
    override fun onDestroy() {
        showStageInvite(false)
        releaseWakeLock()
        SessionHost.dismiss()
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "cos_media"
        /**
         * Shared by startForeground and onKey's notify, so updates replace the foreground
         * notification rather than adding one.
         */
        private const val NOTIF_ID = 7001
        private const val CHANNEL_STAGE = "cos_stage"
        private const val NOTIF_STAGE_ID = 7002
        const val ACTION_LEAVE = "com.renvobex.meet.LEAVE"
        const val ACTION_MUTE = "com.renvobex.meet.MUTE"
    }
}

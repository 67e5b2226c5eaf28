/*
 * Renders two pieces of a meeting room's UI: a chip counting down a speaking timer's seconds, and
 * the screen shown once a room session has ended. Countdown parses the timer's deadline once, then
 * a produceState loop recomputes the remaining seconds every second from the shifted wall clock.
 * EndScreen turns the End reason into a message and buttons, and it routes every retry through
 * RoomSession.retry. The local askCode state decides whether the new-code dialog is open, and a
 * device-conflict dialog can sit on top when the session ended as a duplicate.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.DeviceConflict
import com.renvobex.meet.net.SpeakingTimer
import com.renvobex.meet.session.End
import com.renvobex.meet.session.RoomSession
import java.time.Instant
import kotlinx.coroutines.delay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.AlertDialog
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Counts down the remaining seconds of a speaking timer; an ended timer renders nothing.
@Composable
internal fun Countdown(timer: SpeakingTimer, offsetMs: Long) {
    // Because of this early return, the remember and produceState calls below are not composed
    // while the timer is ended.
    if (timer.ended) return
    val cos = com.renvobex.meet.ui.cos
    // Deadline in epoch millis; the current time is shifted by offsetMs before comparing.
    // An unparsable time counts as 0.
    val until = remember(timer.until) {
        // The parse is keyed on timer.until, so it runs again only when the deadline string
        // changes.
        try { Instant.parse(timer.until).toEpochMilli() } catch (_: Throwable) { 0L }
    }
    // The producer restarts whenever until or offsetMs changes, and it reads 0 until its first
    // pass runs.
    val remaining by produceState(0, until, offsetMs) {
        while (true) {
            val nowServerMs = System.currentTimeMillis() + offsetMs
            // The + 999 rounds up to whole seconds: 61001 ms left gives 62000 / 1000 = 62, and 1
            // ms left still gives 1. A past deadline, or the 0 from a failed parse, is clamped to
            // 0 by maxOf.
            value = maxOf(0L, (until - nowServerMs + 999) / 1000).toInt()
            // The loop only ends through cancellation, which happens when this composable leaves
            // composition or a key changes.
            delay(1000)
        }
    }
    val total = remaining
    // Switches to the danger colours once the remaining seconds reach the timer's warn threshold.
    val warn = total <= timer.warnSeconds
    // For example, 75 seconds gives Fa.n(1), a colon, then Fa.n(15). The seconds part is
    // left-padded with '۰' whenever it is shorter than two characters.
    val text = "${Fa.n(total / 60)}:" +
            Fa.n(total % 60).padStart(2, '۰')
    Text(
        text,
        color = if (warn) cos.danger else cos.ink,
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier
            .clip(CircleShape)
            .background(if (warn) cos.dangerSoft else cos.surfaceHigh)
            .padding(horizontal = 10.dp, vertical = 3.dp)
            .semantics {
                // Screen readers are given the text passed through Fa.turnLeft, not the raw text.
                contentDescription = Fa.turnLeft(text)
            },
    )
}

/**
 * Shows the end reason together with the actions that fit it, and only reaches the session through
 * retry and dismissDeviceConflict.
 */
@Composable
internal fun EndScreen(
    session: RoomSession,
    end: End,
    onBack: () -> Unit,
    deviceConflict: DeviceConflict? = null,
    sessionLabel: String? = null,
) {
    // Show the device conflict panel for a duplicate session when its details are known.
    if (deviceConflict != null && end == End.Duplicate) {
        // Confirming retries with the duplicate override, and dismissing calls
        // dismissDeviceConflict. A null sessionLabel is passed on as an empty string.
        DeviceConflictDialog(
            deviceConflict,
            sessionLabel.orEmpty(),
            { session.retry(overrideDuplicate = true) },
            { session.dismissDeviceConflict() },
        )
    }
    // For NeedsCode the code dialog opens right away. Because remember has no key, a later change
    // of end in the same composition does not reset this flag.
    var askCode by remember { mutableStateOf(end == End.NeedsCode) }
    val cos = com.renvobex.meet.ui.cos
    // This when is used as a value and has no else branch, so it must cover every End case, and
    // adding a new case to End requires a message here.
    val message = when (end) {
        End.RoomEnded -> "این جلسه پایان یافته است."
        End.Removed -> "مدیر جلسه شما را از این جلسه خارج کرد. اگر ورود دوباره برای شما بسته نشده باشد، می\u200cتوانید دوباره وارد شوید."
        End.Left -> "از جلسه خارج شدید."
        End.Duplicate -> "این حساب از دستگاه دیگری وارد اتاق شد."
        End.ConnectionLost -> "اتصال به جلسه قطع شد."
        End.NeedsCode -> "رمز ورود به جلسه تغییر کرده است."
        End.RoomFull -> "ظرفیت جلسه پر است."
    }
    Column(
        Modifier.fillMaxSize().background(cos.bg).statusBarsPadding().navigationBarsPadding().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Sun(Modifier.size(48.dp))
        Text(
            message,
            color = cos.ink,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.semantics { heading() },
        )
        Gap(8)
        // All three reasons retry with a null join code and overrideDuplicate set to true, not
        // only Duplicate.
        if (end == End.Duplicate || end == End.ConnectionLost || end == End.RoomFull) {
            // Duplicate / ConnectionLost / RoomFull: offer a retry in place.
            Button(
                onClick = { session.retry(null, overrideDuplicate = true) },
                modifier = Modifier.width(260.dp).height(48.dp),
            ) { Text("تلاش دوباره") }
        }
        if (end == End.NeedsCode) {
            // The join code changed: offer to enter the new one in place.
            Button(
                onClick = { askCode = true },
                modifier = Modifier.width(260.dp).height(48.dp),
            ) { Text("ورود با رمز جدید") }
        }
        OutlinedButton(
            onClick = onBack,
            modifier = Modifier.width(260.dp).height(48.dp),
        ) { Text("بازگشت") }
    }
    // The code is remembered only while the dialog is shown, so closing the dialog and opening it
    // again starts from an empty field.
    if (askCode) {
        var code by remember { mutableStateOf("") }
        // Confirm stays disabled until exactly four digits are entered, and it closes the dialog
        // before retrying with the new join code.
        AlertDialog(
            onDismissRequest = { askCode = false },
            title = { Text("رمز ورود جدید اتاق را وارد کنید") },
            text = {
                OutlinedTextField(
                    value = code,
                    onValueChange = { input ->
                        // Digits only, at most four of them.
                        code = input.filter { it.isDigit() }.take(4)
                    },
                    label = { Text("رمز جدید اتاق") },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                )
            },
            confirmButton = {
                TextButton(
                    enabled = code.length == 4,
                    onClick = {
                        askCode = false
                        session.retry(joinCode = code)
                    },
                ) { Text("ورود") }
            },
            dismissButton = { TextButton(onClick = { askCode = false }) { Text("انصراف") } },
        )
    }
}

/*
 * Renders the sign-in screen as two forms sharing one screen: a guest form that takes a display
 * name, and an account form that takes an identifier and a password. Local saveable state decides
 * which form shows. Busy flags, the error text and the pending room-entry flag are read from
 * AppViewModel on every recomposition. Each input change clears the view model's login error, so a
 * stale error disappears as soon as the user types. Both forms end with ThemeChoice, which writes
 * the chosen ThemeMode through ThemePrefs.
 */
package com.renvobex.meet.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Button contents used on the login screen.

internal val ContinueButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0627\u062f\u0627\u0645\u0647", style = MaterialTheme.typography.titleSmall)
}

/**
 * Content of the account form's back button when that form was opened from the guest form, where
 * back only returns to the guest form.
 */
internal val BackButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0628\u0627\u0632\u06af\u0634\u062a")
}

internal val LoginButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0648\u0631\u0648\u062f", style = MaterialTheme.typography.titleSmall)
}

/**
 * Used in place of BackButtonContent when vm.accountLogin is true; in that case the same button
 * cancels the pending room entry.
 */
internal val AlternateBackButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0628\u0627\u0632\u06af\u0634\u062a")
}

/** Display names are trimmed and cut to this length, as AppViewModel.enterAsGuest sends them. */
private const val NAME_MAX = 40

/**
 * Sign-in: enter as a guest with a display name, or sign in with an account (identifier and
 * password). When a room entry asked for an account ([AppViewModel.accountLogin]), the account
 * form opens directly and its back button cancels that entry.
 */
@Composable
fun LoginScreen(vm: AppViewModel) {
    val palette = cos
    // The context is passed to ThemeChoice so that ThemePrefs.set can store the choice.
    val context = LocalContext.current
    // The account form opens first when a room asked for an account.
    var account by rememberSaveable { mutableStateOf(vm.accountLogin) }
    // account above takes vm.accountLogin only as its first value, so later changes of that flag
    // do not switch the form; back handling below reads the flag live.
    var identifier by rememberSaveable { mutableStateOf("") }
    // Unlike identifier and name, password uses plain remember, so it is kept out of saved
    // instance state and comes back empty after the activity is recreated.
    var password by remember { mutableStateOf("") }
    var name by rememberSaveable { mutableStateOf("") }
    // Either request in flight disables every input and button of both forms, so a guest entry and
    // an account login cannot both be started from this screen.
    val busy = vm.loginBusy || vm.guestBusy
    // Shared by the system back gesture and the account form's back button. It clears the error,
    // then either cancels the room-requested account login in the view model or switches back to
    // the guest form. Example: when the form was opened from the guest form, accountLogin is
    // false, so back sets account to false and the guest form shows again.
    val back = {
        vm.clearLoginError()
        if (vm.accountLogin) vm.cancelAccountLogin() else account = false
    }
    // Back is intercepted only while the account form shows or a room entry is pending; on the
    // plain guest form the system handles back itself.
    BackHandler(enabled = account || vm.accountLogin, onBack = back)

    Surface(Modifier.fillMaxSize(), color = palette.bg) {
        // Insets and IME padding come before verticalScroll, so the scroll viewport shrinks above
        // the keyboard and a focused field can scroll into view. CenterVertically centers the
        // content when it is shorter than the screen.
        Column(
            Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Sun(Modifier.size(64.dp))
            Text("شهر خورشید", color = palette.ink, style = MaterialTheme.typography.headlineSmall)
            Column(
                Modifier.widthIn(max = 420.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                if (account) {
                    // The keyboard is set up for email input, and Next moves focus on to the
                    // password field.
                    OutlinedTextField(
                        value = identifier,
                        onValueChange = { identifier = it; vm.clearLoginError() },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                        label = { Text("نام کاربری یا ایمیل") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                    )
                    // Done submits from the keyboard with the same trimmed identifier that the
                    // login button sends.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it; vm.clearLoginError() },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                        label = { Text("گذرواژه") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { vm.login(identifier.trim(), password) }),
                    )
                    LoginError(vm.loginError)
                    // The identifier is trimmed before sending and the password is sent as typed.
                    // The button needs a non-blank identifier and a non-empty password, so a
                    // password made only of spaces still enables it.
                    Button(
                        onClick = { vm.login(identifier.trim(), password) },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        enabled = !busy && identifier.isNotBlank() && password.isNotEmpty(),
                        content = LoginButtonContent,
                    )
                    // Disabled while a request is in flight. Its content follows vm.accountLogin,
                    // the same flag the back lambda checks.
                    TextButton(
                        onClick = back,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        enabled = !busy,
                        content = if (vm.accountLogin) AlternateBackButtonContent else BackButtonContent,
                    )
                } else {
                    Text(
                        "برای شنیدن جلسه‌ها نام نمایشی خود را بنویسید.",
                        Modifier.fillMaxWidth(),
                        color = palette.ink2,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Input is cut to NAME_MAX characters as it is typed, so a pasted 50-character
                    // name keeps its first 40. Leading and trailing spaces stay as typed and are
                    // passed to vm.enterAsGuest.
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it.take(NAME_MAX); vm.clearLoginError() },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                        label = { Text("نام نمایشی") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { vm.enterAsGuest(name) }),
                    )
                    LoginError(vm.loginError)
                    // Enabled only for a name with at least one non-whitespace character; for
                    // example, three spaces leave it disabled.
                    Button(
                        onClick = { vm.enterAsGuest(name) },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        enabled = !busy && name.isNotBlank(),
                        content = ContinueButtonContent,
                    )
                    // Clears any guest-form error before switching, so it does not reappear under
                    // the account form, which reads the same vm.loginError.
                    OutlinedButton(
                        onClick = { vm.clearLoginError(); account = true },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        enabled = !busy,
                    ) { Text("ورود با حساب", style = MaterialTheme.typography.titleSmall) }
                }
                ThemeChoice(context)
            }
        }
    }
}

/**
 * Renders nothing for a null error. A non-null error is a polite live region, so screen readers
 * announce a new error without interrupting current speech.
 */
@Composable
private fun LoginError(error: String?) {
    if (error != null) {
        Text(
            error,
            Modifier.fillMaxWidth().semantics { liveRegion = LiveRegionMode.Polite },
            color = cos.danger,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** One chip per [ThemeMode]; the chosen one is saved in [ThemePrefs]. */
@Composable
private fun ThemeChoice(context: Context) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // ThemeMode.entries keeps declaration order, so the chips appear in enum order. A chip is
        // selected when it equals ThemePrefs.mode at composition time.
        ThemeMode.entries.forEach { mode ->
            FilterChip(
                selected = ThemePrefs.mode == mode,
                onClick = { ThemePrefs.set(context, mode) },
                label = { Text(themeLabel(mode)) },
            )
        }
    }
}

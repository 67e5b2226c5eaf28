/*
 * Builds the camera background settings page from the UiState passed in and turns each tap into a
 * call on the RoomSession. Chips, switch and preview are derived from state.effect and its
 * settings on every recomposition, so they show whatever the session last published. Every choice
 * goes through session.setBackground with persist = true and a lambda that copies only the changed
 * field. A gallery launcher hands a picked image to importBackground on the session scope. A
 * permission launcher sits in front of the preview, which appears only for an effect mode while
 * the camera is off.
 */
package com.renvobex.meet.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.unit.dp
import com.renvobex.meet.effects.BackgroundMode
import com.renvobex.meet.effects.Backgrounds
import com.renvobex.meet.effects.BlurLevel
import com.renvobex.meet.effects.EffectSettings
import com.renvobex.meet.effects.Unavailable
import com.renvobex.meet.session.RemoveCustomBackgroundCoroutine
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.importBackground
import io.livekit.android.renderer.TextureViewRenderer
import kotlinx.coroutines.launch

/**
 * Label inside the re-enable button shown for Unavailable.CrashedBefore. The RowScope receiver
 * lets these label helpers be called from a button's content lambda.
 */
@Composable
private fun RowScope.renderOutlinedButtonEnable() {
    Text("فعال‌سازی دوباره")
}

/**
 * Drawn inside the gallery button under Virtual, whatever the function name suggests.
 */
@Composable
private fun RowScope.renderOutlinedButtonActivate() {
    Text("انتخاب از گالری")
}

/**
 * Drawn inside the button that either starts the preview or first asks for camera permission.
 */
@Composable
private fun RowScope.renderOutlinedButtonRetry() {
    Text("روشن کردن پیش‌نمایش")
}

/**
 * Drawn inside the back-to-previous text button.
 */
@Composable
private fun RowScope.renderTextButtonBack() {
    Text("بازگشت به انتخاب قبلی")
}

/**
 * Only this label sets its own color, white over the preview; the others take the surrounding content color.
 */
@Composable
private fun RowScope.renderTextButtonPreview() {
    Text(
        text = "بستن پیش‌نمایش",
        color = Color.White,
    )
}

/** The camera background: mode, blur strength, picture or colour, the user's own picture, low power, and a preview of the effect while the camera is off. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CameraBackgroundPage(session: RoomSession, state: UiState) {
    // Both values are re-read on each recomposition, and every branch below keys off them.
    val effect = state.effect
    val settings = effect.settings
    // GetContent yields null when the picker is cancelled, so nothing is imported then. The import
    // is launched on session.scope rather than on a scope from this composition.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) session.scope.launch { session.importBackground(uri) }
    }
    // Read here because hasPermission is called from an onClick lambda, where composition locals
    // cannot be read.
    val context = LocalContext.current
    // The granted flag goes to onPreviewPermissionResult. A grant starts the preview and a refusal
    // is reported to the session.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPreviewPermissionResult(session, it)
    }
    // Tied to the whole page, not to the preview box. If the camera turns on, only the box's
    // unbind runs, and endPreview waits until the page itself leaves.
    stopPreviewOnDispose(session)
    Column(
        Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A null unavailable means effects can run. Any reason is shown as a warning, disables
        // every mode chip except Normal, and suppresses the preview section.
        effect.unavailable?.let { Text(Fa.bgUnavailable(it), color = cos.warn, style = MaterialTheme.typography.bodyMedium) }
        // Only the crash reason offers re-enabling; other reasons just show their text.
        if (effect.unavailable == Unavailable.CrashedBefore) {
            Row { OutlinedButton(onClick = { enableEffectsAgain(session) }) { renderOutlinedButtonEnable() } }
        }
        // All three must hold. For example, with a previous choice but mode Blur, the back button
        // stays hidden.
        if (effect.previous != null && settings.mode == BackgroundMode.Normal && effect.unavailable == null) {
            Row { TextButton(onClick = { session.backToPrevious() }) { renderTextButtonBack() } }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per BackgroundMode entry, in declaration order. Normal stays enabled even
            // when effects are unavailable, so it can still be chosen.
            for (mode in BackgroundMode.entries) {
                FilterChip(
                    selected = settings.mode == mode,
                    enabled = effect.unavailable == null || mode == BackgroundMode.Normal,
                    onClick = { session.setBackground(persist = true) { it.copy(mode = mode) } },
                    label = { Text(Fa.bgModeLabel(mode.key)) },
                )
            }
        }
        // Only the current mode's sub-options are composed; changing mode drops the others from
        // the tree.
        if (settings.mode == BackgroundMode.Blur) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { blurLevelRow(settings, session) }
        }
        if (settings.mode == BackgroundMode.Virtual) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The "custom" id is appended after the presets only while a user picture exists.
                // If presetId is "custom" but hasCustom is false, no chip shows as selected.
                val ids = Backgrounds.presets.map { it.id } + if (effect.hasCustom) listOf("custom") else emptyList()
                for (id in ids) {
                    FilterChip(
                        selected = settings.presetId == id,
                        onClick = { session.setBackground(persist = true) { it.copy(presetId = id) } },
                        label = { Text(Fa.bgPresetName(id)) },
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedButton(onClick = { gallery.launch("image/*") }) { renderOutlinedButtonActivate() }
                if (effect.hasCustom) {
                    // A new RemoveCustomBackgroundCoroutine is built on each tap and invoked on
                    // the session scope.
                    TextButton(onClick = { session.scope.launch { RemoveCustomBackgroundCoroutine(session).invoke() } }) {
                        Text("حذف عکس من", color = cos.danger)
                    }
                }
            }
        }
        if (settings.mode == BackgroundMode.Plain) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (plain in Backgrounds.plains) {
                    FilterChip(
                        selected = settings.plainId == plain.id,
                        onClick = { session.setBackground(persist = true) { it.copy(plainId = plain.id) } },
                        label = { Text(Fa.bgPlainName(plain.id)) },
                    )
                }
            }
        }
        // With the camera on, nothing is drawn here, because the preview is offered only while
        // camOn is false.
        if (settings.mode.isEffect() && !state.camOn && effect.unavailable == null) {
            if (effect.previewing) {
                previewBoxContent(session, state)
            } else {
                Row {
                    // Permission is checked at tap time, so a grant made elsewhere since the page
                    // opened starts the preview without asking again.
                    OutlinedButton(onClick = {
                        if (hasPermission(context, Manifest.permission.CAMERA)) session.startPreview()
                        else cameraPermission.launch(Manifest.permission.CAMERA)
                    }) { renderOutlinedButtonRetry() }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("کم‌مصرف", Modifier.weight(1f), color = cos.ink)
            Switch(
                checked = settings.lowPower || effect.autoLowPower,
                onCheckedChange = { on -> session.setBackground(persist = true) { it.copy(lowPower = on) } },
            )
        }
    }
}

/** Under Blur: how strongly the background is softened; kept, and applied to a running effect. */
@Composable
private fun RowScope.blurLevelRow(settings: EffectSettings, session: RoomSession) {
    // Each tap copies only blur into the settings, leaving mode and the other choices unchanged.
    for (level in BlurLevel.entries) {
        FilterChip(
            selected = settings.blur == level,
            onClick = { session.setBackground(persist = true) { it.copy(blur = level) } },
            label = { Text(Fa.bgBlurLabel(level.key)) },
        )
    }
}

/** The chosen effect on the person's own camera, unpublished, with its close button over it. */
@Composable
private fun previewBoxContent(session: RoomSession, state: UiState) {
    Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Color.Black)) {
        // Starts null, so the first effect run binds nothing. When the factory stores the
        // renderer, the key changes and the effect runs again with it.
        var renderer by remember { mutableStateOf<TextureViewRenderer?>(null) }
        // onRelease frees the view's renderer when the view leaves composition. The binding is
        // undone separately by the effect's onDispose.
        AndroidView(
            factory = { ctx -> createPreviewRenderer(session, ctx).also { renderer = it } },
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
            onRelease = { it.release() },
        )
        // A rebuilt effect has a new track: bound again whenever the effect state changes.
        DisposableEffect(renderer, state.effect.epoch) {
            // bindPreview returns a callable that is kept so onDispose can undo this binding
            // before the next bind or when the box leaves. With no renderer yet, there is nothing
            // to undo.
            val unbind = renderer?.let { session.bindPreview(it) }
            onDispose { unbind?.invoke() }
        }
        Row(Modifier.align(Alignment.TopEnd)) {
            // The box stays on screen until state.effect.previewing reads false.
            TextButton(onClick = { session.endPreview() }) { renderTextButtonPreview() }
        }
    }
}

/**
 * initRenderer runs before the view is handed to AndroidView, so the renderer is set up before the
 * effect can bind it.
 */
private fun createPreviewRenderer(session: RoomSession, context: Context): TextureViewRenderer =
    TextureViewRenderer(context).also { session.initRenderer(it) }

private fun onPreviewPermissionResult(session: RoomSession, granted: Boolean) {
    // A refusal is reported through onCameraPermission with session.appContext and false, instead
    // of starting anything.
    if (granted) session.startPreview() else session.onCameraPermission(session.appContext, false)
}

/** Leaving the page ends the preview. */
@Composable
private fun stopPreviewOnDispose(session: RoomSession) {
    // Keyed on session: if a different session is passed in, the old one's preview is ended and a
    // new effect is registered for the new one.
    DisposableEffect(session) { onDispose { session.endPreview() } }
}

private fun enableEffectsAgain(session: RoomSession) = session.enableEffectsAgain()

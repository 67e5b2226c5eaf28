/*
 * Runs one of many small actions chosen by an integer kind on a single target object, behind one
 * zero-argument function type. Each branch casts target to the type it expects, then either
 * performs a side effect and returns Unit or builds and returns a value. Kinds 0 to 28 have their
 * own branches, and every other kind, negative ones included, falls to the final branch. Both kind
 * and target are fixed at construction, so repeated invocations run the same action again on the
 * same object.
 */
package app.compose

import actions.ActionItem
import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.os.Build
import android.util.Log
import android.view.ViewParent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import animation.AnimatingValue
import bundles.BundleFactory
import clock.ClockLookup
import com.renvobex.meet.Graph
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.ui.screenPanelsOf
import com.renvobex.meet.ui.sheetStateOf
import compat.ActivityOptionsApi34
import fraction.FractionBounds
import fraction.FractionSource
import geometry.Bounds
import geometry.PackedSize
import host.ComponentHost
import hosting.HostNode
import ime.ImeController
import ime.ImeInputHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import layout.LayoutUtils
import lifecyclehost.LifecycleHost
import lifecyclehost.LifecycleHostObserver
import nodes.NodeBase
import observer.ChangeEntry
import observer.SessionMember
import owner.ComponentOwner
import owner.OwnerCallback
import panel.PanelLayout
import panel.PanelTextLayout
import saveable.BundleStateSource
import saveable.SaveableKt
import scroll.ScrollState
import spans.ShaderSpan
import textinput.InsertTextCommand
import textinput.PopupTextInputService
import textlayout.TextLayoutDefaults
import textlayout.TextPreLayout
import toggle.ToggleNode
import ui.UiController
import units.Dimension
import util.CoroutineUtils
import util.MathUtils
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

/**
 * A target that does not match the branch chosen by kind fails with ClassCastException when invoke
 * runs, not when the thunk is built.
 */
class DispatchThunk(val kind: Int, val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val writer = target as SelectClipStorageWriter
                // The awaiter is taken and the state is checked together under writer.lock, but
                // the resume below runs only after the lock is released.
                val awaiter = synchronized(writer.lock) {
                    val pending = writer.takeAwaiterLocked()
                    // At or below ShuttingDown the exception, carrying closeCause as its cause,
                    // leaves the synchronized block, so nothing is resumed.
                    if (writer.state.value <= SelectClipUtil.ShuttingDown) {
                        throw CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                            .apply { initCause(writer.closeCause) }
                    }
                    pending
                }
                // A null awaiter means none was pending, and the resume is skipped.
                awaiter?.resume(Unit)
                Unit
            }
            1 -> {
                val host = target as LifecycleHost
                // A new observer instance bound to host is created and registered on host's own
                // lifecycle on every call.
                host.lifecycle.addObserver(LifecycleHostObserver(host, 0))
                Unit
            }
            2 -> OwnerCallback(target as ComponentOwner)
            // Returns target itself; the cast only checks its type.
            3 -> target as Bounds
            4 -> {
                val span = target as ShaderSpan
                val sizeState = span.sizeState
                // 0x7FC000007FC00000: both packed float halves are NaN, the unspecified size
                if ((sizeState.value as PackedSize).packedValue == 9205357640488583168L ||
                    PackedSize.isEmpty((sizeState.value as PackedSize).packedValue)
                ) {
                    null
                } else {
                    span.brush.createShader((sizeState.value as PackedSize).packedValue)
                }
            }
            5 -> {
                val node = target as ToggleNode
                // Only the callback receives the negated value; this branch does not write
                // node.value itself.
                node.onValueChange(!node.value)
                Unit
            }
            6 -> target as ViewParent
            // A new service is built on each call.
            7 -> PopupTextInputService(target as ScrollState, 0.0f)
            8 -> (target as InsertTextCommand).getService()
            9 -> {
                val holder = target as SaveableKt
                val saver = holder.saver
                // A null value throws before the saver is reached; otherwise the saver's result is
                // returned.
                val value = holder.value ?: throw IllegalArgumentException("Value should be initialized")
                saver.save(holder, value)
            }
            10 -> {
                val source = target as BundleStateSource
                val bundle = BundleFactory.bundleOf()
                source.controller.performSave(bundle)
                // An empty bundle comes back as null, so callers can tell that the controller
                // saved nothing.
                if (bundle.isEmpty) null else bundle
            }
            11 -> {
                val member = target as SessionMember
                // Deliver every collected change to its callback until no more changes are pending.
                do {
                    synchronized(member.lock) {
                        // Because synchronized is reentrant, a nested call on the same thread
                        // finds isNotifying set and skips delivery instead of looping over the
                        // same entries.
                        if (!member.isNotifying) {
                            member.isNotifying = true
                            try {
                                val entries = member.entries
                                val items = entries.items
                                val size = entries.size
                                for (i in 0 until size) {
                                    val entry = items[i] as ChangeEntry
                                    val changed = entry.changed
                                    val onChanged = entry.onChanged
                                    // Each entry's changes go to its callback and are then
                                    // cleared, so a change is delivered only once.
                                    changed.forEach { onChanged(it) }
                                    changed.clear()
                                }
                            } finally {
                                // Resetting in finally keeps a throwing callback from leaving the
                                // member stuck in the notifying state.
                                member.isNotifying = false
                            }
                        }
                    }
                } while (member.collectPendingChanges())
                Unit
            }
            12 -> Graph.resolve(target as Graph)
            13 -> (target as UiController).createNode()
            14 -> {
                (target as TextPreLayout).close()
                Unit
            }
            15 -> {
                val actionIntent = (target as RemoteAction).actionIntent
                // From API 34, the intent is sent with options from
                // ActivityOptionsApi34.allowBackgroundStart. On either path a CanceledException is
                // only logged.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        actionIntent.send(ActivityOptionsApi34.allowBackgroundStart(ActivityOptions.makeBasic()).toBundle())
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: $actionIntent error: $e")
                    }
                } else {
                    try {
                        // Below API 34 the intent is sent without any options bundle.
                        actionIntent.send()
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: $actionIntent error: $e")
                    }
                }
                Unit
            }
            // Each call returns a fresh iterator that starts from the first element.
            16 -> (target as Array<*>).iterator()
            17 -> (target as Iterable<*>).iterator()
            18 -> {
                val node: NodeBase = target as AnimatingValue
                // The cast implies that AnimatingValue is a NodeBase; a detached node yields
                // TextLayoutDefaults.DEFAULT instead of its value.
                if (node.isAttached) CoroutineUtils.requireValue(node) else TextLayoutDefaults.DEFAULT
            }
            19 -> RoomSession.invokeFor(target as Job)
            20 -> {
                val controller = target as ImeController
                // "input_method" is the platform's input method service name, and the manager is
                // looked up from the view's context on every call.
                controller.view.context.getSystemService("input_method") as InputMethodManager
            }
            21 -> {
                val host = target as ImeInputHost
                // The connection is created for host.view with fullEditor set to false.
                BaseInputConnection(host.view, false)
            }
            22 -> screenPanelsOf(target as RoomPanels)
            23 -> sheetStateOf(target as ComponentHost)
            24 -> {
                val panelLayout = target as PanelLayout
                // Clearing the cached layout first makes the following invalidations rebuild it
                // rather than reuse it; the branch always returns true, just as kind 25 does for
                // PanelTextLayout.
                panelLayout.cachedLayout = null
                LayoutUtils.invalidateSemantics(panelLayout)
                LayoutUtils.invalidateDraw(panelLayout)
                LayoutUtils.invalidateMeasurement(panelLayout)
                true
            }
            25 -> {
                val textLayout = target as PanelTextLayout
                textLayout.cachedLayout = null
                LayoutUtils.invalidateSemantics(textLayout)
                LayoutUtils.invalidateDraw(textLayout)
                LayoutUtils.invalidateMeasurement(textLayout)
                true
            }
            // Looks up the frame clock from the scope's coroutine context.
            26 -> ClockLookup.frameClockOf((target as CoroutineScope).coroutineContext)
            27 -> {
                LayoutUtils.invalidateMeasurement(target as HostNode)
                Unit
            }
            28 -> {
                (target as ActionItem).onAction()
                Unit
            }
            else -> {
                val source = target as FractionSource
                // The source's current value serves as the interpolation fraction between
                // FractionBounds.START and FractionBounds.END.
                val value = MathUtils.lerp(FractionBounds.START, FractionBounds.END, source.invoke())
                Dimension(value)
            }
        }
    }
}

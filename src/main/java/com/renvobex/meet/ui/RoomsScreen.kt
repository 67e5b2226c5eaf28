/*
 * Draws the rooms list and steers the user from a tapped room into the join flow. RoomsScreen
 * collects the view model's flows, and each value change recomposes the screen. While the screen
 * is started it keeps a refresh loop running, and it lists rooms in a live section and a scheduled
 * section built by RoomsList.partition. A tap on a row only stores the room in local state, which
 * then shows the entry sheet or the scheduled notice. Choosing a path in the sheet calls vm.enter,
 * and the join state it produces then shows the pin, queue or device-conflict dialog; those
 * dialogs either call vm.join again or call vm.cancelJoin.
 */
package com.renvobex.meet.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.renvobex.meet.auth.AuthState
import com.renvobex.meet.net.RoomListItem
import com.renvobex.meet.room.CreateAccessRules
import com.renvobex.meet.room.Entry
import com.renvobex.meet.room.PersianCalendar
import com.renvobex.meet.room.RoomsList
import com.renvobex.meet.room.Waiting
import com.renvobex.meet.room.isScheduled
import kotlin.math.cos
import kotlin.math.sin

/** Process-wide: ask for the notification permission at most once (Android 13+). */
private var askedNotifications = false

/**
 * Screen entry point. The view model owns every piece of shared state, while menuOpen,
 * scheduledItem and entryItem exist only in this composition. Setting one of those item variables
 * to a room opens its dialog on the next recomposition, and setting it back to null closes it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun RoomsScreen(vm: AppViewModel) {
    // Each collectAsState subscribes to one view-model flow, so any emission recomposes the
    // readers of that value.
    val rooms by vm.rooms.collectAsState()
    val join by vm.join.collectAsState()
    val message by vm.message.collectAsState()
    val recovering by vm.recovering.collectAsState()
    val auth by vm.auth.collectAsState()
    // Guest status is read again on every auth change. It picks the title pill and the last menu
    // item (sign in or log out).
    val isGuest = auth is AuthState.Guest
    val access by vm.creator.access.collectAsState()
    // The snackbar host state is remembered, so one host queues messages across recompositions.
    val snackbar = remember { SnackbarHostState() }
    var menuOpen by remember { mutableStateOf(false) }
    // When non-null, this scheduled room's notice dialog is shown; its dismiss sets the value back
    // to null.
    var scheduledItem by remember { mutableStateOf<RoomListItem?>(null) }
    // When non-null, this live room's entry sheet is shown; both its dismiss and its path choice
    // clear it.
    var entryItem by remember { mutableStateOf<RoomListItem?>(null) }
    // The partition is rebuilt only when the rooms.items value changes, not on every
    // recomposition, such as when the menu opens.
    val partition = remember(rooms.items) { RoomsList.partition(rooms.items) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The cos object is read once into palette, and every colour in this composable comes from it.
    val palette = cos
    val context = LocalContext.current
    // The permission result callback is empty, so the screen carries on the same way whether the
    // user grants or denies.
    val askNotifications = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }

    // This effect runs each time the screen enters composition. The askedNotifications flag lives
    // at top level, so returning to the screen in the same process does not ask again, while a new
    // process may ask again.
    LaunchedEffect(Unit) {
        // The string permission is checked only from API 33 up; below that the condition stops at
        // the SDK test and nothing is launched.
        if (!askedNotifications && Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
        ) {
            // The flag is set before the launch, so a second run of this effect that starts before
            // the result arrives sees it and skips.
            askedNotifications = true
            askNotifications.launch("android.permission.POST_NOTIFICATIONS")
        }
    }

    // Ask once for the battery-optimisation exemption.
    LaunchedEffect(Unit) {
        // Unlike the notification flag, this one is stored in shared preferences, so the battery
        // request is made at most once across process restarts.
        val prefs = context.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)
        // getSystemService may return null; in that case the null check skips the request.
        val power = context.getSystemService(PowerManager::class.java)
        if (!prefs.getBoolean("asked_battery_exemption", false) && power != null &&
            !power.isIgnoringBatteryOptimizations(context.packageName)
        ) {
            // The flag is saved before the settings screen is started, so a launch that throws
            // still counts as having asked.
            prefs.edit().putBoolean("asked_battery_exemption", true).apply()
            // Any exception from startActivity, for example when no activity handles this action,
            // is caught and ignored.
            runCatching {
                // FLAG_ACTIVITY_NEW_TASK is added because LocalContext need not be an Activity,
                // and starting an activity from a non-Activity context requires it.
                context.startActivity(
                    Intent(
                        "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                        Uri.parse("package:" + context.packageName),
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }

    // repeatOnLifecycle starts refreshRoomsLoop each time the lifecycle reaches STARTED and
    // cancels it when the lifecycle drops below STARTED. The loop therefore never runs while the
    // screen is stopped.
    LaunchedEffect(lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { refreshRoomsLoop(vm) }
    }

    // The effect is keyed on the message value. When the message changes, the running showSnackbar
    // is cancelled and the new message is shown. messageShown is called only after the snackbar
    // ends, so a cancelled message is not reported as shown.
    LaunchedEffect(message) {
        message?.let {
            // showSnackbar suspends until the snackbar is dismissed or times out.
            snackbar.showSnackbar(it)
            vm.messageShown()
        }
    }

    // The top bar, the snackbar host and the body share the palette background.
    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A 24 dp box gives the Sun canvas a radius of 12 dp.
                            Sun(Modifier.size(24.dp))
                            Text("\u062c\u0644\u0633\u0627\u062a", style = MaterialTheme.typography.titleLarge)
                            // Only guests see this pill next to the title.
                            if (isGuest) Pill("\u0645\u0647\u0645\u0627\u0646", palette.ink2, palette.surfaceHigh)
                        }
                    },
                    actions = {
                        if (auth is AuthState.SignedIn) {
                            // The myRooms reference is taken into a local so that show can be
                            // passed as a bound method reference.
                            val myRooms = vm.myRooms
                            // A minimum height of 48 dp keeps the text button at a touch-target
                            // size.
                            TextButton(onClick = myRooms::show, modifier = Modifier.heightIn(min = 48.dp)) {
                                Icon(Icons.INSTANCE.tune, null, Modifier.size(18.dp), palette.goldInk)
                                Text(
                                    "\u0627\u062a\u0627\u0642\u200c\u0647\u0627\u06cc \u0645\u0646",
                                    Modifier.padding(start = 4.dp),
                                    color = palette.ink,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelLarge,
                                )
                            }
                        }
                        Box {
                            // The menu's open state is local: every item's onClick closes the menu
                            // before acting, and an outside tap closes it through
                            // onDismissRequest.
                            IconButton(onClick = { menuOpen = true }) {
                                Icon(Icons.INSTANCE.moreVert, "\u06af\u0632\u06cc\u0646\u0647\u200c\u0647\u0627", tint = palette.ink2)
                            }
                            DropdownMenu(
                                expanded = menuOpen,
                                onDismissRequest = { menuOpen = false },
                                containerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                            ) {
                                // The create-room item and its divider appear only when
                                // CreateAccessRules.showsEntry accepts the current access value.
                                if (CreateAccessRules.showsEntry(access)) {
                                    DropdownMenuItem(
                                        text = { Text("ساخت اتاق") },
                                        onClick = {
                                            menuOpen = false
                                            vm.creator.openWizard()
                                        },
                                        leadingIcon = { Icon(Icons.INSTANCE.add, null, Modifier.size(20.dp), palette.goldInk) },
                                    )
                                    HorizontalDivider(color = palette.line)
                                }
                                // There is one item per ThemeMode entry. The item whose mode
                                // equals ThemePrefs.mode shows the check icon, and every other
                                // item shows the contrast icon.
                                ThemeMode.entries.forEach { mode ->
                                    DropdownMenuItem(
                                        text = { Text(Fa.themeCurrent(themeLabel(mode))) },
                                        onClick = {
                                            menuOpen = false
                                            ThemePrefs.set(context, mode)
                                        },
                                        leadingIcon = {
                                            Icon(
                                                if (ThemePrefs.mode == mode) Icons.INSTANCE.check else Icons.INSTANCE.contrast,
                                                null,
                                                Modifier.size(20.dp),
                                                palette.ink2,
                                            )
                                        },
                                    )
                                }
                                HorizontalDivider(color = palette.line)
                                // Guests get the switch-to-account item. Every other auth state
                                // gets the logout item, drawn in the danger colour.
                                if (isGuest) {
                                    DropdownMenuItem(
                                        text = { Text("ورود با حساب") },
                                        onClick = {
                                            menuOpen = false
                                            vm.switchToAccount()
                                        },
                                        leadingIcon = { Icon(Icons.INSTANCE.leave, null, Modifier.size(20.dp), palette.ink2) },
                                    )
                                } else {
                                    DropdownMenuItem(
                                        text = { Text("\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628", color = palette.danger) },
                                        onClick = {
                                            menuOpen = false
                                            vm.logout()
                                        },
                                        leadingIcon = { Icon(Icons.INSTANCE.leave, null, Modifier.size(20.dp), palette.danger) },
                                    )
                                }
                                HorizontalDivider(color = palette.line)
                                // The version line's width is capped at 280 dp, so a long line
                                // wraps instead of widening the menu.
                                Text(
                                    Fa.versionLine("0.9.11-staging", 22),
                                    Modifier.widthIn(max = 280.dp).padding(horizontal = 16.dp, vertical = 10.dp),
                                    color = palette.ink2,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = palette.bg, titleContentColor = palette.ink),
                )
                HorizontalDivider(color = palette.line)
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = palette.bg,
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Comparing with true also covers a null join, which shows no progress bar.
            if (join?.busy == true) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth().height(2.dp),
                    color = palette.ink2,
                    trackColor = palette.line,
                )
            }
            // The recovery line sits above the list and shows only while the view model reports
            // recovering.
            if (recovering) RecoveryLine()
            // The refresh spinner follows rooms.loading, so it also shows for refreshes that did
            // not start from the pull gesture.
            PullToRefreshBox(
                isRefreshing = rooms.loading,
                onRefresh = vm::refreshRooms,
                modifier = Modifier.fillMaxSize(),
            ) {
                // The empty state needs both no rooms and no load in progress. During a load with
                // no rooms the list branch is used instead, and it shows only the none-live
                // placeholder.
                if (partition.isEmpty && !rooms.loading) {
                    // The empty state uses a LazyColumn rather than a plain Column, so the pull
                    // gesture still has scrollable content to reach PullToRefreshBox.
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        item(key = "empty") {
                            Column(
                                Modifier.widthIn(max = 420.dp).fillMaxWidth().padding(32.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The headline depends on rooms.failed, so an error and a real
                                // empty list get different wording.
                                Text(
                                    if (rooms.failed) "\u0628\u0627\u0631\u06af\u06cc\u0631\u06cc \u0641\u0647\u0631\u0633\u062a \u062c\u0644\u0633\u0627\u062a \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f."
                                    else "\u0627\u06a9\u0646\u0648\u0646 \u062c\u0644\u0633\u0647\u200c\u0627\u06cc \u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u06af\u0632\u0627\u0631\u06cc \u0646\u06cc\u0633\u062a.",
                                    color = palette.ink,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleSmall,
                                )
                                Text(
                                    "\u0628\u0631\u0627\u06cc \u062a\u0627\u0632\u0647\u200c\u0633\u0627\u0632\u06cc\u060c \u0635\u0641\u062d\u0647 \u0631\u0627 \u0628\u0647 \u067e\u0627\u06cc\u06cc\u0646 \u0628\u06a9\u0634\u06cc\u062f.",
                                    color = palette.ink2,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                Gap(6)
                                // The retry button calls the same refreshRooms used by the pull
                                // gesture.
                                OutlinedButton(onClick = vm::refreshRooms, modifier = Modifier.height(48.dp)) {
                                    Text("تلاش دوباره")
                                }
                            }
                        }
                    }
                } else {
                    // Live rooms come first, then scheduled rooms, each group under its own sticky
                    // header.
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                        if (partition.live.isNotEmpty()) {
                            // Header keys are fixed strings that cannot collide with room keys.
                            stickyHeader(key = "h-live") {
                                SectionHeader("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u06af\u0632\u0627\u0631\u06cc", partition.live.size)
                            }
                            // Live rows are keyed by publicId and disabled while a join is busy,
                            // so a second entry cannot start until the first one settles.
                            items(partition.live, key = { it.publicId }) { room ->
                                RoomRow(room, join?.busy != true) { entryItem = room }
                                HorizontalDivider(color = palette.line)
                            }
                        } else {
                            // When the list is shown but has no live rooms, this line stands in
                            // for the live section, so the scheduled section never appears alone
                            // without it.
                            item(key = "none-live") {
                                Text(
                                    "\u0627\u06a9\u0646\u0648\u0646 \u062c\u0644\u0633\u0647\u200c\u0627\u06cc \u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u06af\u0632\u0627\u0631\u06cc \u0646\u06cc\u0633\u062a.",
                                    Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                                    color = palette.ink2,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                        if (partition.scheduled.isNotEmpty()) {
                            stickyHeader(key = "h-scheduled") {
                                SectionHeader("\u062c\u0644\u0633\u0627\u062a \u0622\u06cc\u0646\u062f\u0647", partition.scheduled.size)
                            }
                            // Scheduled keys get the "s-" prefix, so a publicId that also appears
                            // among live rooms does not produce a duplicate lazy-list key.
                            items(partition.scheduled, key = { "s-" + it.publicId }) { room ->
                                RoomRow(room, true) { scheduledItem = room }
                                HorizontalDivider(color = palette.line)
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialogs are composed after the Scaffold and depend only on state. Several of them can be
    // present at once if their conditions overlap.
    scheduledItem?.let { item ->
        ScheduledDialog(item) { scheduledItem = null }
    }

    // Choosing a path first clears entryItem, so the sheet closes before vm.enter starts the join
    // that may then show the pin, queue or conflict dialog.
    entryItem?.let { item ->
        EntrySheet(item, Entry.signedAs(auth), { entryItem = null }) { path ->
            entryItem = null
            vm.enter(item, path)
        }
    }

    join?.takeIf { it.needPin }?.let { ui ->
        PinDialog(ui, vm::cancelJoin) { pin ->
            vm.join(RoomListItem(ui.publicId, ui.title), pin)
        }
    }

    join?.waiting?.let { waiting ->
        QueueDialog(join!!.title, waiting, vm::cancelJoin)
    }

    join?.conflict?.let { conflict ->
        val ui = join!!
        // The conflict retry repeats vm.join with the same room, the pin already entered and true
        // as a third argument. Dismissing it cancels the join.
        DeviceConflictDialog(
            conflict,
            ui.title,
            { vm.join(RoomListItem(ui.publicId, ui.title), ui.pin, true) },
            vm::cancelJoin,
        )
    }
}

/** The app's mark: a gold disc with eight rays. */
@Composable
fun Sun(modifier: Modifier = Modifier) {
    // cos.gold is the palette colour, while cos(a) below resolves to the kotlin.math function
    // imported above.
    val gold = cos.gold
    Canvas(modifier) {
        // r is half the shorter side, so the mark stays round in a box that is not square.
        val r = size.minDimension / 2f
        // The disc covers half of r: 6 dp for a 24 dp box.
        drawCircle(gold, radius = r * 0.5f, center = center)
        // Eight rays are spaced a quarter of π apart, which is 45 degrees.
        for (i in 0 until 8) {
            // For i = 2, a = π/2, which gives dx = 0 and dy = 1, so that ray points straight down
            // because canvas y grows downward.
            val a = Math.PI * i / 4
            val dx = cos(a).toFloat()
            val dy = sin(a).toFloat()
            // Each ray runs from 0.65 r to 0.95 r, leaving a gap around the disc. With r = 12 dp
            // it spans 7.8 to 11.4 dp with a 1.44 dp round-capped stroke.
            drawLine(
                gold,
                start = Offset(center.x + dx * r * 0.65f, center.y + dy * r * 0.65f),
                end = Offset(center.x + dx * r * 0.95f, center.y + dy * r * 0.95f),
                strokeWidth = r * 0.12f,
                cap = StrokeCap.Round,
            )
        }
    }
}

/** Thin progress line shown while the connection is being recovered. */
@Composable
fun RecoveryLine() {
    // A polite live region lets screen readers announce the recovery text when it appears, without
    // cutting off current speech.
    Column(Modifier.semantics { liveRegion = LiveRegionMode.Polite }) {
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth().height(2.dp),
            color = cos.ink2,
            trackColor = cos.line,
        )
        Text(
            "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0627\u062a\u0635\u0627\u0644\u2026",
            Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            color = cos.ink2,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * One list row: an initial avatar, the title with a meta line, and a pill or live badge. The
 * enabled value only gates clicks; the row's appearance is unchanged.
 */
@Composable
internal fun RoomRow(item: RoomListItem, enabled: Boolean, onClick: () -> Unit) {
    val palette = cos
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .clickable(enabled = enabled, onClick = onClick)
            .semantics(mergeDescendants = true) {
                // Descendants are merged, so the row is read as a single element, and its
                // description prefix differs for scheduled and live rooms.
                contentDescription = (if (item.isScheduled()) "\u0632\u0645\u0627\u0646\u200c\u0628\u0646\u062f\u06cc\u200c\u0634\u062f\u0647: " else "\u0648\u0631\u0648\u062f: ") + item.title
            }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar is a 36 dp circle filled with surfaceHigh.
        Box(
            Modifier.size(36.dp).clip(CircleShape).background(palette.surfaceHigh),
            contentAlignment = Alignment.Center,
        ) {
            // First letter of the title, or a question mark when it is blank.
            val initial = item.title.trim().firstOrNull()?.toString() ?: "\u061f"
            // The title is trimmed first, so leading spaces do not become the initial.
            Text(initial, color = palette.ink, style = MaterialTheme.typography.titleSmall)
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                item.title,
                color = palette.ink,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 15.sp),
            )
            // Scheduled rooms show RoomsList.whenLine and live rooms show the present count. A
            // room never gets both.
            val whenLine = if (item.isScheduled()) RoomsList.whenLine(item) else null
            val presentLine = if (!item.isScheduled()) item.present?.let { Fa.presentCount(it) } else null
            // Null parts are dropped before joining. For example, a live room with ownerName set
            // and present = 3 joins the owner and the count with one separator, and a room with
            // neither value gives an empty string.
            val meta = listOfNotNull(whenLine, item.ownerName, presentLine).joinToString("\u060c ")
            // When every part is null the meta line is left out, so the row shows only the title.
            if (meta.isNotEmpty()) {
                Text(
                    meta,
                    color = palette.ink2,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        // The trailing marker follows the same isScheduled test as the meta line.
        if (item.isScheduled()) {
            Pill("\u0632\u0645\u0627\u0646\u200c\u0628\u0646\u062f\u06cc\u200c\u0634\u062f\u0647", palette.ink2, palette.surfaceHigh)
        } else {
            LiveBadge()
        }
        // The chevron has a null description, so the merged row description is not repeated.
        Icon(Icons.INSTANCE.chevronLeft, null, Modifier.size(20.dp), palette.ink3)
    }
}

/**
 * A sticky section header showing a title and a count.
 */
@Composable
private fun SectionHeader(title: String, count: Int) {
    // The opaque bg background hides rows that scroll under the sticky header, and the heading
    // semantics lets screen readers jump between sections.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .background(cos.bg)
            .padding(horizontal = 16.dp)
            .semantics(mergeDescendants = true) { heading() },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = cos.ink3, style = MaterialTheme.typography.labelMedium)
        // The count is formatted through Fa.n, not with toString.
        Text(Fa.n(count), color = cos.ink3, style = MaterialTheme.typography.labelMedium)
    }
}

/** Four-digit password dialog; the confirm button stays disabled until four digits are entered. */
@Composable
private fun PinDialog(ui: JoinUi, onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    // The typed pin lives only inside this dialog, so it resets each time the dialog leaves
    // composition and comes back.
    var pin by remember { mutableStateOf("") }

    // Confirm is enabled only at exactly four characters. Both dismiss paths call onDismiss, which
    // the screen wires to vm.cancelJoin.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSubmit(pin) }, enabled = pin.length == 4) { Text("ورود") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("انصراف") } },
        title = { Text("رمز جلسه") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The room title is limited to one ellipsised line so that it does not push the
                // field down.
                Text(
                    ui.title,
                    color = cos.ink,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    "\u0627\u06cc\u0646 \u062c\u0644\u0633\u0647 \u0628\u0627 \u0631\u0645\u0632 \u0686\u0647\u0627\u0631 \u0631\u0642\u0645\u06cc \u0645\u062d\u0627\u0641\u0638\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.",
                    color = cos.ink2,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Each edit keeps only digits and then the first four, so a pasted "12a345"
                // becomes "1234". The error state and the supporting text both come from
                // ui.pinError, so neither shows while it is null.
                OutlinedTextField(
                    value = pin,
                    onValueChange = { v -> pin = v.filter { it.isDigit() }.take(4) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 20.sp, letterSpacing = 6.sp, textAlign = TextAlign.Center),
                    label = { Text("رمز") },
                    isError = ui.pinError != null,
                    supportingText = ui.pinError?.let { error -> { Text(error) } },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                )
            }
        },
    )
}

/** Shown while waiting for a seat in a full room. */
@Composable
private fun QueueDialog(title: String, waiting: Waiting, onDismiss: () -> Unit) {
    // Leaving the queue through the button or by dismissing the dialog both call onDismiss. The
    // title wording is chosen by whether waiting.kind equals "audio".
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("انصراف") } },
        title = {
            Text(
                if (waiting.kind == "audio") "\u0638\u0631\u0641\u06cc\u062a \u0634\u0646\u0648\u0646\u062f\u06af\u0627\u0646 \u067e\u062e\u0634 \u062a\u06a9\u0645\u06cc\u0644 \u0627\u0633\u062a"
                else "\u0638\u0631\u0641\u06cc\u062a \u0627\u062a\u0627\u0642 \u062a\u06a9\u0645\u06cc\u0644 \u0627\u0633\u062a",
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Column(
                Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The room title comes from the caller, because Waiting itself carries no title
                // here.
                Text(
                    title,
                    color = cos.ink,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    "\u0634\u0645\u0627 \u062f\u0631 \u0635\u0641 \u0648\u0631\u0648\u062f \u0647\u0633\u062a\u06cc\u062f. \u0628\u0647\u200c\u0645\u062d\u0636 \u0622\u0632\u0627\u062f\u0634\u062f\u0646 \u062c\u0627\u060c \u062e\u0648\u062f\u06a9\u0627\u0631 \u0648\u0627\u0631\u062f \u0645\u06cc\u200c\u0634\u0648\u06cc\u062f\u061b \u0627\u06cc\u0646 \u0635\u0641\u062d\u0647 \u0631\u0627 \u0628\u0627\u0632 \u0646\u06af\u0647 \u062f\u0627\u0631\u06cc\u062f.",
                    color = cos.ink2,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The position line is shown only when both position and total are known;
                // otherwise only the general text and the bar appear.
                if (waiting.position != null && waiting.total != null) {
                    Text(
                        Fa.queuePosition(waiting.position, waiting.total),
                        color = cos.ink,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // No progress value is passed, so the bar animates indefinitely while waiting.
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth().height(2.dp),
                    color = cos.ink2,
                    trackColor = cos.line,
                )
            }
        },
    )
}

/** Informational notice for a room that isn't open yet. */
@Composable
private fun ScheduledDialog(item: RoomListItem, onDismiss: () -> Unit) {
    // The formatted time is remembered per startsAt value. A null result from
    // PersianCalendar.format selects the fallback text below.
    val `when` = remember(item.startsAt) { PersianCalendar.format(item.startsAt) }
    // The notice only informs: its one button and outside taps both just clear scheduledItem.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("بستن") } },
        title = {
            Text(
                item.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Text(
                if (`when` != null) Fa.scheduledNotice(`when`.date, `when`.time)
                else "\u0632\u0645\u0627\u0646 \u0627\u06cc\u0646 \u062c\u0644\u0633\u0647 \u0647\u0646\u0648\u0632 \u0645\u0634\u062e\u0635 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",
                style = MaterialTheme.typography.bodyMedium,
            )
        },
    )
}

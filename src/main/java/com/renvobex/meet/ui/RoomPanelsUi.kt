/*
 * Builds the room's side panels: the people/questions tab row, avatars, person rows, the people
 * panel and the questions panel. The people panel has two paths. A manager who has a manager
 * snapshot sees request, stage, audience and banned sections with moderation menus. Everyone else
 * sees the roster once it has loaded. Most moderation buttons call moderate, which launches the
 * API call on session.scope through session.act and passes refreshManager as act's second block.
 * Promote is the exception and goes through panels. Ids in ps.busy disable the matching row's
 * buttons, and ps.questions, ps.roster and the UiState snapshot supply the lists.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.BannedPerson
import com.renvobex.meet.net.ModParticipant
import com.renvobex.meet.net.ModRequest
import com.renvobex.meet.net.QuestionDto
import com.renvobex.meet.room.MicRequest
import com.renvobex.meet.room.PanelTab
import com.renvobex.meet.room.QuestionActions
import com.renvobex.meet.room.QuestionMute
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.room.StageNotes
import com.renvobex.meet.room.VoicePhase
import com.renvobex.meet.room.VoiceQuestionController
import com.renvobex.meet.room.VoiceQueueController
import com.renvobex.meet.room.personActions
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.SetTimerCoroutine
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.act
import kotlinx.coroutines.launch

/** The people / questions tab row, with the stage collapse toggle when the stage can shrink. */
@Composable
fun PanelTabs(
    online: Int,
    requestCount: Int,
    openQuestions: Int,
    tab: PanelTab,
    onSelect: (PanelTab) -> Unit,
    collapsed: Boolean?,
    onToggleCollapse: () -> Unit,
) {
    // The tab row takes the remaining width, and the collapse button sits after it.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The tab index is the enum ordinal, so the two Tab calls must stay in PanelTab's
        // declaration order, People then Questions.
        TabRow(
            selectedTabIndex = tab.ordinal,
            modifier = Modifier.weight(1f),
            containerColor = cos.surface,
            contentColor = cos.ink,
        ) {
            Tab(selected = tab == PanelTab.People, onClick = { onSelect(PanelTab.People) }) {
                Box(Modifier.heightIn(min = 48.dp), contentAlignment = Alignment.Center) {
                    // The people tab passes the request count in TabLabel's third slot and zero in
                    // its second. The questions tab below does the reverse with open questions.
                    TabLabel("افراد · " + Fa.n(online), 0, requestCount)
                }
            }
            Tab(selected = tab == PanelTab.Questions, onClick = { onSelect(PanelTab.Questions) }) {
                Box(Modifier.heightIn(min = 48.dp), contentAlignment = Alignment.Center) {
                    TabLabel("پرسش‌ها", openQuestions, 0)
                }
            }
        }
        // A null collapsed means the stage cannot shrink, so no button is drawn. true shows the
        // expand icon, false the collapse icon.
        if (collapsed != null) {
            IconButton(onClick = onToggleCollapse) {
                Icon(
                    if (collapsed) Icons.INSTANCE.expand else Icons.INSTANCE.collapse,
                    if (collapsed) "بزرگ کردن صحنه" else "کوچک کردن صحنه",
                    tint = cos.ink2,
                )
            }
        }
    }
}

/** A round picture of a person, or the first letter of the name when there is none. */
@Composable
fun PersonAvatar(
    session: RoomSession,
    name: String,
    identity: String,
    url: String?,
    size: Dp,
    modifier: Modifier = Modifier,
    speaking: Boolean = false,
) {
    // A null bitmap falls back to the letter below.
    val bitmap = rememberPicture(session, url).value.bitmap
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .background(cos.surfaceHigh)
            .then(if (speaking) Modifier.border(2.dp, cos.gold, CircleShape) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            Image(bitmap, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        } else {
            // Takes the first character of the trimmed name, else of the identity. For example,
            // name "  " with identity "u42" shows "u". The font is 40% of the size, so 36dp gives
            // 14.4sp.
            Text(
                name.trim().take(1).ifEmpty { identity.take(1) },
                color = cos.ink2,
                fontSize = (size.value * 0.4f).sp,
            )
        }
    }
}

/** One person in the audience's view of the roster. */
@Composable
fun PersonLine(
    session: RoomSession,
    name: String,
    identity: String,
    avatarPath: String?,
    role: String?,
    acting: Boolean,
    muted: Boolean?,
    speaking: Boolean,
    you: Boolean,
    onNote: (() -> Unit)? = null,
) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = 52.dp).padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PersonAvatar(session, name, identity, avatarPath, 36.dp, speaking = speaking)
        Column(Modifier.weight(1f)) {
            Text(
                if (you) "$name (شما)" else name,
                color = cos.ink,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
            // acting is checked first, so a temporary moderator gets that tag whatever the role
            // is.
            val tag = when {
                acting -> "مدیر موقت"
                role == "moderator" -> "مدیر"
                role == "speaker" -> "سخنران"
                else -> null
            }
            if (tag != null) Text(tag, color = cos.ink2, style = MaterialTheme.typography.labelSmall)
        }
        // The mic state is known only over WebRTC; null leaves the icon out.
        if (muted != null) {
            Icon(
                if (muted) Icons.INSTANCE.micOff else Icons.INSTANCE.mic,
                if (muted) "میکروفون خاموش" else "میکروفون روشن",
                Modifier.size(18.dp),
                tint = if (muted) cos.ink3 else cos.ok,
            )
        }
        // The note button appears only when the caller passes onNote.
        if (onNote != null) {
            IconButton(onClick = onNote) {
                Icon(Icons.INSTANCE.forum, Fa.noteActionFor(name), tint = cos.ink2)
            }
        }
    }
}

@Composable
private fun MenuLine(label: String, close: () -> Unit, run: () -> Unit) {
    // The menu closes before run, so an action that raises a confirm flag opens its dialog with
    // the menu already gone.
    DropdownMenuItem(text = { Text(label) }, onClick = { close(); run() })
}

// Runs one moderation call for the session, then refreshes the manager snapshot.
private fun moderate(session: RoomSession, call: suspend () -> Unit) {
    // The job is launched on session.scope, not on a composition scope, so it is not cancelled
    // when the row leaves the screen.
    session.scope.launch { session.act({ call() }, { session.refreshManager() }) }
}

/** A person in the manager's list, with the moderation menu. */
@Composable
fun ManagedRow(
    session: RoomSession,
    st: UiState,
    panels: RoomPanels,
    p: ModParticipant,
    avatar: String?,
    speaking: Boolean,
    handRaised: Boolean,
    busy: Boolean,
    onNote: (identity: String, displayName: String?) -> Unit = { _, _ -> },
) {
    val api = session.api
    val id = session.publicId
    var menu by remember { mutableStateOf(false) }
    var confirmRemove by remember { mutableStateOf(false) }
    var confirmRestrict by remember { mutableStateOf(false) }
    // Own row, matched by identity; it gets a "you" suffix and no moderation menu.
    val self = p.identity == st.identity
    // Three states: null when media is unknown, true only when the mic is published and unmuted,
    // false otherwise. For example, published but muted gives false.
    val micOn = p.media?.let { it.micPublished && !it.micMuted }
    Row(
        Modifier.fillMaxWidth().heightIn(min = 52.dp).padding(start = 16.dp, end = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PersonAvatar(session, p.displayName, p.identity, avatar, 36.dp, speaking = speaking)
        Column(Modifier.weight(1f)) {
            Text(
                if (self) "${p.displayName} (شما)" else p.displayName,
                color = cos.ink,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
            val tags = listOfNotNull(
                when {
                    p.acting -> "مدیر موقت"
                    p.role == "moderator" -> "مدیر"
                    p.role == "speaker" -> "سخنران"
                    else -> null
                },
                if (handRaised) "درخواست سخنرانی" else null,
                if (p.restrictions.speaking) "صحبت محدود" else null,
                if (p.transport == "hls") "پخش" else null,
            )
            if (tags.isNotEmpty()) {
                Text(tags.joinToString(" · "), color = cos.ink2, style = MaterialTheme.typography.labelSmall)
            }
        }
        p.timer?.let { Countdown(it, st.serverOffsetMs) }
        if (micOn != null) {
            Icon(
                if (micOn) Icons.INSTANCE.mic else Icons.INSTANCE.micOff,
                if (micOn) "میکروفون روشن" else "میکروفون خاموش",
                Modifier.size(18.dp),
                tint = if (micOn) cos.ok else cos.ink3,
            )
        }
        // No menu for yourself or for moderators.
        if (!self && p.role != "moderator") {
            Box {
                IconButton(onClick = { menu = true }, enabled = !busy) {
                    Icon(Icons.INSTANCE.moreVert, Fa.personMenu(p.displayName), tint = cos.ink2)
                }
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    // personActions decides which promote and restriction entries appear, from
                    // role and restrictions.
                    val acts = personActions(p.role, p.restrictions)
                    val close = { menu = false }
                    // Mute appears only for a live mic. Asking to unmute needs a known, closed mic
                    // and a non-listener, so a null mic state offers neither entry.
                    if (micOn == true) MenuLine(Fa.muteFor(p.displayName), close) { moderate(session) { api.mute(id, p.id) } }
                    if (micOn == false && p.role != "listener") {
                        MenuLine("درخواست روشن کردن میکروفون", close) {
                            // A refused request shows the rule's own reason (not connected, not on stage).
                            moderate(session) {
                                // ApiException is caught inside the call and turned into a notice,
                                // so act sees the call return normally. Other exceptions still
                                // reach act.
                                try { api.requestUnmute(id, p.id) } catch (e: ApiException) { session.notice(MicRequest.requestRefusal(e)) }
                            }
                        }
                    }
                    // Promote goes through panels, not moderate, and its callback launches the
                    // manager refresh itself.
                    if (acts.promote) MenuLine("دعوت به صحنه", close) { panels.promote(p.id) { session.scope.launch { session.refreshManager() } } }
                    if (p.role == "speaker") MenuLine("بازگرداندن به شنوندگان", close) { moderate(session) { api.demote(id, p.id) } }
                    if (p.role == "speaker") {
                        // The timer is set with 180 and cleared with null. Clearing is listed only
                        // while p.timer is set.
                        MenuLine("زمان صحبت: ۳ دقیقه", close) { moderate(session) { SetTimerCoroutine(180, session, p.id).invoke() } }
                        if (p.timer != null) MenuLine("برداشتن زمان‌سنج", close) { moderate(session) { SetTimerCoroutine(null, session, p.id).invoke() } }
                    }
                    // The note entry depends on the viewer's role and transport and the target's
                    // role and id, with false as the last argument.
                    if (StageNotes.canSendTo(st.role, st.transport, p.role, p.id, false)) {
                        MenuLine(Fa.noteActionFor(p.displayName), close) { onNote(p.id, p.displayName) }
                    }
                    // restrict gets a value in one slot and null in the other. The third slot goes
                    // with opening and closing requests, the fourth with speaking.
                    if (acts.closeRequests) MenuLine("بستن درخواست سخنرانی", close) { moderate(session) { api.restrict(id, p.id, true, null) } }
                    if (acts.openRequests) MenuLine("باز کردن درخواست سخنرانی", close) { moderate(session) { api.restrict(id, p.id, false, null) } }
                    // Restricting speaking asks for confirmation first; lifting it runs at once.
                    if (acts.restrictSpeaking) MenuLine("محدود کردن صحبت", close) { confirmRestrict = true }
                    if (acts.liftSpeaking) MenuLine("رفع محدودیت صحبت", close) { moderate(session) { api.restrict(id, p.id, null, false) } }
                    // Removal is always listed, and it opens the confirm dialog.
                    MenuLine("خروج از جلسه", close) { confirmRemove = true }
                }
            }
        }
    }
    // Both buttons remove the person: the first passes true, the second false. Only dismissing the
    // dialog leaves them in the room.
    if (confirmRemove) {
        Confirm(Fa.removeTitle(p.displayName), "خروج و منع ورود", "فقط خروج", { confirmRemove = false },
            { moderate(session) { api.remove(id, p.id, true) } }) { moderate(session) { api.remove(id, p.id, false) } }
    }
    // onNo keeps its empty default here, so the second button only closes the dialog.
    if (confirmRestrict) {
        Confirm(Fa.speakRestrictTitle(p.displayName), "محدود کردن صحبت", "انصراف", { confirmRestrict = false },
            { moderate(session) { api.restrict(id, p.id, null, true) } })
    }
}

/** Asks before a step on a person: [yes] runs [onYes], [no] runs [onNo]; either closes the dialog. */
@Composable
private fun Confirm(title: String, yes: String, no: String, close: () -> Unit, onYes: () -> Unit, onNo: () -> Unit = {}) {
    androidx.compose.material3.AlertDialog(
        onDismissRequest = close,
        title = { Text(title) },
        confirmButton = {
            TextButton(onClick = { close(); onYes() }) {
                Text(yes, color = cos.danger)
            }
        },
        dismissButton = {
            TextButton(onClick = { close(); onNo() }) {
                Text(no)
            }
        },
    )
}

/** A request to speak, with accept and decline. */
@Composable
fun RequestRow(session: RoomSession, r: ModRequest, avatars: Map<String, String>, busy: Boolean) {
    val api = session.api
    val id = session.publicId
    Row(
        Modifier.fillMaxWidth().heightIn(min = 52.dp).padding(start = 16.dp, end = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Uses the request's small image, or its full image when the small one is blank, and the
        // avatar map only when the request has no avatar. For example, srcSmall "" and src "a.png"
        // give "a.png". Two blank fields give a blank path, not the map's entry.
        val avatar = r.avatar?.let { it.srcSmall.ifBlank { it.src } } ?: avatars[r.participantId]
        PersonAvatar(session, r.displayName, r.participantId, avatar, 36.dp)
        Text(
            r.displayName,
            Modifier.weight(1f),
            color = cos.ink,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Approve and reject take the request id, not the participant id.
        TextButton(enabled = !busy, onClick = { moderate(session) { api.approve(id, r.id) } }) { Text("پذیرفتن") }
        TextButton(enabled = !busy, onClick = { moderate(session) { api.reject(id, r.id) } }) {
            Text("رد", color = cos.ink2)
        }
    }
}

/** A person barred from the room, with the unban action. */
@Composable
fun BannedRow(r: BannedPerson, onUnban: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(start = 16.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(r.displayName, Modifier.weight(1f), color = cos.ink2, style = MaterialTheme.typography.bodyMedium)
        // The description names the person, so screen readers tell apart the otherwise identical
        // unban buttons.
        TextButton(onClick = onUnban, modifier = Modifier.semantics { contentDescription = Fa.unbanFor(r.displayName) }) {
            Text("لغو منع ورود")
        }
    }
}

/**
 * Each section header is its own keyless lazy item.
 */
private fun LazyListScope.header(text: String) {
    item {
        Text(
            text,
            Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 4.dp),
            color = cos.ink2,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/** Who is in the room: the manager's moderation lists, or the roster for everyone else. */
@Composable
fun PeoplePanel(
    session: RoomSession,
    st: UiState,
    panels: RoomPanels,
    ps: RoomPanels.State,
    modifier: Modifier = Modifier,
    onNote: (String, String) -> Unit,
) {
    // Recomputed only when the manager snapshot or the roster object changes.
    val avatars = remember(st.manager.snapshot, ps.roster) { avatarPaths(st, ps) }
    // Counts as speaking only when the mic is also on.
    val speaking = st.people.filter { it.speaking && it.micOn }.map { it.identity }.toSet()
    val snapshot = st.manager.snapshot
    LazyColumn(modifier.fillMaxSize().background(cos.bg)) {
        // A manager whose snapshot has not arrived falls through to the roster path.
        if (st.isManager && snapshot != null) {
            val requests = snapshot.requests
            // Used only to check whether an audience member has a request. If a participant has
            // duplicate requests, the last one is kept.
            val byParticipant = requests.associateBy { it.participantId }
            // The stage list takes every non-listener role, moderators included.
            val stage = snapshot.participants.filter { it.role != "listener" }
            val audience = snapshot.participants.filter { it.role == "listener" }
            if (requests.isNotEmpty()) {
                header("درخواست‌های سخنرانی")
                val row = PeoplePanelRequestItem(requests, session, avatars, ps)
                // Key prefixes keep an id from colliding across sections, since LazyColumn keys
                // must be unique.
                items(requests.size, key = { "r" + requests[it].id }) { row(this, it) }
            }
            // The stage header is shown even when the stage is empty.
            header("روی صحنه")
            // A null display name reaches onNote as an empty string.
            val stageRow = PeoplePanelStageItem(stage, session, st, panels, avatars, speaking, ps) { to, name ->
                onNote(to, name.orEmpty())
            }
            items(stage.size, key = { "s" + stage[it].id }) { stageRow(this, it) }
            if (audience.isNotEmpty()) {
                header(Fa.listeners(audience.size))
                val row = PeoplePanelAudienceItem(audience, session, st, panels, avatars, byParticipant, ps)
                items(audience.size, key = { "a" + audience[it].id }) { row(this, it) }
            }
            if (snapshot.banned.isNotEmpty()) {
                header("منع ورود")
                val row = PeoplePanelBannedItem(snapshot.banned, session)
                items(snapshot.banned.size, key = { "b" + snapshot.banned[it].id }) { row(this, it) }
            }
        } else {
            val roster = ps.roster
            // return ends the LazyColumn content builder, so only the loading line is shown.
            if (roster == null) {
                item { Text("در حال بارگیری…", Modifier.padding(16.dp), color = cos.ink2) }
                return@LazyColumn
            }
            // Managers come first, then speakers, each paired with the role string its row shows.
            val stage = roster.managers.map { it to "moderator" } + roster.speakers.map { it to "speaker" }
            val micOn = st.people.filter { it.micOn }.map { it.identity }.toSet()
            header("روی صحنه")
            val stageRow = PeoplePanelRosterItem(stage, st, session, avatars, micOn, speaking) { person, _ ->
                onNote(person.id, person.name)
            }
            // The key joins id and identity, so entries that share one of them still get distinct
            // keys.
            items(stage.size, key = { "p" + stage[it].first.id + stage[it].first.identity }) { stageRow(this, it) }
            val listeners = roster.listeners.withIndex().toList()
            // The section is also shown when every listener is hidden.
            if (listeners.isNotEmpty() || roster.listenersHidden > 0) {
                // Uses the presence count when it is positive, else the listed count. For example,
                // presence 0 with 3 listed shows 3.
                header(Fa.listeners(roster.presence.listeners.takeIf { it > 0 } ?: listeners.size))
                val row = PeoplePanelMemberItem(listeners, session)
                // Listener rows have no key, so they are tracked by position.
                items(listeners.size) { row(this, it) }
                if (roster.listenersHidden > 0) {
                    item {
                        Text(Fa.moreListeners(roster.listenersHidden), Modifier.padding(16.dp), color = cos.ink2)
                    }
                }
            }
        }
    }
}

/** One text question with its status and the moderation actions the viewer has. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun QuestionCard(
    q: QuestionDto,
    serverOffsetMs: Long,
    canMod: Boolean,
    busy: Boolean,
    actions: QuestionActions,
    mutedChip: String?,
    authorBusy: Boolean,
    onSetStatus: (String) -> Unit,
    onShowOnPicture: () -> Unit,
    onHideFromPicture: () -> Unit,
    onMuteAuthor: (Int) -> Unit,
    onUnmuteAuthor: () -> Unit,
) {
    // Opens the mute-duration menu, local to this card.
    var muteMenu by remember { mutableStateOf(false) }
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (actions.onPicture) cos.goldSoft else cos.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(q.authorName, Modifier.weight(1f), color = cos.ink2, style = MaterialTheme.typography.labelMedium)
            if (q.status == "answered") Text("پاسخ داده شد", color = cos.ok, style = MaterialTheme.typography.labelSmall)
        }
        q.assigneeName?.let { Text(Fa.qTo(it), color = cos.ink3, style = MaterialTheme.typography.labelSmall) }
        Text(q.body, color = cos.ink, style = MaterialTheme.typography.bodyMedium)
        q.answeredByName?.let { Text(Fa.qAnsweredBy(it), color = cos.ink3, style = MaterialTheme.typography.labelSmall) }
        mutedChip?.let { Text(it, color = cos.warn, style = MaterialTheme.typography.labelSmall) }
        if (canMod) {
            // The buttons wrap onto more lines on a narrow screen, so each keeps its width.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Answered and dismiss actions appear only for open questions and wait on busy.
                if (q.status == "open") {
                    TextButton(enabled = !busy, onClick = { onSetStatus("answered") }) { Text("پاسخ داده شد") }
                    TextButton(enabled = !busy, onClick = { onSetStatus("dismissed") }) { Text("کنار گذاشتن", color = cos.ink2) }
                }
                // Show and hide on the picture ignore busy.
                if (actions.canShow) TextButton(onClick = onShowOnPicture) { Text("نمایش روی تصویر") }
                if (actions.canHide) TextButton(onClick = onHideFromPicture) { Text("برداشتن از تصویر") }
                // A muted author gets an unmute button. Otherwise a menu lists QuestionMute's
                // minute choices, and each one passes its value to onMuteAuthor.
                if (actions.muteMenu) {
                    if (actions.authorMuted) {
                        TextButton(enabled = !authorBusy, onClick = onUnmuteAuthor) { Text("باز کردن پرسش") }
                    } else {
                        Box {
                            TextButton(enabled = !authorBusy, onClick = { muteMenu = true }) { Text("بستن پرسش") }
                            DropdownMenu(expanded = muteMenu, onDismissRequest = { muteMenu = false }) {
                                for (m in QuestionMute.INSTANCE.getMINUTES()) {
                                    DropdownMenuItem(
                                        text = { Text(Fa.qMuteFor(m)) },
                                        onClick = { muteMenu = false; onMuteAuthor(m) },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Voice questions, the box to ask a text question and the list of questions. */
@Composable
fun QuestionsPanel(
    session: RoomSession,
    st: UiState,
    panels: RoomPanels,
    ps: RoomPanels.State,
    modifier: Modifier = Modifier,
    controller: VoiceQuestionController,
    queue: VoiceQueueController,
    isGuest: Boolean,
) {
    val qs = ps.questions
    // Server time estimated from the local clock plus the offset, computed again on each
    // composition.
    val now = System.currentTimeMillis() + st.serverOffsetMs
    var draft by remember { mutableStateOf("") }
    LazyColumn(modifier.fillMaxSize().background(cos.bg)) {
        item {
            // The box needs whether the stage mic is live; the queue, whether the room is connected
            // and whether a voice question is being recorded here (and the live mic, for its warning).
            val recording = controller.state.collectAsState().value.phase is VoicePhase.Recording
            // The voice box and queue are shown even when text questions are off or not loaded
            // yet.
            VoiceQuestionBox(controller, st.micOn)
            VoiceQueuePanel(controller, queue, st.phase == Phase.Live, recording, st.micOn)
        }
        // When questions are disabled, the closed message wins over loading. return skips the ask
        // box and the list.
        if (!st.room.questionsEnabled || qs == null) {
            item {
                Text(
                    if (st.room.questionsEnabled) "در حال بارگیری…" else "پرسش‌ها در این جلسه بسته است.",
                    Modifier.padding(16.dp),
                    color = cos.ink2,
                )
            }
            return@LazyColumn
        }
        // Guests may read but not ask; a muted author sees when asking opens again.
        if (!isGuest && !st.onStage) {
            item {
                // Muted while leftMs returns a value for the mute end at the current server time.
                val muted = QuestionMute.INSTANCE.leftMs(qs.mutedUntil, now) != null
                Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                    if (muted) {
                        Text(Fa.qMutedSelf(QuestionMute.INSTANCE.leftText(qs.mutedUntil, now).orEmpty()), color = cos.warn)
                    }
                    // The draft is cut at 500 UTF-16 chars, unlike NoteField's code-point limit.
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { draft = it.take(500) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !muted,
                        label = { Text("پرسش شما") },
                    )
                    // Sending is blocked while muted, while the draft is blank, or while "ask" is
                    // in ps.busy. The trimmed text is sent, and the callback clears the draft.
                    TextButton(
                        enabled = !muted && draft.isNotBlank() && "ask" !in ps.busy,
                        onClick = { panels.ask(draft.trim(), null) { draft = "" } },
                    ) { Text("ارسال پرسش") }
                }
                HorizontalDivider(color = cos.line)
            }
        }
        val list = qs.questions
        if (list.isEmpty()) {
            item { Text("هنوز پرسشی نیست.", Modifier.padding(16.dp), color = cos.ink2) }
        }
        // A blank participantId becomes null before QuestionsPanelItem gets it.
        val row = QuestionsPanelItem(list, st, st.participantId.ifBlank { null }, st.overlay?.questionId, now, ps, panels, session)
        // Rows are keyed by question id, so rows keep their identity when questions move within
        // the list.
        items(list.size, key = { list[it].id }) { row(this, it) }
    }
}

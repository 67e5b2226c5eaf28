/*
 * Draws a meeting room's stage in Compose from one UiState snapshot. SceneView either shows the
 * live HLS player, when the video phase is Playing, or picks one of four layouts by the ordinal of
 * the layout kind, and lays a VideoBar, a cover backdrop and the audience caption around it. Each
 * person's tile and the presentation are cached as movable content, so CameraScene and Thumbs move
 * the same composition, with its camera renderer, between slots instead of rebuilding it.
 * VideoSurface and VideoStage tie Android views to session objects through DisposableEffect. Both
 * bind on entry and release on disposal.
 */
package com.renvobex.meet.ui

import android.os.Build
import android.view.TextureView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.livekit.android.renderer.TextureViewRenderer
import com.renvobex.meet.net.SceneOverlay
import com.renvobex.meet.scene.CameraStage
import com.renvobex.meet.scene.PresentationSlot
import com.renvobex.meet.scene.cameraStage
import com.renvobex.meet.scene.stageAvatarDp
import com.renvobex.meet.session.HlsState
import com.renvobex.meet.session.Person
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.SubscriptionPlanner
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.VideoPath
import com.renvobex.meet.session.VideoPhase
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Corner shape shared by camera tiles, the presentation box, the scene picture and the HLS stage.
 */
private val TILE = RoundedCornerShape(10.dp)
private val GAP = 6.dp
private val SCRIM = Color(0x99000000)
/**
 * Tint of the mic-off icon, drawn over the dark SCRIM in a tile's name label.
 */
private val MIC_OFF_ON_SCRIM = Color(0xFFFF9A94)
private val CAPTION_BG = Color(0xD90B1220)
private val CAPTION_EDGE = Color(0x33FFFFFF)
private val CAPTION_SHAPE = RoundedCornerShape(12.dp)
/**
 * Veil over the blurred cover; SCENERY_VEIL_PLAIN below has a higher alpha byte (D9 against B8)
 * because it covers a picture that is only zoomed, not blurred.
 */
private val SCENERY_VEIL = Color(0xB8070C17)
private val SCENERY_VEIL_PLAIN = Color(0xD9070C17)
/**
 * Left public, unlike the constants above; VideoBar uses it as its fixed height.
 */
val VIDEO_BAR = 52.dp

/**
 * The room's stage: cameras, presentation, scene picture or the speakers' strip,
 * with the optional video bar on top and the audience question as a caption.
 */
@Composable
fun SceneView(
  session: RoomSession,
  st: UiState,
  activeSpeaker: String?,
  avatars: Map<String, String>,
  modifier: Modifier = Modifier,
  onAction: (() -> Unit)? = null,
) {
  // One movable frame per person, so a frame keeps its state when it moves between slots.
  val frames = remember { HashMap<String, @Composable (Modifier, FrameSpec) -> Unit>() }
  // Movable so the presentation keeps its state when it moves between the camera grid's thumbnail
  // slot and the main area of the presentation layout. The lambda takes a modifier, the UiState
  // and the active speaker, and the thumbnail passes null for the speaker.
  val presentation = remember {
    movableContentOf { m: Modifier, s: UiState, s1: String? -> PresentationStage(session, s, s1, m) }
  }

  // Creates a person's movable frame on the first request and returns that same instance later. A
  // person who moves from the camera grid to the thumbnail row then keeps their composition and
  // VideoSurface renderer. The map is plain remembered data, so adding entries does not trigger
  // recomposition.
  fun frame(identity: String): @Composable (Modifier, FrameSpec) -> Unit =
    frames.getOrPut(identity) {
      movableContentOf { m: Modifier, spec: FrameSpec -> PersonFrame(session, spec, m) }
    }

  // Tiles report a person's identity, or "presentation" for the presentation thumbnail, and the
  // session takes it as the new focus.
  val pick: (String) -> Unit = { session.setFocus(it) }
  // Non-null only when the layout puts the presentation in a thumbnail slot. CameraScene drops
  // slots with no identity while this is null.
  val presentationThumb: (@Composable (Modifier) -> Unit)? =
    if (st.layout.presentation == PresentationSlot.Thumb) {
      { m: Modifier -> presentation(m, st, null) }
    } else {
      null
    }

  // Looks up people by identity for the layout's slot lists; if two entries share an identity,
  // associateBy keeps the last one.
  val people = st.people.associateBy { it.identity }
  // Passed on as showMic, so mic icons and mic wording appear only on the webrtc transport.
  val webrtc = st.transport == "webrtc"
  val layout = st.layout
  // Everyone whose role is not "listener" counts as a speaker for the strips.
  val speakers = st.people.filter { it.role != "listener" }
  // Whether the video bar shows is left to VideoPath.barShown, from viewer-video availability,
  // camera setting, transport, role and video phase.
  val barShown = VideoPath.barShown(
    st.room.viewerVideo.available,
    st.room.cameraEnabled,
    st.transport,
    st.role,
    st.video.phase,
  )

  // The mobile cover wins; a blank one falls back to the main cover.
  val coverSrc = st.room.cover?.let { cover ->
    val mobile = cover.srcMobile
    // For example, srcMobile "" with src "a.jpg" gives "a.jpg", while a non-blank srcMobile is
    // used as is. The null check below turns a missing or blank result into no cover.
    val src = if (mobile.isBlank()) cover.src else mobile
    if (src == null || src.isBlank()) null else src
  }
  // A null bitmap means no scenery is drawn and the normal palette is kept.
  val bitmap = rememberPicture(session, coverSrc).value.bitmap

  var bg = st.overlay
  // While the HLS video plays, the question overlay is dropped.
  if (st.video.phase == VideoPhase.Playing) bg = null
  val hideQuestion = { session.hideQuestionOnPicture() }

  // A cover picture always sits under the dark palette.
  val darkPalette = if (bitmap != null) DarkPalette else cos

  // Everything below is composed inside PaletteScope with the palette chosen above.
  PaletteScope(darkPalette) {
    Box(modifier.background(cos.stage)) {
      // Drawn first in the Box, so the scenery lies behind the bar and the stage.
      if (bitmap != null) CoverScenery(bitmap, Modifier.matchParentSize())
      Column(Modifier.fillMaxSize().padding(8.dp)) {
        // The bar takes a fixed height; the weighted Box below fills whatever height is left.
        if (barShown) VideoBar(session, st)
        Box(Modifier.weight(1f).fillMaxWidth()) {
          // A playing HLS video replaces the layout switch entirely.
          if (st.video.phase == VideoPhase.Playing) {
            VideoStage(session, st)
          } else {
            when (layout.kind.ordinal) {
              // Cameras
              1 -> Box(Modifier.fillMaxSize()) {
                // Passes the local frame function as the provider, so grid tiles reuse the cached
                // movable frames.
                CameraScene(st, cameraStage(layout), people, webrtc, avatars, ::frame, presentationThumb, pick)
                // Shown only while a tile is focused; tapping it clears the focus.
                if (st.focus != null) AutoChip { session.setFocus(null) }
                Caption(bg, st.isManager, hideQuestion, Modifier.align(Alignment.BottomCenter))
              }
              // Presentation with thumbnails or the speakers' strip
              0 -> Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(GAP)) {
                Box(Modifier.weight(1f).fillMaxWidth()) {
                  // Only this main placement passes the active speaker; the thumbnail passes null.
                  presentation(Modifier.fillMaxSize(), st, activeSpeaker)
                  // Draws nothing unless the caller supplied onAction.
                  FullscreenButton(onAction)
                  if (st.focus != null) AutoChip { session.setFocus(null) }
                  Caption(bg, st.isManager, hideQuestion, Modifier.align(Alignment.BottomCenter))
                }
                // Thumbnail identities with no matching person are skipped.
                val thumbs = layout.thumbs.mapNotNull { people[it] }
                if (thumbs.isNotEmpty()) {
                  // With no camera thumbnails, the compact speaker strip fills the space under the
                  // presentation.
                  Thumbs(st, thumbs, layout.overflow, webrtc, avatars, ::frame, pick)
                } else {
                  SpeakerStrip(session, speakers, webrtc, avatars, true)
                }
              }
              // Scene picture
              2 -> Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(GAP)) {
                Box(Modifier.weight(1f).fillMaxWidth().clip(TILE).background(cos.tile)) {
                  // A scene with no image URL still shows the tile background, the optional
                  // fullscreen button and the caption.
                  RemotePicture(session, st.scene.image?.url, Modifier.fillMaxSize())
                  FullscreenButton(onAction)
                  Caption(bg, st.isManager, hideQuestion, Modifier.align(Alignment.BottomCenter))
                }
                SpeakerStrip(session, speakers, webrtc, avatars, true)
              }
              // Voice only
              3 -> Column(Modifier.fillMaxSize()) {
                // Listener count line above the voice-only stage.
                Text(
                  Fa.listeners(st.presence.listeners),
                  Modifier.padding(horizontal = 4.dp),
                  color = cos.ink3,
                  style = MaterialTheme.typography.labelMedium,
                )
                // Measures the space left for speakers, so the strip style can depend on the
                // available height.
                BoxWithConstraints(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                  if (speakers.isEmpty()) {
                    // Escaped placeholder text shown when nobody is on the speakers' list.
                    Text(
                      "\u0647\u0646\u0648\u0632 \u0633\u062e\u0646\u0631\u0627\u0646\u06cc \u0631\u0648\u06cc \u062c\u0627\u06cc\u06af\u0627\u0647 \u0646\u06cc\u0633\u062a.",
                      color = cos.ink2,
                      style = MaterialTheme.typography.bodyMedium,
                    )
                  } else {
                    // For example, 120dp of height is under 132dp and gives the compact 40dp row
                    // with 28dp avatars, while 200dp gives the wider row with 56dp avatars.
                    SpeakerStrip(session, speakers, webrtc, avatars, maxHeight < 132.dp)
                  }
                }
                // Not animated here. The card sits in the column flow under the speakers instead
                // of floating over a picture.
                Caption(bg, st.isManager, hideQuestion, Modifier, animated = false)
              }
              else -> throw NoWhenBranchMatchedException()
            }
          }
        }
      }
    }
  }
}

/** Blurred, veiled room cover behind the whole scene. */
@Composable
private fun CoverScenery(bitmap: ImageBitmap, modifier: Modifier) {
  // Blur is used from API 31; older devices get a zoomed picture under a denser veil.
  val blurred = Build.VERSION.SDK_INT >= 31
  // clipToBounds keeps the blur and the zoom inside the stage. clearAndSetSemantics keeps this
  // decoration out of accessibility.
  Box(modifier.clipToBounds().clearAndSetSemantics { }) {
    Image(
      bitmap,
      contentDescription = null,
      modifier = Modifier.fillMaxSize().then(
        if (blurred) {
          // A 22dp blur needs API 31 to take effect, which is why blurred is keyed on that level.
          Modifier.blur(22.dp)
        } else {
          // Without blur, the picture is only scaled up by 12%, and the denser veil below hides
          // the detail.
          Modifier.graphicsLayer {
            scaleX = 1.12f
            scaleY = 1.12f
          }
        },
      ),
      contentScale = ContentScale.Crop,
    )
    // A dark veil keeps the tiles and text readable over the cover.
    Box(Modifier.fillMaxSize().background(if (blurred) SCENERY_VEIL else SCENERY_VEIL_PLAIN))
  }
}

/** Up to four camera tiles; an empty identity stands for the presentation thumbnail. */
@Composable
private fun CameraScene(
  st: UiState,
  stage: CameraStage,
  people: Map<String, Person>,
  showMic: Boolean,
  avatars: Map<String, String>,
  frame: (String) -> @Composable (Modifier, FrameSpec) -> Unit,
  presentation: (@Composable (Modifier) -> Unit)? = null,
  onPick: (String) -> Unit = {},
) {
  // Keeps a slot if it has no identity and a presentation thumbnail exists, or if its identity is
  // a known person. For example, slots [a, null, z] with only a known gives [a, null] when a
  // presentation is present and [a] when it is not.
  val shown = stage.slots.filter { slot ->
    val id = slot.identity
    if (id == null) presentation != null else people.containsKey(id)
  }
  // Draws nothing when no slot survives, or when the first, largest slot would be the
  // presentation.
  if (shown.isEmpty() || shown[0].identity == null) return
  val overflow = stage.overflow

  // Draws the slot at index; the layouts below decide only its size and position.
  @Composable
  fun tile(index: Int, modifier: Modifier) {
    val slot = shown[index]
    val identity = slot.identity
    val person = if (identity != null) people[identity] else null
    // After the filter, a slot with no person is the presentation slot.
    if (person == null) {
      if (presentation != null) {
        // The presentation thumbnail is clickable and reports "presentation" as the pick.
        presentation(pickable(modifier, "\u0627\u0631\u0627\u0626\u0647") { onPick("presentation") })
      }
      return
    }
    // A tile shows video only if the slot asks for it and the person's camera is on. trackEpoch is
    // carried along so VideoSurface rebinds when it changes.
    val spec = FrameSpec(person, slot.video && person.cameraOn, st.trackEpoch, showMic, avatars[person.identity])
    val content = frame(person.identity)
    // The first tile is the large one and is never pickable; later tiles become pickable only when
    // their slot allows it.
    val m = if (index > 0 && slot.pickable) {
      pickable(modifier, person.name) { onPick(person.identity) }
    } else {
      modifier
    }
    content(m, spec)
  }

  // Arranges one tile full size, two side by side, three as one tile at two-thirds width beside
  // two stacked tiles, and otherwise a 2x2 grid of the first four. The overflow chip always sits
  // on the last tile drawn.
  when (shown.size) {
    1 -> Box(Modifier.fillMaxSize()) {
      tile(0, Modifier.fillMaxSize())
      OverflowChip(overflow)
    }
    2 -> Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(GAP)) {
      tile(0, Modifier.weight(1f).fillMaxHeight())
      Box(Modifier.weight(1f).fillMaxHeight()) {
        tile(1, Modifier.fillMaxSize())
        OverflowChip(overflow)
      }
    }
    3 -> Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(GAP)) {
      tile(0, Modifier.weight(2f).fillMaxHeight())
      Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(GAP)) {
        tile(1, Modifier.weight(1f).fillMaxWidth())
        Box(Modifier.weight(1f).fillMaxWidth()) {
          tile(2, Modifier.fillMaxSize())
          OverflowChip(overflow)
        }
      }
    }
    else -> Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(GAP)) {
      Row(Modifier.weight(1f).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(GAP)) {
        tile(0, Modifier.weight(1f).fillMaxHeight())
        tile(1, Modifier.weight(1f).fillMaxHeight())
      }
      Row(Modifier.weight(1f).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(GAP)) {
        tile(2, Modifier.weight(1f).fillMaxHeight())
        Box(Modifier.weight(1f).fillMaxHeight()) {
          tile(3, Modifier.fillMaxSize())
          OverflowChip(overflow)
        }
      }
    }
  }
}

@Composable
private fun BoxScope.AutoChip(onClick: () -> Unit) {
  // The 44dp minimum height gives a larger touch area than the small visible pill inside.
  Box(
    Modifier
      .align(Alignment.TopStart)
      .heightIn(min = 44.dp)
      .clickable(role = Role.Button, onClick = onClick)
      .padding(4.dp),
    contentAlignment = Alignment.CenterStart,
  ) {
    // Escaped label on a dark pill.
    Text(
      "\u0628\u0627\u0632\u06af\u0634\u062a \u0628\u0647 \u062d\u0627\u0644\u062a \u062e\u0648\u062f\u06a9\u0627\u0631",
      Modifier.clip(CircleShape).background(SCRIM).padding(horizontal = 10.dp, vertical = 4.dp),
      color = Color.White,
      style = MaterialTheme.typography.labelMedium,
    )
  }
}

@Composable
private fun BoxScope.OverflowChip(count: Int) {
  // A count of zero or below draws no chip.
  if (count <= 0) return
  val label = Fa.overflow(count)
  Text(
    label,
    Modifier
      .align(Alignment.TopEnd)
      .padding(6.dp)
      .clip(CircleShape)
      .background(SCRIM)
      .padding(horizontal = 8.dp, vertical = 2.dp)
      .semantics { contentDescription = Fa.overflow(count) },
    color = Color.White,
    style = MaterialTheme.typography.labelMedium,
  )
}

@Composable
private fun BoxScope.FullscreenButton(onClick: (() -> Unit)?) {
  // Draws nothing unless the caller supplied a callback.
  if (onClick == null) return
  IconButton(
    onClick,
    Modifier.align(Alignment.TopEnd).padding(4.dp).size(48.dp),
    colors = IconButtonDefaults.iconButtonColors(containerColor = SCRIM, contentColor = Color.White),
  ) {
    fullscreenIconLabel()
  }
}

/** The audience question; when [animated], it fades in and out with the last question kept for the fade. */
@Composable
private fun Caption(
  overlay: SceneOverlay?,
  canHide: Boolean,
  onHide: () -> Unit,
  modifier: Modifier,
  animated: Boolean = true,
) {
  // The plain path draws the card only while an overlay exists, with no fade.
  if (!animated) {
    if (overlay != null) {
      CaptionCard(overlay, canHide, onHide, modifier.padding(top = 6.dp))
    }
    return
  }
  // Holds the most recent non-null overlay, so the fade-out still has text to draw after the
  // overlay turns null. It is a plain remembered array, so writing to it does not trigger
  // recomposition.
  val last = remember { arrayOfNulls<SceneOverlay>(1) }
  if (overlay != null) last[0] = overlay
  AnimatedVisibility(
    visible = overlay != null,
    modifier = modifier,
    enter = fadeIn(tween(300)),
    exit = fadeOut(tween(400)),
  ) {
    // Falls back to the kept overlay during the exit fade, and draws nothing if there never was
    // one.
    val shown = overlay ?: last[0] ?: return@AnimatedVisibility
    // Limits the card to the lower two-thirds of the stage, anchored at the bottom.
    Box(Modifier.fillMaxHeight(0.66f), contentAlignment = Alignment.BottomCenter) {
      CaptionCard(shown, canHide, onHide, Modifier.padding(start = 10.dp, end = 10.dp, bottom = 10.dp))
    }
  }
}

@Composable
private fun CaptionCard(overlay: SceneOverlay, canHide: Boolean, onHide: () -> Unit, modifier: Modifier) {
  // widthIn comes before fillMaxWidth, so the card fills the width only up to 520dp. The polite
  // live region makes accessibility services announce a new question.
  Row(
    modifier
      .widthIn(max = 520.dp)
      .fillMaxWidth()
      .clip(CAPTION_SHAPE)
      .background(CAPTION_BG)
      .border(1.dp, CAPTION_EDGE, CAPTION_SHAPE)
      .semantics { liveRegion = LiveRegionMode.Polite },
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Merges the label and the question into one accessibility node.
    Column(
      Modifier
        .weight(1f)
        .padding(horizontal = 12.dp, vertical = 8.dp)
        .semantics(mergeDescendants = true) { },
      verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
      val label = overlay.label
      // A blank label falls back to an escaped default heading.
      Text(
        if (label.isBlank()) "\u067e\u0631\u0633\u0634 \u0645\u062e\u0627\u0637\u0628" else label,
        color = DarkPalette.goldInk,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall,
      )
      // Long questions are cut to three lines with an ellipsis.
      Text(
        overlay.text,
        color = Color.White,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        style = MaterialTheme.typography.bodyMedium,
      )
    }
    // The hide button appears only when the caller allows it; SceneView passes the manager flag.
    if (canHide) {
      TextButton(
        onHide,
        Modifier.heightIn(min = 48.dp).padding(end = 2.dp),
        colors = ButtonDefaults.textButtonColors(contentColor = Color.White),
      ) {
        Text("پنهان")
      }
    }
  }
}

/** One person's tile: live camera or avatar, with the mic state and name in the corner. */
@Composable
private fun PersonFrame(session: RoomSession, spec: FrameSpec, modifier: Modifier) {
  val person = spec.person
  // A person counts as speaking only while their mic is on, so a muted person who is flagged as
  // speaking gets no border.
  val speaking = person.speaking && person.micOn
  val palette = cos
  // The merged accessibility text is the name, then the mic state when mics are shown, then the
  // speaking note.
  val description = buildString {
    append(person.name)
    if (spec.showMic) {
      append(
        if (person.micOn) "\u060c \u0645\u06cc\u06a9\u0631\u0648\u0641\u0648\u0646 \u0631\u0648\u0634\u0646"
        else "\u060c \u0645\u06cc\u06a9\u0631\u0648\u0641\u0648\u0646 \u062e\u0627\u0645\u0648\u0634",
      )
    }
    if (speaking) append("\u060c \u062f\u0631 \u062d\u0627\u0644 \u0635\u062d\u0628\u062a")
  }
  Box(
    modifier
      .clip(TILE)
      .background(palette.tile)
      .then(if (speaking) Modifier.border(2.dp, palette.gold, TILE) else Modifier)
      .semantics(mergeDescendants = true) { contentDescription = description },
  ) {
    // Thumbs always passes video as true, so the cameraOn check here is what still shows an avatar
    // for a camera that is off.
    if (spec.video && person.cameraOn) {
      VideoSurface(session, person.identity, spec.epoch, Modifier.fillMaxSize())
    } else {
      // The avatar size comes from stageAvatarDp, using the tile's measured width and height in
      // dp.
      BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        PersonAvatar(
          session,
          person.name,
          person.identity,
          spec.avatar,
          stageAvatarDp(maxWidth.value, maxHeight.value).dp,
          speaking = speaking,
        )
      }
    }
    // The name label sits in the bottom-start corner over the dark scrim.
    Row(
      Modifier
        .align(Alignment.BottomStart)
        .padding(6.dp)
        .clip(RoundedCornerShape(6.dp))
        .background(SCRIM)
        .padding(horizontal = 6.dp, vertical = 2.dp),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      if (spec.showMic) {
        // The icon has no description of its own, because the tile's merged description already
        // states the mic.
        Icon(
          if (person.micOn) Icons.INSTANCE.mic else Icons.INSTANCE.micOff,
          contentDescription = null,
          modifier = Modifier.size(14.dp),
          tint = if (person.micOn) Color.White else MIC_OFF_ON_SCRIM,
        )
      }
      Text(
        person.name,
        color = Color.White,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium,
      )
    }
  }
}

/** Bar above the stage that lets the viewer receive or stop the live (HLS) video. */
@Composable
private fun VideoBar(session: RoomSession, st: UiState) {
  val palette = cos
  Row(
    Modifier.fillMaxWidth().height(VIDEO_BAR).padding(bottom = 4.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // When the listenerVideo flag is set and the phase is Off, only a stop button is offered, even
    // though nothing is playing.
    if (st.listenerVideo && st.video.phase == VideoPhase.Off) {
      Text(
        "\u062a\u0635\u0648\u06cc\u0631 \u0632\u0646\u062f\u0647",
        Modifier.weight(1f),
        color = palette.ink2,
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium,
      )
      OutlinedButton(
        session::stopVideoByUser,
        Modifier.heightIn(min = 48.dp),
        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 14.dp),
      ) {
        Text("توقف")
      }
    } else {
      // Otherwise the bar follows the phase: Off offers the start button, Preparing shows a
      // spinner and a cancel button, and Playing offers stop.
      when (st.video.phase) {
        VideoPhase.Off -> {
          Text(
            "\u062a\u0635\u0648\u06cc\u0631 \u0632\u0646\u062f\u0647 \u062a\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0645\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0645\u06cc\u200c\u0634\u0648\u062f",
            Modifier.weight(1f),
            color = palette.ink2,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.labelMedium,
          )
          // Starts receiving the live video. The session is expected to move the phase on to
          // Preparing and then Playing.
          OutlinedButton(
            session::startVideo,
            Modifier.heightIn(min = 48.dp),
            colors = ButtonDefaults.outlinedButtonColors(
              containerColor = palette.surface,
              contentColor = palette.ink,
            ),
            border = BorderStroke(1.dp, palette.lineStrong),
            contentPadding = PaddingValues(horizontal = 2.dp, vertical = 14.dp),
          ) {
            Text("دریافت تصویر")
          }
        }
        VideoPhase.Preparing -> {
          CircularProgressIndicator(Modifier.size(16.dp), color = palette.ink2, strokeWidth = 2.dp)
          Text(
            "\u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u062a\u0635\u0648\u06cc\u0631\u2026",
            Modifier.weight(1f).semantics { liveRegion = LiveRegionMode.Polite },
            color = palette.ink2,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
          )
          // Cancelling while preparing goes through the same stop call as stopping playback.
          TextButton(session::stopVideoByUser, Modifier.heightIn(min = 48.dp)) {
            Text("لغو")
          }
        }
        VideoPhase.Playing -> {
          Text(
            "\u062a\u0635\u0648\u06cc\u0631 \u0632\u0646\u062f\u0647",
            Modifier.weight(1f),
            color = palette.ink2,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
          )
          OutlinedButton(
            session::stopVideoByUser,
            Modifier.heightIn(min = 48.dp),
            contentPadding = PaddingValues(horizontal = 2.dp, vertical = 14.dp),
          ) {
            Text("توقف")
          }
        }
      }
    }
  }
}

/** The HLS player drawn into a [TextureView], with a spinner while it buffers or fails. */
@Composable
private fun VideoStage(session: RoomSession, st: UiState) {
  // The player is read from the session again only when the video epoch changes, so a new playback
  // session gets its new player.
  val player = remember(st.video.epoch) { session.videoPlayer }
  // A stand-by flow stuck at Idle, so collectAsState always has a flow to read while there is no
  // player.
  val idle = remember { MutableStateFlow(HlsState.Idle) }
  val hls by (player?.state ?: idle).collectAsState()
  Box(
    Modifier.fillMaxSize().clip(TILE).background(Color.Black),
    contentAlignment = Alignment.Center,
  ) {
    // The view made by the factory is held in state, so creating it re-keys the effect below.
    var textureView by remember { mutableStateOf<TextureView?>(null) }
    AndroidView(
      factory = { ctx ->
        val view = TextureView(ctx)
        textureView = view
        view
      },
      modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
    )
    // Attaches the player to the view once both exist, and detaches the same pair on dispose. A
    // change of view or player first detaches the old pair, then attaches the new one.
    DisposableEffect(textureView, player) {
      val view = textureView
      if (view != null && player != null) player.attach(view)
      onDispose {
        if (view != null && player != null) player.detach(view)
      }
    }
    // The spinner shows while the stream buffers and also after an error.
    if (hls == HlsState.Buffering || hls == HlsState.Error) {
      CircularProgressIndicator(Modifier.size(28.dp), color = Color.White, strokeWidth = 3.dp)
    }
  }
}

/** A person's camera track bound to a renderer view for as long as the tile is shown. */
@Composable
private fun VideoSurface(
  session: RoomSession,
  identity: String,
  trackEpoch: Int,
  modifier: Modifier = Modifier,
) {
  // Held in state so the binding effect runs again once the factory has made the renderer.
  var renderer by remember { mutableStateOf<TextureViewRenderer?>(null) }
  // The renderer is initialised by the session before it is published to state, so it is ready
  // before any track is bound.
  AndroidView(
    factory = { ctx ->
      val view = TextureViewRenderer(ctx)
      session.initRenderer(view)
      renderer = view
      view
    },
    modifier = modifier,
    // Release the renderer when the view leaves the composition.
    onRelease = { it.release() },
  )
  // Binds the person's track to the renderer, and binds again whenever the renderer, the identity
  // or the track epoch changes. The unbind function from bindVideo runs on dispose, and nothing is
  // bound while the renderer is still null.
  DisposableEffect(renderer, identity, trackEpoch) {
    val unbind = renderer?.let { session.bindVideo(identity, it) }
    onDispose { unbind?.invoke() }
  }
  // Tells the session the camera tile is on screen and clears it on dispose, keyed by the
  // subscription key for this identity. Unrelated recompositions do not toggle it.
  DisposableEffect(identity) {
    val key = SubscriptionPlanner.cameraKey(identity)
    session.tileShown(key, true)
    onDispose { session.tileShown(key, false) }
  }
}

/** The speakers in a row: a short one-line strip when [compact], else a wider centred row. */
@Composable
private fun SpeakerStrip(
  session: RoomSession,
  items: List<Person>,
  showMic: Boolean,
  avatars: Map<String, String>,
  compact: Boolean,
) {
  // An empty list draws nothing, not even an empty row.
  if (items.isEmpty()) return
  val palette = cos
  // The compact style is one 40dp row of 28dp avatars with the name beside each.
  if (compact) {
    LazyRow(
      Modifier.fillMaxWidth().height(40.dp),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Items are keyed by identity, so a row stays with its person when the list order changes.
      items(items, key = { it.identity }) { person ->
        val speaking = person.speaking && person.micOn
        // Replaces the children's semantics with a single spoken description from describe.
        Row(
          Modifier.clearAndSetSemantics { contentDescription = describe(person, showMic, speaking) },
          horizontalArrangement = Arrangement.spacedBy(6.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          PersonAvatar(session, person.name, person.identity, avatars[person.identity], 28.dp, speaking = speaking)
          Text(
            person.name,
            color = palette.ink,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
          )
        }
      }
    }
    return
  }
  // In the wide style, spacing with a centred arrangement keeps the speakers centred while they
  // fit, and the row scrolls when they don't.
  LazyRow(
    Modifier.fillMaxWidth(),
    contentPadding = PaddingValues(horizontal = 2.dp, vertical = 4.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
  ) {
    items(items, key = { it.identity }) { person ->
      val speaking = person.speaking && person.micOn
      Column(
        Modifier.clearAndSetSemantics { contentDescription = describe(person, showMic, speaking) },
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        PersonAvatar(session, person.name, person.identity, avatars[person.identity], 56.dp, speaking = speaking)
        Text(
          person.name,
          color = palette.ink,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = MaterialTheme.typography.labelMedium,
        )
      }
    }
  }
}

/** Camera thumbnails under the presentation, with a chip for the people that don't fit. */
@Composable
private fun Thumbs(
  st: UiState,
  items: List<Person>,
  overflowHidden: Int,
  showMic: Boolean,
  avatars: Map<String, String>,
  frame: (String) -> @Composable (Modifier, FrameSpec) -> Unit,
  onPick: (String) -> Unit = {},
) {
  // With no people and no hidden count, no row is drawn at all.
  if (items.isEmpty() && overflowHidden == 0) return
  Row(
    Modifier.fillMaxWidth().height(52.dp),
    horizontalArrangement = Arrangement.spacedBy(GAP),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    for (p in items) {
      // Uses the same movable frame as the camera grid, so a person moving into the thumbnails
      // keeps their live renderer.
      val content = frame(p.identity)
      content(
        pickable(Modifier.fillMaxHeight().aspectRatio(16f / 9f), p.name) { onPick(p.identity) },
        FrameSpec(p, true, st.trackEpoch, showMic, avatars[p.identity]),
      )
    }
    // A circular chip holds the count of people who did not fit.
    if (overflowHidden > 0) {
      Box(
        Modifier
          .size(36.dp)
          .clip(CircleShape)
          .background(cos.surfaceHigh)
          .semantics { contentDescription = Fa.overflow(overflowHidden) },
        contentAlignment = Alignment.Center,
      ) {
        Text(Fa.overflow(overflowHidden), color = cos.ink, style = MaterialTheme.typography.labelMedium)
      }
    }
  }
}

/** Makes a tile clickable to show it large, and names it for screen readers. */
private fun pickable(modifier: Modifier, label: String, onClick: () -> Unit): Modifier =
  modifier
    .clickable(
      onClickLabel = "\u0646\u0645\u0627\u06cc\u0634 \u0628\u0632\u0631\u06af",
      role = Role.Button,
      onClick = onClick,
    )
    .semantics { contentDescription = label + "\u060c \u0646\u0645\u0627\u06cc\u0634 \u0628\u0632\u0631\u06af" }

/** Spoken description of a speaker: name, role, mic state and whether they are talking. */
internal fun describe(person: Person, showMic: Boolean, speaking: Boolean): String {
  // A "moderator" gets one escaped role word, and every other role gets the other.
  val role = if (person.role == "moderator") "\u0645\u062f\u06cc\u0631" else "\u0633\u062e\u0646\u0631\u0627\u0646"
  // The mic part is empty when mics are not shown; otherwise it names the mic state.
  val mic = if (!showMic) {
    ""
  } else if (person.micOn) {
    "\u060c \u0645\u06cc\u06a9\u0631\u0648\u0641\u0648\u0646 \u0631\u0648\u0634\u0646"
  } else {
    "\u060c \u0645\u06cc\u06a9\u0631\u0648\u0641\u0648\u0646 \u062e\u0627\u0645\u0648\u0634"
  }
  val spk = if (speaking) "\u060c \u062f\u0631 \u062d\u0627\u0644 \u0635\u062d\u0628\u062a" else ""
  // Joins the name, a separator, the role, then the mic and speaking parts. For example, with
  // showMic false and speaking false the result is just the name, the separator and the role.
  return person.name + "\u060c " + role + mic + spk
}

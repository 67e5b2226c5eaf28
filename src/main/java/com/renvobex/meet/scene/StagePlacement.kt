package com.renvobex.meet.scene

import kotlin.math.min

/**
 * The stage window holds at most [cameraSlots] cells. Slots that do not fit are added
 * to the layout's overflow count.
 */
fun stageAvatarDp(cellWidthDp: Float, cellHeightDp: Float): Float =
    min(min(cellWidthDp, cellHeightDp) * 0.42f, cellWidthDp / 3f).coerceIn(32f, 72f)

fun cameraStage(layout: SceneLayout, cameraSlots: Int = 4): CameraStage {
    // Without a main identity the stage is empty and the layout's overflow passes through
    // unchanged.
    val main = layout.main ?: return CameraStage(emptyList(), layout.overflow)
    val hasPresentation = layout.presentation == PresentationSlot.Thumb
    // Without main video, the first thumb's video takes the lead cell.
    val preempt = !layout.mainVideo && layout.thumbs.isNotEmpty()
    val slots = ArrayList<StageSlot>()
    if (preempt) {
        // The promoted thumb and main keep the first two cells and are never pickable; the
        // presentation cell has no identity.
        slots.add(StageSlot(layout.thumbs.first(), video = true, pickable = false))
        slots.add(StageSlot(main, video = false, pickable = false))
        if (hasPresentation) slots.add(StageSlot(identity = null, video = false, pickable = true))
        layout.thumbs.asSequence().drop(1).mapTo(slots) { StageSlot(it, video = true, pickable = true) }
    } else {
        slots.add(StageSlot(main, layout.mainVideo, pickable = false))
        if (hasPresentation) slots.add(StageSlot(identity = null, video = false, pickable = true))
        layout.thumbs.mapTo(slots) { StageSlot(it, video = true, pickable = true) }
    }
    // Even a limit below 1 keeps the lead cell. Example: 6 slots with limit 4 keeps 4 and adds 2
    // to overflow.
    val limit = cameraSlots.coerceAtLeast(1)
    val hidden = (slots.size - limit).coerceAtLeast(0)
    return CameraStage(slots.take(limit), layout.overflow + hidden)
}

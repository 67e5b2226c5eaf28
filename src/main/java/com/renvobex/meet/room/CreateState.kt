package com.renvobex.meet.room

/**
 * Room creation state: the room record is created first, then optionally
 * started.
 */
sealed interface CreateState {
    /**
     * Draft still being edited; nothing sent yet.
     */
    data object Editing : CreateState
    /**
     * Create request in flight; thenStart records whether a successful create should go on to
     * start the room.
     */
    data class Creating(val thenStart: Boolean) : CreateState
    /** Room record created. */
    data class Created(val room: CreatedRoom) : CreateState
    /** Room created; starting it is in progress. */
    data class Starting(val room: CreatedRoom) : CreateState
    /** Room started. */
    data class Started(val room: CreatedRoom) : CreateState
    /** Room created but starting it failed. */
    data class StartFailed(val room: CreatedRoom, val message: String) : CreateState
    /** Creating the room failed. */
    data class CreateFailed(val message: String) : CreateState
    /** Outcome of the create request is unknown. */
    data class CreateUnsure(val message: String) : CreateState
}

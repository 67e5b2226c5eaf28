package com.renvobex.meet.session

// a failed video stops the seat and returns the session to audio
internal suspend fun RoomSession.watchVideoState(player: VideoHlsPlayer) { player.state.collect(VideoStateCollector(this)) }

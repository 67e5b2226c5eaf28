package com.renvobex.meet.ui

import com.renvobex.meet.session.RoomSession
import java.util.HashMap

/** Reference to SceneView's `frame` helper, bound to the frame cache and the session. */
internal class SceneViewFrameLambda1(private val frames: HashMap<String, Function4<*, *, *, *, *>>, private val session: RoomSession) : Function1<String, Function4<*, *, *, *, *>> {
    /**
     * Every call goes through sceneViewFrame with the same captured map and session, so all tokens
     * share one frame map.
     */
    override fun invoke(token: String): Function4<*, *, *, *, *> = sceneViewFrame(frames, session, token)
}

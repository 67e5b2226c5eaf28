package com.renvobex.meet.session;

/** How the room session ended. */
public enum End { Left, RoomEnded, Removed, Duplicate, ConnectionLost, NeedsCode, RoomFull }

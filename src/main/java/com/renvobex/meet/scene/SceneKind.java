package com.renvobex.meet.scene;

/** Kinds of content the scene can show. */
public enum SceneKind { Presentation, Camera, Image, Room }

package com.renvobex.meet.scene;

/** Where a presentation is shown: the main scene slot or a thumbnail. */
public enum PresentationSlot { Main, Thumb }

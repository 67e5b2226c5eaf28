/*
 * Actions MicRestore.next can choose when re-attaching the microphone.
 */
package com.renvobex.meet.session;

public enum MicRestoreStep { Nothing, WaitForSdk, UseExisting, PublishFresh }

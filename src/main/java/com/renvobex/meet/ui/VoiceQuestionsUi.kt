/*
 * Private composable helpers, each of which passes one fixed escaped label string to s6_2.b. All
 * but the last are extensions on p1_2, so they can only be called where a p1_2 receiver is in
 * scope.
 */
package com.renvobex.meet.ui

import androidx.compose.runtime.Composable
import c1.p1_2
import w1.i7_2
import w1.s6_2

@Composable
private fun p1_2.cancelTextButton() {
    s6_2.b(text = "\u0627\u0646\u0635\u0631\u0627\u0641")
}

@Composable
private fun p1_2.stopRecordingButton() {
    s6_2.b(text = "\u067E\u0627\u06CC\u0627\u0646 \u0636\u0628\u0637")
}

@Composable
private fun p1_2.recordQuestionOutlinedButton() {
    s6_2.b(text = "\u0636\u0628\u0637 \u067E\u0631\u0633\u0634 \u0635\u0648\u062A\u06CC")
}

@Composable
private fun p1_2.answeredTextButton() {
    s6_2.b(text = "\u067E\u0627\u0633\u062E \u062F\u0627\u062F\u0647 \u0634\u062F")
}

@Composable
private fun p1_2.publicPlayButton() {
    s6_2.b(text = "\u067E\u062E\u0634 \u0639\u0645\u0648\u0645\u06CC")
}

@Composable
private fun p1_2.stopPublicPlayButton() {
    s6_2.b(text = "\u062A\u0648\u0642\u0641 \u067E\u062E\u0634 \u0639\u0645\u0648\u0645\u06CC")
}

/**
 * Passes the same escaped string as cancelTextButton, but as a separate copy, so editing one label
 * leaves the other unchanged.
 */
@Composable
private fun p1_2.cancelTextButtonAlt() {
    s6_2.b(text = "\u0627\u0646\u0635\u0631\u0627\u0641")
}

/**
 * Unlike the helpers above, this one has no p1_2 receiver and also passes a style read from
 * i7_2.a.current at the point where it is composed.
 */
@Composable
private fun confirmDeleteVoiceQuestion() {
    s6_2.b(
        text = "\u0627\u06CC\u0646 \u067E\u0631\u0633\u0634 \u0635\u0648\u062A\u06CC \u062D\u0630\u0641 \u0634\u0648\u062F\u061F",
        style = i7_2.a.current.h
    )
}

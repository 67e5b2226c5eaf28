package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button contents used on the login screen.

internal val ContinueButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0627\u062f\u0627\u0645\u0647", style = MaterialTheme.typography.titleSmall)
}

/**
 * With no style argument, this Text uses LocalTextStyle from the enclosing button rather than
 * titleSmall.
 */
internal val BackButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0628\u0627\u0632\u06af\u0634\u062a")
}

internal val LoginButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0648\u0631\u0648\u062f", style = MaterialTheme.typography.titleSmall)
}

/**
 * Same text as BackButtonContent but a separate value, so editing one leaves the other unchanged.
 */
internal val AlternateBackButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0628\u0627\u0632\u06af\u0634\u062a")
}

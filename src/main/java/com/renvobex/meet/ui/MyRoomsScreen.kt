package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Titles, labels and button contents used on the "my rooms" screen.

internal val MyRoomsTitle: @Composable () -> Unit = {
    Text("\u0627\u062a\u0627\u0642\u200c\u0647\u0627\u06cc \u0645\u0646", style = MaterialTheme.typography.titleLarge)
}

internal val RetryButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647")
}

internal val CancelTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0627\u0646\u0635\u0631\u0627\u0641")
}

internal val EndSessionPrompt: @Composable () -> Unit = {
    Text(
        "\u067e\u0627\u06cc\u0627\u0646 \u0627\u06cc\u0646 \u062c\u0644\u0633\u0647\u061f",
        style = MaterialTheme.typography.titleMedium,
    )
}

internal val ConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u062a\u0623\u06cc\u06cc\u062f")
}

internal val SessionNotAllowedMessage: @Composable () -> Unit = {
    Text(
        "\u0633\u0627\u062e\u062a \u062c\u0644\u0633\u0647 \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u062d\u0633\u0627\u0628 \u0645\u062c\u0627\u0632 \u0646\u06cc\u0633\u062a",
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * labelLarge here differs from the titleSmall used by the login buttons, so the two screens are
 * styled independently.
 */
internal val SettingsButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a", style = MaterialTheme.typography.labelLarge)
}

internal val EndSessionButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u067e\u0627\u06cc\u0627\u0646 \u062c\u0644\u0633\u0647", style = MaterialTheme.typography.labelLarge)
}

internal val SessionTitleLabel: @Composable () -> Unit = {
    Text("\u0639\u0646\u0648\u0627\u0646 \u062c\u0644\u0633\u0647")
}

internal val DescriptionLabel: @Composable () -> Unit = {
    Text("\u062a\u0648\u0636\u06cc\u062d\u0627\u062a")
}

internal val PinLabel: @Composable () -> Unit = {
    Text("\u0631\u0645\u0632 \u0686\u0647\u0627\u0631 \u0631\u0642\u0645\u06cc")
}

/**
 * Same text as CancelTextButtonContent; being separate values, changing one does not change the
 * other.
 */
internal val CancelOutlinedButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0627\u0646\u0635\u0631\u0627\u0641")
}

/*
 * Sets up the app's Compose theme: two fixed color palettes, a type scale in the Vazir font,
 * rounded shapes and a few small shared widgets. CosTheme picks a palette from an explicit flag,
 * the saved ThemeMode or the system night flag. It then styles transparent system bars, forces
 * right-to-left layout and provides the palette both through the cos accessor and as a Material
 * ColorScheme built by scheme. PaletteScope swaps in another palette for a subtree while keeping
 * the outer type and shapes. LiveBadge reads its colors from cos, so outside any provider it falls
 * back to the dark palette.
 */
package com.renvobex.meet.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvobex.meet.R

// Colors are given in CosPalette's constructor order.
val DarkPalette =
    CosPalette(
        true,
        Color(0xFF0B1220),
        Color(0xFF111A2E),
        Color(0xFF18233C),
        Color(0xFF1F2B47),
        Color(0xFF263352),
        Color(0xFF5A6888),
        Color(0xFFE6EAF2),
        Color(0xFFA9B3C9),
        Color(0xFF8590AA),
        Color(0xFFD9A441),
        Color(0xFFE2B45A),
        Color(0x29D9A441),
        Color(0xFFECEBE6),
        Color(0xFF0A1018),
        Color(0xFF3DBE7A),
        Color(0x2E3DBE7A),
        Color(0xFFE0A93A),
        Color(0x2EE0A93A),
        Color(0xFFE5605A),
        Color(0x29E5605A),
        Color(0xFFF0524F),
        Color(0xFFA59CF5),
        Color(0x298C82F0),
        Color(0xFF070C17),
        Color(0xFF18233C),
    )

/**
 * Light counterpart of DarkPalette, given in the same constructor order; only CosTheme picks it,
 * when the resolved dark flag is false.
 */
private val LightPalette =
    CosPalette(
        false,
        Color(0xFFF4F6FA),
        Color(0xFFFFFFFF),
        Color(0xFFEEF1F6),
        Color(0xFFE3E8F0),
        Color(0xFFD9DEE8),
        Color(0xFF8A94A8),
        Color(0xFF141A2A),
        Color(0xFF4F5A70),
        Color(0xFF636D82),
        Color(0xFFA77A1F),
        Color(0xFF8A6417),
        Color(0x24A77A1F),
        Color(0xFF16203A),
        Color(0xFFFFFFFF),
        Color(0xFF1B7F4B),
        Color(0x241B7F4B),
        Color(0xFF8F6200),
        Color(0x24C08A12),
        Color(0xFFC2362F),
        Color(0x1FC2362F),
        Color(0xFFD13A35),
        Color(0xFF5B4FD0),
        Color(0x1F5B4FD0),
        Color(0xFFE4E8F0),
        Color(0xFFD5DCE7),
    )

/**
 * Static local: changing the provided palette recomposes the whole subtree under the provider
 * rather than tracking readers. With no provider at all, readers get DarkPalette.
 */
private val LocalCosColors = staticCompositionLocalOf { DarkPalette }

/**
 * Returns the palette from the nearest LocalCosColors provider, so inside PaletteScope this yields
 * the scoped palette rather than the app one.
 */
val cos: CosPalette
    @Composable get() = LocalCosColors.current

/**
 * Maps three weights to bundled font files; every style built by style() uses this family.
 */
private val Vazir =
    FontFamily(
        Font(R.font.vazir_regular, FontWeight.Normal),
        Font(R.font.vazir_medium, FontWeight.Medium),
        Font(R.font.vazir_bold, FontWeight.Bold),
    )

// Persian-tuned scale: taller line-height than the Material defaults.
private fun style(
    size: Int,
    lineHeight: Int,
    weight: FontWeight = FontWeight.Normal,
) = TextStyle(fontFamily = Vazir, fontWeight = weight, fontSize = size.sp, lineHeight = lineHeight.sp)

/**
 * Each entry is font size then line height in sp; for example bodyLarge is style(15, 24), a 15sp
 * font on a 24sp line. Roles not listed keep Material's default styles.
 */
private val CosType =
    Typography(
        displaySmall = style(30, 40, FontWeight.Bold),
        headlineMedium = style(24, 34, FontWeight.Bold),
        headlineSmall = style(22, 30, FontWeight.Bold),
        titleLarge = style(20, 28, FontWeight.Bold),
        titleMedium = style(16, 24, FontWeight.Medium),
        titleSmall = style(14, 20, FontWeight.Medium),
        bodyLarge = style(15, 24),
        bodyMedium = style(13, 20),
        bodySmall = style(12, 18),
        labelLarge = style(13, 18, FontWeight.Medium),
        labelMedium = style(12, 16, FontWeight.Medium),
        labelSmall = style(11, 14, FontWeight.Medium),
    )

/**
 * Material components choose among these by size class, so changing one radius restyles every
 * component that uses that size.
 */
private val CosShapes =
    Shapes(
        extraSmall = RoundedCornerShape(6.dp),
        small = RoundedCornerShape(8.dp),
        medium = RoundedCornerShape(10.dp),
        large = RoundedCornerShape(14.dp),
        extraLarge = RoundedCornerShape(20.dp),
    )

/**
 * Maps palette tokens onto Material roles so stock components pick up the palette. A transparent
 * surfaceTint stops Material from tinting elevated surfaces with a color overlay.
 */
private fun scheme(p: CosPalette): ColorScheme =
    if (p.dark) {
        // Dark branch: on-colors for secondary, tertiary and error reuse the palette background;
        // the container colors without a palette token are fixed here.
        darkColorScheme(
            primary = p.action, onPrimary = p.onAction,
            primaryContainer = p.surfaceHigh, onPrimaryContainer = p.ink,
            secondary = p.gold, onSecondary = p.bg,
            secondaryContainer = Color(0xFF2A2A2C), onSecondaryContainer = p.goldInk,
            tertiary = p.ok, onTertiary = p.bg,
            background = p.bg, onBackground = p.ink,
            surface = p.bg, onSurface = p.ink,
            surfaceVariant = p.surfaceHigh, onSurfaceVariant = p.ink2,
            surfaceTint = Color.Transparent,
            surfaceContainerLowest = p.bg,
            surfaceContainerLow = p.surface,
            surfaceContainer = p.surface,
            surfaceContainerHigh = p.surfaceHigh,
            surfaceContainerHighest = p.surfaceHighest,
            inverseSurface = p.ink, inverseOnSurface = p.bg, // dark theme: inverse = light
            outline = p.lineStrong, outlineVariant = p.line,
            error = p.danger, onError = p.bg,
            errorContainer = Color(0xFF3A1D22), onErrorContainer = Color(0xFFFFB4AE),
            scrim = Color.Black,
        )
    } else {
        // Light branch: on-colors are white, and surfaceContainerHigh reuses surface, where the
        // dark branch uses surfaceHigh.
        lightColorScheme(
            primary = p.action, onPrimary = p.onAction,
            primaryContainer = p.surfaceHigh, onPrimaryContainer = p.ink,
            secondary = p.gold, onSecondary = Color.White,
            secondaryContainer = Color(0xFFF3E9D2), onSecondaryContainer = Color(0xFF5C420D),
            tertiary = p.ok, onTertiary = Color.White,
            background = p.bg, onBackground = p.ink,
            surface = p.bg, onSurface = p.ink,
            surfaceVariant = p.surfaceHigh, onSurfaceVariant = p.ink2,
            surfaceTint = Color.Transparent,
            surfaceContainerLowest = Color.White,
            surfaceContainerLow = p.surface,
            surfaceContainer = p.surface,
            surfaceContainerHigh = p.surface,
            surfaceContainerHighest = p.surfaceHigh,
            inverseSurface = Color(0xFF1B2232), inverseOnSurface = Color(0xFFEFF2F7), // light theme: inverse = dark
            outline = p.lineStrong, outlineVariant = p.line,
            error = p.danger, onError = Color.White,
            errorContainer = Color(0xFFFBE3E1), onErrorContainer = Color(0xFF7A1B16),
            scrim = Color.Black,
        )
    }

/** Forces RTL for the whole app. */
@Composable
fun CosTheme(
    dark: Boolean? = null,
    content: @Composable () -> Unit,
) {
    // ThemePrefs.load runs on every composition of CosTheme and before ThemePrefs.mode is read
    // below, so the when sees the stored mode.
    val ctx = LocalContext.current
    ThemePrefs.load(ctx) // reads the saved mode
    // Masks uiMode down to its night bits. LocalConfiguration changes trigger recomposition, so
    // System mode follows a change of system theme.
    val systemDark =
        (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    // An explicit choice wins; otherwise the saved mode, with System following the uiMode night flag.
    val dark: Boolean =
        dark ?: when (ThemePrefs.mode) {
            ThemeMode.Light -> false
            ThemeMode.Dark -> true
            ThemeMode.System -> systemDark
        }
    // Example: dark = null, saved mode System and the night flag set give true here, which selects
    // DarkPalette.
    val palette = if (dark) DarkPalette else LightPalette
    // Edge-to-edge: draw behind transparent bars, with icons that contrast the theme.
    val view = LocalView.current
    // Edit mode is true in layout previews, where there is no real activity whose bars could be
    // styled.
    if (!view.isInEditMode) {
        // Keyed on dark, so the bar styling is reapplied only when the resolved theme flips, not
        // on every recomposition.
        DisposableEffect(dark) {
            // The view's context may be a wrapper around the activity, so the chain is walked; if
            // it doesn't reach a ComponentActivity, the bars are left as they are.
            val activity = view.context.activity() as? ComponentActivity
            // SystemBarStyle.dark gives light icons for a dark background, and
            // SystemBarStyle.light gives dark icons; both scrims are transparent, so content draws
            // behind the bars.
            activity?.enableEdgeToEdge(
                statusBarStyle =
                    if (dark) {
                        SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
                    } else {
                        SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT)
                    },
                navigationBarStyle =
                    if (dark) {
                        SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
                    } else {
                        SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT)
                    },
            )
            // DisposableEffect requires an onDispose block; nothing is undone when dark changes or
            // CosTheme leaves composition.
            onDispose { }
        }
    }
    // Expose the palette both as tokens (cos) and as the Material scheme,
    // so Material defaults inherit the palette.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl,
        LocalCosColors provides palette,
    ) {
        // The scheme is rebuilt from the palette here without remember, unlike PaletteScope.
        MaterialTheme(colorScheme = scheme(palette), typography = CosType, shapes = CosShapes) {
            // Provided inside MaterialTheme, so text and icons outside a Surface default to the
            // palette's ink color.
            CompositionLocalProvider(LocalContentColor provides palette.ink, content = content)
        }
    }
}

/** Walks ContextWrapper chains to the Activity. */
private fun Context.activity(): Activity? {
    // Returns the first Activity in the chain. Any context that is neither an Activity nor a
    // ContextWrapper ends the walk with null.
    var context = this
    while (context !is Activity) {
        if (context !is ContextWrapper) return null
        context = context.baseContext
    }
    return context
}

/** Provides [palette] as tokens and as Material colors for [content]. */
@Composable
fun PaletteScope(
    palette: CosPalette,
    content: @Composable () -> Unit,
) {
    // remember keyed on palette rebuilds the scheme only when a different palette is passed in.
    val scheme = remember(palette) { scheme(palette) }
    CompositionLocalProvider(LocalCosColors provides palette) {
        // Only colorScheme is passed, so Material keeps the typography and shapes from the
        // enclosing MaterialTheme. Layout direction is also inherited, since it isn't set here.
        MaterialTheme(colorScheme = scheme) {
            CompositionLocalProvider(LocalContentColor provides palette.ink, content = content)
        }
    }
}

/**
 * Sets only the height, so it spaces items in a Column; its width is zero, so it adds no gap in a
 * Row.
 */
@Composable
fun Gap(size: Int) {
    Spacer(Modifier.height(size.dp))
}

@Composable
fun LiveBadge(modifier: Modifier = Modifier) {
    // Reads the palette once into a local, so both the background and the dot use the same
    // provider value.
    val cos = cos
    // Modifier order matters: clip comes before background so the fill is pill-shaped, and padding
    // comes after background so the fill also covers the padding.
    Row(
        modifier
            .clip(CircleShape)
            .background(cos.live.copy(alpha = 0.14f))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 6dp dot in the full live color, drawn over the 14% alpha tint of the same color behind
        // the row.
        Box(Modifier.size(6.dp).clip(CircleShape).background(cos.live))
        Text("زنده", color = cos.live, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Caller supplies both colors, so unlike LiveBadge this widget does not depend on the cos
 * provider.
 */
@Composable
fun Pill(
    text: String,
    color: Color,
    containerColor: Color,
    modifier: Modifier = Modifier,
) {
    // maxLines = 1 keeps the pill one line high; longer text is cut off rather than wrapping.
    Text(
        text,
        modifier
            .clip(CircleShape)
            .background(containerColor)
            .padding(horizontal = 8.dp, vertical = 1.dp),
        color = color,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall,
    )
}

/** The theme choice; [wire] is its value in the `cos_ui` prefs. */
enum class ThemeMode(val wire: String) { System("system"), Light("light"), Dark("dark") }

/** Persian label for a theme mode. */
fun themeLabel(mode: ThemeMode): String =
    when (mode) {
        // The when lists every ThemeMode, so adding a mode fails to compile until it gets a label
        // here.
        ThemeMode.System -> "سیستم"
        ThemeMode.Dark -> "تیره"
        ThemeMode.Light -> "روشن"
    }

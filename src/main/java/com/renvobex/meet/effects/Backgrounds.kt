package com.renvobex.meet.effects

/** The built-in virtual backgrounds (Fa.bgPresetName) and plain colours (Fa.bgPlainName). */
object Backgrounds {
    val presets: List<ImagePreset> = listOf(
        ImagePreset("navy", 0xFF0B1220, 0xFF263352, goldLine = false),
        ImagePreset("slate", 0xFF3A4A5E, 0xFF5A6888, goldLine = false),
        ImagePreset("stone", 0xFFECEBE6, 0xFFB8B2A4, goldLine = false),
        ImagePreset("navy_gold", 0xFF0B1220, 0xFF263352, goldLine = true),
    )

    val plains: List<PlainColor> = listOf(
        PlainColor("gray", 0xFF808080),
        PlainColor("navy", 0xFF111A2E),
        PlainColor("ivory", 0xFFF5F0E1),
        PlainColor("charcoal", 0xFF2E2E2E),
    )

    fun preset(id: String): ImagePreset? = presets.firstOrNull { it.id == id }

    fun plain(id: String): PlainColor? = plains.firstOrNull { it.id == id }
}

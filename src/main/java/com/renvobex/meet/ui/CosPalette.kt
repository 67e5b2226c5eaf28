/*
 * Holds one complete set of theme colour tokens as immutable Color values, plus a dark flag. The
 * class gets value semantics by hand: equals compares every field in declaration order, hashCode
 * folds the same fields with the multiply-by-31 scheme, and toString prints them all. Because all
 * three members list the fields explicitly, a new constructor property must be added to each of
 * them. Otherwise, palettes that differ only in that property would compare equal and hash alike.
 */
package com.renvobex.meet.ui

import androidx.compose.ui.graphics.Color

/**
 * Color tokens of the app theme; [dark] tells whether this is the dark variant.
 */
class CosPalette(
    val dark: Boolean,

    // surfaces (4 levels)
    val bg: Color,
    val surface: Color,
    val surfaceHigh: Color,
    val surfaceHighest: Color,

    // lines
    val line: Color,
    val lineStrong: Color,

    // text (3)
    val ink: Color,
    val ink2: Color,
    val ink3: Color,

    // accent
    val gold: Color,
    val goldInk: Color,
    val goldSoft: Color,

    // click color
    val action: Color,
    val onAction: Color,      // text/icon on the click color

    // semantic colors
    val ok: Color,
    val okSoft: Color,
    val warn: Color,
    val warnSoft: Color,
    val danger: Color,
    val dangerSoft: Color,
    val live: Color,

    val manager: Color,
    val managerSoft: Color,
    val stage: Color,
    val tile: Color,
) {

    /**
     * Two palettes are equal only when the dark flag and all twenty-five colour tokens match, and
     * the first mismatch returns false at once.
     */
    override fun equals(other: Any?): Boolean {
        // Identity shortcut: the same instance is equal to itself without comparing any fields.
        if (this === other) return true
        // Null and any object that is not a CosPalette are unequal, and the smart cast after this
        // check lets the following lines read other's fields.
        if (other !is CosPalette) return false
        // The cheap Boolean comparison runs first, and each colour comparison then relies on Color's
        // own equals through the != operator.
        if (dark != other.dark) return false
        if (bg != other.bg) return false
        if (surface != other.surface) return false
        if (surfaceHigh != other.surfaceHigh) return false
        if (surfaceHighest != other.surfaceHighest) return false
        if (line != other.line) return false
        if (lineStrong != other.lineStrong) return false
        if (ink != other.ink) return false
        if (ink2 != other.ink2) return false
        if (ink3 != other.ink3) return false
        if (gold != other.gold) return false
        if (goldInk != other.goldInk) return false
        if (goldSoft != other.goldSoft) return false
        if (action != other.action) return false
        if (onAction != other.onAction) return false
        if (ok != other.ok) return false
        if (okSoft != other.okSoft) return false
        if (warn != other.warn) return false
        if (warnSoft != other.warnSoft) return false
        if (danger != other.danger) return false
        if (dangerSoft != other.dangerSoft) return false
        if (live != other.live) return false
        if (manager != other.manager) return false
        if (managerSoft != other.managerSoft) return false
        if (stage != other.stage) return false
        if (tile != other.tile) return false
        return true
    }

    /**
     * Hashes exactly the fields that equals compares, so equal palettes always produce equal
     * hashes.
     */
    override fun hashCode(): Int {
        // Seeded with the dark flag's hash, which is 1231 for true and 1237 for false. Each step
        // multiplies by 31 and adds the next field's hash, so with dark = true the value after bg
        // is 38161 + bg.hashCode(), and field order changes the result.
        var result = dark.hashCode()
        result = 31 * result + bg.hashCode()
        result = 31 * result + surface.hashCode()
        result = 31 * result + surfaceHigh.hashCode()
        result = 31 * result + surfaceHighest.hashCode()
        result = 31 * result + line.hashCode()
        result = 31 * result + lineStrong.hashCode()
        result = 31 * result + ink.hashCode()
        result = 31 * result + ink2.hashCode()
        result = 31 * result + ink3.hashCode()
        result = 31 * result + gold.hashCode()
        result = 31 * result + goldInk.hashCode()
        result = 31 * result + goldSoft.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + onAction.hashCode()
        result = 31 * result + ok.hashCode()
        result = 31 * result + okSoft.hashCode()
        result = 31 * result + warn.hashCode()
        result = 31 * result + warnSoft.hashCode()
        result = 31 * result + danger.hashCode()
        result = 31 * result + dangerSoft.hashCode()
        result = 31 * result + live.hashCode()
        result = 31 * result + manager.hashCode()
        result = 31 * result + managerSoft.hashCode()
        result = 31 * result + stage.hashCode()
        result = 31 * result + tile.hashCode()
        // Int arithmetic wraps on overflow during the fold, so the result can be any Int,
        // including negative values.
        return result
    }

    /**
     * Prints every property by name in constructor order, with each colour rendered through Color's
     * own toString.
     */
    override fun toString() =
        "CosPalette(dark=$dark, bg=$bg, surface=$surface, surfaceHigh=$surfaceHigh, surfaceHighest=$surfaceHighest, line=$line, lineStrong=$lineStrong, ink=$ink, ink2=$ink2, ink3=$ink3, gold=$gold, goldInk=$goldInk, goldSoft=$goldSoft, action=$action, onAction=$onAction, ok=$ok, okSoft=$okSoft, warn=$warn, warnSoft=$warnSoft, danger=$danger, dangerSoft=$dangerSoft, live=$live, manager=$manager, managerSoft=$managerSoft, stage=$stage, tile=$tile)"
}

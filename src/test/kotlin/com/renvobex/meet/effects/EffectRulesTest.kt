/*
 * Plain JUnit tests, with no Robolectric runner, of the rules under the camera effects.
 * Availability.check returns the first reason that applies, in the order the first test walks
 * through. EffectPrefs reads settings back from a key-value store and replaces each stale field
 * with its default, one field at a time. Transitions.decide picks a Change from what the camera
 * shows, the target settings and a rebuild flag. FailureBudget and EffectGuard count failures and
 * crash markers. PowerPolicy picks a profile that Plans maps to a capture plan. GpuPolicy.refusal
 * names the first missing GPU capability in a fixed order.
 */
package com.renvobex.meet.effects

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the camera-effects job rests on: availability, stored settings, transitions, budgets, power and GPU. */
class EffectRulesTest {
    /**
     * An in-memory KeyValueStore; writing null removes the key, so a cleared value reads back as
     * absent. Two objects built on one MapStore share it, which stands for storage that outlives a
     * process.
     */
    private class MapStore : KeyValueStore {
        val map = HashMap<String, String>()
        override fun getString(key: String): String? = map[key]
        override fun putString(key: String, value: String?) { if (value == null) map.remove(key) else map[key] = value }
    }

    @Test
    fun availabilityGivesTheFirstReasonThatApplies() {
        // The first flag is false here and so is the second, yet NoCamera wins: the camera is
        // checked before the GPU.
        assertEquals(Unavailable.NoCamera, Availability.check(Environment(false, false, true, true)))
        assertEquals(Unavailable.NoGpu, Availability.check(Environment(true, false, true, true)))
        // A GPU not probed yet does not block.
        assertEquals(Unavailable.CrashedBefore, Availability.check(Environment(true, null, true, true)))
        // With the third flag false, the fourth being true gives FailedEarlier.
        assertEquals(Unavailable.FailedEarlier, Availability.check(Environment(true, true, false, true)))
        // No reason applies, and the unknown GPU does not block, so check returns null: effects
        // are available.
        assertNull(Availability.check(Environment(true, null, false, false)))
    }

    @Test
    fun prefsRoundTripAndSanitizeStaleChoices() {
        val store = MapStore()
        val prefs = EffectPrefs(store)
        // Every field is set away from its default, so a field lost in the round trip would fail
        // the next line.
        val chosen = EffectSettings(BackgroundMode.Virtual, BlurLevel.Strong, "custom", "ivory", lowPower = true)
        prefs.save(chosen)
        assertEquals(chosen, prefs.load(customAvailable = true))
        // "custom" without a custom photo falls back to the first preset; the rest stays.
        assertEquals(chosen.copy(presetId = Backgrounds.presets.first().id), prefs.load(customAvailable = false))

        // Unknown ids and names are written straight under the stored keys. The next load turns
        // each one back into its default but keeps lowPower, which these writes leave alone.
        store.map["bg_preset"] = "gone"
        store.map["bg_plain"] = "gone"
        store.map["bg_mode"] = "sepia"
        store.map["bg_blur"] = "max"
        assertEquals(EffectSettings(lowPower = true), prefs.load(customAvailable = true))
    }

    @Test
    fun transitionsFollowWhatTheCameraShows() {
        val blur = EffectSettings(mode = BackgroundMode.Blur)
        val normal = EffectSettings()
        // With the camera off nothing is rebuilt, even when rebuild is true; the settings are only
        // stored.
        assertEquals(Change.StoreOnly, Transitions.decide(CameraKind.Off, blur, rebuild = true))
        // A plain published camera needs a new track to show an effect.
        assertEquals(Change.ReplaceTrack, Transitions.decide(CameraKind.PlainPublished, blur, false))
        assertEquals(Change.StoreOnly, Transitions.decide(CameraKind.PlainPublished, normal, false))
        // Going back to normal from a preview ends the preview, whatever the rebuild flag says.
        assertEquals(Change.EndPreview, Transitions.decide(CameraKind.EffectPreview, normal, true))
        assertEquals(Change.RebuildEffect, Transitions.decide(CameraKind.EffectPreview, blur, true))
        // The same blur without a rebuild is applied to the running effect.
        assertEquals(Change.InPlace, Transitions.decide(CameraKind.EffectPreview, blur, false))
        // A published effect track turns plain in place, without a new track.
        assertEquals(Change.InPlace, Transitions.decide(CameraKind.EffectPublished, normal, false))
        // A rebuild wins over the in-place change even when the target is normal.
        assertEquals(Change.RebuildEffect, Transitions.decide(CameraKind.EffectPublished, normal, true))
    }

    @Test
    fun failureBudgetAndCrashGuard() {
        val budget = FailureBudget()
        // One record leaves the budget open; the second exhausts it.
        budget.record()
        assertFalse(budget.exhausted)
        budget.record()
        assertTrue(budget.exhausted)

        val store = MapStore()
        // The marker is written with token "11-1"; the next assert reads it back as if in the same
        // process.
        EffectGuard(store, "11-1").markStarting()
        assertFalse("a marker of this same process is no crash", EffectGuard(store, "11-1").crashedLastTime())
        // A guard with another token finds the marker, so it reports a crash until acknowledge
        // clears it.
        val next = EffectGuard(store, "12-5")
        assertTrue(next.crashedLastTime())
        next.acknowledge()
        assertFalse(next.crashedLastTime())
        // Without a process token any marker counts, even one this process left.
        val bare = EffectGuard(store, "")
        bare.markStarting()
        assertTrue(bare.crashedLastTime())
    }

    @Test
    fun powerSignalsPickThePlanAndHeatSwitchesOff() {
        val power = PowerPolicy.INSTANCE
        // The third argument decides between 1 and 2: 1 stays Standard, 2 is LowPower. A true
        // second flag alone also gives LowPower.
        assertEquals(PowerProfile.Standard, power.profile(false, false, 1, false))
        assertEquals(PowerProfile.LowPower, power.profile(false, false, 2, false))
        assertEquals(PowerProfile.LowPower, power.profile(false, true, 0, false))
        // The switch-off point lies between 2 and 3.
        assertFalse(power.mustSwitchOff(2))
        assertTrue(power.mustSwitchOff(3))

        // Plans.of returns the very lowPower object, not a copy.
        assertSame(Plans.lowPower, Plans.of(PowerProfile.LowPower))
        val standard = Plans.of(PowerProfile.Standard)
        assertEquals(listOf(960, 540, 24), listOf(standard.width, standard.height, standard.fps))
        assertEquals(listOf(180, 360), standard.simulcastHeights)
        // Low power waits longer between analyses, so it runs fewer analyses per second.
        assertTrue(Plans.lowPower.analysisMinIntervalMs > standard.analysisMinIntervalMs)
    }

    @Test
    fun gpuPolicyRefusesTheFirstMissingCapability() {
        // A report that passes every check. Each later case copies it and changes one field, so
        // the refusal named is caused by that field.
        val good = GpuReport(
            "OpenGL ES 3.2 v1", "Mali",
            "GL_OES_texture_float_linear GL_OES_EGL_image_external_essl3", 4096, true, 0,
        )
        assertNull(GpuPolicy.refusal(good))
        // A version that is not an OpenGL ES string is refused first.
        assertEquals(GpuRefusal.NoVersion, GpuPolicy.refusal(good.copy(version = "WebGL")))
        // ES 2.0 is refused before the extensions are looked at, so null extensions make no
        // difference here.
        assertEquals(GpuRefusal.Es2Only, GpuPolicy.refusal(good.copy(version = "OpenGL ES 2.0", extensions = null)))
        // ES 3.0 needs the float colour-buffer extension, as a whole word.
        assertEquals(GpuRefusal.NoFloatTarget, GpuPolicy.refusal(good.copy(version = "OpenGL ES 3.0", extensions = good.extensions + " GL_EXT_color_buffer_float_x")))
        assertNull(GpuPolicy.refusal(good.copy(version = "OpenGL ES 3.0", extensions = good.extensions + " GL_EXT_color_buffer_float")))
        // On 3.2, without GL_OES_texture_float_linear.
        assertEquals(GpuRefusal.NoFloatLinear, GpuPolicy.refusal(good.copy(extensions = "GL_OES_EGL_image_external_essl3")))
        // A limit of 1024 is too small, while the 4096 of the good report passes.
        assertEquals(GpuRefusal.SmallTextures, GpuPolicy.refusal(good.copy(maxTextureSize = 1024)))
        // An unknown float-target result (null) is refused like a failed one.
        assertEquals(GpuRefusal.FloatTargetIncomplete, GpuPolicy.refusal(good.copy(floatTargetComplete = null)))
        // Any nonzero GL error code is refused, here 0x500.
        assertEquals(GpuRefusal.GlError, GpuPolicy.refusal(good.copy(glError = 0x500)))
    }
}

package com.renvobex.meet.effects

/// Decides whether this GPU can run the effect shaders; null means it can.
object GpuPolicy {

    /**
     * Checks run in order, so only the first failing reason is returned. For example, ES 2.0
     * returns Es2Only without looking at extensions.
     */
    fun refusal(r: GpuReport): GpuRefusal? {
        val version = r.version ?: return GpuRefusal.NoVersion

        val match = Regex("OpenGL ES (\\d+)\\.(\\d+)").find(version) ?: return GpuRefusal.NoVersion

        val major = match.groupValues[1].toInt()
        val minor = match.groupValues[2].toInt()

        if (major < 3) return GpuRefusal.Es2Only

        // ES 3.2 core includes EXT_color_buffer_float.
        val floatTarget = (major > 3 || minor >= 2) ||
            has(r.extensions, "GL_EXT_color_buffer_float")
        if (!floatTarget) return GpuRefusal.NoFloatTarget

        if (!has(r.extensions, "GL_OES_texture_float_linear")) return GpuRefusal.NoFloatLinear
        if (!has(r.extensions, "GL_OES_EGL_image_external_essl3")) return GpuRefusal.NoExternalEs3
        // Needs at least 2048: 4096 passes, 1024 refuses.
        if (r.maxTextureSize < 2048) return GpuRefusal.SmallTextures

        // The float render target must have been checked complete; no extension
        // string substitutes for it.
        if (r.floatTargetComplete != true) return GpuRefusal.FloatTargetIncomplete

        if (r.glError != 0) return GpuRefusal.GlError
        return null
    }

    private fun has(extensions: String?, name: String): Boolean {
        if (extensions == null) return false
        // Whole-token match, so a name that is only a prefix of another extension does not count.
        return extensions.split(' ').any { it == name }
    }
}

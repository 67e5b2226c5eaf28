// Stand-in of the device's GPU for tests (stubs/host): under Robolectric GL calls answer nothing, so
// the camera effects' GPU probe would refuse every device. With [ShadowGpu] in a test's @Config the
// few queries the probe makes answer as a capable OpenGL ES 3.2 GPU; a test may set another version
// in [Gpu]. Every other GL call stays Robolectric's own (its GLES20 shadow is inherited).
package stub.host

import android.opengl.GLES20
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20

/** What the GPU answers. */
object Gpu {
    @Volatile var version: String? = null
    /** How many times the version was asked: once a probe. */
    @Volatile var probes = 0

    /** A capable GPU again, not yet asked. */
    fun reset() {
        version = "OpenGL ES 3.2 stand-in"
        probes = 0
    }

    init { reset() }
}

@Implements(GLES20::class)
class ShadowGpu : ShadowGLES20() {
    companion object {
        @JvmStatic @Implementation fun glGetString(name: Int): String? = when (name) {
            GLES20.GL_VERSION -> Gpu.version.also { Gpu.probes++ }
            GLES20.GL_RENDERER -> "stand-in GPU"
            GLES20.GL_EXTENSIONS -> "GL_EXT_color_buffer_float GL_OES_texture_float_linear GL_OES_EGL_image_external_essl3"
            else -> null
        }

        @JvmStatic @Implementation fun glGetIntegerv(pname: Int, params: IntArray, offset: Int) {
            if (pname == GLES20.GL_MAX_TEXTURE_SIZE) params[offset] = 4096
        }
    }
}

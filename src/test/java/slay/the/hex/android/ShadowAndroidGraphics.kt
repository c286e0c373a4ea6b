package slay.the.hex.android

import com.badlogic.gdx.backends.android.AndroidGraphics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Answers libGDX's check for OpenGL ES 2.0 as a device with a GPU does. The real check asks EGL
 * through javax.microedition.khronos.egl.EGLContext, which Robolectric never loads into its
 * sandbox (it leaves javax.* to the JVM's class loader), so it reaches EGLImpl's uninstrumented
 * natives and fails with UnsatisfiedLinkError. The rest of AndroidGraphics runs as it is.
 */
@Implements(value = AndroidGraphics::class, isInAndroidSdk = false)
class ShadowAndroidGraphics {
    @Implementation
    protected fun checkGL20(): Boolean = true
}

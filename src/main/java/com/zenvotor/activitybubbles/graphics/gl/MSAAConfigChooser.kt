/*
 * Asks EGL for one config that renders OpenGL ES 3 with one sample buffer of 4 samples.
 */
package com.zenvotor.activitybubbles.graphics.gl

import android.opengl.EGLExt
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

class MSAAConfigChooser : GLSurfaceView.EGLConfigChooser {
    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig {
        val configs = arrayOfNulls<EGLConfig>(1)
        egl.eglChooseConfig(display, intArrayOf(EGL10.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE), configs, 1, IntArray(1))
        // If no config matches, the slot stays null and this throws.
        return configs[0]!!
    }
}

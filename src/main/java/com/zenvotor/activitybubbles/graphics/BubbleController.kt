/*
 * Holds the GL surface view through a WeakReference, so this holder does not keep the view alive.
 */
package com.zenvotor.activitybubbles.graphics

import android.opengl.GLSurfaceView
import java.lang.ref.WeakReference

class BubbleController {
    var surfaceView = WeakReference<GLSurfaceView>(null)
}

/*
 * A GLES 3 surface view with an MSAA config chooser that draws with a BubbleRenderer. Screen and
 * lifecycle events from outside are passed to the renderer through queueEvent, so they run on the
 * GL thread. Its surface holder comes from the current wallpaper engine and not from the view
 * itself.
 */
package com.zenvotor.activitybubbles.graphics

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.SurfaceHolder
import com.zenvotor.activitybubbles.ActivityBubblesWallpaper
import com.zenvotor.activitybubbles.TAG
import com.zenvotor.activitybubbles.graphics.gl.MSAAConfigChooser
import java.lang.ref.WeakReference

class BubbleGLSurfaceView(context: Context, isPreview: Boolean = false) : GLSurfaceView(context) {

    companion object {
        /**
         * One controller is shared by every instance, and each new view replaces its surfaceView
         * reference.
         */
        val controller = BubbleController()
    }

    private val renderer: BubbleRenderer

    init {

        setEGLContextClientVersion(3)

        // Set the Renderer for drawing on the GLSurfaceView
        renderer = BubbleRenderer(controller, context, 0, isPreview)

        setEGLConfigChooser(MSAAConfigChooser())

        // GLSurfaceView needs the context version and config chooser to be set before setRenderer,
        // which starts the GL thread.
        setRenderer(renderer)
        controller.surfaceView = WeakReference(this)
    }

    override fun onPause() {
        Log.w(TAG(), "onPause() ID<$currentEngineId>")
        super.onPause()
        // The renderer is told only after super.onPause has run.
        renderer.onPauseCalled()
    }

    override fun onResume() {
        Log.w(TAG(), "onResume()")
        super.onResume()
    }
    fun onDestroy() {
        Log.w(TAG(), "onDestroy()")
        // This calls GLSurfaceView's detach handling directly, which asks the GL thread to exit.
        super.onDetachedFromWindow()
    }

    fun reset() {
        Log.w(TAG(), "reset()")
        queueEvent { renderer.reset() }
    }
    fun onFirstLiveRun() {
        Log.w(TAG(), "onFirstLiveRun()")
        // Wake and unlock run in one queued event, in this order.
        queueEvent {
            renderer.wake()
            renderer.unlock()
        }
    }
    fun onScreenLock() {
        Log.w(TAG(), "onScreenLock()")
        queueEvent { renderer.lock() }
    }
    fun onScreenWake() {
        Log.w(TAG(), "onScreenWake()")
        queueEvent { renderer.wake() }
    }
    fun onScreenUnlock() {
        Log.w(TAG(), "onScreenUnlock()")
        queueEvent { renderer.unlock() }
    }

    val currentEngineId get() = ActivityBubblesWallpaper.currentEngineId
    override fun getHolder(): SurfaceHolder {
        Log.w(TAG(), "getHolder() for engine $currentEngineId")
        // The !! throws if engineStack has no entry for currentEngineId.
        return ActivityBubblesWallpaper.engineStack[currentEngineId]!!.surfaceHolder
    }
}

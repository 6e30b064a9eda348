/*
 * Runs a live wallpaper in which each engine drives a BubbleGLSurfaceView and turns screen-off,
 * screen-on and user-present broadcasts into lock, wake and unlock calls on it. Each engine takes
 * an id from a shared counter, enters engineStack and becomes currentEngineId when created. On
 * destroy it leaves the map and, if it was current, hands that role to the highest remaining id.
 * Visibility changes resume or pause the view.
 */
package com.zenvotor.activitybubbles

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.*
import android.content.IntentFilter
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.zenvotor.activitybubbles.graphics.BubbleGLSurfaceView

class ActivityBubblesWallpaper : WallpaperService() {

    companion object {
        /**
         * Id of the newest engine, or after a destroy the highest live id; it keeps a destroyed id
         * when the map empties.
         */
        var currentEngineId = 0
        /**
         * Shared by all engines of the service, keyed by id.
         */
        val engineStack = HashMap<Int, Engine>()
        private var lastEngineId = 0
    }

    override fun onCreateEngine(): Engine = BubbleEngine()

    inner class BubbleEngine : Engine() {

        // Pre-incremented, so ids start at 1 and are never reused.
        private val id = ++lastEngineId
        private lateinit var view: BubbleGLSurfaceView

        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    ACTION_SCREEN_OFF -> view.onScreenLock()
                    ACTION_SCREEN_ON -> view.onScreenWake()
                    ACTION_USER_PRESENT -> view.onScreenUnlock()
                }
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // Before the view, which reads the holder as it is built.
            engineStack[id] = this
            currentEngineId = id
            view = BubbleGLSurfaceView(this@ActivityBubblesWallpaper, isPreview)
            // Just set on an unlocked screen: no unlock comes.
            if (!isPreview) view.onFirstLiveRun()
            // Registered after the view is built, because onReceive would hit the uninitialized
            // lateinit view otherwise.
            registerReceiver(receiver, IntentFilter(ACTION_SCREEN_OFF).apply { addAction(ACTION_SCREEN_ON); addAction(ACTION_USER_PRESENT) })
        }

        override fun onVisibilityChanged(visible: Boolean) = if (visible) view.onResume() else view.onPause()

        override fun onDestroy() {
            // Unregister first so no broadcast reaches a destroyed view.
            unregisterReceiver(receiver)
            view.onDestroy()
            engineStack.remove(id)
            // Example: with engines 1 and 2 live and 2 current, destroying 2 makes 1 current;
            // destroying 1 instead leaves 2 current.
            if (currentEngineId == id) engineStack.keys.maxOrNull()?.let { currentEngineId = it }
            super.onDestroy()
        }
    }
}

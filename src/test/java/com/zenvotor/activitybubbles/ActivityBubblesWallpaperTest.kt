/*
 * Robolectric tests. The first takes an engine through creation, visibility, a screen-off
 * broadcast and destroy, then checks the lock log line and that engineStack is empty. The second
 * runs the renderer for five simulated minutes and checks the bubble's radius and height, then
 * that reset leaves only the walls. The shadow class answers isPreview with false.
 */
package com.zenvotor.activitybubbles

import android.content.Intent
import android.service.wallpaper.WallpaperService
import com.zenvotor.activitybubbles.graphics.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import java.time.Duration

/** Answers isPreview() for the system. */
@Implements(WallpaperService.Engine::class)
class ShadowWallpaperEngine {
    @Implementation
    fun isPreview() = false
}

@RunWith(RobolectricTestRunner::class)
class ActivityBubblesWallpaperTest {

    @Test
    fun startsAndLocksOnScreenOff() {
        ShadowLog.stream = System.out
        val service = Robolectric.buildService(ActivityBubblesWallpaper::class.java).create().get()
        val engine = service.onCreateEngine()
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        service.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        ShadowLooper.idleMainLooper()
        engine.onDestroy()
        // Relies on BubbleGLSurfaceView logging this message under its class name.
        assertTrue(ShadowLog.getLogsForTag("BubbleGLSurfaceView").any { it.msg == "onScreenLock()" })
        assertTrue(ActivityBubblesWallpaper.engineStack.isEmpty())
    }

    @Test
    fun unlockedBubbleGrowsAtTheTop() {
        // A 1000 by 2000 px surface gives a 10 by 20 world.
        val renderer = BubbleRenderer(BubbleGLSurfaceView.controller, RuntimeEnvironment.getApplication(), 0, false)
        renderer.onSurfaceChanged(null, 1000, 2000)
        renderer.unlock()
        renderer.onDrawFrame(null)
        repeat(300) {
            // Sixty frames per simulated second match the 1/60 s step, so physics time keeps pace
            // with the clock.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            repeat(60) { renderer.onDrawFrame(null) }
        }
        renderer.lock()
        renderer.onDrawFrame(null)
        renderer.onPauseCalled()
        val model = renderer.bubbles.single().model
        // 0.2 + 0.2 * 300 / 60 = 1.2.
        assertEquals(1.2f, model.radius, 0.001f)
        // Top wall at y = 20 minus radius 1.2.
        assertEquals(18.8f, model.pos.y, 0.1f)
        renderer.reset()
        assertTrue(renderer.bubbles.isEmpty())
        // Only the walls body remains.
        assertEquals(1, renderer.world.bodyCount)
    }
}

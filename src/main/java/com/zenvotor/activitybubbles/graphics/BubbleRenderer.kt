/*
 * Steps a JBox2D world and draws every bubble through CircleDrawer each frame. While unlocked,
 * each frame keeps one bubble growing: its radius rises from 0.2 by 0.2 per minute since its
 * model's seconds, capped at a quarter of the screen width in world units. lock only drops the
 * growing reference, so the next unlock starts a new bubble. Frames drawn before onSurfaceChanged
 * see a zero GL width, which caps the radius at 0.
 */
package com.zenvotor.activitybubbles.graphics

import android.content.Context
import android.opengl.GLES30.*
import android.opengl.GLSurfaceView
import android.os.SystemClock
import com.zenvotor.activitybubbles.graphics.gl.GL
import org.jbox2d.collision.shapes.ChainShape
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.BodyDef
import org.jbox2d.dynamics.World
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class BubbleRenderer(val controller: BubbleController, val context: Context, val id: Int, isPreview: Boolean) : GLSurfaceView.Renderer {

    /**
     * Gravity along +y, which CircleDrawer maps toward the screen's top, so bubbles rise.
     */
    val world = World(Vec2(0f, 10f))
    val bubbles = ArrayList<Bubble>()
    private val drawer = CircleDrawer()
    private var walls: Body? = null
    // The wallpaper picker sends no unlock.
    private var unlocked = isPreview
    /**
     * Null while locked or after reset; refilled on the next unlocked frame.
     */
    private var growing: Bubble? = null

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) = drawer.init()

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GL.width = width
        GL.height = height
        glViewport(0, 0, width, height)
        // Left, top and right; bubbles come in from below.
        val w = width / worldScale
        val h = height / worldScale
        val chain = ChainShape().apply { createChain(arrayOf(Vec2(0f, 0f), Vec2(0f, h), Vec2(w, h), Vec2(w, 0f)), 4) }
        // Old walls are destroyed so a resize leaves only one set.
        walls?.let { world.destroyBody(it) }
        walls = world.createBody(BodyDef()).apply { createFixture(chain, 0f) }
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = SystemClock.elapsedRealtime() / 1000f
        if (unlocked && growing == null) growing = Bubble(now, 0.2f, world).also { bubbles.add(it) }
        growing?.let {
            // Example: after 300 s, 0.2 + 0.2 * 300 / 60 = 1.2, under the cap of 10 / 4 = 2.5 on a
            // 1000 px width.
            it.resize(minOf(0.2f + 0.2f * (now - it.model.seconds) / 60, GL.width / worldScale / 4))
            // Awake, so that it pushes.
            it.wakeUp()
        }
        // Fixed 1/60 s step with 8 velocity and 3 position iterations, whatever the real frame
        // time.
        world.step(1 / 60f, 8, 3)
        glClear(GL_COLOR_BUFFER_BIT)
        bubbles.forEach { it.draw(drawer) }
        drawer.draw()
    }

    fun lock() {
        unlocked = false
        // The bubble stays in the world and list; it only stops growing.
        growing = null
    }

    fun wake() = bubbles.forEach { it.wakeUp() }

    fun unlock() {
        unlocked = true
    }

    fun reset() {
        // The walls body is left in the world.
        bubbles.forEach { world.destroyBody(it.body) }
        bubbles.clear()
        growing = null
    }

    fun onPauseCalled() = bubbles.forEach { it.updateModel() }
}

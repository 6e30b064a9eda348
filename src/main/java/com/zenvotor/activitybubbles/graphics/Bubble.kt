/*
 * Pairs a jbox2d dynamic circle body with an immutable BubbleModel snapshot. Each constructor that
 * takes a world sets the model and then calls createB2D to add the body to that world. updateModel
 * copies the body's position and velocity back into a new model. resize only sets targetRadius,
 * and draw then eases the shape's radius toward it a little on each call before queuing the circle
 * with the drawer.
 */
package com.zenvotor.activitybubbles.graphics

import com.zenvotor.activitybubbles.graphics.gl.GL
import com.zenvotor.activitybubbles.graphics.util.Util
import glm_.vec2.Vec2
import org.jbox2d.collision.shapes.CircleShape
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.BodyDef
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.FixtureDef
import org.jbox2d.dynamics.World

class Bubble {

    val fd = FixtureDef()
    val cs = CircleShape()
    val bd = BodyDef()
    var body: Body? = null
    var targetRadius:Float = 0F
    lateinit var model: BubbleModel

    val radius get() = cs.m_radius

    fun resize(radius: Float) {
        this.targetRadius = radius
    }
    fun wakeUp() {
        body?.setAwake(true)
    }
    private fun createB2D(world: World) {

        bd.position.set(glm2b(model.pos))
        bd.type = BodyType.DYNAMIC
        bd.linearVelocity = glm2b(model.vel)

        cs.m_radius = model.radius

        fd.shape = cs
        fd.density = bubbleDensity
        fd.friction = bubbleFriction
        fd.restitution = bubbleRestitution

        body = world.createBody(bd)
        body?.createFixture(fd)
    }
    /**
     * When body is null the model is left unchanged; seconds is carried over, and radius comes
     * from targetRadius rather than the current eased radius.
     */
    fun updateModel() {
        body?.let { body ->
            model = BubbleModel(
                    model.seconds,
                    pos = b2glm(body.position),
                    vel = b2glm(body.linearVelocity),
                    radius = targetRadius
            )
        }
    }
    constructor()
    constructor(seconds:Float, radius: Float, world: World) {

        this.targetRadius = radius

        // sw is half the shorter screen side divided by worldScale, and x is drawn between 0.8·sw
        // and 1.2·sw, so with sw = 5 the bounds are 4 and 6.
        val sw = if(GL.width > GL.height) (GL.height * 0.5f) / worldScale else (GL.width * 0.5f) / worldScale
        val x = Util.randf(sw - 0.2f * sw, sw + 0.2f * sw)
        // The centre starts at y = -radius, so the circle's edge touches y = 0.
        val pos = Vec2(x, -radius)
        val vel = Vec2(Util.randf(-maxEmitAngle, maxEmitAngle), Util.randf(minEmitSpeed, maxEmitSpeed))

        model = BubbleModel(seconds, pos, vel, radius)

        createB2D(world)
    }
    constructor(model:BubbleModel, world: World) {
        this.model = model
        this.targetRadius = model.radius
        createB2D(world)
    }

    fun draw(drawer: CircleDrawer) {

        // Each draw closes 0.5% of the gap, so going from 1.0 to 2.0 the radius becomes 1.0·0.995
        // + 2.0·0.005 = 1.005; once the gap is at most 0.0001 the else branch snaps cs to the
        // target.
        if(Math.abs(this.targetRadius - this.cs.m_radius) > 0.0001f) {
            this.cs.m_radius = this.cs.m_radius * 0.995f + this.targetRadius * 0.005f
            // The fixture's shape radius is set here as well as cs.m_radius.
            this.body?.fixtureList?.shape?.radius = cs.m_radius
        }
        else if(this.cs.m_radius != this.targetRadius) {
            this.cs.m_radius = targetRadius
        }

        body?.let {
            drawer.addCircle(b2glm(it.position), radius)
        }
    }
}

/*
 * Batches circles as flat float triples and draws them all in one GL_POINTS call, with the
 * fragment shader cutting each square point into a disc. addCircle turns world coordinates into
 * normalized device coordinates and the radius into a pixel diameter. init builds the program and
 * must run on the GL thread before draw, which uploads the batch and then empties it.
 */
package com.zenvotor.activitybubbles.graphics

import android.opengl.GLES30.*
import com.zenvotor.activitybubbles.graphics.gl.GL
import glm_.vec2.Vec2
import java.nio.ByteBuffer
import java.nio.ByteOrder

class CircleDrawer {

    private val points = ArrayList<Float>()
    private var program = 0

    fun addCircle(pos: Vec2, radius: Float) {
        // Example: x = 5 on a 1000 px width gives 5 * 100 * 2 / 1000 - 1 = 0; radius 1.2 gives a
        // 240 px point size, the diameter.
        points += listOf(pos.x * worldScale * 2 / GL.width - 1, pos.y * worldScale * 2 / GL.height - 1, radius * worldScale * 2)
    }

    fun init() {
        program = glCreateProgram()
        for ((type, source) in mapOf(
                GL_VERTEX_SHADER to "layout(location = 0) in vec3 c; void main() { gl_Position = vec4(c.xy, 0, 1); gl_PointSize = c.z; }",
                GL_FRAGMENT_SHADER to "precision mediump float; out vec4 color; void main() {" +
                        " if (length(gl_PointCoord - 0.5) > 0.5) discard; color = vec4(0.6, 0.8, 1, 1); }")) {
            val shader = glCreateShader(type)
            // The version line must come first in GLSL source.
            glShaderSource(shader, "#version 300 es\n$source")
            glCompileShader(shader)
            glAttachShader(program, shader)
        }
        glLinkProgram(program)
    }

    fun draw() {
        // Four bytes per float, in native order for GL.
        val buffer = ByteBuffer.allocateDirect(points.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(points.toFloatArray()).position(0)
        glUseProgram(program)
        glEnableVertexAttribArray(0)
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 0, buffer)
        glDrawArrays(GL_POINTS, 0, points.size / 3)
        // Each frame adds its circles afresh.
        points.clear()
    }
}

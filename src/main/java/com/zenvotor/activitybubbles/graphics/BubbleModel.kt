/*
 * An immutable snapshot of one bubble; toString prints each vector component by hand.
 */
package com.zenvotor.activitybubbles.graphics

import glm_.vec2.Vec2

data class BubbleModel(val seconds: Float, val pos: Vec2, val vel: Vec2, val radius: Float) {
    override fun toString(): String {
        return "seconds: $seconds, pos: (${pos.x}, ${pos.y}), vel: (${vel.x}, ${vel.y}), radius: $radius"
    }
}

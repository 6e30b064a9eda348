/*
 * Returns a uniformly random float from min up to, not including, max.
 */
package com.zenvotor.activitybubbles.graphics.util

object Util {
    fun randf(min: Float, max: Float) = min + kotlin.random.Random.nextFloat() * (max - min)
}

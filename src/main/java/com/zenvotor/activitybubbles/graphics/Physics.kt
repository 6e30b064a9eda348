/*
 * Holds the scale and bubble tuning constants for the simulation, plus converters between glm and
 * JBox2D vectors.
 */
package com.zenvotor.activitybubbles.graphics

import glm_.vec2.Vec2

// Screen pixels per world unit.
const val worldScale = 100f
const val maxEmitAngle = 1f
const val minEmitSpeed = 2f
const val maxEmitSpeed = 4f
const val bubbleDensity = 1f
const val bubbleFriction = 0.2f
const val bubbleRestitution = 0.3f

fun glm2b(v: Vec2) = org.jbox2d.common.Vec2(v.x, v.y)
fun b2glm(v: org.jbox2d.common.Vec2) = Vec2(v.x, v.y)

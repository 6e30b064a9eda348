// Stand-in for kotlin-graphics' glm, which no registry here serves.
package glm_.vec2

class Vec2(val x: Float, val y: Float)

/*
 * Surface size in pixels, set by BubbleRenderer.onSurfaceChanged and read for coordinate mapping.
 */
package com.zenvotor.activitybubbles.graphics.gl

object GL {
    var width = 0
    var height = 0
}

/*
 * Gives any object a log tag: its runtime class's simple name.
 */
package com.zenvotor.activitybubbles

fun Any.TAG(): String = javaClass.simpleName

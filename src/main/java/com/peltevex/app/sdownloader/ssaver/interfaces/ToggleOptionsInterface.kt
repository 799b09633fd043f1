/*
 * Declares a callback that passes a single visibility flag for toggling options.
 */
package com.peltevex.app.sdownloader.ssaver.interfaces

interface ToggleOptionsInterface {
    fun toggle(visibility: Boolean)
}

/*
 * Declares a callback that reports which status position was selected.
 */
package com.peltevex.app.sdownloader.ssaver.interfaces

interface StatusClickInterface {
    fun statusSelected(position: Int)
}

/*
 * One callback that carries the tapped row's position in the adapter.
 */
package com.peltevex.app.sdownloader.interfac

/** Told by SavedAdapter when the delete button of the row at position is tapped. */
interface SaverInterface {
    fun callback(position: Int)
}

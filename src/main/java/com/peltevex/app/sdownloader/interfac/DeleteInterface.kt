/*
 * A single no-argument callback that the host implements.
 */
package com.peltevex.app.sdownloader.interfac

/** Told by DownVideoAdapter when its last file is deleted, so the host can reload its list. */
interface DeleteInterface {
    fun callback()
}

// Stand-in for Simple Mobile Tools commons' View extensions (library not served): the members the
// app calls, written from its calls.
package com.simplemobiletools.commons.extensions

import android.view.View
import android.view.ViewTreeObserver

fun View.beVisible() {
    visibility = View.VISIBLE
}

fun View.beInvisible() {
    visibility = View.INVISIBLE
}

fun View.beGone() {
    visibility = View.GONE
}

/** Runs [callback] once, at the view's next layout pass. */
fun View.onGlobalLayout(callback: () -> Unit) {
    viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    })
}

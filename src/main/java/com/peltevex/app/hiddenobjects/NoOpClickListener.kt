package com.peltevex.app.hiddenobjects

import android.view.View

/**
 * This class is to implement an empty view click listener.
 */

internal object NoOpClickListener : View.OnClickListener {
    /**
     * Left empty on purpose, so clicks are handled without any response.
     */
    override fun onClick(v: View?) {
    }
}

/*
 * A 3-pixel blur with no offset spreads the black shadow evenly round every glyph; @JvmOverloads
 * gives both the constructor used in code and the one that XML inflation calls with attributes.
 */
package com.peltevex.app.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose text carries a dark edge (a tight shadow all round) so it reads on pictures.
 */
class TextViewOutline @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setShadowLayer(3f, 0f, 0f, Color.BLACK)
    }
}

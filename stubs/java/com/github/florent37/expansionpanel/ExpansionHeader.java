package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for florent37's expansionpanel ExpansionHeader (not served): a tap toggles its
 * ExpansionLayout, the one set with setExpansionLayout or else the next ExpansionLayout beside it
 * in the same parent.
 */
public class ExpansionHeader extends FrameLayout {
    private ExpansionLayout expansionLayout;

    public ExpansionHeader(Context context) { this(context, null); }

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            ExpansionLayout layout = getExpansionLayout();
            if (layout != null) layout.toggle(true);
        });
    }

    public void setExpansionLayout(ExpansionLayout expansionLayout) { this.expansionLayout = expansionLayout; }

    private ExpansionLayout getExpansionLayout() {
        if (expansionLayout == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // Unlike the library, which finds its layout by an id given in XML, this picks the
            // first ExpansionLayout after the header in the same parent.
            for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof ExpansionLayout) return (ExpansionLayout) parent.getChildAt(i);
            }
        }
        return expansionLayout;
    }
}

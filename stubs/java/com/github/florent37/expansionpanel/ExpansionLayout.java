package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for florent37's expansionpanel ExpansionLayout (not served): a container that starts
 * collapsed (hidden) and is shown by expand(), hidden by collapse(); listeners hear each change.
 */
public class ExpansionLayout extends FrameLayout {
    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean expanded;

    public ExpansionLayout(Context context) { this(context, null); }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void addListener(Listener listener) { listeners.add(listener); }

    public boolean isExpanded() { return expanded; }

    public void toggle(boolean animated) {
        if (expanded) collapse(animated); else expand(animated);
    }

    /**
     * The animated flag is ignored: the library animates the height, while this only switches
     * visibility at once.
     */
    public void expand(boolean animated) { set(true); }

    public void collapse(boolean animated) { set(false); }

    private void set(boolean expand) {
        if (expanded == expand) return;
        expanded = expand;
        setVisibility(expand ? VISIBLE : GONE);
        for (Listener l : new ArrayList<>(listeners)) l.onExpansionChanged(this, expand);
    }
}

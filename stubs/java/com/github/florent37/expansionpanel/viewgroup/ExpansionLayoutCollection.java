package com.github.florent37.expansionpanel.viewgroup;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for florent37's ExpansionLayoutCollection (not served): with openOnlyOne(true), expanding one
 * of its layouts collapses the others.
 */
public class ExpansionLayoutCollection {
    private final List<ExpansionLayout> layouts = new ArrayList<>();
    private boolean openOnlyOne = true;

    public ExpansionLayoutCollection openOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
        return this;
    }

    public ExpansionLayoutCollection add(ExpansionLayout layout) {
        if (layout != null && !layouts.contains(layout)) {
            layouts.add(layout);
            layout.addListener((expanded, isExpanded) -> {
                if (isExpanded && openOnlyOne) {
                    for (ExpansionLayout other : layouts) if (other != expanded) other.collapse(true);
                }
            });
        }
        return this;
    }
}

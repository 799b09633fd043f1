/*
 * A static helper only, with a private constructor. checkArgument throws IllegalArgumentException
 * with the given message when the expression is false.
 */
package com.peltevex.app.sdownloader.dpplayer.util;

/** Argument checks of the DP player. */
public final class $Precondition$Check {
    private $Precondition$Check() {
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) throw new IllegalArgumentException(message);
    }
}

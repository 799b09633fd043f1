/*
 * Static, so one value serves every screen. The width stays 0 until it is set, and GameActivity's
 * board then falls back to the display width.
 */
package com.peltevex.app.coloredpipes;

/**
 * The device's screen size in pixels, stored by the level lists for the pipes board.
 */
public class DataHandler {

    private static int device_width;
    private static int device_height;

    public static int getDevice_width() {
        return device_width;
    }

    public static void setDevice_width(int width) {
        device_width = width;
    }

    public static void setDevice_height(int height) {
        device_height = height;
    }
}

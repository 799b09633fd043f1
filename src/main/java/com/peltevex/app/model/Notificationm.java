package com.peltevex.app.model;

/**
 * A notification row of the lists; the level adapters only test for it.
 */
public class Notificationm {
}

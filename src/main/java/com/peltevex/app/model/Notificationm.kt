package com.peltevex.app.model

/** A notification row in a list; the level adapters only test items against this type. */
class Notificationm

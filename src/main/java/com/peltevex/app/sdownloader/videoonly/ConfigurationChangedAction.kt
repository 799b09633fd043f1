/*
 * A stateless no-op callback: invoking it does nothing and returns Unit.
 */
package com.peltevex.app.sdownloader.videoonly

object ConfigurationChangedAction : Function0<Unit> {
        override fun invoke() {}
    }

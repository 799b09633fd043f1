/*
 * A singleton configuration-change callback whose invoke does no work.
 */
package com.peltevex.app.sdownloader.viewpager

object OnConfigurationChangedAction : () -> Unit {
    override fun invoke() {

    }
}

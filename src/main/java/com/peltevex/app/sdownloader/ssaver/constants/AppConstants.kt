/*
 * Holds two fixed path constants, each starting with a slash so it can follow a root path
 * directly.
 */
package com.peltevex.app.sdownloader.ssaver.constants

/** Status folders of WhatsApp and WhatsApp Business, appended to the external storage root. */
object AppConstants {
    const val WHATSAPP_MESSENGER_STATUS_FOLDER = "/WhatsApp/Media/.Statuses"
    const val WHATSAPP_BUSINESS_STATUS_FOLDER = "/WhatsApp Business/Media/.Statuses"
}

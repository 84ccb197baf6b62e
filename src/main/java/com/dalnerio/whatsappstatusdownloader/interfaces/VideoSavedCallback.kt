/*
 * Callback signalling whether saving a video succeeded or failed.
 */
package com.dalnerio.whatsappstatusdownloader.interfaces

interface VideoSavedCallback {
    fun videoSaved()
    fun videoSavingError()
}

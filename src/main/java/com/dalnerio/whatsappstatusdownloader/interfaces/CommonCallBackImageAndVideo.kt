/*
 * Callback for reporting which list position a user selected.
 */
package com.dalnerio.whatsappstatusdownloader.interfaces

interface CommonCallBackImageAndVideo {
    fun fileSelected(position: Int)
}

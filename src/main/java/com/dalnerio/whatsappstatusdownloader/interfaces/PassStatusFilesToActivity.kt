/*
 * Callback that delivers scanned status image and video file arrays.
 */
package com.dalnerio.whatsappstatusdownloader.interfaces

import java.io.File

interface PassStatusFilesToActivity {
    fun imagesStatusFiles(files: Array<File>)
    fun videosStatusFiles(files: Array<File>)
}

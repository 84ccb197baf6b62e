/*
 * Lists status files from WhatsApp/Media/.Statuses on a background thread and passes them to a
 * PassStatusFilesToActivity callback on the main thread. The extension given at construction both
 * filters the listing and chooses which callback gets the result.
 */
package com.dalnerio.whatsappstatusdownloader.asyncTasks

import android.os.AsyncTask
import android.os.Environment
import com.dalnerio.whatsappstatusdownloader.extensions.GIF_EXTENSION
import com.dalnerio.whatsappstatusdownloader.extensions.IMAGE_EXTENSION
import com.dalnerio.whatsappstatusdownloader.extensions.VIDEO_EXTENSION
import com.dalnerio.whatsappstatusdownloader.interfaces.PassStatusFilesToActivity
import java.io.File
import java.io.FileFilter

class GetWhatsAppFiles(
    private val passStatusFilesToActivity: PassStatusFilesToActivity,
    private val extension: String
) :
    AsyncTask<Void, Void, Array<File>>() {


    override fun doInBackground(vararg params: Void): Array<File> {
        val getWhatsAppDir =
            File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")
        val statusFiles = getWhatsAppDir.listFiles(FileFilter {
            // A jpg or gif request keeps both jpg and gif files, so "a.jpg" passes for "gif"; any
            // other extension keeps only mp4.
            if (extension == IMAGE_EXTENSION || extension == GIF_EXTENSION) {
                it.extension == IMAGE_EXTENSION || it.extension == GIF_EXTENSION
            } else it.extension == VIDEO_EXTENSION
        })
        // listFiles returns null when the status directory is missing
        return statusFiles ?: emptyArray()
    }

    override fun onPostExecute(result: Array<File>?) {
        super.onPostExecute(result)

        // Only jpg is routed to imagesStatusFiles; gif and mp4 both go to videosStatusFiles.
        if (extension == IMAGE_EXTENSION) {
            passStatusFilesToActivity.imagesStatusFiles(result!!)
        } else passStatusFilesToActivity.videosStatusFiles(result!!)
    }
}

package com.dalnerio.whatsappstatusdownloader.asyncTasks

import android.os.AsyncTask
import android.os.Environment
import com.dalnerio.whatsappstatusdownloader.interfaces.VideoSavedCallback
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Copies a status file into "Saved Statuses" off the main thread and reports the outcome through
 * the callback.
 */
class SaveVideoFileTask(private val file: File, private val videoSavedCallback: VideoSavedCallback) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void): Boolean {
        try {


            var imagesDir = File(Environment.getExternalStorageDirectory(), "Saved Statuses")
            // mkdir creates only the last directory, and its result is ignored. A failure shows up
            // when the output stream is opened.
            if (!imagesDir.exists()) imagesDir.mkdir()

            // Keeps the source name, so saving the same status again overwrites the earlier copy.
            var outputFile = File(imagesDir, file.name)
            FileOutputStream(outputFile).use { out ->
                FileInputStream(file).use { inputStream ->
                    val bytesBuffer = ByteArray(1024)
                    var read: Int
                    while (inputStream.read(bytesBuffer).also { read = it } != -1) {
                        out.write(bytesBuffer, 0, read)
                    }
                }
            }

            return true
        } catch (e: Exception) {
            // Any exception during the copy becomes false, which onPostExecute turns into
            // videoSavingError.
            return false
        }
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        if (result!!) videoSavedCallback.videoSaved()
        else videoSavedCallback.videoSavingError()
    }
}

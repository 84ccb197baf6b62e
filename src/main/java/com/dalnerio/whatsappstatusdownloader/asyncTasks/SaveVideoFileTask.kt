package com.dalnerio.whatsappstatusdownloader.asyncTasks

import android.os.AsyncTask
import com.dalnerio.whatsappstatusdownloader.extensions.saveFile
import com.dalnerio.whatsappstatusdownloader.interfaces.VideoSavedCallback
import java.io.File

/**
 * Copies a status file into "Saved Statuses" off the main thread and reports the outcome through
 * the callback.
 */
class SaveVideoFileTask(private val file: File, private val videoSavedCallback: VideoSavedCallback) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void): Boolean {
        // saveFile keeps the source name, so saving the same status again overwrites the earlier
        // copy. Any exception during the copy becomes false, which onPostExecute turns into
        // videoSavingError.
        return saveFile(file)
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        if (result!!) videoSavedCallback.videoSaved()
        else videoSavedCallback.videoSavingError()
    }
}

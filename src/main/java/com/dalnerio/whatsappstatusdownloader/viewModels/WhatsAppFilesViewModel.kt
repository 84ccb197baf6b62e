/*
 * Holds LiveData for status image and video files and their loading flags. A get call starts a
 * scan that reports back to this view model as the PassStatusFilesToActivity receiver, then raises
 * the loading flag. The matching callback lowers the flag and publishes the files.
 */
package com.dalnerio.whatsappstatusdownloader.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dalnerio.whatsappstatusdownloader.extensions.IMAGE_EXTENSION
import com.dalnerio.whatsappstatusdownloader.extensions.VIDEO_EXTENSION
import com.dalnerio.whatsappstatusdownloader.extensions.getAllWhatsAppStatusFile
import com.dalnerio.whatsappstatusdownloader.interfaces.PassStatusFilesToActivity
import java.io.File

class WhatsAppFilesViewModel(application: Application) : AndroidViewModel(application),
    PassStatusFilesToActivity {

    val imagesStatusFilesData = MutableLiveData<Array<File>>()
    val videosStatusFilesData = MutableLiveData<Array<File>>()

    val imagesLoadingData = MutableLiveData<Boolean>()
    val videosLoadingData = MutableLiveData<Boolean>()

    /**
     * Clears loading before publishing, so observers of the files already see loading as false;
     * setting value requires the main thread.
     */
    override fun imagesStatusFiles(files: Array<File>) {
        imagesLoadingData.value = false
        imagesStatusFilesData.value = files
    }

    override fun videosStatusFiles(files: Array<File>) {
        videosLoadingData.value = false
        videosStatusFilesData.value = files
    }

    /**
     * Loading is set true only after the scan call returns, not before.
     */
    fun getWhatsAppImageFiles() {
        getAllWhatsAppStatusFile(
            this,
            IMAGE_EXTENSION
        )

        imagesLoadingData.value = true
    }


    fun getWhatsAppVideoFiles() {
        getAllWhatsAppStatusFile(
            this,
            VIDEO_EXTENSION
        )

        videosLoadingData.value = true
    }
}

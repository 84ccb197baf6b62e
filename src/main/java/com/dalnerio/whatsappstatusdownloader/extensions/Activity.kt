/*
 * Holds the shared extra keys, extension and view-type constants. The list and save helpers each
 * start a background task, and saveFile does the copy those tasks rely on. shareFile opens a
 * chooser through a FileProvider, and the Activity extensions check storage permission and show
 * toasts.
 */
package com.dalnerio.whatsappstatusdownloader.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.dalnerio.whatsappstatusdownloader.asyncTasks.GetWhatsAppFiles
import com.dalnerio.whatsappstatusdownloader.asyncTasks.SaveVideoFileTask
import com.dalnerio.whatsappstatusdownloader.interfaces.PassStatusFilesToActivity
import com.dalnerio.whatsappstatusdownloader.interfaces.VideoSavedCallback
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/*For passing extras*/
const val IMAGES_LIST = "images_list"
const val CURRENT_POSITION = "current_position"
const val VIDEO_PATH = "current_position"

/*File extensions*/
const val IMAGE_EXTENSION = "jpg"
/**
 * Extensions are compared with File.extension, which has no dot and keeps case, so "a.JPG" matches
 * none of these.
 */
const val GIF_EXTENSION = "gif"
const val VIDEO_EXTENSION = "mp4"

/*Permissions*/
const val STORAGE_PERMISSION = 10

/*View Types*/
const val IMAGE_TYPE = 1
const val VIDEO_TYPE = 0

fun getAllWhatsAppStatusFile(
    passStatusFilesToActivity: PassStatusFilesToActivity,
    extension: String
) {
    GetWhatsAppFiles(passStatusFilesToActivity, extension).execute()
}


/*File operations*/
fun saveFile(file: File): Boolean {
    try {


        var imagesDir = File(Environment.getExternalStorageDirectory(), "Saved Statuses")
        // mkdir makes only the last directory level and signals failure by its return value. A
        // failure then shows up as an exception when the output opens, which gives false.
        if (!imagesDir.exists()) imagesDir.mkdir()

        var outputFile = File(imagesDir, file.name)
        // The output is created or truncated before the source opens, so an unreadable source
        // leaves an empty copy while false is returned. use closes both streams either way.
        FileOutputStream(outputFile).use { out ->
            FileInputStream(file).use { inputStream ->
                val bytesBuffer = ByteArray(1024)
                var read: Int
                // Copies in 1024-byte chunks: a 2500-byte file reads 1024, 1024, 452, then -1.
                while (inputStream.read(bytesBuffer).also { read = it } != -1) {
                    out.write(bytesBuffer, 0, read)
                }
            }
        }

        return true


    } catch (e: Exception) {
        return false
    }
}

fun saveVideoFile(file: File, videoSavedCallback: VideoSavedCallback) {
    SaveVideoFileTask(file, videoSavedCallback).execute()
}


fun shareFile(context: Context, file: File) {
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    // Only mp4 is sent as video; jpg, gif and anything else go as image.
    intent.type = if (file.extension == VIDEO_EXTENSION) "video/*" else "image/*"
    // The authority must match the FileProvider declared for this package.
    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(intent, "Share image using...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/*For storage permissions*/
fun Activity.isStoragePermissionGranted(): Boolean {
    // Only write permission is checked. When it is missing, both permissions are requested and
    // false returns at once, and the answer arrives later under STORAGE_PERMISSION.
    return if (ActivityCompat.checkSelfPermission(
            this.applicationContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        == PackageManager.PERMISSION_GRANTED
    ) {
        true
    } else {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            STORAGE_PERMISSION
        )
        false
    }
}

/*Toast work*/
fun Activity.showShortToast(message: String) {
    Toast.makeText(this.applicationContext, message, Toast.LENGTH_SHORT).show()
}

fun showLongToast(activity: Activity, message: String) {
    Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
}

/*Others*/
val Fragment.instance: Fragment
    get() = this

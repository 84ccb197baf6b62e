/*
 * Shows status files as grid cells, decoding each file on the main thread at bind time, and
 * reports taps to the callback. The list is replaced as a whole by updateData, which diffs the old
 * list against the new one and lets RecyclerView animate only the changed cells. The constructor's
 * viewType picks the decoder for every cell; the viewType parameter of onCreateViewHolder is
 * unused. Taps pass the cell's adapter position read at tap time, so the callback must look it up
 * in files.
 */
package com.dalnerio.whatsappstatusdownloader.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dalnerio.whatsappstatusdownloader.R
import com.dalnerio.whatsappstatusdownloader.diffUtil.CommonDiffUtilClass
import com.dalnerio.whatsappstatusdownloader.extensions.IMAGE_TYPE
import com.dalnerio.whatsappstatusdownloader.interfaces.CommonCallBackImageAndVideo
import java.io.File

/**
 * Grid cells of both tabs. IMAGE_TYPE cells show the image, VIDEO_TYPE cells a frame of the video;
 * a file Android cannot decode shows a plain grey cell.
 */
class CommonAdapterForImagesAndVideos(
    private val context: Context,
    private val viewType: Int,
    private val commonCallBackImageAndVideo: CommonCallBackImageAndVideo
) : RecyclerView.Adapter<CommonAdapterForImagesAndVideos.ViewHolder>() {

    /**
     * Readable from outside so callers and tests can map a tapped position back to its file; it
     * changes only through updateData.
     */
    var files: List<File> = emptyList()
        private set

    fun updateData(newFiles: List<File>) {
        // The diff has to run against the old list, so it is built before files is replaced.
        val diffResult = DiffUtil.calculateDiff(CommonDiffUtilClass(files, newFiles))
        // files is set before dispatching, so getItemCount already returns the new size when
        // RecyclerView handles the insert and remove notifications.
        files = newFiles
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The root view of status_item must be an ImageView, or this cast throws.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.status_item, parent, false) as ImageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val path = files[position].absolutePath
        // Any value other than IMAGE_TYPE takes the video branch.
        val bitmap = if (viewType == IMAGE_TYPE) {
            // inSampleSize 4 decodes a quarter of each side, so a 1080x1920 image becomes 270x480,
            // a sixteenth of the pixels.
            BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = 4 })
        } else ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
        if (bitmap != null) holder.imageView.setImageBitmap(bitmap)
        else holder.imageView.setImageDrawable(ColorDrawable(Color.DKGRAY))
        // The position is read at click time, not at bind time, so it stays right after a diff
        // moves the cell without rebinding it.
        holder.imageView.setOnClickListener { commonCallBackImageAndVideo.fileSelected(holder.adapterPosition) }
    }

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
